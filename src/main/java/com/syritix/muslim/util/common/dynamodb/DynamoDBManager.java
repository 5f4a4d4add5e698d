/*
 * Wraps the DynamoDB calls for two tables: one records which videos a user watched, and one
 * records profiling entries per user and date. Each static method gets the shared client from
 * MivoMuslimApplication.clientManager. The inserts and the lookup wrap that client in a
 * DynamoDBMapper, which maps the two nested annotated classes to table items. DynamoPreference
 * checks a table's status before it inserts. Service errors are passed to
 * wipeCredentialsOnAuthError instead of being thrown, so they show up only as an empty status, a
 * lost write or a null load result.
 */
package com.syritix.muslim.util.common.dynamodb;

import static com.syritix.muslim.util.common.dynamodb.model.DynamoConstants.TABLE_NAME_PROFILING;
import static com.syritix.muslim.util.common.dynamodb.model.DynamoConstants.TABLE_NAME_WATCHED;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.application.MivoMuslimApplication;

public class DynamoDBManager {
    private static final String TAG = "DynamoDBManager";

    /*
     * Gets the status of the watched table.
     */
    public static String getWatchedTableStatus() {
        // The status comes from a DescribeTable request. The method never returns null, because
        // the caller compares the result with equalsIgnoreCase; a null status, a missing table and
        // any other service error all give an empty string.
        try {
            AmazonDynamoDBClient ddb = MivoMuslimApplication.clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName(TABLE_NAME_WATCHED);
            DescribeTableResult result = ddb.describeTable(request);
            String status = result.getTable().getTableStatus();
            return status == null ? "" : status;
        } catch (ResourceNotFoundException e) {
            // ResourceNotFoundException extends AmazonServiceException, so its catch must come
            // before the broader one or Java rejects the code. A missing table is not passed on as
            // an auth error, so credentials are left untouched.
            return "";
        } catch (AmazonServiceException ex) {
            // The credential manager decides from the exception whether stored credentials are
            // cleared, and the method then falls through to the empty status. Client-side failures
            // such as network errors are not AmazonServiceException, so they propagate to the
            // caller.
            MivoMuslimApplication.clientManager.wipeCredentialsOnAuthError(ex);
        }

        return "";
    }

    public static String getProfilingTableStatus() {
        // Same steps as getWatchedTableStatus, pointed at the profiling table.
        try {
            AmazonDynamoDBClient ddb = MivoMuslimApplication.clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName(TABLE_NAME_PROFILING);
            DescribeTableResult result = ddb.describeTable(request);
            String status = result.getTable().getTableStatus();
            return status == null ? "" : status;
        } catch (ResourceNotFoundException e) {
            return "";
        } catch (AmazonServiceException ex) {
            MivoMuslimApplication.clientManager.wipeCredentialsOnAuthError(ex);
        }

        return "";
    }

    public static void insertWatchedUsers(String user_id, String video_id) {
        // The client and mapper are made outside the try, so a failure while getting them is not
        // caught here and reaches the caller.
        AmazonDynamoDBClient ddb = MivoMuslimApplication.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {
            DynamoDBManager.UserPreferenceWatched userPreferenceWatched = new DynamoDBManager.UserPreferenceWatched();
            userPreferenceWatched.setUserId(user_id);
            userPreferenceWatched.setVideoId(video_id);

            Crashlytics.log(Log.INFO, TAG, "Inserting users");

            // UserId is the hash key and VideoId the range key, so the pair names one item.
            // Inserting the same pair again writes onto that item rather than adding a second one.
            mapper.save(userPreferenceWatched);

            Crashlytics.log(Log.INFO, TAG, "Users inserted");
            Crashlytics.log(Log.INFO, "Dynamodb", "Insert Watched Users -> User ID: " + user_id + " Video ID: " + video_id);
        } catch (AmazonServiceException ex) {
            // The failure is logged and swallowed, so the caller gets no sign that the write was
            // lost.
            Crashlytics.log(Log.ERROR, TAG, "Error inserting users");
            MivoMuslimApplication.clientManager.wipeCredentialsOnAuthError(ex);
        }
    }

    public static void insertProfilingUsers(String user_id, String date_record, String video_id, String is_premium, String created_by) {
        AmazonDynamoDBClient ddb = MivoMuslimApplication.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {
            // Because DateRecord is the range key, a second insert for the same user and date
            // record writes onto the same item instead of adding one, even when the video differs.
            DynamoDBManager.UserPreferenceProfiling userPreferenceProfiling = new DynamoDBManager.UserPreferenceProfiling();
            userPreferenceProfiling.setUserId(user_id);
            userPreferenceProfiling.setDateRecord(date_record);
            userPreferenceProfiling.setVideoId(video_id);
            userPreferenceProfiling.setIsPremium(is_premium);
            userPreferenceProfiling.setUploadBy(created_by);

            Crashlytics.log(Log.INFO, TAG, "Inserting users");

            // UserPreferenceProfiling keys on UserId (hash) and DateRecord (range).
            mapper.save(userPreferenceProfiling);

            Crashlytics.log(Log.INFO, TAG, "Users inserted");
            Crashlytics.log(Log.INFO, "Dynamodb", "Insert Profiling Users -> User ID: " + user_id + " Date Record: " + date_record + " Video ID: " + video_id);
        } catch (AmazonServiceException ex) {
            Crashlytics.log(Log.ERROR, TAG, "Error inserting users");
            MivoMuslimApplication.clientManager.wipeCredentialsOnAuthError(ex);
        }
    }

    public static UserPreferenceWatched getUserPreferenceWatched(String user_id, String video_id) {
        AmazonDynamoDBClient ddb = MivoMuslimApplication.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        UserPreferenceWatched userPreferenceWatched = null;
        try {
            // load looks the item up by both keys, hash first and then range. It yields null when
            // no item has that pair, and the method also returns null after a service error, so
            // null does not tell the two cases apart.
            userPreferenceWatched = mapper.load(UserPreferenceWatched.class, user_id, video_id);
        } catch (AmazonServiceException ex) {
            MivoMuslimApplication.clientManager.wipeCredentialsOnAuthError(ex);
        }
        return userPreferenceWatched;
    }

    /**
     * The mapper takes key and attribute names from the annotations on the getters. The stored
     * names is_premium and created_by therefore differ from the Java names IsPremium and UploadBy.
     * VideoId is a plain attribute here, not part of the key.
     */
    @DynamoDBTable(tableName = TABLE_NAME_PROFILING)
    public static class UserPreferenceProfiling {
        private String UserId;
        private String VideoId;
        private String DateRecord;
        private String IsPremium;
        private String UploadBy;

        /**
         * @return the UserId
         */
        @DynamoDBHashKey(attributeName = "UserId")
        public String getUserId() {
            return UserId;
        }

        /**
         * @param UserId the UserId to set
         */
        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        /**
         * @return the VideoId
         */
        @DynamoDBAttribute(attributeName = "VideoId")
        public String getVideoId() {
            return VideoId;
        }

        /**
         * @param VideoId the VideoId to set
         */
        public void setVideoId(String VideoId) {
            this.VideoId = VideoId;
        }

        /**
         * @return the DateRecord
         */
        @DynamoDBRangeKey(attributeName = "DateRecord")
        public String getDateRecord() {
            return DateRecord;
        }

        /**
         * @param DateRecord the DateRecord to set
         */
        public void setDateRecord(String DateRecord) {
            this.DateRecord = DateRecord;
        }

        /**
         * @return the IsPremium
         */
        @DynamoDBAttribute(attributeName = "is_premium")
        public String getIsPremium() {
            return IsPremium;
        }

        /**
         * @param isPremium the IsPremium to set
         */
        public void setIsPremium(String isPremium) {
            IsPremium = isPremium;
        }

        /**
         * @return the UploadBy
         */
        @DynamoDBAttribute(attributeName = "created_by")
        public String getUploadBy() {
            return UploadBy;
        }

        /**
         * @param uploadBy the UploadBy to set
         */
        public void setUploadBy(String uploadBy) {
            UploadBy = uploadBy;
        }

    }

    /**
     * Both fields form the key, UserId as hash and VideoId as range. The mapped class carries
     * nothing but that key, and there is one item per user and video pair.
     */
    @DynamoDBTable(tableName = TABLE_NAME_WATCHED)
    public static class UserPreferenceWatched {
        private String UserId;
        private String VideoId;

        /**
         * @return the UserId
         */
        @DynamoDBHashKey(attributeName = "UserId")
        public String getUserId() {
            return UserId;
        }

        /**
         * @param UserId the UserId to set
         */
        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        /**
         * @return the VideoId
         */
        @DynamoDBRangeKey(attributeName = "VideoId")
        public String getVideoId() {
            return VideoId;
        }

        /**
         * @param VideoId the VideoId to set
         */
        public void setVideoId(String VideoId) {
            this.VideoId = VideoId;
        }

    }
}
