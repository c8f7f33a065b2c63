package com.ixnotec.dragon.toolkit.cloudservices.datauploader;

/** Settings of word list uploads: the server command and the parameter carrying the data. */
public class CloudDataUploaderConfig {
    final String command = "NVC_DATA_UPLOAD_CMD";
    final String paramName = "DATA_BLOCK";
}
