package com.nortetia.roav.base.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the log and download code; none of them throws, failures give null or false.
 */
public class FileUtil {

    /**
     * The files of dir, or null when dir is not a folder.
     */
    public static File[] listFile(String dir) {
        return dir == null ? null : new File(dir).listFiles();
    }

    /**
     * Copies src to dstPath, replacing it; returns the copy, or null when the copy failed.
     */
    public static File cpFile(File src, String dstPath) {
        File dst = new File(dstPath);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return dst;
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
            return null;
        }
    }

    /**
     * Deletes file, a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * The external storage folder, or null when it is not mounted.
     */
    public static File getExternalStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Creates the folder path and its parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
