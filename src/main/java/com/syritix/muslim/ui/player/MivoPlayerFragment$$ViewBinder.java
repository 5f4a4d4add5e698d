/*
 * Binds a MivoPlayerFragment's view fields and click handlers to the views of an inflated layout,
 * using ButterKnife's ViewBinder contract. bind looks up each view by resource id in the source
 * through the Finder, casts it to the field's type and stores it on the target. Where a view also
 * has a handler, bind attaches a DebouncingOnClickListener that forwards the click to a
 * no-argument method on the target. unbind sets every field that bind assigned back to null, so
 * the fields are usable only between a bind call and the matching unbind. The share button and the
 * nine reaction buttons get a listener but no field.
 */
package com.syritix.muslim.ui.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syritix.muslim.R;

/**
 * The bound T lets any MivoPlayerFragment subclass be the target; fields are written directly, so
 * each bound field must be non-private and reachable from this package.
 */
public class MivoPlayerFragment$$ViewBinder<T extends MivoPlayerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order, and each one is required, so if an id is missing from the
   * layout, binding stops at that lookup and every later field stays unset. source is whatever the
   * Finder searches, typically the inflated root view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below is attached to the view fetched
    // just before it, so a lookup and its setOnClickListener must stay adjacent.
    View view;
    // The third argument is only a description for the error raised when the id is absent, so it
    // should keep naming the field it fills.
    view = finder.findRequiredView(source, R.id.list_top_video, "field 'listTopVideo'");
    // castView converts the found view to the field's declared type; if the layout uses an
    // incompatible view class for this id, binding fails here rather than later in the fragment.
    target.listTopVideo = finder.castView(view, R.id.list_top_video, "field 'listTopVideo'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.layout_content, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.layout_video, "field 'layoutVideo'");
    target.layoutVideo = finder.castView(view, R.id.layout_video, "field 'layoutVideo'");
    // The description names both the field and the handler because this one view serves both;
    // renaming either in the fragment means updating it here too.
    view = finder.findRequiredView(source, R.id.video_holder, "field 'videoHolder' and method 'onClickVideoHolder'");
    target.videoHolder = finder.castView(view, R.id.video_holder, "field 'videoHolder'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks on bound views until the main
    // thread has run again, so a fast double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The listener captures target, so the view holds a reference to the fragment for as long
        // as the listener stays attached.
        target.onClickVideoHolder();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_comment, "field 'layoutComment'");
    target.layoutComment = finder.castView(view, R.id.layout_comment, "field 'layoutComment'");
    // layoutName, like videoHolder, is both stored and clickable; its handler is
    // onClickLayoutName.
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName' and method 'onClickLayoutName'");
    target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLayoutName();
      }
    });
    view = finder.findRequiredView(source, R.id.video_name, "field 'nameVideo'");
    target.nameVideo = finder.castView(view, R.id.video_name, "field 'nameVideo'");
    view = finder.findRequiredView(source, R.id.seekbar_duration, "field 'durationSeekbar'");
    target.durationSeekbar = finder.castView(view, R.id.seekbar_duration, "field 'durationSeekbar'");
    view = finder.findRequiredView(source, R.id.txt_duration, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.txt_duration, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.btn_pause_play, "field 'btnPausePlay' and method 'onClickBtnPausePlay'");
    target.btnPausePlay = finder.castView(view, R.id.btn_pause_play, "field 'btnPausePlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBtnPausePlay();
      }
    });
    // The overlay background takes its own click handler, separate from the video holder's, so
    // taps on the overlay reach onClickOverlay.
    view = finder.findRequiredView(source, R.id.overlay_background, "field 'layoutOverlay' and method 'onClickOverlay'");
    target.layoutOverlay = finder.castView(view, R.id.overlay_background, "field 'layoutOverlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOverlay();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'closeButton' and method 'onClickBtnClose'");
    target.closeButton = finder.castView(view, R.id.btn_close, "field 'closeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBtnClose();
      }
    });
    // The fullscreen share button is stored as a field and bound to onClickShareFullscreen,
    // distinct from the btn_sebar share button further down, which gets only OnClickButtonShare.
    view = finder.findRequiredView(source, R.id.btn_share_fullscreen, "field 'shareButtonFullscreen' and method 'onClickShareFullscreen'");
    target.shareButtonFullscreen = finder.castView(view, R.id.btn_share_fullscreen, "field 'shareButtonFullscreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShareFullscreen();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fullscreen, "field 'buttonFullscreen' and method 'onClickFullscreen'");
    target.buttonFullscreen = finder.castView(view, R.id.btn_fullscreen, "field 'buttonFullscreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFullscreen();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_top_bar, "field 'layoutTopBar'");
    target.layoutTopBar = finder.castView(view, R.id.layout_top_bar, "field 'layoutTopBar'");
    view = finder.findRequiredView(source, R.id.layout_control_bar, "field 'layoutControlBar'");
    target.layoutControlBar = finder.castView(view, R.id.layout_control_bar, "field 'layoutControlBar'");
    view = finder.findRequiredView(source, R.id.layout_emoticon, "field 'emoticonLayout'");
    target.emoticonLayout = finder.castView(view, R.id.layout_emoticon, "field 'emoticonLayout'");
    view = finder.findRequiredView(source, R.id.divider_video, "field 'dividerVideo'");
    // No castView here: the found View is assigned as is, so dividerVideo is declared as View or a
    // supertype of it.
    target.dividerVideo = view;
    view = finder.findRequiredView(source, R.id.txt_emoticon, "field 'emoticonText'");
    target.emoticonText = finder.castView(view, R.id.txt_emoticon, "field 'emoticonText'");
    // Nine count labels follow, label_count_reaction1 to label_count_reaction9, each stored in the
    // field with the same number.
    view = finder.findRequiredView(source, R.id.label_count_reaction1, "field 'labelReaction1'");
    target.labelReaction1 = finder.castView(view, R.id.label_count_reaction1, "field 'labelReaction1'");
    view = finder.findRequiredView(source, R.id.label_count_reaction2, "field 'labelReaction2'");
    target.labelReaction2 = finder.castView(view, R.id.label_count_reaction2, "field 'labelReaction2'");
    view = finder.findRequiredView(source, R.id.label_count_reaction3, "field 'labelReaction3'");
    target.labelReaction3 = finder.castView(view, R.id.label_count_reaction3, "field 'labelReaction3'");
    view = finder.findRequiredView(source, R.id.label_count_reaction4, "field 'labelReaction4'");
    target.labelReaction4 = finder.castView(view, R.id.label_count_reaction4, "field 'labelReaction4'");
    view = finder.findRequiredView(source, R.id.label_count_reaction5, "field 'labelReaction5'");
    target.labelReaction5 = finder.castView(view, R.id.label_count_reaction5, "field 'labelReaction5'");
    view = finder.findRequiredView(source, R.id.label_count_reaction6, "field 'labelReaction6'");
    target.labelReaction6 = finder.castView(view, R.id.label_count_reaction6, "field 'labelReaction6'");
    view = finder.findRequiredView(source, R.id.label_count_reaction7, "field 'labelReaction7'");
    target.labelReaction7 = finder.castView(view, R.id.label_count_reaction7, "field 'labelReaction7'");
    view = finder.findRequiredView(source, R.id.label_count_reaction8, "field 'labelReaction8'");
    target.labelReaction8 = finder.castView(view, R.id.label_count_reaction8, "field 'labelReaction8'");
    view = finder.findRequiredView(source, R.id.label_count_reaction9, "field 'labelReaction9'");
    target.labelReaction9 = finder.castView(view, R.id.label_count_reaction9, "field 'labelReaction9'");
    // This count label belongs with btn_sebar bound below; the label is kept as a field while the
    // button is not.
    view = finder.findRequiredView(source, R.id.label_count_sebar, "field 'labelSEBAR'");
    target.labelSEBAR = finder.castView(view, R.id.label_count_sebar, "field 'labelSEBAR'");
    view = finder.findRequiredView(source, R.id.layout_error, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.layout_error, "field 'errorLayout'");
    // errorBtn is only stored; no click handler is attached to it here, so any reaction to it must
    // be set up by the fragment.
    view = finder.findRequiredView(source, R.id.btn_error, "field 'errorBtn'");
    target.errorBtn = finder.castView(view, R.id.btn_error, "field 'errorBtn'");
    view = finder.findRequiredView(source, R.id.progressBar_player, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar_player, "field 'progressBar'");
    // The premium views from here down are all required, so the layout must contain them even when
    // no premium content is shown.
    view = finder.findRequiredView(source, R.id.img_video_premium, "field 'imgVideoPremium'");
    target.imgVideoPremium = finder.castView(view, R.id.img_video_premium, "field 'imgVideoPremium'");
    view = finder.findRequiredView(source, R.id.btn_close_premium, "field 'btnClosePremium' and method 'onClickBtnClosePremium'");
    target.btnClosePremium = finder.castView(view, R.id.btn_close_premium, "field 'btnClosePremium'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBtnClosePremium();
      }
    });
    view = finder.findRequiredView(source, R.id.text_video_premium, "field 'textVideoPremium'");
    target.textVideoPremium = finder.castView(view, R.id.text_video_premium, "field 'textVideoPremium'");
    view = finder.findRequiredView(source, R.id.progress_video_premium, "field 'progressVideoPremium'");
    target.progressVideoPremium = finder.castView(view, R.id.progress_video_premium, "field 'progressVideoPremium'");
    view = finder.findRequiredView(source, R.id.layout_premium, "field 'premiumLayout'");
    target.premiumLayout = finder.castView(view, R.id.layout_premium, "field 'premiumLayout'");
    view = finder.findRequiredView(source, R.id.layout_name_premium, "field 'layoutNamePremium'");
    target.layoutNamePremium = finder.castView(view, R.id.layout_name_premium, "field 'layoutNamePremium'");
    // Only a method is bound for this id, so the view is not stored and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_sebar, "method 'OnClickButtonShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonShare();
      }
    });
    // Reaction ids and handler names are not in the same order; the mapping is 1 Wow, 2 Lol, 3
    // Hmm, 4 Wtf, 5 Sad, 6 Smile, 7 Kzl, 8 Boo, 9 Suka, and the matching count label has the same
    // number as the button.
    view = finder.findRequiredView(source, R.id.btn_reaction6, "method 'OnClickButtonSmile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonSmile();
      }
    });
    // btn_reaction1 pairs with label_count_reaction1, even though it is bound after reaction6.
    view = finder.findRequiredView(source, R.id.btn_reaction1, "method 'OnClickButtonWow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonWow();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reaction2, "method 'OnClickButtonLol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonLol();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reaction3, "method 'OnClickButtonHmm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonHmm();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reaction7, "method 'OnClickButtonKzl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonKzl();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reaction8, "method 'OnClickButtonBoo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonBoo();
      }
    });
    // btn_reaction9, the last numbered button, goes to OnClickButtonSuka.
    view = finder.findRequiredView(source, R.id.btn_reaction9, "method 'OnClickButtonSuka'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonSuka();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reaction5, "method 'OnClickButtonSad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonSad();
      }
    });
    // btn_reaction4 is bound last but still pairs with label_count_reaction4.
    view = finder.findRequiredView(source, R.id.btn_reaction4, "method 'OnClickButtonWtf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickButtonWtf();
      }
    });
  }

  /**
   * Clears exactly the fields bind assigned, in the same order; it does not remove the click
   * listeners, so a view that is still alive can call a handler such as onClickBtnClose after
   * unbind, when every bound field in the fragment is null.
   */
  @Override public void unbind(T target) {
    // Nulling these lets the views be collected once the fragment no longer needs them, while the
    // fragment object itself lives on.
    target.listTopVideo = null;
    target.contentLayout = null;
    target.layoutVideo = null;
    target.videoHolder = null;
    target.layoutComment = null;
    target.layoutName = null;
    target.nameVideo = null;
    target.durationSeekbar = null;
    target.durationText = null;
    target.btnPausePlay = null;
    target.layoutOverlay = null;
    target.closeButton = null;
    target.shareButtonFullscreen = null;
    target.buttonFullscreen = null;
    target.layoutTopBar = null;
    target.layoutControlBar = null;
    target.emoticonLayout = null;
    // dividerVideo is cleared like the cast fields even though bind stored it without a cast.
    target.dividerVideo = null;
    target.emoticonText = null;
    target.labelReaction1 = null;
    target.labelReaction2 = null;
    target.labelReaction3 = null;
    target.labelReaction4 = null;
    target.labelReaction5 = null;
    target.labelReaction6 = null;
    target.labelReaction7 = null;
    target.labelReaction8 = null;
    target.labelReaction9 = null;
    // labelSEBAR is cleared, but btn_sebar has no field to clear, matching bind.
    target.labelSEBAR = null;
    target.errorLayout = null;
    target.errorBtn = null;
    target.progressBar = null;
    target.imgVideoPremium = null;
    target.btnClosePremium = null;
    target.textVideoPremium = null;
    target.progressVideoPremium = null;
    target.premiumLayout = null;
    // layoutNamePremium is the last field cleared, mirroring the last field bind assigns before
    // the listener-only buttons.
    target.layoutNamePremium = null;
  }
}
