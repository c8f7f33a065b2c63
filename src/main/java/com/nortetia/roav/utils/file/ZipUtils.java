package com.nortetia.roav.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or directory and unzips an archive.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Zips srcPath (a file, or a directory with its content under its own name) into zipPath.
     */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("no such file: " + srcPath);
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            zip(src, src.getName(), zos);
        } finally {
            IOUtils.closeQuietly(zos);
        }
    }

    private static void zip(File file, String name, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(child, name + "/" + child.getName(), zos);
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            IOUtils.copy(in, zos);
        } finally {
            IOUtils.closeQuietly(in);
        }
        zos.closeEntry();
    }

    /**
     * Extracts zipPath into destDir; an entry that would land outside destDir is refused.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        String destRoot = dest.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("mkdirs failed: " + out);
                    }
                    continue;
                }
                if (!FileUtils.createFile(out)) {
                    throw new IOException("create file failed: " + out);
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    IOUtils.copy(zis, os);
                } finally {
                    IOUtils.closeQuietly(os);
                }
            }
        } finally {
            IOUtils.closeQuietly(zis);
        }
    }
}
