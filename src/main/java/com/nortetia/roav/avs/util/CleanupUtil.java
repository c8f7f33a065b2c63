package com.nortetia.roav.avs.util;

import android.content.Context;

import com.nortetia.roav.avs.log.AVSLog;

import java.io.File;

public class CleanupUtil {

    /**
     * The flag is neither volatile nor atomic, so the guard below is not strict across threads.
     */
    private static boolean running = false;

    /**
     * 清理缓存目录中以 audio 开头的文件。
     *
     * @param context 上下文
     */
    public static void cleanup(Context context) {
        // 防止重复触发
        if (running) {
            return;
        }
        running = true;
        // Deletion runs off the calling thread; the length is read before delete because a deleted
        // file reports 0.
        new Thread(() -> {
            File[] files = context.getCacheDir().listFiles(pathname -> pathname.getName().startsWith("audio"));
            if (files != null && files.length != 0) {
                for (File file : files) {
                    long length = file.length();
                    if (file.delete()) {
                        AVSLog.i("cleanup : " + file.getPath() + "  " + length);
                    }
                }
            }
            // Cleared only after the loop, so calls made while deletion runs are ignored instead
            // of queued.
            running = false;
        }).start();
    }
}
