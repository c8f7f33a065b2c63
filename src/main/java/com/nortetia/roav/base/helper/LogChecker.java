package com.nortetia.roav.base.helper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.nortetia.roav.base.infra.LogInfra;
import com.nortetia.roav.base.infra.StorageInfra;
import com.nortetia.roav.base.util.FileUtil;
import com.nortetia.roav.base.util.S3Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Log相关检测工具:
 * 1. 检查并上传日志文件
 * 2. 清理日志文件
 */
public class LogChecker {

    private static final String TAG = LogChecker.class.getSimpleName();
    /**
     * Counts uploads still in flight. New uploads start only when it is zero or below.
     */
    private static int uploading_file_num = 0;

    /**
     * 设置是否需要上传日志
     */
    public static void set_upload_flag(boolean uploaded) {
        StorageInfra.put(StorageInfra.STORAGE_SCHEMA_GLOBAL, LogChecker.class.getName(), uploaded);
    }

    /**
     * 获取是否需要上传日志
     */
    public static boolean get_upload_flag() {
        return StorageInfra.get(StorageInfra.STORAGE_SCHEMA_GLOBAL, LogChecker.class.getName(), false);
    }

    /**
     * 检查并上传日志
     */
    public static void check_upload(String schema, String key) {
        // Reads the same key that set_upload_flag writes. The default is false, so nothing uploads
        // until the flag is set.
        boolean flag = StorageInfra.get(StorageInfra.STORAGE_SCHEMA_GLOBAL, LogChecker.class.getName(), false);
        if (!flag) return;//判断是否开启上传日志

        // With no file printer configured, PATH stays null and there is nothing to upload.
        if(LogInfra.path() == null) return;
        File[] fs = FileUtil.listFile(LogInfra.path());
        if(fs == null || fs.length == 0) return;

        //上传当前正在写入的log文件，copy一份，后缀加上.txt，然后再上传
        String nowFileName = LogInfra.now_file_name();

        // Skips the whole batch while earlier uploads are pending, but the flag below is still
        // cleared.
        if (uploading_file_num <= 0) {
            TransferUtility transferUtility = S3Util.getTransferUtility();
            if(transferUtility != null) {
                for(File f : fs){
                    // The file being written is copied to a ".txt" name and that copy is uploaded.
                    // If the copy fails, the file is skipped.
                    if(f.getName().equals(nowFileName)){
                        File cf = FileUtil.cpFile(f, f.getAbsolutePath()+".txt");
                        if(cf != null){
                            f = cf;
                        }else{
                            continue;
                        }
                    }

                    //上传
                    uploading_file_num++;
                    // The S3 key is schema+key, and the file name is passed as the second
                    // argument.
                    TransferObserver ob = transferUtility.upload(schema+key, f.getName(), f );
                    ob.setTransferListener(new TransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            LogInfra.Log.d(TAG, "STATE UPLOAD "+ state.name());
                            // Only these terminal states release the counter.
                            if (state == TransferState.COMPLETED || state == TransferState.CANCELED || state == TransferState.FAILED)
                            {
                                uploading_file_num--;
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            long percent = current / total;
                            LogInfra.Log.d(TAG, "PROGRESS UPLOAD " + "[" + percent + "=" + (current/1000) + "/" + (total / 1000));
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            LogInfra.Log.e(TAG, "onError:", ex);
                            uploading_file_num--;
                        }

                    });
                }
            }
        }
        //清除上传标志，只上传一次
        set_upload_flag(false);
    }

    /**
     * 检查并清理日志
     */
    public static void check_delete() {
        if(LogInfra.path() == null) return;
        File[] fs = FileUtil.listFile(LogInfra.path());
        // Cleanup runs only when there are more than 3 files.
        if(fs == null || fs.length <= 3) return;//日志文件不超过3个时不删除

        // While an upload is still requested, files are kept so they can be uploaded first.
        if (StorageInfra.get(StorageInfra.STORAGE_SCHEMA_GLOBAL, LogChecker.class.getName(), false)) return;//等待日志已被上传后，再删除

        List<String> excludes = new ArrayList<>();
        String nowFile = LogInfra.now_file_name();
        excludes.add(nowFile);//不删除当前日志
        excludes.add(nowFile + ".bak");//不删除当前备份的日志
        // Today's file, its ".bak" backup and yesterday's file are kept. Everything else in the
        // folder is deleted.
        excludes.add(LogInfra.yestoday_file_name());//不删除昨天日志

        for(File f : fs){
            if(!excludes.contains(f.getName())){
                FileUtil.deleteFile(f);
            }
        }
    }
}
