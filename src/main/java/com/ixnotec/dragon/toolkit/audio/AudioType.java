package com.ixnotec.dragon.toolkit.audio;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The encoding and sampling frequency of audio.
 */
public class AudioType implements JSONCompliant {

    /** Audio encodings. */
    public enum Encoding {
        PCM_16, SPEEX, OPUS, UNKNOWN
    }

    public static final AudioType PCM_8k = new AudioType(Encoding.PCM_16, 8000);
    public static final AudioType PCM_16k = new AudioType(Encoding.PCM_16, 16000);
    public static final AudioType SPEEX_WB = new AudioType(Encoding.SPEEX, 16000);
    public static final AudioType OPUS_NB = new AudioType(Encoding.OPUS, 8000);
    public static final AudioType OPUS_WB = new AudioType(Encoding.OPUS, 16000);
    public static final AudioType UNKNOWN = new AudioType(Encoding.UNKNOWN, 0);

    public final Encoding encoding;
    /** Samples per second. */
    public final int frequency;
    /** Signal enhancement tuning handed to the recognizer with this audio; null when there is none. */
    public final byte[] sse;

    public AudioType(Encoding encoding, int frequency) {
        this.encoding = encoding;
        this.frequency = frequency;
        this.sse = null;
    }

    /** The duration, in milliseconds, of the given samples. */
    public int getDuration(short[] samples) {
        return getDuration(samples.length);
    }

    /** The duration, in milliseconds, of sampleCount samples; 0 when the frequency is unknown. */
    public int getDuration(int sampleCount) {
        return (this.frequency > 0) ? (int) (sampleCount * 1000L / this.frequency) : 0;
    }

    /** The number of samples in durationMs milliseconds. */
    public int getSampleCount(int durationMs) {
        return (int) (durationMs * (long) this.frequency / 1000);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioType)) {
            return false;
        }
        AudioType other = (AudioType) obj;
        return this.encoding == other.encoding && this.frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        return this.encoding.hashCode() * 31 + this.frequency;
    }

    @Override
    public String toString() {
        return "AudioType [" + this.encoding + ", " + this.frequency + " Hz]";
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("encoding", this.encoding.name());
        json.putValue("frequency", this.frequency);
        return json;
    }

    /** The audio type written by {@link #toJSON()}. */
    public static AudioType fromJSON(JSONObject json) throws JSONException {
        try {
            return new AudioType(Encoding.valueOf(json.getString("encoding")), json.getInt("frequency"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown encoding " + json.optString("encoding"));
        }
    }
}
