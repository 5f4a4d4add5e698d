/*
 * Binds the fourteen views of one video row onto a video view holder. bind takes one pair of steps
 * per field: find the required view by its resource id inside source, then cast it to the field's
 * declared type and assign it, so a layout lacking one of these ids fails during binding rather
 * than when the field is first read. unbind then resets the same fields to null, following bind's
 * list, so a field added to one method needs adding to the other.
 */
package com.syritix.muslim.ui.main.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.syritix.muslim.R;

public class MivoMainAdapter$VideoViewHolder$$ViewBinder<T extends MivoMainAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The third argument of each call is the quoted field name used in the message when the lookup
   * or cast fails, so it must match the field that line assigns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_ranking, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.video_ranking, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.video_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.video_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.video_picture, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.video_picture, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.layout_ranking, "field 'layoutRanking'");
    target.layoutRanking = finder.castView(view, R.id.layout_ranking, "field 'layoutRanking'");
    view = finder.findRequiredView(source, R.id.frame_ranking, "field 'frameRanking'");
    target.frameRanking = finder.castView(view, R.id.frame_ranking, "field 'frameRanking'");
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
    target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
    view = finder.findRequiredView(source, R.id.overlay_watched, "field 'layoutWatched'");
    target.layoutWatched = finder.castView(view, R.id.overlay_watched, "field 'layoutWatched'");
    view = finder.findRequiredView(source, R.id.layout_tag_video, "field 'layoutTagVideo'");
    target.layoutTagVideo = finder.castView(view, R.id.layout_tag_video, "field 'layoutTagVideo'");
    view = finder.findRequiredView(source, R.id.img_tag_video, "field 'imgTagVideo'");
    target.imgTagVideo = finder.castView(view, R.id.img_tag_video, "field 'imgTagVideo'");
    view = finder.findRequiredView(source, R.id.txt_tag_video, "field 'txtTagVideo'");
    target.txtTagVideo = finder.castView(view, R.id.txt_tag_video, "field 'txtTagVideo'");
    view = finder.findRequiredView(source, R.id.layout_tag_premium, "field 'layoutTagPremium'");
    target.layoutTagPremium = finder.castView(view, R.id.layout_tag_premium, "field 'layoutTagPremium'");
    view = finder.findRequiredView(source, R.id.img_tag_premium, "field 'imgTagPremium'");
    target.imgTagPremium = finder.castView(view, R.id.img_tag_premium, "field 'imgTagPremium'");
    view = finder.findRequiredView(source, R.id.txt_tag_premium, "field 'txtTagPremium'");
    target.txtTagPremium = finder.castView(view, R.id.txt_tag_premium, "field 'txtTagPremium'");
    // No cast step here: the field is declared as a plain View, so the found view is assigned as
    // it is.
    view = finder.findRequiredView(source, R.id.layout_divider1, "field 'layoutDivider1'");
    target.layoutDivider1 = view;
  }

  /**
   * Each of the fourteen assignments from bind is undone, so the holder keeps no reference to the
   * row's views.
   */
  @Override public void unbind(T target) {
    target.numberView = null;
    target.nameView = null;
    target.imgView = null;
    target.layoutRanking = null;
    target.frameRanking = null;
    target.layoutName = null;
    target.layoutWatched = null;
    target.layoutTagVideo = null;
    target.imgTagVideo = null;
    target.txtTagVideo = null;
    target.layoutTagPremium = null;
    target.imgTagPremium = null;
    target.txtTagPremium = null;
    target.layoutDivider1 = null;
  }
}
