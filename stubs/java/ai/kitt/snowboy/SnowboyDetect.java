package ai.kitt.snowboy;

/**
 * Stand-in for the Snowboy hot-word engine (a native library with its Java class SnowboyDetect; not shipped). It
 * evaluates no model: it hears the hot word where a setting says, the system property {@link #HOTWORD_MS} (the
 * milliseconds of 16 kHz audio fed since {@link #Reset()} at which the word ends). Unset, it never hears it.
 */
public class SnowboyDetect {

    public static final String HOTWORD_MS = "snowboy.hotword.ms";
    private static final int SAMPLE_RATE = 16000;

    private long mFedSamples;

    public SnowboyDetect(String resourceFilename, String modelStr) {
    }

    /** Kept; the stand-in has no model to tune. */
    public void SetSensitivity(String sensitivity) {
    }

    public int SampleRate() {
        return SAMPLE_RATE;
    }

    public void Reset() {
        mFedSamples = 0;
    }

    /**
     * Returns 1 when the hot word ends within this audio, else 0.
     */
    public int RunDetection(short[] data, int arrayLength) {
        long before = mFedSamples;
        mFedSamples += arrayLength;
        String hotwordMs = System.getProperty(HOTWORD_MS);
        if (hotwordMs == null) {
            return 0;
        }
        long at = Long.parseLong(hotwordMs) * SAMPLE_RATE / 1000;
        return before < at && at <= mFedSamples ? 1 : 0;
    }
}
