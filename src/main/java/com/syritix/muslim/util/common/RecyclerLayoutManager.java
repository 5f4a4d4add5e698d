/*
 * A vertical, non-reversed LinearLayoutManager that turns off predictive item animations for its
 * RecyclerView.
 */
package com.syritix.muslim.util.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class RecyclerLayoutManager extends LinearLayoutManager {

    public RecyclerLayoutManager(Context c) {
        super(c, VERTICAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
