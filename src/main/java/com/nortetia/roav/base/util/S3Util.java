package com.nortetia.roav.base.util;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.nortetia.roav.base.netnew.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

public class S3Util {
    private static CognitoCachingCredentialsProvider sCredProvider;
    private static AmazonS3Client sS3Client;
    private static TransferUtility sTransferUtility;

    private static CognitoCachingCredentialsProvider getCredProvider(Context context, String poolId, Regions regions) {
        if (sCredProvider == null) {
            // Initialize the Amazon Cognito credentials provider.
            sCredProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    poolId, // ID of Amazon Cognito identity pool to use.
                    regions); // Region of Amazon Cognito identity pool.
            if (ServerSetting.server() != null) {
                // The identity service of the server set (ServerSetting) answers in Cognito's place.
                AmazonCognitoIdentityClient identity = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
                identity.setRegion(Region.getRegion(regions));
                identity.setEndpoint(ServerSetting.server());
                sCredProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                        null, poolId, null, null, identity, null);
            }
        }
        return sCredProvider;
    }

    /**
     * @param context context
     * @param poolId  Cognito identity pool id
     * @param region  regions
     * @return AmazonS3Client
     */
    public static AmazonS3Client getS3Client(Context context, String poolId, Regions region) {
        if (sS3Client == null) {
            sS3Client = new AmazonS3Client(getCredProvider(context.getApplicationContext(), poolId, region));
            if (ServerSetting.server() != null) {
                // Buckets are paths on the server set (ServerSetting).
                sS3Client.setEndpoint(ServerSetting.server());
                sS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            }
        }
        return sS3Client;
    }

    public static TransferUtility getTransferUtility(Context context, String poolId, Regions region) {
        if (sTransferUtility == null) {
            sTransferUtility = new TransferUtility(getS3Client(context.getApplicationContext(), poolId, region),
                    context.getApplicationContext());
        }
        return sTransferUtility;
    }

    public static TransferUtility getTransferUtility() {
        return sTransferUtility;
    }

    public static String getBytesString(long bytes) {
        String[] quantifiers = new String[]{
                "KB", "MB", "GB", "TB"
        };
        // Always divided at least once, so the result is never shown in bytes; 500 gives "0.49 KB"
        // and 600000 gives "585.94 KB".
        double speedNum = bytes;
        for (int i = 0; i < 4; i++) {
            speedNum /= 1024;
            // Switches to the next unit at 512 rather than 1024, e.g. 600 KB is shown as 0.57 MB.
            if (speedNum < 512) {
                return String.format("%.2f", speedNum) + " " + quantifiers[i];
            }
        }
        // Sizes of 512 TB or more give an empty string.
        return "";
    }

    public static File copyContentUriToFile(Context context, Uri uri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        // Each copy gets a random file name in the private directory, so repeated calls never
        // overwrite but files accumulate.
        File f = new File(context.getDir("SampleImagesDir", Context.MODE_PRIVATE),
                UUID.randomUUID().toString());
        f.createNewFile();

        // The streams are closed only on success; an IOException while copying leaves them open.
        FileOutputStream os = new FileOutputStream(f);
        byte[] buffer = new byte[2046];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
        os.close();
        is.close();
        return f;
    }

    public static void fillMap(Map<String, Object> map, TransferObserver observer, boolean isChecked) {
        // The double cast keeps bytes times 100 from overflowing a long; a total of zero makes the
        // NaN cast to 0.
        int progress = (int) ((double) observer.getBytesTransferred() * 100 / observer.getBytesTotal());
        map.put("id", observer.getId());
        map.put("checked", isChecked);
        map.put("fileName", observer.getAbsoluteFilePath());
        map.put("progress", progress);
        map.put("bytes",
                getBytesString(observer.getBytesTransferred()) + "/" +
                        getBytesString(observer.getBytesTotal()));
        map.put("state", observer.getState());
        map.put("percentage", progress + "%");
    }
}
