/*
 * Runs DynamoDB inserts off the calling thread. Each input method stores its arguments in instance
 * fields and starts a new AsyncTask, which copies those fields as it is built. In the background,
 * the task asks DynamoDBManager for the target table's status and calls the matching insert only
 * when that status is ACTIVE. The task returns a small result holding the task type and the status
 * it saw, and errors are logged to Crashlytics instead of reaching the caller.
 */
package com.syritix.muslim.util.common.dynamodb.model;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;

/**
 * Holds the arguments for the most recent insert in instance fields; each background task takes
 * its own copy of them when it is made.
 */
public class DynamoPreference {
    private static final String TAG = "DynamoDBManagerTask";
    private String userId;
    private String videoId;
    private String dateRecord;
    private String isPremium;
    private String uploadBy;


    /**
     * Tells the task which table to check and which insert to make; the task reads only the first
     * value passed to execute.
     */
    private enum DynamoDBManagerType {
        INSERT_USER_WATCHED, INSERT_USER_PROFILING
    }

    public void inputWatchedDynamodb(String user_id, String video_id){
        // The task copies these fields when it is made, so a second call on the same instance
        // before the first task runs leaves the first one's values alone.
        userId = user_id;
        videoId = video_id;
        try {
            new DynamoDBManagerTask().execute(DynamoDBManagerType.INSERT_USER_WATCHED);
        }catch (Exception e){
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Sets all five fields, while inputWatchedDynamodb sets only two and leaves the other three
     * from earlier calls; the watched task never reads those three.
     */
    public void inputProfilingDynamodb(String user_id, String date_record, String video_id, String is_premium, String created_by){
        userId = user_id;
        dateRecord = date_record;
        videoId = video_id;
        isPremium = is_premium;
        uploadBy = created_by;
        try {
            new DynamoDBManagerTask().execute(DynamoDBManagerType.INSERT_USER_PROFILING);
        }catch (Exception e){
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Carries what doInBackground saw: which task ran, and the table status string, which is empty
     * when the table was missing or the status call failed with a service error.
     */
    private class DynamoDBManagerTaskResult {
        private DynamoDBManagerType taskType;
        private String tableStatus;

        public DynamoDBManagerType getTaskType() {
            return taskType;
        }

        public void setTaskType(DynamoDBManagerType taskType) {
            this.taskType = taskType;
        }

        public String getTableStatus() {
            return tableStatus;
        }

        public void setTableStatus(String tableStatus) {
            this.tableStatus = tableStatus;
        }
    }

    private class DynamoDBManagerTask extends AsyncTask<DynamoDBManagerType, Void, DynamoDBManagerTaskResult> {
        /**
         * These initializers run inside the constructor, on the thread that calls new
         * DynamoDBManagerTask(), before doInBackground starts. The background work therefore never
         * reads the outer fields.
         */
        private final String userId = DynamoPreference.this.userId;
        private final String videoId = DynamoPreference.this.videoId;
        private final String dateRecord = DynamoPreference.this.dateRecord;
        private final String isPremium = DynamoPreference.this.isPremium;
        private final String uploadBy = DynamoPreference.this.uploadBy;

        @Override
        protected DynamoDBManagerTaskResult doInBackground(DynamoDBManagerType... types) {
            DynamoDBManagerTaskResult result = null;
            try {
                if (types[0] == DynamoDBManagerType.INSERT_USER_WATCHED) {
                    String tableStatus = DynamoDBManager.getWatchedTableStatus();
                    result = new DynamoDBManagerTaskResult();
                    result.setTableStatus(tableStatus);
                    result.setTaskType(types[0]);

                    // Any status other than ACTIVE skips the insert, such as an empty string after
                    // an error or a table that is still being created. The write is dropped, not
                    // retried.
                    if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                        DynamoDBManager.insertWatchedUsers(userId, videoId);
                    }
                } else if (types[0] == DynamoDBManagerType.INSERT_USER_PROFILING) {
                    String tableStatus = DynamoDBManager.getProfilingTableStatus();
                    result = new DynamoDBManagerTaskResult();
                    result.setTableStatus(tableStatus);
                    result.setTaskType(types[0]);

                    if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                        DynamoDBManager.insertProfilingUsers(userId, dateRecord, videoId, isPremium, uploadBy);
                    }
                }
            }catch (Exception e){
                // Client-side failures that DynamoDBManager does not catch end up here, including
                // errors while the inserts get their client. A result already built before the
                // failure is still returned.
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            // result stays null only when an exception came before it was built, for example with
            // an empty types array or a status call that threw.
            if (result == null){
                Crashlytics.log(Log.ERROR, TAG, "DynamoDBManagerTaskResult is null");
            }

            return result;
        }
    }
}
