package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Part of the ExoPlayer r2.5 stand-in: decodes an MP3 stream frame by frame with JLayer. The duration is estimated
 * from the stream length and the first frame when the length is known.
 */
final class Mp3Extractor implements Extractor {

    private final Bitstream bitstream;
    private final Decoder decoder = new Decoder();
    private final int sampleRate;
    private final int channelCount;
    private final long durationUs;
    private short[] pending;
    private int pendingOffset;
    private int pendingLength;

    Mp3Extractor(InputStream in, long length) throws IOException {
        bitstream = new Bitstream(in);
        Header header = decodeFrame();
        if (header == null) {
            throw new ParserException("No MP3 frame found");
        }
        sampleRate = header.frequency();
        channelCount = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
        durationUs = length > 0 ? (long) (header.total_ms((int) Math.min(length, Integer.MAX_VALUE)) * 1000) : C.TIME_UNSET;
    }

    /** Decodes the next frame into the pending samples; returns its header, or null at the end. */
    private Header decodeFrame() throws IOException {
        try {
            Header header = bitstream.readFrame();
            if (header == null) {
                return null;
            }
            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            pending = output.getBuffer();
            pendingOffset = 0;
            pendingLength = output.getBufferLength();
            return header;
        } catch (JavaLayerException e) {
            throw new ParserException("MP3 decoding failed: " + e.getMessage());
        }
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public int read(short[] buffer) throws IOException {
        if (pendingOffset == pendingLength && decodeFrame() == null) {
            return -1;
        }
        int length = Math.min(buffer.length, pendingLength - pendingOffset);
        System.arraycopy(pending, pendingOffset, buffer, 0, length);
        pendingOffset += length;
        return length;
    }
}
