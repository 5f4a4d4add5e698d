/*
 * Looks up the auto-download header's three views (layout, label and switch) by resource id in a
 * source view and stores each, cast to its field's type, on a download view holder; unbind later
 * clears the same three fields.
 */
package com.syritix.muslim.ui.main.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.syritix.muslim.R;

public class MivoMainAdapter$DownloadViewHolder$$ViewBinder<T extends MivoMainAdapter.DownloadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_download, "field 'downloadLayout'");
    target.downloadLayout = finder.castView(view, R.id.layout_download, "field 'downloadLayout'");
    view = finder.findRequiredView(source, R.id.txt_download, "field 'downloadText'");
    target.downloadText = finder.castView(view, R.id.txt_download, "field 'downloadText'");
    view = finder.findRequiredView(source, R.id.switch_download, "field 'downloadSwitch'");
    target.downloadSwitch = finder.castView(view, R.id.switch_download, "field 'downloadSwitch'");
  }

  /**
   * Nulls each field that bind set, so the holder stops pointing at the views of a layout it no
   * longer uses.
   */
  @Override public void unbind(T target) {
    target.downloadLayout = null;
    target.downloadText = null;
    target.downloadSwitch = null;
  }
}
