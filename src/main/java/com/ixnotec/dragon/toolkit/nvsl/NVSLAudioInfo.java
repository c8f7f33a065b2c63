package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a set of audio information returned by the NVSL API.
 *
 */
public class NVSLAudioInfo implements JSONCompliant {

    /**
     * The processed(used) audio.
     */
    public float processedAudio;

    /**
     * The processed(used) speech.
     */
    public float processedSpeech;

    /**
     * Total audio's duration.
     */
    public float totalAudioDuration;

    /**
     * Speech level information.
     */
    public float speechLevel;

    /**
     * Saturation level information.
     */
    public float saturationLevel;

    /**
     * SNR.
     */
    public float snr;

    /**
     * toJSON and createFromJSON share these keys, so renaming one breaks reading JSON that was
     * written earlier.
     */
    private static final String KEY_PROCESSEDAUDIO = "processedaudio";
    private static final String KEY_PROCESSEDSPEECH = "processedspeech";
    private static final String KEY_TOTALAUDIODURATION = "totalaudioduration";
    private static final String KEY_SPEECHLEVEL = "speechlevel";
    private static final String KEY_SATURATIONLEVEL = "saturationlevel";
    private static final String KEY_SNR = "snr";

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject compliantJsonObject = new CompliantJsonObject();
        compliantJsonObject.putValue(KEY_PROCESSEDAUDIO, Float.valueOf(processedAudio));
        compliantJsonObject.putValue(KEY_PROCESSEDSPEECH, Float.valueOf(processedSpeech));
        compliantJsonObject.putValue(KEY_TOTALAUDIODURATION, Float.valueOf(totalAudioDuration));
        compliantJsonObject.putValue(KEY_SPEECHLEVEL, Float.valueOf(speechLevel));
        compliantJsonObject.putValue(KEY_SATURATIONLEVEL, Float.valueOf(saturationLevel));
        compliantJsonObject.putValue(KEY_SNR, Float.valueOf(snr));
        return compliantJsonObject;
    }

    /**
     * All six keys are required, and getDouble throws JSONException for a missing or non-numeric
     * value. The doubles are narrowed to float.
     */
    public static NVSLAudioInfo createFromJSON(JSONObject object) throws JSONException {
        NVSLAudioInfo audioInfo = new NVSLAudioInfo();
        audioInfo.processedAudio = (float) object.getDouble(KEY_PROCESSEDAUDIO);
        audioInfo.processedSpeech = (float) object.getDouble(KEY_PROCESSEDSPEECH);
        audioInfo.totalAudioDuration = (float) object.getDouble(KEY_TOTALAUDIODURATION);
        audioInfo.speechLevel = (float) object.getDouble(KEY_SPEECHLEVEL);
        audioInfo.saturationLevel = (float) object.getDouble(KEY_SATURATIONLEVEL);
        audioInfo.snr = (float) object.getDouble(KEY_SNR);
        return audioInfo;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        // Each value is scaled by 100 and truncated. For example, 1.234f contributes 123. Values
        // differing by less than 0.01 can share a hash, which is allowed.
        result = 31 * result + (int)(100 * processedAudio);
        result = 31 * result + (int)(100 * processedSpeech);
        result = 31 * result + (int)(100 * totalAudioDuration);
        result = 31 * result + (int)(100 * speechLevel);
        result = 31 * result + (int)(100 * saturationLevel);
        result = 31 * result + (int)(100 * snr);

        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // This compares the exact class, so subclass instances are never equal to this one.
        if (getClass() != obj.getClass()) {
            return false;
        }

        NVSLAudioInfo other = (NVSLAudioInfo) obj;

        // != treats 0.0 and -0.0 as equal, and both hash to 0, so hashCode stays consistent with
        // equals for those values.
        if (processedAudio != other.processedAudio) {
            return false;
        }

        if (processedSpeech != other.processedSpeech) {
            return false;
        }

        if (totalAudioDuration != other.totalAudioDuration) {
            return false;
        }

        if (speechLevel != other.speechLevel) {
            return false;
        }

        if (saturationLevel != other.saturationLevel) {
            return false;
        }

        if (snr != other.snr) {
            return false;
        }

        return true;
    }
}
