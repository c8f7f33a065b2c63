package com.ixnotec.dragon.toolkit.audio;

import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * This class incorporates buffered, time stamped and (optional) speech-status tagged 
 * multi-channel audio data.
 * <p>
 * The channels are stored one after another: the data of each channel is a contiguous block
 * of equal length.
 */
public class MultiChannelAudioChunk extends AbstractAudioChunk {
    //--------------------------------------------------------------------------------------------------------------
    /**
     * Creates a multi-channel audio chunk from short-based PCM data, time stamped with the current uptime.
     * 
     * @param type the audio type of the chunk.
     * @param shorts {@code short[]} containing the audio data.
     * @param numChannels the number of channels contained in the audio data.
     * @param speechStatus the {@link SpeechStatus} of all channels (the chunk doesn't support per-channel speech 
     *            status).
     */
    public MultiChannelAudioChunk(AudioType type, short[] shorts, int numChannels, SpeechStatus speechStatus) {

        // The per-channel duration is the duration of the whole array divided by the channel
        // count. For example, 2 channels whose shorts cover 200 ms give 100 ms per channel. Java
        // zero-fills the new offsets array, so every channel starts at the chunk timestamp.
        this(type, shorts, null, SystemClock.uptimeMillis(), type.getDuration(shorts) / numChannels, numChannels,
                new int[numChannels], speechStatus);
    }

    //--------------------------------------------------------------------------------------------------------------
    /**
     * Creates a multi-channel audio chunk from byte-based PCM data.
     * 
     * @param type the audio type of the chunk.
     * @param bytes {@code byte[]} containing the audio data.
     * @param timeStamp the absolute timestamp for the chunk.
     * @param duration the duration of audio, in milliseconds, for one channel.
     * @param numChannels the number of channels contained in the audio data.
     * @param speechStatus the {@link SpeechStatus} of all channels (the chunk doesn't support per-channel speech 
     *            status).
     */
    public MultiChannelAudioChunk(AudioType type, byte[] bytes, long timeStamp, int duration, int numChannels, 
            SpeechStatus speechStatus) {

        // Only the byte form is kept and the short form is null. The duration is taken as given,
        // already per channel, and all channel offsets are zero.
        this(type, null, bytes, timeStamp, duration, numChannels, new int[numChannels], speechStatus);
    }

    //--------------------------------------------------------------------------------------------------------------
    /**
     * Creates a multi-channel audio chunk by combining multiple chunks with the same type and duration.
     * The absolute timestamp of the first channel will be applied to the chunk; channel offsets will be computed based
     * on timestamps of the individual chunks.
     * 
     * @param chunks the array of {@link AudioChunk} objects to combine together.
     */
    public MultiChannelAudioChunk(AudioChunk... chunks) {
        // The first chunk supplies the type, timestamp, per-channel duration and speech status, so
        // an empty argument list throws ArrayIndexOutOfBoundsException. The argument order becomes
        // the channel order. The short or byte form is null when any chunk lacks it.
        this(chunks[0].audioType, concatenateShorts(chunks), concatenateBytes(chunks), chunks[0].audioTimestamp,
                chunks[0].audioDuration, (byte) chunks.length, computeChannelOffsetsMs(chunks),
                chunks[0].audioSpeechStatus);
    }

    //--------------------------------------------------------------------------------------------------------------
    /**
     * Creates a chunk corresponding to a single-channel recording from the current chunk. If the requested channel
     * isn't available, it will raise an exception. Otherwise, it will return an {@link AudioChunk} instance.
     * The offset to the channel will not be applied to the timestamp of the returned object's timestamp.
     * 
     * @param channel zero-based index of the channel to extract.
     * @return an {@link AudioChunk} instance containing corresponding single-channel data.
     * @throws NullPointerException if the chunk contains no PCM data
     */
    public AudioChunk getSingleChannelChunk(int channel) {
        // The index must lie in 0..channelCount-1; any other value is rejected before an array is
        // touched.
        Preconditions.checkArgument("channel", "valid", channel >= 0 && channel < channelCount);
        if (audioShorts != null) {
            // Channels are contiguous blocks, so channel k starts at k times the block length. For
            // example, 3 channels in 300 shorts give blocks of 100, and channel 2 copies shorts
            // 200..299. Integer division drops any remainder.
            short[] channelShorts = new short[audioShorts.length / channelCount];
            System.arraycopy(audioShorts, channel * channelShorts.length, channelShorts, 0, channelShorts.length);
            // The chunk timestamp is used as is; this channel's entry in channelOffsetsMs is not
            // added.
            return new AudioChunk(audioType, channelShorts, audioTimestamp);
        }

        // This is reached only when there is no short data. If the byte data is also null, the
        // length access throws NullPointerException.
        byte[] channelBytes = new byte[audioBytes.length / channelCount];
        System.arraycopy(audioBytes, channel * channelBytes.length, channelBytes, 0, channelBytes.length);
        return new AudioChunk(audioType, channelBytes, audioDuration, audioSpeechStatus);
    }

    //--------------------------------------------------------------------------------------------------------------
    /**
     * Internal constructor used by the public ones.
     * 
     * @param audioType the audio type of the chunk.
     * @param shorts the {@code short[]} array containing the PCM data.
     * @param bytes the {@code byte[]} array containing the PCM data.
     * @param timestamp the absolute timestamp for the chunk, in milliseconds.
     * @param duration the duration of audio, in milliseconds, for one channel.
     * @param channelCount the number of audio channels.
     * @param channelOffsetsMs the array containing signed offsets between each channel and the first one
     * @param speechStatus the initial speech-status status of the audio.
     */
    private MultiChannelAudioChunk(AudioType audioType, short[] shorts, byte[] bytes, long timestamp, int duration,
            int channelCount, int[] channelOffsetsMs, SpeechStatus speechStatus) {

        // The superclass receives the per-channel duration, not the total of all channels.
        super(audioType, shorts, bytes, timestamp, duration, speechStatus, null);
        this.channelCount = channelCount;
        // The array is stored as passed, so whoever built it shares it with this chunk.
        this.channelOffsetsMs = channelOffsetsMs;
    }

    //--------------------------------------------------------------------------------------------------------------
    /**
     * Computes offsets to be applied to timestamps for each channel. Returns zero for the first channel.
     * Any other channel's offset is equal to the difference between its corresponding initial chunk's timestamp and
     * the first chunk's timestamp.
     */
    private static int[] computeChannelOffsetsMs(AudioChunk... chunks) {
        // Offsets are signed and relative to the first chunk. For example, timestamps 1000, 1020
        // and 990 give 0, 20 and -10, so a channel that started earlier gets a negative offset.
        int[] result = new int[chunks.length];
        long baseTimestamp = chunks[0].audioTimestamp;
        result[0] = 0;
        for (int i = 1; i < chunks.length; i++) {
            result[i] = (int) (chunks[i].audioTimestamp - baseTimestamp);
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------------------------
    /** Concatenates a sequence of chunks into a single byte array, or returns null if any chunk has no bytes. */
    private static byte[] concatenateBytes(AudioChunk... chunks) {
        int length = 0;
        // The first pass checks every chunk and sums the lengths, so the result needs one
        // allocation and a partial array is never built.
        for (AudioChunk chunk : chunks) {
            if (chunk.audioBytes == null) {
                return null;
            }
            length += chunk.audioBytes.length;
        }
        
        byte[] bytes = new byte[length];
        int pos = 0;
        // Each chunk's bytes follow the previous ones, matching the block-per-channel layout the
        // class expects.
        for (AudioChunk chunk : chunks) {
            System.arraycopy(chunk.audioBytes, 0, bytes, pos, chunk.audioBytes.length);
            pos += chunk.audioBytes.length;
        }

        return bytes;
    }

    //--------------------------------------------------------------------------------------------------------------
    /** Concatenates a sequence of chunks into a single short array, or returns null if any chunk has no shorts. */
    private static short[] concatenateShorts(AudioChunk... chunks) {
        int length = 0;
        // Same rule as concatenateBytes: one chunk without shorts makes the whole result null.
        for (AudioChunk chunk : chunks) {
            if (chunk.audioShorts == null) {
                return null;
            }
            length += chunk.audioShorts.length;
        }
        
        short[] shorts = new short[length];
        int pos = 0;
        for (AudioChunk chunk : chunks) {
            System.arraycopy(chunk.audioShorts, 0, shorts, pos, chunk.audioShorts.length);
            pos += chunk.audioShorts.length;
        }

        return shorts;
    }

    //--------------------------------------------------------------------------------------------------------------
    /** Array containing offsets to be applied to timestamps for each channel. */
    public final int[] channelOffsetsMs;

    /** Number of channels. */
    public final int   channelCount;
}
