/*
 * Copies three views of a fragment's layout into the target's fields and clears them again. bind
 * looks each id up under source and casts it to the field's type. unbind sets the same three
 * fields to null, so bind must run before those fields are read.
 */
package com.syritix.muslim.ui.main;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syritix.muslim.R;

public class MivoMainFragment$$ViewBinder<T extends MivoMainFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the field is
    // never left null.
    view = finder.findRequiredView(source, R.id.list_top_video, "field 'listTopVideo'");
    target.listTopVideo = finder.castView(view, R.id.list_top_video, "field 'listTopVideo'");
    view = finder.findRequiredView(source, R.id.layout_notfound, "field 'notfoundLayout'");
    target.notfoundLayout = finder.castView(view, R.id.layout_notfound, "field 'notfoundLayout'");
    view = finder.findRequiredView(source, R.id.txt_notfound, "field 'notfoundText'");
    target.notfoundText = finder.castView(view, R.id.txt_notfound, "field 'notfoundText'");
  }

  @Override public void unbind(T target) {
    target.listTopVideo = null;
    target.notfoundLayout = null;
    target.notfoundText = null;
  }
}
