/*
 * Finds the progress bar by id in the loading row's view and stores it on the holder, and unbind
 * nulls that one field again.
 */
package com.syritix.muslim.ui.main.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.syritix.muslim.R;

public class MivoMainAdapter$LoadingViewHolder$$ViewBinder<T extends MivoMainAdapter.LoadingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar1, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}
