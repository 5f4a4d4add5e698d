/*
 * Collects the names the DynamoDB code relies on: account and identity settings, and the two table
 * names used by DynamoDBManager's status checks and by the @DynamoDBTable annotations on its
 * mapped classes.
 */
package com.syritix.muslim.util.common.dynamodb.model;

public class DynamoConstants {
    public static final String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    public static final String UNAUTH_ROLE_ARN = "YOUR_UNAUTH_ROLE_ARN";
    /**
     * DynamoDB table name
     */
    public static final String TABLE_NAME_WATCHED = "MivoTime_VideoWatched";
    public static final String TABLE_NAME_PROFILING = "MivoTime_VideoUserProfile";
}
