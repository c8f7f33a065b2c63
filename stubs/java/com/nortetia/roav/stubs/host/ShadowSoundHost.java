package com.nortetia.roav.stubs.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the phone's sound output, which Robolectric's MediaPlayer lacks: it plays only a
 * source it was given media info for. Here every source plays, in every run: a WAV file (a raw
 * resource, an asset or a file path) lasts as long as its header says, any other source
 * {@link #DEFAULT_MS}. A length a test gives itself ({@code ShadowMediaPlayer.addMediaInfo} or
 * {@code setMediaInfoProvider}) comes first.
 */
@Implements(MediaPlayer.class)
public class ShadowSoundHost extends ShadowMediaPlayer {

    /** How long a source lasts whose length its file does not say. */
    static final int DEFAULT_MS = 300;

    /**
     * The media info this host gave, to tell it from a test's. Robolectric drops its own list after
     * each test; the sources kept here (weakly) go with it.
     */
    private static final Map<DataSource, MediaInfo> sInstalled = Collections.synchronizedMap(new WeakHashMap<>());

    /** The length of the source being set, or -1 when its file does not say it. */
    private int mLength = -1;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (file.isFile()) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                mLength = wavLength(in.getChannel(), 0);
            }
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // Not closed: the descriptor is the caller's.
        mLength = wavLength(new FileInputStream(fd).getChannel(), offset);
        super.setDataSource(fd, offset, length);
    }

    @Override
    public void doSetDataSource(DataSource dataSource) {
        MediaInfo given = getMediaInfo(dataSource);
        // A source named again (a file path, a reused descriptor) is measured again.
        if (given == null || given == sInstalled.get(dataSource)) {
            MediaInfo info = new MediaInfo(mLength < 0 ? DEFAULT_MS : mLength, 0);
            addMediaInfo(dataSource, info);
            sInstalled.put(dataSource, info);
        }
        mLength = -1;
        super.doSetDataSource(dataSource);
    }

    /**
     * The length in ms of the WAV file that starts at {@code start} of the channel (read without
     * moving it), from its byte rate and data size, or -1 when it is not a WAV file.
     */
    private static int wavLength(FileChannel channel, long start) {
        ByteBuffer head = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (head.hasRemaining() && channel.read(head, start + head.position()) > 0) {
                // Reads on until the buffer is full or the file ends.
            }
        } catch (IOException e) {
            return -1;
        }
        int end = head.position();
        if (end < 12 || head.getInt(0) != 0x46464952 || head.getInt(8) != 0x45564157) {
            return -1; // "RIFF" ... "WAVE"
        }
        long byteRate = 0;
        for (long chunk = 12; chunk + 8 <= end; ) {
            int id = head.getInt((int) chunk);
            long size = head.getInt((int) chunk + 4) & 0xffffffffL;
            if (id == 0x20746d66 && chunk + 20 <= end) { // "fmt "
                byteRate = head.getInt((int) chunk + 16) & 0xffffffffL;
            } else if (id == 0x61746164 && byteRate > 0) { // "data"
                return (int) Math.min(size * 1000 / byteRate, Integer.MAX_VALUE);
            }
            chunk += 8 + ((size + 1) & ~1);
        }
        return -1;
    }
}
