package com.ixnotec.dragon.toolkit.sse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native signal enhancement engine (libdmt_sse), which does not exist here: a
 * Robolectric shadow of the natives of {@link NativeSseImpl}. It keeps the settings it is given
 * and enhances plainly: the microphones are averaged, the first reference is subtracted when echo
 * cancelling is on or in passenger interference cancelling ({@code sseProcessPic}), and samples quieter than
 * {@value #NOISE_FLOOR} are silenced when noise suppression is on. The frame shift is the one asked
 * for, or 10 ms; the VoCon configuration is the settings as text.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.sse.NativeSseImpl", isInAndroidSdk = false)
public class ShadowNativeSseImpl {
    /** Samples quieter than this are noise. */
    public static final int NOISE_FLOOR = 64;
    private static final int OK = 0;
    private static final int ERROR = 1;

    private static long lastHandle;
    private static final Map<Long, Engine> engines = new HashMap<Long, Engine>();

    private static final class Engine {
        int frequency;
        int nMic;
        int nRef;
        int frameShift;
        boolean echoCancel;
        boolean noiseSuppress;
        boolean beamForming;
        boolean pic;
        final Map<Integer, Integer> data = new HashMap<Integer, Integer>();
    }

    @Implementation
    protected static synchronized long sseCreate() {
        engines.put(++lastHandle, new Engine());
        return lastHandle;
    }

    @Implementation
    protected static synchronized void sseDestroy(long handle) {
        engines.remove(handle);
    }

    @Implementation
    protected static synchronized int sseInitialize(long handle, int frequency, int nMic, int nRef, int frameShift,
            boolean echoCancelOn, boolean noiseSuppressOn, boolean beamFormingOn, boolean selfBeamOn, boolean picOn,
            byte[] xmlBuf) {
        Engine engine = engines.get(handle);
        if (engine == null || frequency <= 0 || nMic < 1) {
            return ERROR;
        }
        engine.frequency = frequency;
        engine.nMic = nMic;
        engine.nRef = nRef;
        engine.frameShift = (frameShift != 0) ? frameShift : frequency / 100;
        engine.echoCancel = echoCancelOn;
        engine.noiseSuppress = noiseSuppressOn;
        engine.beamForming = beamFormingOn || selfBeamOn;
        engine.pic = picOn;
        return OK;
    }

    @Implementation
    protected static synchronized int sseGetFrameShift(long handle) {
        Engine engine = engines.get(handle);
        return (engine != null) ? engine.frameShift : 0;
    }

    @Implementation
    protected static synchronized int sseGetVoconConfigurationSize(long handle) {
        Engine engine = engines.get(handle);
        return (engine != null) ? configuration(engine).length : 0;
    }

    @Implementation
    protected static synchronized int sseGetVoconConfiguration(long handle, byte[] buffer) {
        Engine engine = engines.get(handle);
        if (engine == null) {
            return ERROR;
        }
        byte[] config = configuration(engine);
        System.arraycopy(config, 0, buffer, 0, Math.min(config.length, buffer.length));
        return OK;
    }

    @Implementation
    protected static synchronized int sseProcessWithoutRef(long handle, short[][] indata, short[] outdata) {
        return process(engines.get(handle), indata, null, outdata, false);
    }

    @Implementation
    protected static synchronized int sseProcessWithRef(long handle, short[][] indata, short[][] ref, short[] outdata) {
        return process(engines.get(handle), indata, ref, outdata, false);
    }

    @Implementation
    protected static synchronized int sseProcessPic(long handle, short[][] indata, short[] outData) {
        return process(engines.get(handle), new short[][] { indata[0] }, new short[][] { indata[1] }, outData, true);
    }

    @Implementation
    protected static String sseGetVersion() {
        return "stand-in";
    }

    @Implementation
    protected static synchronized short[] sseGetData(long handle, int label) {
        Engine engine = engines.get(handle);
        Integer value = (engine != null) ? engine.data.get(label) : null;
        return (value != null) ? new short[] { value.shortValue() } : null;
    }

    @Implementation
    protected static synchronized int sseSetData(long handle, int label, int value, int type) {
        Engine engine = engines.get(handle);
        if (engine == null) {
            return ERROR;
        }
        engine.data.put(label, value);
        return OK;
    }

    private static int process(Engine engine, short[][] mics, short[][] refs, short[] out, boolean pic) {
        if (engine == null || engine.frequency == 0 || mics[0].length % engine.frameShift != 0) {
            return ERROR;
        }
        boolean cancel = pic || engine.echoCancel;
        for (int i = 0; i < out.length; i++) {
            int sum = 0;
            for (short[] mic : mics) {
                sum += mic[i];
            }
            int sample = sum / mics.length;
            if (cancel && refs != null && refs.length > 0) {
                sample -= refs[0][i];
            }
            if (engine.noiseSuppress && Math.abs(sample) < NOISE_FLOOR) {
                sample = 0;
            }
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
        }
        return OK;
    }

    private static byte[] configuration(Engine engine) {
        String text = "sse frequency=" + engine.frequency + " mics=" + engine.nMic + " refs=" + engine.nRef
                + " frameShift=" + engine.frameShift;
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
