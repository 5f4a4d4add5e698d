/*
 * Binds the premium-purchase button to onClickPurchasePremium through a debouncing listener, so
 * taps in quick succession start only one purchase attempt.
 */
package com.syritix.muslim.ui.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syritix.muslim.R;

public class MivoPlayerActivity$$ViewBinder<T extends MivoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the bound
    // method in that error.
    view = finder.findRequiredView(source, R.id.btn_lanjut_premium, "method 'onClickPurchasePremium'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPurchasePremium();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
