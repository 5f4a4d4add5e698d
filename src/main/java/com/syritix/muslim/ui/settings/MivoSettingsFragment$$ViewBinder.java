/*
 * Binds the settings fragment's view fields to views looked up by id in its inflated layout, and
 * routes taps on four of those views to the fragment's click handlers. For each view, bind asks
 * the finder for a required view, casts it into the matching target field and, for clickable
 * views, attaches a debouncing listener that calls the handler. unbind clears every field that
 * bind set. bind has to run once the layout exists, and unbind once the fragment's view is gone,
 * so no view references stay behind.
 */
package com.syritix.muslim.ui.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syritix.muslim.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over the fragment type so subclasses of MivoSettingsFragment can reuse the same binder;
 * fields are written directly, so they must not be private.
 */
public class MivoSettingsFragment$$ViewBinder<T extends MivoSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_content, "field 'settingsContentLayout'");
    target.settingsContentLayout = finder.castView(view, R.id.layout_content, "field 'settingsContentLayout'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.layout_profile3, "field 'layoutKeluar' and method 'onClickKeluar'");
    target.layoutKeluar = finder.castView(view, R.id.layout_profile3, "field 'layoutKeluar'");
    // A debouncing listener drops a tap that arrives before the previous one is processed, so a
    // quick double tap triggers the handler once instead of opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The final target is captured by the listener, which keeps calling the same fragment for
        // as long as the view keeps this listener.
        target.onClickKeluar();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_offline, "field 'layoutClearData' and method 'onClickClearData'");
    target.layoutClearData = finder.castView(view, R.id.layout_offline, "field 'layoutClearData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearData();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_tentang2, "field 'layoutRating' and method 'onClickRating'");
    target.layoutRating = finder.castView(view, R.id.layout_tentang2, "field 'layoutRating'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRating();
      }
    });
    view = finder.findRequiredView(source, R.id.back_pengaturan, "field 'btnBack' and method 'onClickBtnBack'");
    target.btnBack = finder.castView(view, R.id.back_pengaturan, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnBack();
      }
    });
    // From here on the views are display-only: bound to fields with no click handler.
    view = finder.findRequiredView(source, R.id.txt_title_premium, "field 'titlePremium'");
    target.titlePremium = finder.castView(view, R.id.txt_title_premium, "field 'titlePremium'");
    view = finder.findRequiredView(source, R.id.layout_title_premium, "field 'layoutPremium'");
    target.layoutPremium = finder.castView(view, R.id.layout_title_premium, "field 'layoutPremium'");
    view = finder.findRequiredView(source, R.id.txt_name_profile, "field 'nameProfile'");
    target.nameProfile = finder.castView(view, R.id.txt_name_profile, "field 'nameProfile'");
    view = finder.findRequiredView(source, R.id.txt_email_profile, "field 'emailProfile'");
    target.emailProfile = finder.castView(view, R.id.txt_email_profile, "field 'emailProfile'");
    view = finder.findRequiredView(source, R.id.img_profile, "field 'profileImg'");
    target.profileImg = finder.castView(view, R.id.img_profile, "field 'profileImg'");
    view = finder.findRequiredView(source, R.id.txt_version_profile, "field 'versionProfile'");
    target.versionProfile = finder.castView(view, R.id.txt_version_profile, "field 'versionProfile'");
    view = finder.findRequiredView(source, R.id.txt_delete_premium, "field 'txtPremium'");
    target.txtPremium = finder.castView(view, R.id.txt_delete_premium, "field 'txtPremium'");
  }

  @Override
  public void unbind(T target) {
    // Clears all twelve fields bound above in the same set; the click listeners stay attached to
    // the views themselves.
    target.settingsContentLayout = null;
    target.layoutKeluar = null;
    target.layoutClearData = null;
    target.layoutRating = null;
    target.btnBack = null;
    target.titlePremium = null;
    target.layoutPremium = null;
    target.nameProfile = null;
    target.emailProfile = null;
    target.profileImg = null;
    target.versionProfile = null;
    target.txtPremium = null;
  }
}
