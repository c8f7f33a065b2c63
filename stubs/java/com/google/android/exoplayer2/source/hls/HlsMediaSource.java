package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer r2.5's HlsMediaSource: plays an HLS playlist (of a master playlist, its first variant)
 * segment by segment, each decoded by the extractor that recognises it (so MP3 or WAV segments; MPEG-TS and AAC
 * are reported as unrecognised). A live playlist (no #EXT-X-ENDLIST) is reloaded every half target duration for
 * its new segments; a finished one gives the timeline its duration. The event listener is told nothing.
 */
public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private volatile Listener sourceListener;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          Object eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        sourceListener = listener;
        listener.onSourceInfoRefreshed(new SinglePeriodTimeline(C.TIME_UNSET, false), null);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator) {
        return new HlsMediaPeriod();
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        mediaPeriod.release();
    }

    @Override
    public void releaseSource() {
        sourceListener = null;
    }

    private final class HlsMediaPeriod implements MediaPeriod {

        private Uri mediaPlaylistUri;
        private final List<Uri> segments = new ArrayList<>();
        private long firstSequence;
        private long nextSequence;
        private long targetDurationMs = 10000;
        private boolean endList;
        private volatile DataSourceInputStream segmentInput;
        private Extractor extractor;
        private volatile boolean released;

        @Override
        public void prepare() throws IOException {
            mediaPlaylistUri = loadPlaylist(manifestUri);
            nextSequence = firstSequence;
            if (!openNextSegment()) {
                throw new ParserException("HLS playlist without segments: " + manifestUri);
            }
        }

        /** Loads a playlist; a master playlist is followed to its first variant. Returns the media playlist URI. */
        private Uri loadPlaylist(Uri uri) throws IOException {
            DataSourceInputStream input = new DataSourceInputStream(dataSourceFactory.createDataSource(), new DataSpec(uri, 1));
            List<Uri> uris = new ArrayList<>();
            long durationUs = 0;
            boolean master = false;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String line = reader.readLine();
                if (line == null || !line.trim().startsWith("#EXTM3U")) {
                    throw new ParserException("Input does not start with the #EXTM3U header.");
                }
                segments.clear();
                endList = false;
                firstSequence = 0;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        master = true;
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                        firstSequence = Long.parseLong(line.substring(22).trim());
                    } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                        targetDurationMs = Long.parseLong(line.substring(22).trim()) * 1000;
                    } else if (line.startsWith("#EXTINF:")) {
                        durationUs += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000000);
                    } else if (line.equals("#EXT-X-ENDLIST")) {
                        endList = true;
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        uris.add(Uri.parse(URI.create(uri.toString()).resolve(line).toString()));
                    }
                }
            } catch (NumberFormatException e) {
                throw new ParserException("Malformed HLS playlist: " + e.getMessage());
            } finally {
                Util.closeQuietly(input);
            }
            if (master) {
                if (uris.isEmpty()) {
                    throw new ParserException("HLS master playlist without variants");
                }
                return loadPlaylist(uris.get(0));
            }
            segments.addAll(uris);
            Listener listener = sourceListener;
            if (endList && listener != null) {
                listener.onSourceInfoRefreshed(new SinglePeriodTimeline(durationUs, true), null);
            }
            return uri;
        }

        /** Opens the next segment, reloading a live playlist until it has one; false at the end. */
        private boolean openNextSegment() throws IOException {
            while (nextSequence - firstSequence >= segments.size()) {
                if (endList || released) {
                    return false;
                }
                try {
                    Thread.sleep(targetDurationMs / 2);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                loadPlaylist(mediaPlaylistUri);
            }
            Uri segment = segments.get((int) Math.max(0, nextSequence - firstSequence));
            nextSequence = Math.max(nextSequence, firstSequence) + 1;
            segmentInput = new DataSourceInputStream(dataSourceFactory.createDataSource(), new DataSpec(segment, 0));
            segmentInput.open();
            extractor = new DefaultExtractorsFactory().createExtractor(segmentInput, segmentInput.getLength());
            return true;
        }

        @Override
        public int getSampleRate() {
            return extractor.getSampleRate();
        }

        @Override
        public int getChannelCount() {
            return extractor.getChannelCount();
        }

        @Override
        public int read(short[] buffer) throws IOException {
            int read;
            while ((read = extractor.read(buffer)) == -1) {
                Util.closeQuietly(segmentInput);
                if (!openNextSegment()) {
                    return -1;
                }
            }
            return read;
        }

        @Override
        public void release() {
            released = true;
            Util.closeQuietly(segmentInput);
        }
    }
}
