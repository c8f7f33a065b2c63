package com.nortetia.roav.cache.op.process;

import android.text.TextUtils;
import android.util.Log;

import com.nortetia.roav.cache.op.IDeleter;
import com.nortetia.roav.cache.op.IReader;
import com.nortetia.roav.cache.op.IWriter;
import com.nortetia.roav.cache.strategy.IDeleteStrategy;
import com.nortetia.roav.utils.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class BaseCache implements IWriter, IReader, IDeleter {
    @Override
    public boolean writeBytes(String path, byte[] bytes) {
        // Creates missing parent directories first. Null comes back only for an empty path.
        File file = makeExecutableFile(path);
        if (file == null) {
            return false;
        }
        return FileUtils.saveFile(path, bytes);
    }

    @Override
    public boolean writeString(String path, String str) {
        File file = makeExecutableFile(path);
        if (file == null) {
            return false;
        }
        return FileUtils.saveFile(path, str);
    }

    @Override
    public byte[] readBytes(String path) {
        // Only an empty path is rejected here. Any IOException while reading ends in a null
        // result.
        File file = getValidFile(path);
        if (file == null) {
            return null;
        }
        try {
            return FileUtils.readBytes(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String readString(String path) {
        File file = getValidFile(path);
        if (file == null) {
            return null;
        }
        try {
            return FileUtils.readString(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean delete(String path, IDeleteStrategy delStrategy) {
        // Returns true once a file or directory is handed to the strategy, even if the strategy
        // declines every entry. Returns false for an empty path or a path that is neither a file
        // nor a directory.
        File file = getValidFile(path);
        if (file == null) {
            return false;
        }
        if (file.isFile()) {
            del(file, delStrategy);
            return true;
        }
        if (file.isDirectory()) {
            delDir(file, delStrategy);
            return true;
        }
        return false;
    }

    private void del(File file, IDeleteStrategy delStrategy) {
        // The strategy decides for each file. The result of file.delete() is ignored.
        boolean delete = delStrategy.delete(file);
        if (delete) {
            Log.println(Log.ASSERT, "DEL", String.format("del FILE : %s", file.getAbsoluteFile()));
            file.delete();
        }
    }

    private void delDir(File file, IDeleteStrategy delStrategy) {
        File[] files = file.listFiles();
        for (File childFile : files) {
            // A child directory the strategy rejects is not entered, so its parent stays non-empty
            // and the parent's own delete does nothing.
            boolean delete = delStrategy.delete(childFile);
            if (!delete) continue;
            if (childFile.isDirectory()) {
                delDir(childFile, delStrategy);
            }
            if (childFile.isFile()) {
                // Each file is renamed to its path plus the current millis before it is deleted.
                rename(childFile.getAbsolutePath()).delete();
            }
        }
        boolean delete = delStrategy.delete(file);
        if (delete) {
            rename(file.getAbsolutePath()).delete();
        }
    }

    /**
     * A trailing separator is stripped so the suffix joins the name, e.g. "/a/dir/" becomes
     * "/a/dir" followed by the millis. The target File is returned whether or not renameTo
     * succeeded.
     */
    private File rename(String path) {
        String sep = File.separator;
        if (path.endsWith(sep)) {
            path = path.substring(0, path.lastIndexOf(sep));
        }
        File file = new File(path + System.currentTimeMillis());
        new File(path).renameTo(file);
        return file;
    }

    public static File[] listFiles(String path) {
        File dir = getValidFile(path);
        if (dir == null) {
            return null;
        }
        return dir.listFiles();
    }

    /**
     * Returns null for an empty path, a missing file, a directory, an unreadable file, or a failed
     * open. The caller must close the stream.
     */
    public static InputStream openInputStream(String path) {
        File file = getValidFile(path);
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        if (file.exists()) {
            if (!file.isDirectory()) {
                if (file.canRead()) {
                    try {
                        fis = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fis;
    }

    /**
     * With append true, existing content is kept. Parent directories are created first.
     */
    public static OutputStream openOutputStream(String path, boolean append) {
        File file = makeExecutableFile(path);
        if (file == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fos;
    }

    /**
     * 创建文件
     *
     * @param path 文件路径
     * @return 已创建文件，失败时返回 null
     */
    public static File create(String path) {
        File file = makeExecutableFile(path);
        if (file == null) {
            return null;
        }
        try {
            // If the file already exists, createNewFile returns false and the existing file is
            // still returned.
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * 路径为空时返回 null
     */
    public static File getValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * 判断父目录是否存在 不存在则创建
     */
    public static File makeExecutableFile(String path) {
        File file = getValidFile(path);
        if (file == null) {
            return null;
        }
        File finalFile = file;
        File dirFile = finalFile.getParentFile();
        // The result of mkdirs is ignored; a failure only shows up when the file is opened.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return finalFile;
    }

    public static class FileCalc {

        /**
         * These are powers of two, not byte counts: the size is divided by 2^type. For example,
         * 1572864 bytes with MB gives 1.5.
         */
        public static final int KB = 10;
        public static final int MB = 20;
        public static final int GB = 30;
        public static final int B = 0;

        public static double getSize(String path, int type) {
            long blockSize = 0;
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    blockSize = getFileSizes(file);
                } else {
                    blockSize = getFileSize(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return format(blockSize, type);
        }

        /**
         * 获得文件大小
         */
        private static long getFileSize(File f) {
            long size = 0;
            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    // For a freshly opened file stream, available() gives the bytes left, which is
                    // the whole file length.
                    size = fis.available();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return size;
        }

        /**
         * 获取文件夹大小
         */
        private static long getFileSizes(File f) throws Exception {
            long size = 0;
            File[] flist = f.listFiles();
            // An unlisted directory counts as 0 bytes.
            if (flist == null) {
                return 0;
            }
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSizes(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }

            }
            return size;
        }

        private static double format(long blockSize, int sizeType) {
            // Locale.US forces '.' as the decimal separator so Double.valueOf can parse the
            // result. "#.00" renders 0.5 as ".50", which parses back to 0.5.
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            return Double.valueOf(df.format(blockSize / Math.pow(2, sizeType)));
        }
    }
}
