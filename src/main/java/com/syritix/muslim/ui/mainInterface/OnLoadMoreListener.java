/*
 * Callback for requesting more list items; it takes no arguments.
 */
package com.syritix.muslim.ui.mainInterface;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
