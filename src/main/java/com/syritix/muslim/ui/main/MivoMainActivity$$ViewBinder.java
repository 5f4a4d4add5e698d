/*
 * Connects the main activity's views and click handlers. bind looks up each view by its id in the
 * source, casts it into the matching field of the target, and for some views attaches a click
 * listener that calls the target's handler method. It follows the @Bind and @OnClick annotations
 * declared on MivoMainActivity, so it must run after that activity's layout is inflated. unbind
 * clears the same fields again.
 */
package com.syritix.muslim.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syritix.muslim.R;

public class MivoMainActivity$$ViewBinder<T extends MivoMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that includes the description string when an id is
   * missing from the layout. One local view variable is reused for every lookup, so each listener
   * goes on the view that was cast just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    // This view is both stored in a field and given a listener, so its description names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.nav_username, "field 'navUsername' and method 'onClickUsername'");
    target.navUsername = finder.castView(view, R.id.nav_username, "field 'navUsername'");
    // The debouncing listener passes rapid repeat clicks to doClick as one call, so the settings
    // screen opens once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickUsername();
      }
    });
    view = finder.findRequiredView(source, R.id.nav_email, "field 'navEmail' and method 'onClickEmail'");
    target.navEmail = finder.castView(view, R.id.nav_email, "field 'navEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar_navheader, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = finder.castView(view, R.id.avatar_navheader, "field 'avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "field 'feedbackLayout' and method 'onClickFeedbackLayout'");
    target.feedbackLayout = finder.castView(view, R.id.layout_feedback, "field 'feedbackLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickFeedbackLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'settingLayout' and method 'onClickSettingLayout'");
    target.settingLayout = finder.castView(view, R.id.layout_setting, "field 'settingLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSettingLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_error, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.layout_error, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.frame_loading_top, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.frame_loading_top, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.img_loading_top, "field 'progressImg'");
    target.progressImg = finder.castView(view, R.id.img_loading_top, "field 'progressImg'");
    view = finder.findRequiredView(source, R.id.search_video_btn, "field 'searchVideoButton' and method 'onClickBtnSearch'");
    target.searchVideoButton = finder.castView(view, R.id.search_video_btn, "field 'searchVideoButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickBtnSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.nav_tag_premium, "field 'navTagPremium'");
    target.navTagPremium = finder.castView(view, R.id.nav_tag_premium, "field 'navTagPremium'");
    // The error button and the header only get listeners. No field is kept for them, so unbind has
    // nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.btn_error, "method 'onClickBtnError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickBtnError();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_header, "method 'onClickLayoutHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickLayoutHeader();
      }
    });
  }

  /**
   * unbind sets each bound field to null but leaves the click listeners on the views. The activity
   * handles the null fields by looking views up again with findViewById where it needs them after
   * this.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mDrawerLayout = null;
    target.viewPager = null;
    target.appBarLayout = null;
    target.tabLayout = null;
    target.navUsername = null;
    target.navEmail = null;
    target.avatar = null;
    target.feedbackLayout = null;
    target.settingLayout = null;
    target.errorLayout = null;
    target.progressBar = null;
    target.progressImg = null;
    target.searchVideoButton = null;
    target.navTagPremium = null;
  }
}
