package com.syritix.muslim.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.syritix.muslim.R;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.gcm.MivoGCMListenerService;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.ui.main.mvp.MivoMainModel;
import com.syritix.muslim.ui.main.mvp.MivoMainPresenter;
import com.syritix.muslim.ui.main.mvp.MivoMainPresenterImpl;
import com.syritix.muslim.ui.main.mvp.MivoMainView;
import com.syritix.muslim.ui.mainInterface.OnLoadMoreListener;
import com.syritix.muslim.ui.player.MivoPlayerActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.common.MivoAnswerKit;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.RecyclerItemClick;
import com.syritix.muslim.util.common.RecyclerLayoutManager;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;
import com.syritix.muslim.util.common.dynamodb.model.DynamoPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MivoMainView so the presenter can call showState and doRetrieveModel, and acts as the
 * search view's query listener. It must be attached to a MivoMainActivity, because onAttach casts
 * the host. onCreateView then builds the model and presenter through initLayout, so
 * doRetrieveModel throws until onCreateView has run. The title is set from outside through
 * setTitle: a title of LIVE turns off downloads and watched tracking. Only a title of TOP, or no
 * title, lets showScreenState, showVideoDownload and onSearchViewClosed switch the adapter's
 * download mode on.
 */
public class MivoMainFragment extends Fragment implements MivoMainView, MaterialSearchView.OnQueryTextListener {

    private static String TAG = "MivoMainFragment";
    /**
     * Bound by ButterKnife.bind in onCreateView. Several methods look listTopVideo up again with
     * findViewById on the fragment's view whenever the field is null before hiding the list.
     */
    @Bind(R.id.list_top_video)
    RecyclerView listTopVideo;
    @Bind(R.id.layout_notfound)
    RelativeLayout notfoundLayout;
    @Bind(R.id.txt_notfound)
    TextView notfoundText;

    private RecyclerLayoutManager recyclerLayoutManager;
    /**
     * errorLayout, progressBar, searchView, errorButton, appBar and searchVideoButton are found
     * through mivoMainActivity.findViewById in initLayout, not in this fragment's own view. Only
     * contentLayout comes from the fragment's view.
     */
    private RelativeLayout errorLayout;
    private RelativeLayout progressBar;
    private MivoMainActivity mivoMainActivity;
    private MaterialSearchView searchView;
    private Button errorButton;
    private MivoMainAdapter adapter;
    private AppBarLayout appBar;
    private String title;
    private View view;
    private RelativeLayout contentLayout;
    private ImageButton searchVideoButton;
    private String color;
    /**
     * Each field holds the newest task of its watched look-up chain. Each task replaces the field
     * with its successor as it chains, and stopWatchedLookups cancels whatever both fields hold
     * before a new chain starts.
     */
    private GetUserInfoTask getUserInfoTask;
    private GetUserInfoTaskPagination getUserInfoTaskPagination;
    /**
     * Index into MivoMainAdapter.vodFilteredList shared by both look-up chains. Each finished
     * look-up writes the watched flag at this index and then increments it, and the chain sets it
     * back to 0 after the last item or on an error. Only showSearchData resets it before starting
     * a chain; the other starters continue from its current value.
     */
    private int countVideo = 0;
    /**
     * Category list parsed from the JSON cached in preferences by loadVideoByCategoryOffline. The
     * item-click handler refreshes it from the same cache only when it is already non-null, so
     * that refresh happens only after an offline load has set it.
     */
    private MivoVideoByCategoryResponseModel videoByCategoryResponseModel;
    private DynamoPreference ddbPreference;
    /**
     * Guards pagination. The scroll listener sets it true when the end of the list is reached, and
     * only showPagination and onCreateView set it back to false, so no second page request starts
     * while one is outstanding.
     */
    private boolean isLoading = false;
    private MivoAnswerKit mivoAnswerKit;
    private MivoMainPresenter presenter;
    private MivoMainModel model;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Pagination starts once the last visible position is within visibleThreshold of the item
     * count. lastVisibleItem and totalItemCount are refreshed by the scroll listener on each
     * scroll. Example: with 30 items, scrolling to position 20 gives 30 <= 20 + 10, so the next
     * page is requested.
     */
    private int visibleThreshold = 10, lastVisibleItem, totalItemCount;

    public MivoMainFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is stored before super.onAttach. The cast throws ClassCastException for any
        // host that is not a MivoMainActivity, and this reference is used for preferences,
        // resources and activity views throughout the class.
        this.mivoMainActivity = (MivoMainActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Writes the list to preferences as {"data": [ ... ]}, with one object of video fields per
     * item, under the lower-cased current category name. loadVideoByCategoryOffline and the
     * item-click handler read that key back and parse it with MivoVideoByCategoryResponseModel.
     * The save happens only after the whole loop, so any exception (a null list, a null item such
     * as the pagination placeholder, or no current category) is printed and nothing is stored,
     * leaving the previously cached JSON in place.
     */
    private void convertVideoByCategoryToJSON(List<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> objectList) {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonArray jsonArray;
            JsonObject objectData;
            jsonArray = new JsonArray();
            for (int i = 0; i < objectList.size(); i++) {
                objectData = new JsonObject();
                objectData.addProperty("created_at", objectList.get(i).getCreatedAt());
                objectData.addProperty("description", objectList.get(i).getDescription());
                objectData.addProperty("id", objectList.get(i).getId());
                objectData.addProperty("name", objectList.get(i).getName());
                objectData.addProperty("slug", objectList.get(i).getSlug());
                objectData.addProperty("thumbnail_url", objectList.get(i).getThumbnailUrl());
                objectData.addProperty("stream_url", objectList.get(i).getStreamUrl());
                objectData.addProperty("is_live", objectList.get(i).getIsLive());
                objectData.addProperty("is_premium", objectList.get(i).getIsPremium());
                objectData.addProperty("watchable_type", objectList.get(i).getWatchableType());
                objectData.addProperty("is_banned", objectList.get(i).getIsBanned());
                objectData.addProperty("reaction1", objectList.get(i).getReaction1());
                objectData.addProperty("reaction2", objectList.get(i).getReaction2());
                objectData.addProperty("reaction3", objectList.get(i).getReaction3());
                objectData.addProperty("reaction4", objectList.get(i).getReaction4());
                objectData.addProperty("reaction5", objectList.get(i).getReaction5());
                objectData.addProperty("reaction6", objectList.get(i).getReaction6());
                objectData.addProperty("reaction7", objectList.get(i).getReaction7());
                objectData.addProperty("reaction8", objectList.get(i).getReaction8());
                objectData.addProperty("reaction9", objectList.get(i).getReaction9());
                objectData.addProperty("reactionSebar", objectList.get(i).getReactionSebar());
                jsonArray.add(objectData);
            }
            jsonObject.add("data", jsonArray);
            String json = jsonObject.toString();
            // The key is lower-cased, as are the reads in loadVideoByCategoryOffline and the
            // item-click handler, so the casing of the category name does not matter.
            MivoPreferenceManager.saveAsString(mivoMainActivity, doRetrieveModel().getCurrentCategory().toLowerCase(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Filters the adapter by query, passing an empty string for a null query. Returns false only
     * when no adapter has been built yet, that is before showVideoByCategoryOnline or
     * showVideoByCategoryOffline has run.
     */
    public boolean searchVideo(String query) {
        if (adapter == null) {
            return false;
        } else {
            if (query == null) {
                adapter.filterVideos("");
            } else {
                adapter.filterVideos(query);
            }
            return true;
        }
    }

    /**
     * Restarts the download queue for this tab, and every guard must pass in turn. First
     * stopDownloading must succeed, which needs category data in the model and also cancels any
     * running download and resets the index to -1. Then the tab must not be LIVE, and the storage
     * permission must be granted; otherwise checkPermission may ask for it and nothing more
     * happens here. The queue is then rebuilt from the category items that carry a download URL.
     * It is either reloaded through the presenter when it comes out empty or handed to
     * prepareDownloading.
     */
    public void startDownloading() {
        if (stopDownloading()) {
            if (getTitle() != null) {
                if (!getTitle().equalsIgnoreCase("LIVE")) {
                    if (checkPermission()) {
                        if (!MivoMainActivity.videoDownload.isEmpty()) {
                            MivoMainActivity.videoDownload.clear();
                        }
                        //keep video from current category
                        for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                            if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl() != null) {
                                MivoMainActivity.videoDownload.add(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                            }
                            // Every item, with or without a URL, gets its current downloadUrl
                            // copied into downloadUrlTemp. stopDownloading, onResume and the
                            // network receiver later copy it back to undo the "true" marker that
                            // the storage scans write into downloadUrl.
                            doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setDownloadUrlTemp(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl());
                        }
                        // When stopDownloading has left a snapshot in videoDownloadTemp, that list
                        // becomes the queue. After this assignment both static fields refer to one
                        // list object, so a later clear through either name empties both.
                        if (!MivoMainActivity.videoDownloadTemp.isEmpty()) {
                            MivoMainActivity.videoDownload.clear();
                            MivoMainActivity.videoDownload = MivoMainActivity.videoDownloadTemp;
                        }
                        // An empty queue means no item in the model has a download URL. The list
                        // is hidden and the category is requested again from page 1 with the
                        // LOAD_VIDEO_DOWNLOAD state. showVideoDownload, which the
                        // SHOW_VIDEO_DOWNLOAD state reaches, refills the queue and calls
                        // prepareDownloading.
                        if (MivoMainActivity.videoDownload.isEmpty()) {
                            try {
                                if (listTopVideo == null) {
                                    listTopVideo = (RecyclerView) view.findViewById(R.id.list_top_video);
                                }
                                listTopVideo.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.setTabModeDownload(false);
                                }
                            } catch (Exception e) {
                                Crashlytics.log(Log.ERROR, TAG, "Error 26: " + e.getMessage());
                            }

                            try {
                                checkScreenSize();
                                doRetrieveModel().setPaginationPage(1);
                                // presentState takes only the state, so the request parameters
                                // travel on the model: the page, token, version and app name are
                                // set on it just before the state is presented.
                                doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                                try {
                                    // The version comes from the app_version string resource. When
                                    // that lookup throws, it falls back to the installed package's
                                    // versionName from getVersion.
                                    doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
                                } catch (Exception e) {
                                    doRetrieveModel().setAppVersion(getVersion());
                                }
                                doRetrieveModel().setAppName("muslim");
                                presenter.presentState(ViewState.LOAD_VIDEO_DOWNLOAD);
                            } catch (Exception e) {
                                Crashlytics.log(Log.ERROR, TAG, "Error 27: " + e.getMessage());
                            }

                        } else {
                            prepareDownloading();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads versionName of the installed package through the package manager. When the lookup
     * fails it logs the error and returns an empty string.
     */
    public String getVersion() {
        String appversion = "";
        try {
            PackageInfo pInfo = mivoMainActivity.getPackageManager().getPackageInfo(mivoMainActivity.getPackageName(), 0);
            appversion = pInfo.versionName;
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error app version: " + e.getMessage());
        }
        return appversion;
    }

    /**
     * Sets the new flag on every item that is not live: created within the last 24 hours (86400000
     * ms) means new, older means not new. createdAt is passed to Date.setTime, so it is read as
     * epoch milliseconds. Example: if now is 1,000,086,400,000, the cut-off is 1,000,000,000,000,
     * so an item created at 1,000,050,000,000 becomes new and one created at 999,900,000,000 does
     * not. An item created exactly at the cut-off is neither after nor before it, so its flag
     * stays as it was. Live items keep whatever flag they had.
     */
    public void markNewVideos() {
        final long oneday = 86400000;
        Date dateapi = new Date();
        Date datenow = new Date();
        if (doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
            for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                if (!doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getIsLive()) {
                    //Date TimeStamp
                    dateapi.setTime(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getCreatedAt());
                    datenow.setTime(System.currentTimeMillis() - oneday);
                    if (dateapi.after(datenow)) {
                        doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setNew(true);
                    }
                    if (dateapi.before(datenow)) {
                        doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setNew(false);
                    }
                }
            }
        }
        // The flags are updated on every tab, but the list is redrawn only on tabs other than
        // LIVE.
        if (getTitle() != null) {
            if (!getTitle().equalsIgnoreCase("LIVE")) {
                //Call adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Prepares the next step of the download queue. It records this tab under
     * MIVO_TAB_CURRENT_DOWNLOAD and sets MIVO_RETRY_DOWNLOAD to "true". The network receiver flips
     * that flag to "false" on disconnect, so the next reconnect can resume. Without mounted
     * external storage it only shows the media_penyimpanan_bermasalah message through the TOAST
     * state.
     */
    public void prepareDownloading() {
        MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, getTitle());
        MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, "true");
        // The manager and the new builder live in static fields on MivoMainActivity. The download
        // task, its callbacks and stopDownloading therefore all post to, or cancel, the same
        // notification.
        MivoMainActivity.mNotifyManager = (NotificationManager) MivoMuslimApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        MivoMainActivity.mBuilder = new NotificationCompat.Builder(MivoMuslimApplication.getContext());
        if (isExternalStorageWritable()) {
            File downloadDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/");
            downloadDirectory.mkdirs();
            //check count video download
            if (MivoMainActivity.countVideoDownload >= MivoMainActivity.videoDownload.size() - 1) {
                adapter.removeIconDownloading();
                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, "false");
                //hapus key category download
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
                //hapus key video download
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
                //Hide animation download
                MivoMainActivity.isSwitchDownload = false;
                //Call adapter
                adapter.notifyDataSetChanged();
            } else {
                // checkFileOnStorageRekursif increments the index before using it, which is why a
                // reset leaves it at -1 rather than 0.
                if (checkPermission()) {
                    checkFileOnStorageRekursif();
                }
            }
        } else {
            doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.media_penyimpanan_bermasalah));
            presenter.presentState(ViewState.TOAST);
        }
    }

    /**
     * Resets the download machinery to idle and reports whether the model had category data. It
     * runs at the start of every startDownloading as well as when a download is abandoned. It
     * shows the loading state, hides the list, restarts the watched look-ups for a logged-in user,
     * and restores the normal screen. With data present it snapshots the items that have URLs into
     * videoDownloadTemp, restores their real URLs, clears the downloading icon, cancels
     * notification 0 and the running task, and sets the index to -1. Without data it returns false
     * and leaves the index and the task untouched.
     */
    public boolean stopDownloading() {
        try {
            presenter.presentState(ViewState.LOADING);

            if (listTopVideo == null) {
                listTopVideo = (RecyclerView) view.findViewById(R.id.list_top_video);
            }
            listTopVideo.setVisibility(View.GONE);
            //check status of user login
            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                stopWatchedLookups();
                getUserInfoTask = new GetUserInfoTask();
                // get(countVideo) throws on an empty list. The outer catch logs that, and the
                // screen is still restored below.
                if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                    try {
                        getUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
        doRetrieveModel().setmScreenState(ScreenState.NORMAL);
        presenter.presentState(ViewState.SHOW_SCREENSTATE);
        if (doRetrieveModel().getVideoByCategoryResponseModel() != null) {
            if (doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                //keep video from current category
                if (!MivoMainActivity.videoDownloadTemp.isEmpty()) {
                    MivoMainActivity.videoDownloadTemp.clear();
                }
                for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                    if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl() != null) {
                        MivoMainActivity.videoDownloadTemp.add(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                    }
                }
                for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                    // Items marked "true" by a storage scan get their real URL back from
                    // downloadUrlTemp; items whose downloadUrl is null are left as they are.
                    if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getDownloadUrl() != null) {
                        doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getDownloadUrlTemp());
                    }
                }
                adapter.removeIconDownloading();
                adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                try {
                    if (MivoMainActivity.mNotifyManager != null) {
                        // Cancelling with true interrupts the running download thread. A cancelled
                        // AsyncTask calls onCancelled instead of onPostExecute, so the failure and
                        // success branches there do not run. A null task throws here, and that is
                        // only logged.
                        MivoMainActivity.mNotifyManager.cancel(0);
                        MivoMainActivity.downloadVideoTask.cancel(true);
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error 28: " + e.getMessage());
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        //reset count video download
        MivoMainActivity.countVideoDownload = -1;
        return true;
    }

    /**
     * Moves to the next queued video and either skips it or starts its download. The slug is saved
     * under MIVO_VIDEO_CURRENT_DOWNLOAD before checkFileOnStorageWhenDownload runs, because that
     * check builds the file name from the saved slug. On Wi-Fi, a video whose ".mp4_" file already
     * exists is skipped by calling this method again. Otherwise a new DownloadFileFromURL starts
     * for the video and its row gets the downloading icon. Any exception is logged and ends the
     * method, including the one get throws once the index passes the end of the queue.
     */
    public void checkFileOnStorageRekursif() {
        try {
            //increment index
            MivoMainActivity.countVideoDownload++;
            //slug video saved
            MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload).getSlug());
            if (checkFileOnStorageWhenDownload()) {
                //recall method again
                checkFileOnStorageRekursif();
            } else {
                MivoMainActivity.mBuilder
                        .setContentTitle(MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload).getName())
                        .setContentText(mivoMainActivity.getResources().getString(R.string.sedang_mengunduh))
                        .setSmallIcon(R.drawable.ic_notification_download);

                // The task is kept in a static field so that stopDownloading, onResume and
                // onPostExecute can cancel it.
                MivoMainActivity.downloadVideoTask = new DownloadFileFromURL();
                MivoMainActivity.downloadVideoTask.execute(String.valueOf(MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload).getDownloadUrl()));
                adapter.addIconDownloading(MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload));
            }
            //Check video downloaded in mivo directory
            for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                String path1 = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                File from1 = new File(path1, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug() + ".mp4_");
                if (from1.exists()) {
                    doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setDownloadUrl("true");
                }
            }
            adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error 29: " + e.getMessage());
        }
    }

    /**
     * True only for MEDIA_MOUNTED. Read-only media (MEDIA_MOUNTED_READ_ONLY) and every other state
     * give false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the ".mp4_" file of the video recorded under MIVO_VIDEO_CURRENT_DOWNLOAD. The result
     * only reports whether a slug was recorded: the return value of File.delete is not checked, so
     * true comes back even when no file existed.
     */
    public boolean deleteSpecificFile() {
        if (MivoPreferenceManager.getAsString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
            File deleteVideo = new File(Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/" + MivoPreferenceManager.getAsString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) + ".mp4_");
            deleteVideo.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free space on external storage in whole megabytes. The block count is widened to long before
     * multiplying, so large volumes do not overflow int: 1,000,000 blocks of 4096 bytes is
     * 4,096,000,000 bytes, beyond int's range. Example: 100,000 free blocks of 4096 bytes give
     * 409,600,000 / 1,048,576 = 390 after integer division. The download code stops at 500 or
     * fewer of these megabytes.
     */
    public long checkStorageCapacity() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
    }

    /**
     * Must run before anything calls doRetrieveModel. It creates the presenter and a new
     * MivoMainModel, so each onCreateView drops whatever the previous view had loaded into the
     * model. The network receiver registered here is unregistered in onDestroyView, which keeps
     * one registration per created view.
     */
    public void initLayout() {
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        errorButton = (Button) mivoMainActivity.findViewById(R.id.btn_error);
        errorLayout = (RelativeLayout) mivoMainActivity.findViewById(R.id.layout_error);
        progressBar = (RelativeLayout) mivoMainActivity.findViewById(R.id.frame_loading_top);
        searchView = (MaterialSearchView) mivoMainActivity.findViewById(R.id.search_video);
        searchVideoButton = (ImageButton) mivoMainActivity.findViewById(R.id.search_video_btn);
        appBar = (AppBarLayout) mivoMainActivity.findViewById(R.id.appbar);
        presenter = new MivoMainPresenterImpl(this);
        model = new MivoMainModel();
        mivoAnswerKit = new MivoAnswerKit();
        recyclerLayoutManager = new RecyclerLayoutManager(mivoMainActivity);
        ddbPreference = new DynamoPreference();
        IntentFilter networktChangeFilter
                = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        mivoMainActivity.registerReceiver(networkChangeReceiver, networktChangeFilter);
    }


    public View getViewForAdapter() {
        return mivoMainActivity.getViewForAdapter();
    }

    /**
     * Builds the view and wires every listener, in this order: inflate and bind, initialise the
     * Facebook SDK if needed, and call initLayout, which creates the model all listeners use. It
     * then clears isLoading and saves the title under MIVO_TAB_NEXT_PAGINATION. showPagination
     * compares that key with MIVO_TAB_CURRENT_PAGINATION to tell whether a page belongs to this
     * tab. The category is not loaded here; onResume requests LOAD_LIST_VIDEO, for example when no
     * adapter exists yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_main, container, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mivoMainActivity);
        }
        initLayout();
        isLoading = false;
        if (getTitle() != null) {
            MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_NEXT_PAGINATION, getTitle());
        }
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error screen. With no Wi-Fi or mobile connection it reloads from
                // the JSON cache; otherwise it requests page 1 with the current token, version and
                // app name.
                if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
                    /***Offline case***/
                    errorLayout.setVisibility(View.GONE);
                    /***Request to modul for handling this case***/
                    presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
                } else {
                    /***Connected case***/
                    errorLayout.setVisibility(View.GONE);
                    /***Request to modul for handling this case***/
                    checkScreenSize();
                    doRetrieveModel().setPaginationPage(1);
                    doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                    doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
                    doRetrieveModel().setAppName("muslim");
                    presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
                }
            }
        });

        searchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search opens only when neither the loading bar nor the error layout is
                // visible. Before it opens, the model's list is replaced by the current contents
                // of vodFilteredList, which may include appended pages, and onSearchViewClosed
                // rebuilds vodFilteredList from that saved list.
                if (progressBar != null && progressBar.getVisibility() == View.GONE && errorLayout != null && errorLayout.getVisibility() == View.GONE) {
                    //reset content category
                    if (doRetrieveModel().getVideoByCategoryResponseModel() != null && doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                        doRetrieveModel().getVideoByCategoryResponseModel().getData().clear();
                        doRetrieveModel().getVideoByCategoryResponseModel().getData().addAll(MivoMainAdapter.vodFilteredList);
                    }
                    searchView.showSearch();
                }
            }
        });

        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // While the search is shown, download mode is off and the app bar stays collapsed.
                searchView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setTabModeDownload(false);
                }
                appBar.setExpanded(false);
            }

            @Override
            public void onSearchViewClosed() {
                searchView.setVisibility(View.GONE);
                if (getTitle() != null) {
                    if (!getTitle().equalsIgnoreCase("TOP")) {
                        //Call adapter
                        if (adapter != null) {
                            adapter.setTabModeDownload(false);
                        }
                    } else {
                        //Call adapter
                        if (adapter != null) {
                            adapter.setTabModeDownload(true);
                        }
                    }
                } else {
                    //Call adapter
                    if (adapter != null) {
                        adapter.setTabModeDownload(true);
                    }
                }
                notfoundLayout.setVisibility(View.GONE);
                listTopVideo.setVisibility(View.VISIBLE);
                //change data from API to data with videoFilteredList
                MivoMainAdapter.vodFilteredList.clear();
                MivoMainAdapter.vodFilteredList.addAll(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                adapter.notifyDataSetChanged();
                appBar.setExpanded(true);
            }
        });

        listTopVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With the search open, each scroll collapses the app bar and no pagination is
                // checked.
                if (searchView.isSearchOpen()) {
                    appBar.setExpanded(false);
                    super.onScrolled(recyclerView, dx, dy);
                } else {
                    super.onScrolled(recyclerView, dx, dy);
                    // Pagination needs a connection, a tab other than TOP, no request outstanding,
                    // and the end of the list within visibleThreshold items of the last visible
                    // position.
                    totalItemCount = recyclerLayoutManager.getItemCount();
                    lastVisibleItem = recyclerLayoutManager.findLastVisibleItemPosition();
                    if (MivoConnectivity.isConnected()) {
                        if (getTitle() != null) {
                            if (!getTitle().equalsIgnoreCase("TOP")) {
                                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    // End has been reached
                                    //call pagination method
                                    if (adapter.mOnLoadMoreListener != null) {
                                        // A load starts only when the list already holds at least
                                        // visibleThreshold (10) items, so a short category
                                        // requests no further pages. isLoading is set true below
                                        // in either case and stays true until showPagination or
                                        // onCreateView clears it.
                                        if (MivoMainAdapter.vodFilteredList != null && MivoMainAdapter.vodFilteredList.size() >= visibleThreshold) {
                                            // The listener is set only in
                                            // showVideoByCategoryOnline. An adapter built by
                                            // showVideoByCategoryOffline has none, so a list shown
                                            // offline does not paginate.
                                            adapter.mOnLoadMoreListener.onLoadMore();
                                        }
                                    }
                                    isLoading = true;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView.isSearchOpen()) {
                    appBar.setExpanded(false);
                    super.onScrollStateChanged(recyclerView, newState);
                } else {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        // Opens a tapped video in the player. Taps count only while the list is idle, so a scroll
        // gesture is not taken as a tap. Adapter positions are one above list indices: position p
        // selects item p - 1 and is sent as "video_position", and position 0 selects nothing.
        // Example: tapping position 3 selects item 2 and sends "2". Positions above the size of
        // the model's list are ignored.
        listTopVideo.addOnItemTouchListener(
                new RecyclerItemClick(mivoMainActivity, new RecyclerItemClick.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (listTopVideo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            if (position == -1) {
                                // -1 is replaced by the size of vodFilteredList, which selects the
                                // last item when that list and the model's list have the same
                                // length.
                                position = MivoMainAdapter.vodFilteredList.size();
                            }
                            if (position > 0) {
                                if (doRetrieveModel().getVideoByCategoryResponseModel() != null) {
                                    if (doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                                        int size = doRetrieveModel().getVideoByCategoryResponseModel().getData().size();
                                        try {
                                            if (position <= size) {
                                                if (searchView.isSearchOpen()) {
                                                    // With the search open, the item comes from the
                                                    // search results instead of the category list, and
                                                    // which of the two it was is recorded in
                                                    // MivoMainActivity.isSearchVideo.
                                                    MivoMainAdapter.mSelectedItem = doRetrieveModel().getSearchVideoData().getData().get(position - 1);
                                                    MivoMainActivity.isSearchVideo = true;
                                                } else {
                                                    MivoMainAdapter.mSelectedItem = doRetrieveModel().getVideoByCategoryResponseModel().getData().get(position - 1);
                                                    MivoMainActivity.isSearchVideo = false;
                                                }
                                                searchView.closeSearch();
                                                // check for the connected case or not
                                                if (MivoConnectivity.isConnectedMobile() || MivoConnectivity.isConnectedWifi()) {
                                                    /***Connected case***/
                                                    String user_id = "";
                                                    String id_video = "";
                                                    //reset content video from search video if user want to play video with category tab
                                                    if (doRetrieveModel().getCurrentCategory() != null) {
                                                        // Only after an offline load has set
                                                        // videoByCategoryResponseModel: the model's items
                                                        // are removed from that list and from
                                                        // vodFilteredList, the cached category JSON is
                                                        // parsed again, and its items are appended to
                                                        // vodFilteredList.
                                                        if (MivoPreferenceManager.getAsString(mivoMainActivity, doRetrieveModel().getCurrentCategory().toLowerCase(), false) != null) {
                                                            JSONObject jsonData = new JSONObject(MivoPreferenceManager.getAsString(mivoMainActivity, doRetrieveModel().getCurrentCategory().toLowerCase(), false));
                                                            if (videoByCategoryResponseModel != null && videoByCategoryResponseModel.getData() != null) {
                                                                videoByCategoryResponseModel.getData().removeAll(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                                                                MivoMainAdapter.vodFilteredList.removeAll(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                                                                videoByCategoryResponseModel = new MivoVideoByCategoryResponseModel(jsonData);
                                                                MivoMainAdapter.vodFilteredList.addAll(videoByCategoryResponseModel.getData());
                                                            }
                                                        }
                                                    }
                                                    //Answer Kit Play Tracking
                                                    mivoAnswerKit.trackVideoPlaying(getTitle(), MivoMainAdapter.mSelectedItem);
                                                    MivoMainActivity.mAnalytics.onVideoPlaying(mivoMainActivity, getTitle(), MivoMainAdapter.mSelectedItem);
                                                    //Check for the Premium content.
                                                    //Premium content will not shown if user status non-premium
                                                    if (MivoMainAdapter.mSelectedItem.getIsPremium()) {
                                                        if (MivoAPISetting.PREMIUM) {
                                                            // The model's whole list reaches the player through
                                                            // the static videoTempDataPagination. The intent
                                                            // carries the item index and, as the string "true"
                                                            // or "false", whether the download switch is on.
                                                            MivoMainActivity.videoTempDataPagination = doRetrieveModel().getVideoByCategoryResponseModel().getData();
                                                            Intent i = new Intent(mivoMainActivity, MivoPlayerActivity.class);
                                                            i.putExtra("video_position", "" + (position - 1));
                                                            if (MivoMainActivity.isSwitchDownload) {
                                                                i.putExtra("switch_download", "true");
                                                            } else {
                                                                i.putExtra("switch_download", "false");
                                                            }
                                                            startActivity(i);
                                                            mivoMainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                        }
                                                    } else {
                                                        //Ddb notes
                                                        if (getTitle() != null) {
                                                            // A watched record is written to DynamoDB only for a
                                                            // logged-in user on a tab other than LIVE, for an
                                                            // item that is not live and not already marked
                                                            // watched. A failure there is logged and the video
                                                            // still opens.
                                                            if (!getTitle().equalsIgnoreCase("LIVE") && !MivoMainAdapter.mSelectedItem.getIsLive()) {
                                                                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                                                                    user_id = MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                                                                    id_video = String.valueOf(MivoMainAdapter.mSelectedItem.getId());
                                                                    if (!MivoMainAdapter.mSelectedItem.isWatched()) {
                                                                        try {
                                                                            ddbPreference.inputWatchedDynamodb(user_id, id_video);
                                                                        } catch (Exception e) {
                                                                            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        MivoMainActivity.videoTempDataPagination = doRetrieveModel().getVideoByCategoryResponseModel().getData();
                                                        Intent i = new Intent(mivoMainActivity, MivoPlayerActivity.class);
                                                        i.putExtra("video_position", "" + (position - 1));
                                                        if (MivoMainActivity.isSwitchDownload) {
                                                            i.putExtra("switch_download", "true");
                                                        } else {
                                                            i.putExtra("switch_download", "false");
                                                        }
                                                        startActivity(i);
                                                        mivoMainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                    }
                                                } else {
                                                    /***Offline case***/
                                                    if (checkFileOnStorage()) {
                                                        //Answer Kit Play Tracking
                                                        mivoAnswerKit.trackVideoPlaying(getTitle(), MivoMainAdapter.mSelectedItem);
                                                        MivoMainActivity.mAnalytics.onVideoPlaying(mivoMainActivity, getTitle(), MivoMainAdapter.mSelectedItem);
                                                        //Check for the Premium content.
                                                        //Premium content will not shown if user status non-premium
                                                        if (MivoMainAdapter.mSelectedItem.getIsPremium()) {
                                                            if (MivoAPISetting.PREMIUM) {
                                                                MivoMainActivity.videoTempDataPagination = doRetrieveModel().getVideoByCategoryResponseModel().getData();
                                                                Intent i = new Intent(mivoMainActivity, MivoPlayerActivity.class);
                                                                i.putExtra("video_position", "" + (position - 1));
                                                                if (MivoMainActivity.isSwitchDownload) {
                                                                    i.putExtra("switch_download", "true");
                                                                } else {
                                                                    i.putExtra("switch_download", "false");
                                                                }
                                                                startActivity(i);
                                                                mivoMainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                            }
                                                        } else {
                                                            MivoMainActivity.videoTempDataPagination = doRetrieveModel().getVideoByCategoryResponseModel().getData();
                                                            Intent i = new Intent(mivoMainActivity, MivoPlayerActivity.class);
                                                            i.putExtra("video_position", "" + (position - 1));
                                                            if (MivoMainActivity.isSwitchDownload) {
                                                                i.putExtra("switch_download", "true");
                                                            } else {
                                                                i.putExtra("switch_download", "false");
                                                            }
                                                            startActivity(i);
                                                            mivoMainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                        }
                                                    } else {
                                                        doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
                                                        presenter.presentState(ViewState.TOAST);
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception from the whole tap handling, including
                                            // parsing the cached JSON, is logged and the tap is
                                            // dropped.
                                            Crashlytics.log(Log.ERROR, TAG, "Error 30: " + e.getMessage());
                                        }

                                    }
                                }
                            }
                        }
                    }
                })
        );
        Log.i(TAG, "onCreateView");
        return view;
    }

    /**
     * Looks for the selected video's file in the folder. A file named "<slug>.mp4" is renamed to
     * "<slug>.mp4_", the name the downloader writes, and true is returned whether or not the
     * rename worked. Otherwise the result is whether "<slug>.mp4_" exists. Example: for slug
     * "abc", finding abc.mp4 leaves abc.mp4_ in its place.
     */
    private boolean checkFileOnStorage() {
        String path1 = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
        File from1 = new File(path1, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4");
        String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
        File from = new File(path, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4_");
        if (from1.exists()) {
            File to1 = new File(path1, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4_");
            // rename .mp4 file to .mp4_
            from1.renameTo(to1);
            return true;
        } else {
            return from.exists();
        }
    }

    /**
     * Chooses one of three paths from preference flags. When MIVO_PLAYER is present, the current
     * list is cached as JSON and redrawn, the premium status is checked again, and the flag is
     * removed, so this path runs once per flag. Otherwise, when MIVO_SETTINGS is present,
     * downloads are switched off everywhere if MIVO_DOWNLOAD_STATE is "false", and that flag is
     * removed. Otherwise the tab counter advances and the list is reloaded when needed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mivoMainActivity);
        }
        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_PLAYER, false) == null) {
            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_SETTINGS, false) != null) {
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false) != null) {
                    // With MIVO_DOWNLOAD_STATE "false", every category's download flag is cleared
                    // and the real URLs restored. The icons are removed, the index set to -1, the
                    // notification and task cancelled, and the partial file deleted unless
                    // verifyDownload is set.
                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false).equalsIgnoreCase("false")) {
                        //reset state downloading
                        for (int x = 0; x < MivoMainActivity.categoryDatas.size(); x++) {
                            MivoMainActivity.categoryDatas.get(x).setDownloadOn(false);
                        }
                        //Change link download from temporary to url download
                        //Call adapter
                        if (doRetrieveModel().getVideoByCategoryResponseModel() != null && doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                            for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                                if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl() != null) {
                                    doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setDownloadUrl(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrlTemp());
                                }
                            }
                            adapter.removeIconDownloading();
                            adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                        }
                        //reset count video download
                        MivoMainActivity.countVideoDownload = -1;
                        if (adapter != null) {
                            MivoMainActivity.isSwitchDownload = false;
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            if (MivoMainActivity.mNotifyManager != null) {
                                MivoMainActivity.mNotifyManager.cancel(0);
                                MivoMainActivity.downloadVideoTask.cancel(true);
                            }
                        } catch (Exception e) {
                            Crashlytics.log(Log.ERROR, TAG, "Error 1: " + e.getMessage());
                        }
                        if (!MivoMainActivity.verifyDownload) {
                            deleteSpecificFile();
                        }
                    }
                }
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_SETTINGS);
            } else {
                // MIVO_TAB_COUNTER counts resumes since the last loadListVideo, which removes it.
                // With no value, "0" is stored and then incremented to "1"; later resumes give "2"
                // and "3", and at "3" the list is reloaded. A non-numeric value makes parseInt
                // throw, which is logged, and the counter keeps its value.
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, false) == null) {
                    MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, String.valueOf(0));
                }

                try {
                    MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, String.valueOf(Integer.parseInt(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, false)) + 1));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error 4: " + e.getMessage());
                }
                // MIVO_TAB_NEXT_SELECTED_NAME, when set, becomes the current category, which also
                // picks the preference key of the JSON cache.
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME, false) != null) {
                    doRetrieveModel().setCurrentCategory(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME, false));
                }
                // The first condition that holds triggers a reload: the third resume, a different
                // tab recorded as selected, no Wi-Fi or mobile connection, or no adapter yet. If
                // none holds, the existing list is kept.
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, false) != null
                        && MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER, false).equalsIgnoreCase("3")) {
                    presenter.presentState(ViewState.LOAD_LIST_VIDEO);
                } else if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null
                        && !MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase(getTitle())) {
                    presenter.presentState(ViewState.LOAD_LIST_VIDEO);
                } else if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
                    presenter.presentState(ViewState.LOAD_LIST_VIDEO);
                } else if (adapter == null) {
                    presenter.presentState(ViewState.LOAD_LIST_VIDEO);
                }
            }
        } else {
            // vodFilteredList, which may include appended pages, becomes the cached JSON for this
            // category.
            convertVideoByCategoryToJSON(MivoMainAdapter.vodFilteredList);
            //Call adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            //Recheck purchase status
            if (MivoAPISetting.PREMIUM && MivoConnectivity.isConnected()) {
                mivoMainActivity.initPurchase();
            } else {
                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_PREMIUM_USER, "false");
                mivoMainActivity.navTagPremium.setVisibility(View.GONE);
            }
            MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_PLAYER);
        }
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver was registered on the activity in initLayout, each time the view is
        // created, so it is unregistered there as well, each time the view goes.
        mivoMainActivity.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without MIVO_RETRY_DOWNLOAD, a later reconnect does not send RESUME_DOWNLOAD_ONLINE
        // until prepareDownloading sets the key again.
        MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD);
        ButterKnife.unbind(this);
        Log.i(TAG, "onDestroy");
    }

    /**
     * Throws NullPointerException until initLayout has created the model, so nothing that reaches
     * this method may run before onCreateView.
     */
    @Override
    public MivoMainModel doRetrieveModel() {
        if (model == null) {
            throw new NullPointerException("model is null");
        }
        return model;
    }

    /**
     * Reacts to connectivity broadcasts by pausing or resuming the download queue. As an inner
     * class it reads the fragment's title, adapter, model and presenter directly. onReceive does
     * not use the result of isNetworkAvailable.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        private static final String TAG = "NetworkChangeReceiver";
        private boolean isConnected = false;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v(TAG, "Received notification about network status");
            isNetworkAvailable(context);
        }

        /**
         * Returns true at the first network in the CONNECTED state, after running the resume
         * branch for it. When no network is connected, or the manager or its list is null, it runs
         * the pause branch, ends with the tidak_ada_koneksi_internet message and returns false.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                //resume download
                                //check not live download
                                try {
                                    if (getTitle() != null) {
                                        if (!getTitle().equalsIgnoreCase("LIVE")) {
                                            // Resume branch for a tab other than LIVE. With a
                                            // video recorded as downloading,
                                            // RESUME_DOWNLOAD_ONLINE is sent only once
                                            // MIVO_RETRY_DOWNLOAD holds "false", as the pause
                                            // branch leaves it. With no video recorded and the
                                            // adapter's auto-download switch off, the real URLs
                                            // are restored and the list redrawn. Otherwise
                                            // RESUME_DOWNLOAD_OFFLINE lets resumeDownloadOffline
                                            // reload the category, which it does only when
                                            // auto-download is on.
                                            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                                                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, false) != null) {
                                                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, false).equalsIgnoreCase("false")) {
                                                        presenter.presentState(ViewState.RESUME_DOWNLOAD_ONLINE);
                                                    }
                                                }
                                            } else if (adapter != null && !MivoMainAdapter.isSwitchAutoDownloadOn) {
                                                //Change link download from temporary to url download
                                                //Call adapter
                                                if (doRetrieveModel().getVideoByCategoryResponseModel() != null) {
                                                    if (doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                                                        if (!doRetrieveModel().getVideoByCategoryResponseModel().getData().isEmpty()) {
                                                            for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                                                                if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getDownloadUrl() != null) {
                                                                    doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getDownloadUrlTemp());
                                                                }
                                                            }
                                                            adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                                                        }
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                presenter.presentState(ViewState.RESUME_DOWNLOAD_OFFLINE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, "NetworkChangeReceiver", "Error 23: " + e.getMessage());
                                }
                            }
                            return true;
                        }
                    }
                }
            }

            //pause download
            //check not live download
            try {
                if (getTitle() != null) {
                    if (!getTitle().equalsIgnoreCase("LIVE")) {
                        // Pause branch for a tab other than LIVE. A recorded download is stopped
                        // and its partial file deleted unless verifyDownload is set, and a "true"
                        // retry flag becomes "false" so that the next connection resumes.
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                            stopDownloading();
                            if (!MivoMainActivity.verifyDownload) {
                                deleteSpecificFile();
                            }
                        }
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, false) != null) {
                            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, false).equalsIgnoreCase("true")) {
                                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_RETRY_DOWNLOAD, "false");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "NetworkChangeReceiver", "Error 24: " + e.getMessage());
            }
            try {
                if (getTitle() != null) {
                    if (!getTitle().equalsIgnoreCase("LIVE")) {
                        //Mark videos already downloaded to storage
                        //Call adapter
                        if (doRetrieveModel().getVideoByCategoryResponseModel() != null) {
                            if (doRetrieveModel().getVideoByCategoryResponseModel().getData() != null) {
                                if (!doRetrieveModel().getVideoByCategoryResponseModel().getData().isEmpty()) {
                                    for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                                        String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                                        File from = new File(path, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug() + ".mp4_");
                                        if (from.exists()) {
                                            doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setDownloadUrl("true");
                                        }
                                    }

                                    adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                                    mivoMainActivity.showProgressbar(false);
                                    /*** Show screen state ***/
                                    doRetrieveModel().setmScreenState(ScreenState.NORMAL);
                                    presenter.presentState(ViewState.SHOW_SCREENSTATE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "NetworkChangeReceiver", "Error 25: " + e.getMessage());
            }
            doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(ViewState.TOAST);
            Log.v(TAG, "You are not connected to Internet!");
            isConnected = false;
            return false;
        }
    }

    /**
     * Entry point for the presenter: each state the fragment can show maps to one method here.
     * States that this class sends through presentState, such as LOAD_VIDEO_BY_CATEGORY_ONLINE,
     * LOAD_VIDEO_DOWNLOAD, GET_PAGINATION, GET_SEARCH_DATA and SEARCH_VIDEO_BY_ID, have no case
     * and fall to default.
     */
    @Override
    public void showState(ViewState state) {
        switch (state) {
            case IDLE:
                showProgressbar(false);
                break;
            case LOADING:
                showProgressbar(true);
                break;
            case LOAD_VIDEO_BY_CATEGORY_OFFLINE:
                loadVideoByCategoryOffline();
                break;
            case SHOW_VIDEO_BY_CATEGORY_ONLINE:
                showVideoByCategoryOnline();
                break;
            case SHOW_VIDEO_DOWNLOAD:
                showVideoDownload();
                break;
            case SHOW_VIDEO_BY_CATEGORY_OFFLINE:
                showVideoByCategoryOffline();
                break;
            case TOAST:
                showToast();
                break;
            case SHOW_SCREENSTATE:
                // The screen state is read from the model, so each caller calls setmScreenState
                // before presenting SHOW_SCREENSTATE.
                showScreenState(doRetrieveModel().getmScreenState());
                break;
            case LOAD_LIST_VIDEO:
                loadListVideo();
                break;
            case RESUME_DOWNLOAD_ONLINE:
                resumeDownloadOnline();
                break;
            case RESUME_DOWNLOAD_OFFLINE:
                resumeDownloadOffline();
                break;
            case GET_VIDEO_BY_ID:
                getVideoById();
                break;
            case SHOW_PAGINATION:
                showPagination();
                break;
            case SHOW_SEARCH_DATA:
                showSearchData();
                break;
            default:
                break;
        }
    }

    /**
     * Shows search results in place of the category list. Non-empty results replace
     * vodFilteredList and, for a logged-in user on a tab other than LIVE, restart the watched
     * look-ups from the first result. With no results, vodFilteredList stays empty and the
     * search_notfound text is shown, formatted with the query.
     */
    private void showSearchData() {
        doRetrieveModel().setmScreenState(ScreenState.NORMAL);
        presenter.presentState(ViewState.SHOW_SCREENSTATE);
        MivoMainAdapter.vodFilteredList.clear();
        if (doRetrieveModel().getSearchVideoData().getData() != null && doRetrieveModel().getSearchVideoData().getData().size() > 0) {
            MivoMainAdapter.vodFilteredList.addAll(doRetrieveModel().getSearchVideoData().getData());

            if (getTitle() != null) {
                if (!getTitle().equalsIgnoreCase("LIVE")) {
                    //check status of user login
                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                        // The chain still running for the previous list stops; the results start at their first item.
                        stopWatchedLookups();
                        countVideo = 0;
                        getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                        if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                            try {
                                getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                            } catch (Exception e) {
                                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                            }
                        }
                    }
                }
            }
            //Call adapter
            adapter.notifyDataSetChanged();
        } else {
            //Show not found notif layout
            notfoundLayout.setVisibility(View.VISIBLE);
            notfoundText.setText(String.format(mivoMainActivity.getResources().getString(R.string.search_notfound), doRetrieveModel().getQueryName()));
            //Call adapter
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges a loaded page into the list, but only when MIVO_TAB_NEXT_PAGINATION equals
     * MIVO_TAB_CURRENT_PAGINATION; onLoadMore sets both to this tab's title. vodFilteredList is
     * rebuilt from the model's list, which drops the null placeholder onLoadMore appended, and
     * then each page item is appended to both lists. Example: 20 items plus the placeholder (21
     * entries) with a page of 10 become 20 and then 30 in both lists. Either way isLoading is
     * cleared and the current tag removed, so the next scroll can request again.
     */
    private void showPagination() {
        //New Pagination
        //Compare tag pagination with title
        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_NEXT_PAGINATION, false).equalsIgnoreCase(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_PAGINATION, false))) {
            if (doRetrieveModel().getPaginationData().getData() != null && doRetrieveModel().getPaginationData().getData().size() > 0) {
                //reset adapter data
                Log.e("hint", "Load More 2");
                MivoMainAdapter.vodFilteredList.clear();
                MivoMainAdapter.vodFilteredList.addAll(doRetrieveModel().getVideoByCategoryResponseModel().getData());

                //add datas with pagination data
                for (int i = 0; i < doRetrieveModel().getPaginationData().getData().size(); i++) {
                    MivoMainAdapter.vodFilteredList.add(doRetrieveModel().getPaginationData().getData().get(i));
                    doRetrieveModel().getVideoByCategoryResponseModel().getData().add(doRetrieveModel().getPaginationData().getData().get(i));
                }

                if (getTitle() != null) {
                    if (!getTitle().equalsIgnoreCase("LIVE")) {
                        //check status of user login
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                            // The watched look-ups restart from the current countVideo, not from
                            // 0.
                            stopWatchedLookups();
                            getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                try {
                                    getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                        }
                    }
                }

                //Call adapter
                adapter.notifyDataSetChanged();
                isLoading = false;
                //reset category tag for pagination
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_PAGINATION);
            } else {
                //reset adapter data
                MivoMainAdapter.vodFilteredList.clear();

                for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                    MivoMainAdapter.vodFilteredList.add(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                }

                if (getTitle() != null) {
                    if (!getTitle().equalsIgnoreCase("LIVE")) {
                        //check status of user login
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                            stopWatchedLookups();
                            getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                try {
                                    getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                        }
                    }
                }
                //Call adapter
                adapter.notifyDataSetChanged();
                isLoading = false;
                //reset category tag for pagination
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_PAGINATION);
            }
        } else {
            // The tags differ, so the page belongs to another tab; its data is cleared and nothing
            // is merged.
            if (doRetrieveModel().getPaginationData().getData() != null) {
                doRetrieveModel().getPaginationData().getData().clear();
            }
            MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_PAGINATION);
        }
    }

    /**
     * Each search result is compared with the slug from the push message; a match opens the
     * player. Either way the normal screen is restored.
     */
    private void getVideoById() {
        for (int i = 0; i < doRetrieveModel().getSearchVideoModel().getData().size(); i++) {
            // Slugs are compared without regard to case, and the loop stops at the first match.
            if (doRetrieveModel().getSearchVideoModel().getData().get(i).getSlug().equalsIgnoreCase(doRetrieveModel().getSlugSearch())) {
                MivoMainAdapter.mSelectedItem = doRetrieveModel().getSearchVideoModel().getData().get(i);
                // Clearing the push payload stops pushNotif from requesting the same search again
                // the next time showVideoByCategoryOnline runs.
                MivoGCMListenerService.dataResponseModel = null;
                Intent intent = new Intent(mivoMainActivity, MivoPlayerActivity.class);
                if (MivoMainActivity.isSwitchDownload) {
                    intent.putExtra("switch_download", "true");
                } else {
                    intent.putExtra("switch_download", "false");
                }
                // startActivity needs the fragment to be attached. When it is not, the item is
                // still selected but the player is not opened.
                if (isAdded()) {
                    startActivity(intent);
                    mivoMainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
        }
        doRetrieveModel().setmScreenState(ScreenState.NORMAL);
        presenter.presentState(ViewState.SHOW_SCREENSTATE);
    }

    /**
     * Fills the download queue after a reload. The list is hidden, the watched look-ups restart,
     * and the normal screen returns with download mode on only for TOP or a missing title. Then
     * every item with a URL is appended to videoDownload before prepareDownloading starts the
     * queue. The queue is not cleared here, so items already in it stay ahead of these.
     */
    private void showVideoDownload() {
        if (listTopVideo == null) {
            listTopVideo = (RecyclerView) view.findViewById(R.id.list_top_video);
        }
        listTopVideo.setVisibility(View.GONE);
        //check status of user login
        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
            stopWatchedLookups();
            getUserInfoTask = new GetUserInfoTask();
            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                try {
                    getUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }
            }
        }
        doRetrieveModel().setmScreenState(ScreenState.NORMAL);
        presenter.presentState(ViewState.SHOW_SCREENSTATE);
        if (getTitle() != null && !getTitle().equalsIgnoreCase("TOP")) {
            try {
                //Call adapter
                if (adapter != null) {
                    adapter.setTabModeDownload(false);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 6: " + e.getMessage());
            }
        } else {
            try {
                //Call adapter
                if (adapter != null) {
                    adapter.setTabModeDownload(true);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 6: " + e.getMessage());
            }
        }
        for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
            if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl() != null) {
                MivoMainActivity.videoDownload.add(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
            }
            doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).setDownloadUrlTemp(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getDownloadUrl());
        }
        prepareDownloading();
    }

    /**
     * Reloads the category from page 1 only when an adapter exists and the adapter's auto-download
     * switch is on; the content layout is hidden before the request.
     */
    private void resumeDownloadOffline() {

        if (adapter != null) {
            if (MivoMainAdapter.isSwitchAutoDownloadOn) {
                contentLayout.setVisibility(View.GONE);
                /***Request to modul for handling this case***/
                checkScreenSize();
                doRetrieveModel().setPaginationPage(1);
                doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
                doRetrieveModel().setAppName("muslim");
                presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
            }
        }
    }

    /**
     * Restarts the queue only for the tab recorded under MIVO_TAB_CURRENT_DOWNLOAD, and only on a
     * connected Wi-Fi network; mobile data alone does not resume downloads.
     */
    private void resumeDownloadOnline() {
        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false) != null) {
            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase(getTitle())) {
                //check wifi
                if (MivoConnectivity.isConnectedWifi()) {
                    if (MivoConnectivity.isConnected()) {
                        startDownloading();
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard only when some view in the activity has focus, whose window token
     * hideSoftInputFromWindow needs.
     */
    public void hideSoftKeyboard() {
        if (mivoMainActivity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mivoMainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mivoMainActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Downloads one video to "<slug>.mp4_" in mivomuslim on storage and reports progress in
     * notification id 0. On success it chains to the next queued video through startDownloading.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Set only by an exception in doInBackground and reset at each chunk read. onPostExecute
         * uses it to tell a failed transfer from one that stopped for lack of space or network.
         */
        private boolean errorDownload = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is a determinate bar out of 100, starting at 0, in notification id 0, the
            // id that stopDownloading and the failure paths cancel.
            MivoMainActivity.mBuilder.setProgress(100, 0, false);
            MivoMainActivity.mNotifyManager.notify(0, MivoMainActivity.mBuilder.build());
            //Save current download
            MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload).getSlug());
            Crashlytics.log(Log.INFO, TAG, "onPreExecute: /10/0");
        }

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conecction = url.openConnection();

                // "identity" asks the server for an uncompressed body, so the declared content
                // length matches the bytes read and the percentage can be computed from it.
                conecction.setRequestProperty("Accept-Encoding", "identity");
                conecction.connect();
                input = conecction.getInputStream();
                double lenghtOfFile = conecction.getContentLength();

                // The file name uses the slug at the shared index as it stands when this line
                // runs.
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/" + MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload).getSlug() + ".mp4_");

                byte data[] = new byte[1024];
                double total = 0;
                int count;
                int percentDone = -1;
                int latestPercentDone;
                Crashlytics.log(Log.INFO, TAG, "doInBackground: start");
                while ((count = input.read(data)) != -1) {
                    errorDownload = false;
                    total += count;
                    // Percentage of the declared length. Example: 512,000 of 2,048,000 bytes gives
                    // round(25.0) = 25.
                    latestPercentDone = (int) Math.round((total / lenghtOfFile) * 100);
                    if (checkStorageCapacity() > 500 && !isCancelled() && (MivoConnectivity.isConnectedWifi() || MivoConnectivity.isConnectedMobile())) {
                        // Progress is published only when the whole percentage changes, so the
                        // notification gets about one update per percent. verifyDownload is set
                        // false on each update up to 100 and true only when the computed
                        // percentage passes 100, which needs more bytes than the declared length.
                        // While it is false, the stop paths delete the partial file.
                        if (percentDone != latestPercentDone) {
                            if (latestPercentDone <= 100) {
                                //Download Service
                                MivoMainActivity.verifyDownload = false;
                                percentDone = latestPercentDone;
                                publishProgress(String.valueOf(percentDone));
                            } else {
                                MivoMainActivity.verifyDownload = true;
                            }
                        }
                        output.write(data, 0, count);
                    } else {
                        //stop downloading
                        break;

                    }
                }

                // Reached after the last chunk and after a break alike, so a stopped download
                // still leaves a partial file, which onPostExecute or the network receiver may
                // delete.
                output.flush();
                //Close streams
                output.close();
                input.close();
                Crashlytics.log(Log.INFO, TAG, "doInBackground: close");
            } catch (Exception e) {
                // Any failure, from opening the URL to writing the file, sets errorDownload and
                // removes the notification.
                errorDownload = true;
                if (MivoMainActivity.mNotifyManager != null) {
                    MivoMainActivity.mNotifyManager.cancel(0);
                }
                Crashlytics.log(Log.ERROR, TAG, "Error 18: " + e.getMessage());
                // The streams of a failed download are closed here, as a clean end closes them
                // above.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception closeError) {
                    Crashlytics.log(Log.ERROR, TAG, "Error 18: " + closeError.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            try {
                MivoMainActivity.mBuilder.setContentInfo((MivoMainActivity.countVideoDownload + 1) + "/" + (MivoMainActivity.videoDownload.size()));
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 19: " + e.getMessage());
            }

            MivoMainActivity.mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            MivoMainActivity.mNotifyManager.notify(0, MivoMainActivity.mBuilder.build());
            Crashlytics.log(Log.INFO, TAG, "onProgressUpdate: /100/" + Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (checkStorageCapacity() <= 500) {
                if (MivoMainActivity.mNotifyManager != null) {
                    MivoMainActivity.mNotifyManager.cancel(0);
                }
                if (stopDownloading()) {
                    if (!MivoMainActivity.verifyDownload) {
                        deleteSpecificFile();
                    }

                    MivoMainActivity.downloadVideoTask.cancel(true);
                    //show message depend condition

                    try {
                        doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.memori_penyimpanan_tdk_mencukupi));
                        presenter.presentState(ViewState.TOAST);
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, "Error 20: " + e.getMessage());
                    }
                }

                adapter.removeIconDownloading();
                //turn off button download
                MivoMainActivity.isSwitchDownload = false;
                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, "false");
                //hapus key category download
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
                //hapus video name
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
                //Call adapter
                adapter.notifyDataSetChanged();
            } else if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
                if (MivoMainActivity.mNotifyManager != null) {
                    MivoMainActivity.mNotifyManager.cancel(0);
                }
                // A lost connection keeps the queue keys. When a connection returns, the network
                // receiver sees the recorded video and resumes through RESUME_DOWNLOAD_ONLINE once
                // the retry flag holds "false".
                MivoMainActivity.downloadVideoTask.cancel(true);
                //Remove icon download
                adapter.removeIconDownloading();
            } else if (errorDownload) {
                if (MivoMainActivity.mNotifyManager != null) {
                    MivoMainActivity.mNotifyManager.cancel(0);
                }
                if (stopDownloading()) {
                    if (!MivoMainActivity.verifyDownload) {
                        deleteSpecificFile();
                    }

                    MivoMainActivity.downloadVideoTask.cancel(true);
                    //show message depend condition
                    try {
                        doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.download_mengalami_masalah));
                        presenter.presentState(ViewState.TOAST);
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, "Error 21: " + e.getMessage());
                    }
                }

                adapter.removeIconDownloading();
                //turn off button download
                MivoMainActivity.isSwitchDownload = false;
                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, "false");
                //hapus key category download
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
                //hapus video name
                MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
                //Call adapter
                adapter.notifyDataSetChanged();
            } else {
                if (MivoMainActivity.mNotifyManager != null) {
                    MivoMainActivity.mNotifyManager.cancel(0);
                }
                try {
                    // The index is -1 after a reset; the guard skips the downloaded icon in that
                    // case.
                    if (MivoMainActivity.countVideoDownload >= 0 && MivoMainActivity.videoDownload != null) {
                        adapter.addIconDownloaded(MivoMainActivity.videoDownload.get(MivoMainActivity.countVideoDownload));
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error 22: " + e.getMessage());
                }
                // On mobile data the chain ends after each video; the next one starts only on a
                // connected Wi-Fi network.
                if (MivoConnectivity.isConnectedWifi()) {
                    if (MivoConnectivity.isConnected()) {
                        startDownloading();
                        Crashlytics.log(Log.INFO, TAG, "onPostExecute: ");
                    }
                }
            }
        }
    }

    /**
     * On Wi-Fi, returns whether the file for the slug saved under MIVO_VIDEO_CURRENT_DOWNLOAD
     * exists, and a true result makes checkFileOnStorageRekursif skip that video. Off Wi-Fi it
     * resets the queue through stopDownloading and returns false; when that reset succeeds, it
     * also turns the download switch off.
     */
    private boolean checkFileOnStorageWhenDownload() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
        File from = new File(path, MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) + ".mp4_");
        if (MivoConnectivity.isConnectedWifi()) {
            if (from.exists()) {
                return true;
            }
        } else {
            if (stopDownloading()) {
                MivoMainActivity.isSwitchDownload = false;
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    /**
     * NORMAL shows the list and hides the error and loading views, and SERVER_ERROR shows the
     * error layout instead, with download mode off. Both do nothing while listTopVideo is null. In
     * NORMAL, download mode is switched on only for TOP or a missing title, and only while the
     * search is closed.
     */
    private void showScreenState(ScreenState state) {
        switch (state) {
            case NORMAL:
                if (listTopVideo != null) {
                    if (getTitle() != null && !getTitle().equalsIgnoreCase("TOP")) {
                        //Call adapter
                        if (adapter != null) {
                            adapter.setTabModeDownload(false);
                        }
                    } else {
                        //Call adapter
                        if (adapter != null && !searchView.isSearchOpen()) {
                            adapter.setTabModeDownload(true);
                        }
                    }
                    presenter.presentState(ViewState.IDLE);
                    errorLayout.setVisibility(View.GONE);
                    listTopVideo.setVisibility(View.VISIBLE);
                }
                break;
            case SERVER_ERROR:
                if (listTopVideo != null) {
                    //Call adapter
                    if (adapter != null) {
                        adapter.setTabModeDownload(false);
                    }
                    presenter.presentState(ViewState.IDLE);
                    listTopVideo.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The bar is the activity's frame_loading_top view, found in initLayout.
     */
    public void showProgressbar(boolean val) {
        if (val) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The message comes from the model, where it is set just before the TOAST state. A null or
     * empty message shows nothing, and the Snackbar is anchored on the app bar.
     */
    public void showToast() {
        if (doRetrieveModel().getToastMessage() != null) {
            if (!doRetrieveModel().getToastMessage().equalsIgnoreCase("")) {
                Snackbar.make(appBar, doRetrieveModel().getToastMessage(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets the resume counter and records this tab as selected. It loads only when the model has
     * no category data yet: online from page 1, offline from the JSON cache. An existing list is
     * left as it is.
     */
    public void loadListVideo() {
        //reset counter tabs
        MivoPreferenceManager.removeString(mivoMainActivity, MivoConstant.MIVO_TAB_COUNTER);
        MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, getTitle());
        if (doRetrieveModel().getVideoByCategoryResponseModel() == null || doRetrieveModel().getVideoByCategoryResponseModel().getData() == null) {

            // check for the connected case or not
            if (MivoConnectivity.isConnectedWifi() || MivoConnectivity.isConnectedMobile()) {
                /***Connected case***/
                /***Request to modul for handling this case***/
                checkScreenSize();
                doRetrieveModel().setPaginationPage(1);
                doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
                doRetrieveModel().setAppName("muslim");
                presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
            } else {
                /***Offline case***/
                /***Request to modul for handling this case***/
                presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
            }
        }
    }

    /**
     * Records a screen size class in the model before each request. LARGE and XLARGE both give
     * "xlarge" and SMALL gives "small". Any other size writes nothing, so the model keeps its
     * earlier value, if any.
     */
    private void checkScreenSize() {
        try {
            //Determine screen size
            int screenSize = (mivoMainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    doRetrieveModel().setScreenSize("xlarge");
                    Crashlytics.log(Log.INFO, TAG, "Screen size large");
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    doRetrieveModel().setScreenSize("xlarge");
                    Crashlytics.log(Log.INFO, TAG, "Screen size xlarge");
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    doRetrieveModel().setScreenSize("small");
                    Crashlytics.log(Log.INFO, TAG, "Screen size small");
                    break;
                default:
                    Crashlytics.log(Log.INFO, TAG, "Screen size normal");
                    break;
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error 7: " + e.getMessage());
        }
    }

    /**
     * Rebuilds the list from the JSON that convertVideoByCategoryToJSON cached under the
     * lower-cased category name, and shows it through SHOW_VIDEO_BY_CATEGORY_OFFLINE. With no
     * category or no cache, it shows the error screen and the tidak_ada_koneksi_internet message.
     * Malformed JSON is only logged, leaving the screen as it was.
     */
    private void loadVideoByCategoryOffline() {
        try {
            if (doRetrieveModel().getCurrentCategory() != null
                    && MivoPreferenceManager.getAsString(mivoMainActivity, doRetrieveModel().getCurrentCategory().toLowerCase(), false) != null) {
                JSONObject jsonData = new JSONObject(MivoPreferenceManager.getAsString(mivoMainActivity, doRetrieveModel().getCurrentCategory().toLowerCase(), false));
                videoByCategoryResponseModel = new MivoVideoByCategoryResponseModel(jsonData);
                doRetrieveModel().setVideoByCategoryResponseModel(videoByCategoryResponseModel);
                presenter.presentState(ViewState.SHOW_VIDEO_BY_CATEGORY_OFFLINE);
            } else {
                /***Error case***/
                doRetrieveModel().setmScreenState(ScreenState.SERVER_ERROR);
                presenter.presentState(ViewState.SHOW_SCREENSTATE);
                /***Show toast when in offline case***/
                doRetrieveModel().setToastMessage(mivoMainActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
                presenter.presentState(ViewState.TOAST);
            }
        } catch (JSONException e) {
            Crashlytics.log(Log.ERROR, TAG, "Error 8: " + e.getMessage());
        }
    }

    /**
     * Builds a new adapter over the model's list and restores the download switch and icons. The
     * adapter gets no load-more listener. The whole body runs in one try, so any exception, such
     * as a non-numeric MIVO_TAB_POSITION, is logged and ends it before the screen state is
     * restored.
     */
    private void showVideoByCategoryOffline() {
        //change data from API to data with videoFilteredList
        if (videoByCategoryResponseModel != null && videoByCategoryResponseModel.getData() != null) {
            doRetrieveModel().setVideoByCategoryResponseModel(videoByCategoryResponseModel);
        } else {
            presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
        }
        try {
            adapter = new MivoMainAdapter(mivoMainActivity, doRetrieveModel().getVideoByCategoryResponseModel().getData(), this);
            try {
                if (recyclerLayoutManager != null) {
                    if (listTopVideo != null) {
                        listTopVideo.setLayoutManager(recyclerLayoutManager);
                        listTopVideo.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 11: " + e.getMessage());
            }
            //Checking for index categoty used
            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false) == null) {
                //init category data
                for (int x = 0; x < MivoMainActivity.categoryDatas.size(); x++) {
                    // With no MIVO_DOWNLOAD_STATE yet, only the first category gets downloads on,
                    // and the state is saved as "true".
                    if (x == 0) {
                        MivoMainActivity.categoryDatas.get(x).setDownloadOn(true);
                    } else {
                        MivoMainActivity.categoryDatas.get(x).setDownloadOn(false);
                    }
                }
                MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, "true");
            }

            // With MIVO_DOWNLOAD_STATE "true": when another tab owns the download, this tab's
            // switch is turned off. When this tab owns it or no tab does, a download starts on
            // connected Wi-Fi if no video is recorded as downloading, and the switch is turned on.
            // Then the row of the recorded video gets the downloading icon, and while a video is
            // recorded, existing ".mp4_" files are marked "true".
            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false) != null
                    && MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false).equalsIgnoreCase("true")) {
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false) != null) {
                    if (!MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase(getTitle())) {
                        MivoMainActivity.isSwitchDownload = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                            //cek connection
                            //check wifi
                            if (MivoConnectivity.isConnectedWifi()) {
                                if (MivoConnectivity.isConnected()) {
                                    startDownloading();
                                }
                            }
                        }
                        MivoMainActivity.isSwitchDownload = true;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                        //Call start download
                        //check wifi
                        if (MivoConnectivity.isConnectedWifi()) {
                            if (MivoConnectivity.isConnected()) {
                                startDownloading();
                            }
                        }
                    }
                    MivoMainActivity.isSwitchDownload = true;
                    adapter.notifyDataSetChanged();

                }

                for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {

                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {

                        if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug().equalsIgnoreCase(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false))) {

                            adapter.addIconDownloading(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                            break;
                        }
                    }
                }

                //Checking icondlist to apply downloaded icon
                if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                    for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                        String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                        File from = new File(path, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getSlug() + ".mp4_");
                        if (from.exists()) {
                            doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl("true");
                        }
                    }
                    adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                }
            } else {
                // With any other state, the switch is off when the category list is missing, no
                // tab position is saved, or the category at the saved position has downloads on.
                // Only a saved category with downloads off turns the switch on.
                if (MivoMainActivity.categoryDatas == null || MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_TAB_POSITION, false) == null
                        || MivoMainActivity.categoryDatas.get(Integer.parseInt(MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_TAB_POSITION, false))).isDownloadOn()) {
                    MivoMainActivity.isSwitchDownload = false;
                    adapter.notifyDataSetChanged();
                    //cek icdownloading pake bawah ini
                    for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                            if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug().equalsIgnoreCase(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false))) {
                                adapter.addIconDownloading(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                                break;
                            }
                        }
                    }

                    //Checking icondlist to apply downloaded icon
                    if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                        for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                            String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                            File from = new File(path, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getSlug() + ".mp4_");
                            if (from.exists()) {
                                doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl("true");
                            }
                        }
                        adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                    }
                } else {
                    MivoMainActivity.isSwitchDownload = true;
                    adapter.notifyDataSetChanged();
                }
            }

            /*** Show screen state ***/
            doRetrieveModel().setmScreenState(ScreenState.NORMAL);
            presenter.presentState(ViewState.SHOW_SCREENSTATE);

            // Without a recorded video the downloading icon is removed, so it does not stay on a
            // row after a download was skipped or finished.
            if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                //remove if skip download
                adapter.removeIconDownloading();
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Error 12: " + e.getMessage());
        }
    }

    /**
     * Shows the category loaded online, or requests it again from page 1 when the model has none.
     * With data it caches the JSON, builds a new adapter, copies the items into vodFilteredList
     * and wires pagination. It then restores the download switch and icons as
     * showVideoByCategoryOffline does, starts the watched look-ups, and restores the normal
     * screen. pushNotif and markNewVideos run after both branches.
     */
    private void showVideoByCategoryOnline() {
        if (doRetrieveModel().getVideoByCategoryResponseModel() == null || doRetrieveModel().getVideoByCategoryResponseModel().getData() == null) {
            /***Request to modul for handling this case***/
            checkScreenSize();
            doRetrieveModel().setPaginationPage(1);
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
        } else {
            //Save data model to shared preference
            convertVideoByCategoryToJSON(doRetrieveModel().getVideoByCategoryResponseModel().getData());

            try {
                adapter = new MivoMainAdapter(mivoMainActivity, doRetrieveModel().getVideoByCategoryResponseModel().getData(), this);

                if (MivoMainAdapter.vodFilteredList != null && MivoMainAdapter.vodFilteredList.size() > 0)
                    MivoMainAdapter.vodFilteredList.clear();
                //Adding videoByCategoryResponseModel getData to vodFilteredList for using in the filter search and for using to playervideo
                MivoMainAdapter.vodFilteredList.addAll(doRetrieveModel().getVideoByCategoryResponseModel().getData());

                // onLoadMore appends the placeholder, saves this tab's title under both pagination
                // tags, and after 5 seconds requests the next page with GET_PAGINATION;
                // showPagination later merges the page and drops the placeholder.
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e("hint", "Load More");
                        //add null , so the adapter will check view_type and show progress bar at bottom
                        MivoMainAdapter.vodFilteredList.add(null);
                        adapter.notifyItemInserted(MivoMainAdapter.vodFilteredList.size() - 1);
                        if (getTitle() != null) {
                            MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_NEXT_PAGINATION, getTitle());
                            MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_PAGINATION, getTitle());
                        }
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        /***Pagination case***/
                                        checkScreenSize();
                                        // Each fresh load sets the page to 1, so the first
                                        // load-more asks for page 2, the next for page 3.
                                        doRetrieveModel().setPaginationPage(doRetrieveModel().getPaginationPage() + 1);
                                        doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                                        doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
                                        doRetrieveModel().setAppName("muslim");
                                        presenter.presentState(ViewState.GET_PAGINATION);
                                    }
                                }
                                // set delay duration of the handler ( 5 seconds )
                                , 5000);
                    }
                });
                try {

                    if (recyclerLayoutManager != null) {
                        if (listTopVideo != null) {
                            listTopVideo.setLayoutManager(recyclerLayoutManager);
                            listTopVideo.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error 15: " + e.getMessage());
                }

                //Checking for index categoty used
                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false) == null) {
                    //init category data
                    for (int x = 0; x < MivoMainActivity.categoryDatas.size(); x++) {
                        if (x == 0) {
                            MivoMainActivity.categoryDatas.get(x).setDownloadOn(true);
                        } else {
                            MivoMainActivity.categoryDatas.get(x).setDownloadOn(false);
                        }
                    }
                    MivoPreferenceManager.saveAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, "true");
                }

                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false) != null
                        && MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_DOWNLOAD_STATE, false).equalsIgnoreCase("true")) {
                    if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false) != null) {
                        if (!MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD, false).equalsIgnoreCase(getTitle())) {
                            MivoMainActivity.isSwitchDownload = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                                //cek connection
                                //check wifi
                                if (MivoConnectivity.isConnectedWifi()) {
                                    if (MivoConnectivity.isConnected()) {
                                        startDownloading();
                                    }
                                }
                            }
                            MivoMainActivity.isSwitchDownload = true;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                            //Call start download
                            //check wifi
                            if (MivoConnectivity.isConnectedWifi()) {
                                if (MivoConnectivity.isConnected()) {
                                    startDownloading();
                                }
                            }
                        }
                        MivoMainActivity.isSwitchDownload = true;
                        adapter.notifyDataSetChanged();

                    }

                    for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                            if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug().equalsIgnoreCase(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false))) {
                                adapter.addIconDownloading(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                                break;
                            }
                        }
                    }

                    //Checking icondlist to apply downloaded icon
                    if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                        for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                            String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                            File from = new File(path, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getSlug() + ".mp4_");
                            if (from.exists()) {
                                doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl("true");
                            }
                        }
                        adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                    }
                } else {
                    if (MivoMainActivity.categoryDatas == null || MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_TAB_POSITION, false) == null
                            || MivoMainActivity.categoryDatas.get(Integer.parseInt(MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_TAB_POSITION, false))).isDownloadOn()) {
                        MivoMainActivity.isSwitchDownload = false;
                        adapter.notifyDataSetChanged();
                        //cek icdownloading pake bawah ini
                        for (int i = 0; i < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); i++) {
                            if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                                if (doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i).getSlug().equalsIgnoreCase(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false))) {
                                    adapter.addIconDownloading(doRetrieveModel().getVideoByCategoryResponseModel().getData().get(i));
                                    break;
                                }
                            }
                        }

                        //Checking icondlist to apply downloaded icon
                        if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) {
                            for (int j = 0; j < doRetrieveModel().getVideoByCategoryResponseModel().getData().size(); j++) {
                                String path = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                                File from = new File(path, doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).getSlug() + ".mp4_");
                                if (from.exists()) {
                                    doRetrieveModel().getVideoByCategoryResponseModel().getData().get(j).setDownloadUrl("true");
                                }
                            }
                            adapter.setVodFilteredList(doRetrieveModel().getVideoByCategoryResponseModel().getData());
                        }
                    } else {
                        MivoMainActivity.isSwitchDownload = true;
                        adapter.notifyDataSetChanged();
                    }
                }

                //Untuk now/live tdk di tracking user watch
                if (MivoMainAdapter.vodFilteredList != null) {
                    if (getTitle() != null) {
                        if (!getTitle().equalsIgnoreCase("LIVE")) {
                            //check status of user login
                            if (MivoConnectivity.isConnected()) {
                                if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                                    stopWatchedLookups();
                                    getUserInfoTask = new GetUserInfoTask();
                                    if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                        try {
                                            getUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                        } catch (Exception e) {
                                            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                /*** Show screen state ***/
                doRetrieveModel().setmScreenState(ScreenState.NORMAL);
                presenter.presentState(ViewState.SHOW_SCREENSTATE);

                if (MivoPreferenceManager.getAsString(getContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) == null) {
                    //remove if skip download
                    adapter.removeIconDownloading();
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 16: " + e.getMessage());
            }

        }


        //push notif
        pushNotif();
        markNewVideos();
    }

    /**
     * When a push message has left a payload on MivoGCMListenerService, a search by its type and
     * slug is requested from page 1. getVideoById handles the results and clears the payload.
     */
    public void pushNotif() {
        if (MivoGCMListenerService.dataResponseModel != null) {
            //proses push notif video by search
            checkScreenSize();
            doRetrieveModel().setPaginationPage(1);
            doRetrieveModel().setTypeSearch(MivoGCMListenerService.dataResponseModel.getType());
            doRetrieveModel().setSlugSearch(MivoGCMListenerService.dataResponseModel.getSlug());
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            try {
                doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
            } catch (Exception e) {
                doRetrieveModel().setAppVersion(getVersion());
            }
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(ViewState.SEARCH_VIDEO_BY_ID);
        }
    }

    /**
     * Queries shorter than 5 characters are not sent: the list is hidden and the
     * search_minimum_word text shown. Example: "abc" (3 characters) is rejected, while "abcdef"
     * (6) is saved in the model, requested with GET_SEARCH_DATA and tracked, and the keyboard is
     * closed. Download mode is turned off in both cases.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        appBar.setExpanded(false);
        if (adapter != null) {
            adapter.setTabModeDownload(false);
        }
        if (query.length() < 5) {
            listTopVideo.setVisibility(View.GONE);
            notfoundLayout.setVisibility(View.VISIBLE);
            notfoundText.setText(mivoMainActivity.getResources().getString(R.string.search_minimum_word));
        } else {
            notfoundLayout.setVisibility(View.GONE);
            /***Request to modul for handling this case***/
            checkScreenSize();
            doRetrieveModel().setQueryName(query);
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setAppVersion(mivoMainActivity.getResources().getString(R.string.app_version));
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(ViewState.GET_SEARCH_DATA);
            mivoAnswerKit.trackSearch(query, mivoMainActivity.getResources().getString(R.string.app_version));
            hideSoftKeyboard();
        }
        return true;
    }

    /**
     * Typing only collapses the app bar and turns download mode off; results are requested on
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        appBar.setExpanded(false);
        if (adapter != null) {
            adapter.setTabModeDownload(false);
        }
        return false;
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted, and also when the check itself throws.
     * When it is not granted, the permission is requested only if no rationale should be shown,
     * and false is returned either way, so the calling download step stops.
     */
    public boolean checkPermission() {
        try {
            if (ContextCompat.checkSelfPermission(mivoMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mivoMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(mivoMainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MivoMainActivity.REQUEST_EXTERNAL_STORAGE);
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Context Compat Error: " + e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Stops the watched look-up chain that is running, so a new one does not walk countVideo
     * together with it.
     */
    private void stopWatchedLookups() {
        if (getUserInfoTask != null) {
            getUserInfoTask.cancel(true);
        }
        if (getUserInfoTaskPagination != null) {
            getUserInfoTaskPagination.cancel(true);
        }
    }

    /**
     * Looks up the watched flag for one video at a time, starting at countVideo and chaining to
     * the next index. At the end it resets countVideo to 0 and refreshes the list. Each look-up
     * keeps its own result, which stays null when the look-up fails.
     */
    private class GetUserInfoTask extends AsyncTask<String, String, String> {
        private DynamoDBManager.UserPreferenceWatched userInfo;

        @Override
        protected String doInBackground(String... videoId) {
            try {
                // A null id skips the look-up, so userInfo stays null and the item is marked not
                // watched.
                if (videoId[0] != null) {
                    userInfo = DynamoDBManager.getUserPreferenceWatched(MivoPreferenceManager.getAsString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_ID_USER_LOGIN, false), videoId[0]);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The result is written at countVideo as it stands when the look-up completes.
                if (userInfo != null) {
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(true);

                } else {
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(false);
                }

                if (MivoMainAdapter.vodFilteredList != null && MivoMainAdapter.vodFilteredList.size() > 0) {
                    countVideo = countVideo + 1;
                    // Example: three items starting at 0 are looked up at 0, 1 and 2. After the
                    // third, countVideo is 3, equal to the size, so it resets to 0 and the list is
                    // redrawn. If the user has logged out or the next item has no id, no further
                    // look-up starts, and countVideo stays at the next index without a redraw.
                    if (countVideo < MivoMainAdapter.vodFilteredList.size()) {
                        //check status of user login
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                            getUserInfoTask = new GetUserInfoTask();
                            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                try {
                                    getUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                        }
                    } else {
                        countVideo = 0;
                        //Call adapter
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    countVideo = 0;
                    //Call adapter
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 17: " + e.getMessage());
                countVideo = 0;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same chain as GetUserInfoTask, kept in its own field and chaining to itself. showSearchData
     * and showPagination start this one, and stopWatchedLookups cancels both kinds.
     */
    private class GetUserInfoTaskPagination extends AsyncTask<String, String, String> {
        private DynamoDBManager.UserPreferenceWatched userInfo;

        @Override
        protected String doInBackground(String... videoId) {
            try {
                if (videoId[0] != null) {
                    userInfo = DynamoDBManager.getUserPreferenceWatched(MivoPreferenceManager.getAsString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_ID_USER_LOGIN, false), videoId[0]);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (userInfo != null) {
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(true);

                } else {
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(false);
                }

                if (MivoMainAdapter.vodFilteredList != null && MivoMainAdapter.vodFilteredList.size() > 0) {
                    countVideo = countVideo + 1;
                    if (countVideo < MivoMainAdapter.vodFilteredList.size()) {
                        //check status of user login
                        if (MivoPreferenceManager.getAsString(mivoMainActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                            getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                try {
                                    getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                        }
                    } else {
                        countVideo = 0;
                        //Call adapter
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    countVideo = 0;
                    //Call adapter
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 17: " + e.getMessage());
                countVideo = 0;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
