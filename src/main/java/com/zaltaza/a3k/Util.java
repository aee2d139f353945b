/*
 * Builds an AWS TransferUtility for uploads from two manifest meta-data strings, the endpoint and
 * the default bucket. The S3 client uses anonymous credentials and path-style addressing, and the
 * caller gets null only when the endpoint is absent.
 */
package com.zaltaza.a3k;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * S3 upload helper for the game's log upload (DoUploadLog).
 */
public class Util {

    private static final String TAG = "Util";

    /** Application meta-data: the S3 server's endpoint URL and the default bucket. */
    public static final String META_S3_ENDPOINT = "S3Endpoint";
    public static final String META_S3_BUCKET = "S3Bucket";

    /**
     * A TransferUtility over the S3 server named in the application's meta-data. Returns null
     * (logged) when the endpoint setting is missing.
     */
    public TransferUtility getTransferUtility(Context context) {
        Context appContext = context.getApplicationContext();
        Bundle meta = null;
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception e) {
            Log.e(TAG, "cannot read meta-data", e);
        }
        // A missing meta-data bundle, or a lookup failure caught above, leaves both values null;
        // the bucket may stay null while the endpoint is set.
        String endpoint = meta == null ? null : meta.getString(META_S3_ENDPOINT);
        String bucket = meta == null ? null : meta.getString(META_S3_BUCKET);
        if (TextUtils.isEmpty(endpoint)) {
            Log.e(TAG, "meta-data " + META_S3_ENDPOINT + " is missing, S3 upload is off");
            return null;
        }
        AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
        client.setEndpoint(endpoint);
        // Path-style access keeps the endpoint host as given and puts the bucket name in the URL
        // path instead of the host name.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // TransferService would register this; no service is started here.
        TransferNetworkLossHandler.getInstance(appContext);
        Log.i(TAG, "S3 " + endpoint + " bucket " + bucket);
        // Each call builds a new client and utility; nothing is cached between calls.
        return TransferUtility.builder()
                .context(appContext)
                .s3Client(client)
                .defaultBucket(bucket)
                .build();
    }
}
