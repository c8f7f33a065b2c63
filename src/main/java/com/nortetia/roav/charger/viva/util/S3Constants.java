package com.nortetia.roav.charger.viva.util;

import java.io.File;

public class S3Constants {
    public static final String COGNITO_POOL_ID = "us-west-2:YOUR_COGNITO_POOL_ID";
    public static final String COGNITO_POOL_REGION = "us-west-2";
    public static final String BUCKET_REGION = "us-west-2";
    public static final String BUCKET_NAME = "roav-pr";
    public static final String SAVE_DIR = "log/";
    /**
     * The URL is built with File.separator, which is "/" on Android, so it reads as bucket name
     * then the log directory.
     */
    public static final String SAVE_BACKET_URL =
        "https://s3-us-west-2.amazonaws.com/" + BUCKET_NAME + File.separator + SAVE_DIR;
}
