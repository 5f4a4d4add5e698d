package com.syritix.muslim.util.common.dynamodb;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.syritix.muslim.util.api.MivoAPISetting;

/**
 * Holds the DynamoDB client shared by DynamoDBManager. The client signs with the plain
 * credentials of MivoAPISetting and talks to MivoAPISetting.DYNAMODB_ENDPOINT.
 */
public class AmazonClientManager {
    private AmazonDynamoDBClient ddb = null;

    /**
     * The client is built on first use and reused until wipeCredentialsOnAuthError drops it.
     */
    public AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            ddb = new AmazonDynamoDBClient(new BasicAWSCredentials(MivoAPISetting.DYNAMODB_ACCESS_KEY,
                    MivoAPISetting.DYNAMODB_SECRET_KEY));
            ddb.setEndpoint(MivoAPISetting.DYNAMODB_ENDPOINT);
        }
        return ddb;
    }

    /**
     * Drops the client after an authentication error, so the next ddb() builds a new one.
     */
    public void wipeCredentialsOnAuthError(AmazonServiceException ex) {
        // Only a client-side 403 drops the client; any other status or error type keeps it.
        if (ex.getErrorType() == AmazonServiceException.ErrorType.Client
                && ex.getStatusCode() == 403) {
            ddb = null;
        }
    }
}
