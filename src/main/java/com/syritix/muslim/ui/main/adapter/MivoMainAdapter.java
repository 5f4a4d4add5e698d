/*
 * Feeds a RecyclerView list of videos for one category tab, led by a header row that holds an
 * auto-download switch. Rows are addressed with a one-row offset: position 0 is the header,
 * position n shows vodFilteredList entry n - 1, and a null entry there becomes a loading spinner.
 * filterVideos and setVodFilteredList rebuild the shown list from vodList, while
 * addIconDownloaded, addIconDownloading and removeIconDownloading keep single marked items that
 * change a row's tag at bind time. The switch handler shares its state through static fields of
 * the main activity and through stored preferences, and asks the fragment to start or stop
 * downloading.
 */
package com.syritix.muslim.ui.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.R;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.main.MivoMainFragment;
import com.syritix.muslim.ui.mainInterface.OnLoadMoreListener;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.common.MivoAnswerKit;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

@SuppressWarnings("ALL")
public class MivoMainAdapter extends RecyclerView.Adapter<MivoMainAdapter.CustomViewHolder> {

    private static final String TAG = "MivoMainAdapter";
    /**
     * Written on every header bind from the switch's checked state; being static, it holds the
     * value from the last header bound by any adapter instance.
     */
    public static boolean isSwitchAutoDownloadOn;
    /**
     * The unfiltered source list; filterVideos copies from it into vodFilteredList, and it refers
     * to the caller's list object rather than a copy.
     */
    private ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vodList;
    private Context mContext;
    private MivoAnswerKit mivoAnswerKit;
    private MivoMainFragment fragment;
    private boolean isSupportAutoDownload;
    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value would make onCreateViewHolder return null.
     */
    public final static int DOWNLOAD = 0;
    public final static int VIDEO = 1;
    public final static int LOADING = 2;
    public static MivoVideoByCategoryResponseModel.MivoVideoByCategoryData mSelectedItem;
    /**
     * The list actually shown. It is static, so each adapter constructed replaces its contents for
     * every instance, and getItemCount and getItemViewType of all instances read this same list.
     */
    public static ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vodFilteredList;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Each holds at most one item, set by addIconDownloading and addIconDownloaded; bind compares
     * a row only against index 0.
     */
    private ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vodDownloading;
    private ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vodDownloaded;

    /**
     * Common base so the adapter can be typed over all three row kinds; onBindViewHolder tells
     * them apart with instanceof, not by the view type code.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Row for one video. Its fields stay package-private because the binder class in the same
     * package assigns them directly.
     */
    public class VideoViewHolder extends CustomViewHolder {

        @Bind(R.id.video_ranking)
        TextView numberView;
        @Bind(R.id.video_name)
        TextView nameView;
        @Bind(R.id.video_picture)
        ImageView imgView;
        @Bind(R.id.layout_ranking)
        LinearLayout layoutRanking;
        @Bind(R.id.frame_ranking)
        FrameLayout frameRanking;
        @Bind(R.id.layout_name)
        RelativeLayout layoutName;
        @Bind(R.id.overlay_watched)
        RelativeLayout layoutWatched;
        @Bind(R.id.layout_tag_video)
        LinearLayout layoutTagVideo;
        @Bind(R.id.img_tag_video)
        ImageView imgTagVideo;
        @Bind(R.id.txt_tag_video)
        TextView txtTagVideo;
        @Bind(R.id.layout_tag_premium)
        LinearLayout layoutTagPremium;
        @Bind(R.id.img_tag_premium)
        ImageView imgTagPremium;
        @Bind(R.id.txt_tag_premium)
        TextView txtTagPremium;
        @Bind(R.id.layout_divider1)
        View layoutDivider1;

        /**
         * Fills every annotated field from view at construction, so bind code uses the fields
         * without further lookups.
         */
        public VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header row holding the auto-download switch and its status label.
     */
    public class DownloadViewHolder extends CustomViewHolder {

        @Bind(R.id.switch_download)
        SwitchCompat downloadSwitch;
        @Bind(R.id.txt_download)
        TextView downloadText;
        @Bind(R.id.layout_download)
        RelativeLayout downloadLayout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row created for a null entry in vodFilteredList.
     */
    public class LoadingViewHolder extends CustomViewHolder {

        @Bind(R.id.progressBar1)
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Starts with empty download markers and a static shown list copied from vod, so all of vod is
     * visible before any filter; vodList keeps the same object vod refers to, so later changes the
     * caller makes to it appear on the next filter.
     */
    public MivoMainAdapter(Context context, ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vod, MivoMainFragment fragment) {
        this.fragment = fragment;
        mivoAnswerKit = new MivoAnswerKit();
        mContext = context;
        vodFilteredList = new ArrayList<>();
        vodDownloading = new ArrayList<>();
        vodDownloaded = new ArrayList<>();
        vodList = vod;
        vodFilteredList.addAll(vod);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Inflates the layout matching the type code; parent supplies layout parameters while the
     * false flag leaves attaching the row to the RecyclerView.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHolder vh = null;

        if (viewType == DOWNLOAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_download, parent, false);
            vh = new DownloadViewHolder(view);
        } else if (viewType == VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            vh = new VideoViewHolder(view);
        } else if (viewType == LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int pos) {
        if (customViewHolder instanceof DownloadViewHolder) {
            final DownloadViewHolder holder = (DownloadViewHolder) customViewHolder;

            // GONE rather than INVISIBLE, so the header of a tab without auto-download takes no
            // space.
            if (isSupportAutoDownload) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
            } else {
                holder.downloadLayout.setVisibility(View.GONE);
            }

            // The tersedia_offline text appears only when connected and on Wi-Fi; any other
            // network state gets the menunggu_wifi text.
            if (MivoConnectivity.isConnected() && MivoConnectivity.isConnectedWifi()) {
                holder.downloadText.setText(mContext.getResources().getString(R.string.tersedia_offline));
            } else {
                holder.downloadText.setText(mContext.getResources().getString(R.string.menunggu_wifi));
            }


            // Reads the switch as this holder's previous bind left it, before its state is
            // reapplied from MivoMainActivity.isSwitchDownload further down.
            if (holder.downloadSwitch.isChecked()) {
                isSwitchAutoDownloadOn = true;
            } else {
                isSwitchAutoDownloadOn = false;
            }

            // A new listener replaces the old one on each bind. Both branches require isPressed,
            // so only a touch by the user acts; setChecked calls made after setPressed(false),
            // here in bind or inside the listener itself, reach it without effect.
            holder.downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The user turned the switch on: the mode is tracked and the shared flag set
                    // before checking whether this tab may take the download.
                    if (isChecked && holder.downloadSwitch.isPressed()) {
                        mivoAnswerKit.trackDownloadMode("Online");
                        MivoMainActivity.mAnalytics.onDownloadMode((Activity) mContext, "Online");
                        MivoMainActivity.isSwitchDownload = true;

                        // Another tab owns the download when the stored tab name exists, differs
                        // from MivoMainActivity.titleTab ignoring case, and is not "clear"; the
                        // switch is then forced back off and the shared flag reset. E.g. stored
                        // "TOP" with titleTab "LIVE" blocks, while stored "clear" or no stored
                        // name lets this tab proceed.
                        if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false) != null &&
                                !MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase(MivoMainActivity.titleTab)
                                && !MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase("clear")) {
                            holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                            holder.downloadText.setText(mContext.getResources().getString(R.string.tersedia_offline));
                            MivoMainActivity.isSwitchDownload = false;
                            holder.downloadSwitch.setPressed(false);
                            holder.downloadSwitch.setChecked(false);
                            holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_off);
                            // The snackbar needs an anchor view; without one the switch is reset
                            // with no message.
                            if (fragment.getViewForAdapter() != null) {
                                Snackbar.make(fragment.getViewForAdapter(), mContext.getResources().getString(R.string.proses_unduh_berjalan_ditab_lain), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // This tab claims the download: the switch is set on, and the download
                            // state and this fragment's title are stored so other tabs meet the
                            // ownership check above.
                            holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                            holder.downloadText.setText(mContext.getResources().getString(R.string.tersedia_offline));
                            MivoMainActivity.isSwitchDownload = true;
                            holder.downloadSwitch.setPressed(false);
                            holder.downloadSwitch.setChecked(true);
                            holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_on);

                            MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_DOWNLOAD_STATE, "true");
                            MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, fragment.getTitle());

                            // The stored tab position must parse as a decimal index into
                            // MivoMainActivity.categoryDatas; the category at that index is
                            // flagged as downloading.
                            if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_POSITION, false) != null) {
                                MivoMainActivity.categoryDatas.get(Integer.parseInt(MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_POSITION, false))).setDownloadOn(true);
                            }

                            mivoAnswerKit.trackAutoDownload("Clicked", "Enable");

                            // Without Wi-Fi the claim is kept but no download starts, and the
                            // label shows the menunggu_wifi text.
                            if (!MivoConnectivity.isConnectedWifi()) {
                                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                                holder.downloadText.setText(mContext.getResources().getString(R.string.menunggu_wifi));
                            } else {
                                // Wi-Fi is tested again together with general connectivity before
                                // the fragment is asked to start downloading.
                                if (MivoConnectivity.isConnectedWifi() && MivoConnectivity.isConnected() && fragment != null) {
                                    fragment.startDownloading();
                                }

                                if (holder.downloadSwitch.isChecked()) {
                                    holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                                } else {
                                    holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                                }

                                // Rebinds every row, this header included, so all rows pick up the
                                // new shared flag; on the enable path this runs only when Wi-Fi
                                // was present.
                                notifyDataSetChanged();
                            }
                        }
                    } else if (!isChecked && holder.downloadSwitch.isPressed()) {
                        mivoAnswerKit.trackDownloadMode("Offline");
                        MivoMainActivity.mAnalytics.onDownloadMode((Activity) mContext, "Offline");
                        MivoMainActivity.isSwitchDownload = false;

                        // When another tab owns the download, the switch is put back on and the
                        // shared flag set true again, so the stop steps in the else branch are
                        // skipped.
                        if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false) != null &&
                                !MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase(MivoMainActivity.titleTab)
                                && !MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase("clear")) {
                            holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                            holder.downloadText.setText(mContext.getResources().getString(R.string.tersedia_offline));
                            MivoMainActivity.isSwitchDownload = true;
                            holder.downloadSwitch.setPressed(false);
                            holder.downloadSwitch.setChecked(true);
                            holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_on);
                            if (fragment.getViewForAdapter() != null) {
                                Snackbar.make(fragment.getViewForAdapter(), mContext.getResources().getString(R.string.proses_unduh_berjalan_ditab_lain), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // This tab releases the download: the stored state becomes "false" and
                            // the owning tab name is removed, which lets any tab pass the
                            // ownership check next time.
                            holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                            holder.downloadText.setText(mContext.getResources().getString(R.string.tersedia_offline));
                            MivoMainActivity.isSwitchDownload = false;
                            holder.downloadSwitch.setPressed(false);
                            holder.downloadSwitch.setChecked(false);
                            holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_off);
                            MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_DOWNLOAD_STATE, "false");
                            // The current-video key below is removed through the application
                            // context rather than mContext; the file deletion runs only while
                            // MivoMainActivity.verifyDownload is false.
                            MivoPreferenceManager.removeString(mContext, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
                            if (!MivoMainActivity.verifyDownload) {
                                fragment.deleteSpecificFile();
                            }
                            MivoPreferenceManager.removeString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);

                            // Mirrors the enable path: the category at the stored position is
                            // flagged as not downloading.
                            if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_POSITION, false) != null)
                                MivoMainActivity.categoryDatas.get(Integer.parseInt(MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_POSITION, false))).setDownloadOn(false);

                            // Stopping is requested only while some connection exists.
                            if (MivoConnectivity.isConnected() && fragment != null) {
                                fragment.stopDownloading();
                            }

                            mivoAnswerKit.trackAutoDownload("Clicked", "Disable");

                            // Off Wi-Fi the label switches to the menunggu_wifi text even though
                            // the switch is now off.
                            if (!MivoConnectivity.isConnectedWifi()) {
                                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                                holder.downloadText.setText(mContext.getResources().getString(R.string.menunggu_wifi));
                            }

                            // The switch was set off just above, so this picks txt_settings,
                            // replacing the colour set in the off-Wi-Fi case.
                            if (holder.downloadSwitch.isChecked()) {
                                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                            } else {
                                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                            }

                            // Unlike the enable path, the rebind here runs whether or not Wi-Fi is
                            // present.
                            notifyDataSetChanged();

                        }

                    }

                }
            });

            // The switch shows the shared flag rather than this holder's own state, so every
            // header agrees after a notifyDataSetChanged.
            if (MivoMainActivity.isSwitchDownload) {
                holder.downloadSwitch.setPressed(false);
                holder.downloadSwitch.setChecked(true);
                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_on);
            } else {
                holder.downloadSwitch.setPressed(false);
                holder.downloadSwitch.setChecked(false);
                holder.downloadText.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                holder.downloadSwitch.setThumbResource(R.drawable.ic_knob_off);
            }
        } else if (customViewHolder instanceof LoadingViewHolder) {
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) customViewHolder;
            // Indeterminate, so the bar animates without any progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);

        } else if (customViewHolder instanceof VideoViewHolder) {
            // Offset for the header row: pos 1 shows index 0, and with three entries the last row,
            // pos 3, shows index 2.
            final int selectedPosition = pos - 1;
            final MivoVideoByCategoryResponseModel.MivoVideoByCategoryData dataSelected = vodFilteredList.get(selectedPosition);
            final VideoViewHolder holder = (VideoViewHolder) customViewHolder;
            holder.numberView.setTypeface(null, Typeface.ITALIC);
            String title = dataSelected.getName();
            title = title.substring(0, 1) + title.substring(1);

            // The ic_loading_video drawable shows until the thumbnail from the item's URL has
            // loaded.
            Picasso.with(mContext).load(dataSelected.getThumbnailUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.ic_loading_video)).into(holder.imgView);
            holder.nameView.setText(title);
            // Tabs titled TOP or LIVE in any case show a rank, other tabs the video's age. The
            // fragment's title decides when it exists; otherwise the stored selected tab name is
            // tested the same way, and if neither is known the text stays as last set on this
            // holder.
            if (fragment != null && fragment.getTitle() != null &&
                    (!fragment.getTitle().equalsIgnoreCase("TOP") && !fragment.getTitle().equalsIgnoreCase("LIVE"))) {
                // Without a creation time the fixed "1 hari lalu" text is shown instead.
                if (dataSelected.getCreatedAt() != null) {
                    String time = humanFriendlyDate(dataSelected.getCreatedAt());
                    holder.numberView.setText(time);
                } else {
                    holder.numberView.setText("1 hari lalu");
                }
            } else if (fragment != null && fragment.getTitle() != null &&
                    ((fragment.getTitle().equalsIgnoreCase("TOP") || fragment.getTitle().equalsIgnoreCase("LIVE")))
                    ) {
                // The rank is one-based: selectedPosition 0 gives "#1", 2 gives "#3".
                holder.numberView.setText("#" + (selectedPosition + 1));
            } else if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null &&
                    (!MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("TOP") &&
                            !MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("LIVE"))) {
                if (dataSelected.getCreatedAt() != null) {
                    String time = humanFriendlyDate(dataSelected.getCreatedAt());
                    holder.numberView.setText(time);
                } else {
                    holder.numberView.setText("1 hari lalu");
                }
            } else if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null &&
                    ((MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("TOP") ||
                            MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("LIVE")))
                    ) {
                holder.numberView.setText("#" + (selectedPosition + 1));
            }
            // A malformed colour string makes Color.parseColor throw; the catch logs the message
            // and falls back to the rounded_orange drawable, as when no colour is known at all.
            try{
                if (fragment != null && fragment.getColor() != null) {
                    // A 60 by 35 shape in the tab colour; the radii array holds x,y pairs for
                    // top-left, top-right, bottom-right and bottom-left, so only the two left
                    // corners are rounded, by 25.
                    GradientDrawable bgShape = new GradientDrawable();
                    bgShape.setColor(Color.parseColor(fragment.getColor()));
                    bgShape.setSize(60, 35);
                    bgShape.setCornerRadii(new float[]{25, 25, 0, 0, 0, 0, 25, 25});
                    holder.layoutRanking.setBackgroundDrawable(bgShape);
                } else if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_COLOR, false) != null) {
                    GradientDrawable bgShape = new GradientDrawable();
                    bgShape.setColor(Color.parseColor(MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TAB_COLOR, false)));
                    bgShape.setSize(60, 35);
                    bgShape.setCornerRadii(new float[]{25, 25, 0, 0, 0, 0, 25, 25});
                    holder.layoutRanking.setBackgroundDrawable(bgShape);
                } else {
                    holder.layoutRanking.setBackgroundResource(R.drawable.rounded_orange);
                }
            }catch (Exception e){
                Crashlytics.log(Log.ERROR,TAG,e.getMessage());
                holder.layoutRanking.setBackgroundResource(R.drawable.rounded_orange);
            }

            holder.nameView.setVisibility(View.VISIBLE);
            holder.layoutName.setVisibility(View.VISIBLE);
            holder.frameRanking.setVisibility(View.VISIBLE);
            // Only the row for the last entry shows the divider; the GONE branch matters for
            // recycled holders, or a former last row would keep its divider.
            if (selectedPosition == vodFilteredList.size() - 1) {
                holder.layoutDivider1.setVisibility(View.VISIBLE);
            } else {
                holder.layoutDivider1.setVisibility(View.GONE);
            }

            // The first tag is written in layers and the last match wins: live or video first,
            // then the stored "true" download marker, then the downloaded item, then the
            // downloading item.
            if (dataSelected.getIsLive()) {
                holder.txtTagVideo.setText(mContext.getResources().getString(R.string.live));
                holder.imgTagVideo.setImageResource(R.drawable.ic_live);
                holder.txtTagVideo.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            } else {
                holder.txtTagVideo.setText(mContext.getResources().getString(R.string.video));
                holder.imgTagVideo.setImageResource(R.drawable.ic_video);
                holder.txtTagVideo.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            }

            // getDownloadUrl doubles as a marker here: the exact string "true" means the item is
            // shown as available offline.
            if (dataSelected.getDownloadUrl() != null && dataSelected.getDownloadUrl().equals("true")) {
                holder.txtTagVideo.setText(mContext.getResources().getString(R.string.tersedia_offline));
                holder.imgTagVideo.setImageResource(R.drawable.ic_downloaded);
                holder.txtTagVideo.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            }

            // Only the first entry is compared; addIconDownloaded keeps at most one entry. A match
            // also sets the marker so later binds keep the tag.
            if (!vodDownloaded.isEmpty() && dataSelected.equals(vodDownloaded.get(0))) {
                holder.txtTagVideo.setText(mContext.getResources().getString(R.string.tersedia_offline));
                holder.imgTagVideo.setImageResource(R.drawable.ic_downloaded);
                holder.txtTagVideo.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
                vodFilteredList.get(selectedPosition).setDownloadUrl("true");
            }

            // Tested after the downloaded check, so an item matching both markers shows the
            // downloading tag.
            if (!vodDownloading.isEmpty() && dataSelected.equals(vodDownloading.get(0))) {
                holder.txtTagVideo.setText(mContext.getResources().getString(R.string.sedang_download));
                holder.imgTagVideo.setImageResource(R.drawable.ic_downloading);
                holder.txtTagVideo.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            }

            // The second tag is layered too: "new" first, then the watched tag replaces it for
            // items that are not live, then premium replaces both and hides the watched overlay.
            if (dataSelected.isNew()) {
                holder.layoutTagPremium.setVisibility(View.VISIBLE);
                holder.txtTagPremium.setText(mContext.getResources().getString(R.string.baru));
                holder.imgTagPremium.setImageResource(R.drawable.ic_new);
                holder.txtTagPremium.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            } else {
                holder.layoutTagPremium.setVisibility(View.GONE);
            }

            // Live items never get the watched overlay or the watched title colour.
            if (dataSelected.isWatched() && !dataSelected.getIsLive()) {
                holder.layoutTagPremium.setVisibility(View.VISIBLE);
                holder.txtTagPremium.setText(mContext.getResources().getString(R.string.watched));
                holder.imgTagPremium.setImageResource(R.drawable.ic_video_watched);
                holder.txtTagPremium.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.txt_title_settings));
                holder.layoutWatched.setVisibility(View.VISIBLE);
            } else {
                // Resets colour and overlay for recycled holders; layoutTagPremium keeps whatever
                // the isNew test set.
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.txt_settings));
                holder.layoutWatched.setVisibility(View.GONE);
            }

            if (dataSelected.getIsPremium()) {
                holder.layoutWatched.setVisibility(View.GONE);
                holder.layoutTagPremium.setVisibility(View.VISIBLE);
                holder.txtTagPremium.setText(mContext.getResources().getString(R.string.premium));
                holder.imgTagPremium.setImageResource(R.drawable.ic_lock);
                holder.txtTagPremium.setTextColor(mContext.getResources().getColor(R.color.tab_selected_text_color));
            }
        }
    }

    /**
     * Turns epoch milliseconds into relative text. Under 120000 ms (two minutes) since then, the
     * fixed "1 menit lalu" text is returned; otherwise PrettyTime in the "id" locale formats the
     * date and " yang" is cut out. E.g. 90 seconds ago gives 90000 < 120000, the fixed text; a
     * future time gives a negative difference and also the fixed text. A null argument fails
     * unboxing inside the first try and returns null, as does an exception from PrettyTime.
     */
    public String humanFriendlyDate(Long dateMillis) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.setLenient(false);

        Date inputDate;
        try {
            inputDate = new Date(dateMillis);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }

        Date today = null;
        try {
            today = new Date();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }

        String inputDateString = dateFormat.format(inputDate);
        String todayString = dateFormat.format(today);

        // Milliseconds elapsed, kept boxed as a Long and unboxed for the comparison below.
        Long diff = today.getTime() - inputDate.getTime();

        // Unit sizes in milliseconds; the threshold below is minute * 2 = 120000.
        int second = 1000;
        int minute = second * 60;
        int hour = minute * 60;
        int day = hour * 24;
        String dateFormatFriendly = null;
        if (diff < minute * 2) {
            dateFormatFriendly = "1 menit lalu";
        } else {
            try {
                PrettyTime p = new PrettyTime(new Locale("id"));
                dateFormatFriendly = p.format(inputDate);
                // Removes the word together with its leading space, while the test looks for the
                // word alone.
                if (dateFormatFriendly.contains("yang")) {
                    dateFormatFriendly = dateFormatFriendly.replace(" yang", "");
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
        }

        return dateFormatFriendly;
    }

    /**
     * Shows or hides the header's download layout on the next bind of every row.
     */
    public void setTabModeDownload(boolean isSupportAutoDownload) {
        this.isSupportAutoDownload = isSupportAutoDownload;
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the static field: the static shown list is cleared and refilled from
     * the new list, which also becomes vodList, so later filters start from it.
     */
    public void setVodFilteredList(ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> vodFilteredList) {
        MivoMainAdapter.vodFilteredList.clear();
        this.vodList = vodFilteredList;
        MivoMainAdapter.vodFilteredList.addAll(vodList);
        notifyDataSetChanged();
    }

    /**
     * Marks item as the downloaded one for the tag drawn in bind; rows match it through the item's
     * equals.
     */
    public void addIconDownloaded(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData item) {
        // Clears every entry, also one marked under another list or filter, so the new item is
        // the one at index 0 that bind compares.
        vodDownloaded.clear();
        vodDownloaded.add(item);
        notifyDataSetChanged();
    }

    /**
     * Same as addIconDownloaded for the downloading tag; any earlier item is replaced.
     */
    public void addIconDownloading(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData item) {
        vodDownloading.clear();
        vodDownloading.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes from the downloading marker every element equal to an entry of the current shown
     * list, so an item filtered out of view stays marked.
     */
    public void removeIconDownloading() {
        vodDownloading.removeAll(vodFilteredList);
        notifyDataSetChanged();
    }

    // matches the query characters in order, scanning both strings from the end
    public boolean fuzzyMatch(String query, String channelName) {
        // Query "ab" against "xaxb": 'b' matches index 3, then 'a' matches index 1, so true; "ba"
        // against "ab" leaves 'b' unmatched, so false. An empty query always matches, and only
        // channelName is lower-cased, so callers pass a lower-case query.
        boolean matches = true;
        int ptr = query.length() - 1;
        if (ptr == -1) {
            return true;
        }
        char ch = query.charAt(ptr);
        // make lower case
        channelName = channelName.toLowerCase();
        for (int i = channelName.length() - 1; i >= 0; i--) {
            if (channelName.charAt(i) == ch) {
                ptr--;
                // all characters matched
                if (ptr == -1) {
                    return true;
                } else {
                    ch = query.charAt(ptr);
                }
            }
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    public boolean filterVideos(String charText) {
        if (vodFilteredList == null) {
            return false;
        }
        charText = charText.toLowerCase();
        vodFilteredList.clear();
        if (charText.length() == 0) {
            vodFilteredList.addAll(vodList);
        } else {
            for (MivoVideoByCategoryResponseModel.MivoVideoByCategoryData vod : vodList) {
                boolean fuzzily_match = fuzzyMatch(charText, vod.getName());
                if (fuzzily_match) {
                    vodFilteredList.add(vod);
                }
            }
        }
        notifyDataSetChanged();
        return true;
    }


    /**
     * One extra row for the header: three entries give 4 rows, and an empty list still gives the
     * header alone.
     */
    @Override
    public int getItemCount() {
        return vodFilteredList == null ? 0 : vodFilteredList.size() + 1;
    }

    // position 0 is the download header; a null entry marks the loading row
    @Override
    public int getItemViewType(int position) {
        // position - 1 mirrors the offset used in onBindViewHolder.
        return position == 0 ? DOWNLOAD : (vodFilteredList.get(position - 1) == null ? LOADING : VIDEO);
    }
}
