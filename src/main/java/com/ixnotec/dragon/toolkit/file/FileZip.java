package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Read access to the entries of a zip file, in place: an entry is opened as a slice of the zip
 * file itself, so it must be stored uncompressed.
 */
final class FileZip {
    private static final int END_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int LOCAL_SIGNATURE = 0x04034b50;

    /** An entry of the zip. */
    static final class ZipEntryRO {
        /** The full name of the entry inside the zip. */
        final String mFileName;
        final boolean stored;
        final long offset;
        final long length;

        ZipEntryRO(String fileName, boolean stored, long offset, long length) {
            this.mFileName = fileName;
            this.stored = stored;
            this.offset = offset;
            this.length = length;
        }
    }

    private final File file;
    private final LinkedHashMap<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

    /**
     * Reads the directory of the zip.
     *
     * @throws IOException when the file is not a zip
     */
    FileZip(String zipPath) throws IOException {
        this.file = new File(zipPath);
        RandomAccessFile zip = new RandomAccessFile(this.file, "r");
        try {
            readDirectory(zip);
        } finally {
            zip.close();
        }
    }

    /** The entry as a file descriptor slice; null when absent or compressed. */
    AssetFileDescriptor getAssetFileDescriptor(String entryPath) {
        ZipEntryRO entry = this.entries.get(entryPath);
        if (entry == null) {
            return null;
        }
        if (!entry.stored) {
            Logger.warn(this, "Zip entry " + entryPath + " is compressed and cannot be opened in place");
            return null;
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, entry.offset, entry.length);
        } catch (IOException e) {
            Logger.error(this, "Unable to open " + this.file, e);
            return null;
        }
    }

    /** The file entries directly in the given directory ("" for the top, else ending with '/'). */
    ZipEntryRO[] getEntriesAt(String subPath) {
        ArrayList<ZipEntryRO> found = new ArrayList<ZipEntryRO>();
        for (ZipEntryRO entry : this.entries.values()) {
            String name = entry.mFileName;
            if (name.startsWith(subPath) && name.length() > subPath.length()
                    && name.indexOf('/', subPath.length()) == -1) {
                found.add(entry);
            }
        }
        return found.toArray(new ZipEntryRO[0]);
    }

    private void readDirectory(RandomAccessFile zip) throws IOException {
        long length = zip.length();
        long end = -1;
        for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 65535; pos--) {
            zip.seek(pos);
            if (readInt(zip) == END_SIGNATURE) {
                end = pos;
                break;
            }
        }
        if (end < 0) {
            throw new IOException("Not a zip file: " + this.file);
        }
        zip.seek(end + 10);
        int count = readShort(zip);
        zip.seek(end + 16);
        long position = readInt(zip) & 0xffffffffL;
        for (int i = 0; i < count; i++) {
            zip.seek(position);
            if (readInt(zip) != CENTRAL_SIGNATURE) {
                throw new IOException("Corrupted zip directory: " + this.file);
            }
            zip.seek(position + 10);
            int method = readShort(zip);
            zip.seek(position + 24);
            long size = readInt(zip) & 0xffffffffL;
            int nameLength = readShort(zip);
            int extraLength = readShort(zip);
            int commentLength = readShort(zip);
            zip.seek(position + 42);
            long localOffset = readInt(zip) & 0xffffffffL;
            byte[] name = new byte[nameLength];
            zip.readFully(name);
            position += 46 + nameLength + extraLength + commentLength;

            zip.seek(localOffset);
            if (readInt(zip) != LOCAL_SIGNATURE) {
                throw new IOException("Corrupted zip entry: " + this.file);
            }
            zip.seek(localOffset + 26);
            long dataOffset = localOffset + 30 + readShort(zip) + readShort(zip);
            String fileName = new String(name, "UTF-8");
            if (!fileName.endsWith("/")) {
                this.entries.put(fileName, new ZipEntryRO(fileName, method == 0, dataOffset, size));
            }
        }
    }

    private static int readInt(RandomAccessFile zip) throws IOException {
        int b0 = zip.read();
        int b1 = zip.read();
        int b2 = zip.read();
        int b3 = zip.read();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShort(RandomAccessFile zip) throws IOException {
        int b0 = zip.read();
        int b1 = zip.read();
        return b0 | (b1 << 8);
    }
}
