/*
 * Turns incoming push messages into system notifications. onMessageReceived builds a
 * MivoDataResponseModel from the JSON found under the "default" key. checkTimestampNotification
 * then copies that model into static fields and drops a message whose timestamp equals the last
 * one saved in preferences. Otherwise it starts RetrieveIconPictureNotification, whose
 * onPostExecute starts RetrievePictureNotification, whose onPostExecute calls showNotification.
 * All this state is static and shared, so the fields must be filled in that order before
 * showNotification reads them.
 */
package com.syritix.muslim.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.pushnotif.MivoDataResponseModel;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MivoGCMListenerService extends GcmListenerService {

    private static String TAG = "MivoGCMListenerService";

    public static MivoDataResponseModel dataResponseModel;

    /**
     * Per-message values written by checkTimestampNotification and by the two download tasks, and
     * read later by showNotification; being static, they are shared by every instance of the
     * service.
     */
    private static String alertNotification;
    private static String titleNotification;
    private static String urlNotification;
    private static String infoNotification;
    private static String subtextNotification;
    private static String iconUrlNotification;
    private static String timestampNotification;

    private static Context contextNotification;
    private static Intent intentNotification;
    private static Bitmap pictureNotification;
    private static Bitmap pictureIconNotification = null;


    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only the value under a key equal to "default", ignoring case, becomes the JSON payload.
        // With no such key the payload is empty and the parse below throws JSONException.
        StringBuilder payload = new StringBuilder();

        for (String key : data.keySet()) {
            if (key.equalsIgnoreCase("default"))
                payload.append(data.getString(key));
        }

        String loadData = payload.toString();

        JSONObject jsonRootObject;
        try {
            Crashlytics.log(Log.INFO, TAG, loadData);
            jsonRootObject = new JSONObject(loadData);

            //init data response
            dataResponseModel = new MivoDataResponseModel(jsonRootObject);
        } catch (JSONException e) {
            // On a parse error only the message is logged at WARN, and no new model is built from
            // this payload.
            Crashlytics.log(Log.WARN, TAG, e.getMessage());
        }

        if (dataResponseModel != null) {
            Intent intentAction = new Intent(getApplicationContext(), MivoMainActivity.class);
            checkTimestampNotification(intentAction, getApplicationContext(), dataResponseModel);
        }
    }

    /**
     * Copies the model into the static fields, fills in defaults, and starts the downloads only
     * for a new timestamp. Any exception is caught and logged at ERROR, including a
     * NumberFormatException from a non-numeric timestamp, and no notification is shown for that
     * message.
     */
    public void checkTimestampNotification(Intent intentAction, Context context, MivoDataResponseModel responseModel) {
        try {
            intentNotification = intentAction;
            contextNotification = context;

            alertNotification = responseModel.getAps().getAlert();
            titleNotification = responseModel.getTitle();
            urlNotification = responseModel.getUrl();
            infoNotification = responseModel.getInfo();
            subtextNotification = responseModel.getSubtext();
            iconUrlNotification = responseModel.getIconUrl();
            timestampNotification = responseModel.getTimestamp();

            // A missing or empty title becomes "Mivo"; info, subtext and alert are turned into ""
            // when missing, so the builder always gets a string.
            if (titleNotification == null || titleNotification.equalsIgnoreCase(""))
                titleNotification = "Mivo";

            if (infoNotification == null || infoNotification.equalsIgnoreCase(""))
                infoNotification = "";

            if (subtextNotification == null || subtextNotification.equalsIgnoreCase(""))
                subtextNotification = "";

            if (alertNotification == null)
                alertNotification = "";

            // With no saved timestamp, as on the first message, "0" is stored so that the
            // comparison below always has a number to parse.
            if (MivoPreferenceManager.getAsString(contextNotification, MivoConstant.MIVO_PUSHNOTIF_TIMESTAMP, false) == null) {
                MivoPreferenceManager.saveAsString(contextNotification, MivoConstant.MIVO_PUSHNOTIF_TIMESTAMP, "0");
            }

            if (timestampNotification == null || timestampNotification.equalsIgnoreCase(null)) {
                timestampNotification = "0";
            }

            //condition timstamp
            if (Long.parseLong(timestampNotification) != Long.parseLong(MivoPreferenceManager.getAsString(contextNotification, MivoConstant.MIVO_PUSHNOTIF_TIMESTAMP, false))) {

                // Reached only when the incoming timestamp differs from the saved one: with "0"
                // saved, a message stamped 1500 passes, saves "1500" and downloads, and a repeat
                // stamped 1500 is then dropped. Push must also be enabled in MivoAPISetting and a
                // login id must be stored; otherwise the timestamp is not saved and nothing is
                // shown.
                if (
                        MivoAPISetting.PUSH_NOTIF &&
                                MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_ID_USER_LOGIN, false) != null
                        ) {
                    MivoPreferenceManager.saveAsString(contextNotification, MivoConstant.MIVO_PUSHNOTIF_TIMESTAMP, "" + Long.parseLong(timestampNotification));
                    // Starts the chain icon download, then picture download, then
                    // showNotification; this method returns before any of it finishes.
                    new RetrieveIconPictureNotification().execute(iconUrlNotification);
                }
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Called from RetrievePictureNotification.onPostExecute, after both downloads have set their
     * static bitmaps.
     */
    public void showNotification() {
        Random random = new Random();
        // nextInt(8999) gives 0 to 8998, so ids range from 1000 to 9998; a fresh id per message
        // adds a new notification instead of replacing the last one.
        int idNotification = random.nextInt(8999) + 1000;

        // The context is the application context, not an activity, so NEW_TASK is needed to start
        // an activity from it; with CLEAR_TASK the main activity becomes the only one in that
        // task.
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(contextNotification, 0, intentNotification,
                1207959572);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(contextNotification);

        // A non-empty url selects big-picture style, using the downloaded picture (null if the
        // download failed) and the title; otherwise the alert text is shown in expanded big-text
        // form.
        if (!urlNotification.equalsIgnoreCase("")) {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(pictureNotification);

            if (subtextNotification == null)
                bigPicStyle.setSummaryText(alertNotification);

            bigPicStyle.setBigContentTitle(titleNotification);

            mBuilder.setStyle(bigPicStyle);
        } else {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(alertNotification);

            mBuilder.setStyle(bigStyle);
        }

        Notification notification;

        // Both SDK branches build the same notification; within each, an empty icon URL leaves out
        // setLargeIcon, otherwise the downloaded icon is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (iconUrlNotification.equalsIgnoreCase("")) {
                notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                        .setContentTitle(titleNotification).setContentText(alertNotification)
                        .setContentInfo(infoNotification).setSubText(subtextNotification)
                        .setContentIntent(resultPendingIntent).setOnlyAlertOnce(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(alertNotification)
                        .build();
            } else {
                notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                        .setContentTitle(titleNotification).setContentText(alertNotification)
                        .setContentInfo(infoNotification).setSubText(subtextNotification)
                        .setLargeIcon(pictureIconNotification).setContentIntent(resultPendingIntent)
                        .setOnlyAlertOnce(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(alertNotification)
                        .build();
            }
        } else {
            if (iconUrlNotification.equalsIgnoreCase("")) {
                notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                        .setContentTitle(titleNotification).setContentText(alertNotification)
                        .setContentInfo(infoNotification).setSubText(subtextNotification)
                        .setContentIntent(resultPendingIntent).setOnlyAlertOnce(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(alertNotification)
                        .build();
            } else {
                notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                        .setContentTitle(titleNotification).setContentText(alertNotification)
                        .setContentInfo(infoNotification).setSubText(subtextNotification)
                        .setLargeIcon(pictureIconNotification).setContentIntent(resultPendingIntent)
                        .setOnlyAlertOnce(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(alertNotification)
                        .build();
            }
        }
        NotificationManager notificationManager = (NotificationManager) contextNotification.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(idNotification, notification);
    }

    /**
     * Inner, non-static class, so the chain can end in this service's showNotification.
     * doInBackground runs off the main thread; an empty or invalid URL throws and is caught,
     * leaving the icon null. onPostExecute runs on the main thread and starts the picture download
     * even when there is no icon.
     */
    public class RetrieveIconPictureNotification extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlPicture = urls[0];

            try {
                InputStream in = new URL(urlPicture).openStream();
                // decodeStream returns null for data it cannot decode, which also leaves the
                // notification without a large icon.
                pictureIconNotification = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // A failed download leaves this message without an icon, not with the last one.
                pictureIconNotification = null;
                e.getMessage();
            }

            try {
                return pictureIconNotification;
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            pictureIconNotification = result;
            new RetrievePictureNotification().execute(urlNotification);
        }
    }

    /**
     * Second step of the chain: fetches the big picture from urlNotification in the same way, then
     * shows the notification whether the download worked or not.
     */
    public class RetrievePictureNotification extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlPicture = urls[0];

            try {
                InputStream in = new URL(urlPicture).openStream();
                pictureNotification = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // A failed download leaves this message without a picture, not with the last one.
                pictureNotification = null;
                e.getMessage();
            }

            try {
                return pictureNotification;
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            pictureNotification = result;
            showNotification();
        }
    }
}
