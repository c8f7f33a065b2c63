package com.nortetia.roav.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers: save, read, create, measure, copy and delete.
 */
public final class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    /**
     * Writes bytes to path, replacing its content; false when it fails.
     */
    public static boolean saveFile(String path, byte[] bytes) {
        File file = new File(path);
        if (!createFile(file)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    public static boolean saveFile(String path, String str) {
        return str != null && saveFile(path, str.getBytes(UTF_8));
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(is, out);
            return out.toByteArray();
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public static String readString(String path) throws IOException {
        return new String(readBytes(path), UTF_8);
    }

    /**
     * Makes the file and its parent directories when missing; true when the file exists after.
     */
    public static boolean createFile(File file) {
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Size in bytes of a file, or of all files under a directory; 0 when missing.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static boolean deleteFiles(String path) {
        return deleteFiles(new File(path));
    }

    /**
     * Deletes a file, or a directory with everything in it; true when nothing is left.
     */
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Copies src to dst, creating dst's parent directories.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!createFile(dst)) {
            throw new IOException("create file failed: " + dst);
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}
