package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native speaker identification engine (libdmt_nvsl), which does not exist here:
 * a Robolectric shadow of the natives of {@link NativeNVSLImpl}. It needs the speaker id package of
 * its configuration among its files, pulls the audio through the Java side as the engine does (a
 * stream ends after {@value #IDLE_MS} ms without audio) and knows a voice by two plain features of
 * it: its zero-crossing rate (its pitch) and loudness. Enrolling keeps the features of the segment
 * files in the voiceprint file; identifying ranks the voiceprints by how near their pitch is to the
 * audio's; two segments are consistent when their pitches are within 30 %.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.nvsl.NativeNVSLImpl", isInAndroidSdk = false)
public class ShadowNativeNVSLImpl {
    static final int IDLE_MS = 150;
    private static final int WAIT_MS = 3000;
    private static final int OK = 0;
    private static final int ARGUMENT_ERROR = 1;
    private static final int FILE_ERROR = 3;
    private static final int CALLFLOW_ERROR = 4;
    private static final int AUDIO_ERROR = 8;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static long lastHandle;

    private long handle;
    private FileManager files;
    private NativeNVSLImpl.InputDeviceListener listener;
    private volatile boolean cancelled;

    /** Zero crossings a sample, mean square level and samples heard. */
    private static final class Voice {
        double zcr;
        double level;
        long samples;

        void add(short[] audio, int count) {
            long crossings = 0;
            double energy = 0;
            for (int i = 0; i < count; i++) {
                energy += (double) audio[i] * audio[i];
                if (i > 0 && (audio[i - 1] < 0) != (audio[i] < 0)) {
                    crossings++;
                }
            }
            long total = this.samples + count;
            if (total > 0) {
                this.zcr = (this.zcr * this.samples + crossings) / total;
                this.level = (this.level * this.samples + energy) / total;
            }
            this.samples = total;
        }

        double nearness(Voice other) {
            double top = Math.max(this.zcr, other.zcr);
            return (top == 0) ? 0 : 1 - Math.abs(this.zcr - other.zcr) / top;
        }
    }

    @Implementation
    protected int nvslCreate(long[] handle, FileManager fileManager, NVSLConfig param,
            NativeNVSLImpl.InputDeviceListener inputListener) {
        if (!fileManager.exists(param.speakerIdFile)) {
            return FILE_ERROR;
        }
        synchronized (ShadowNativeNVSLImpl.class) {
            this.handle = ++lastHandle;
        }
        this.files = fileManager;
        this.listener = inputListener;
        handle[0] = this.handle;
        return OK;
    }

    @Implementation
    protected void nvslDestroy(long handle) {
        this.handle = 0;
    }

    @Implementation
    protected int nvslStartEnrolling(long handle, String spkid, String[] audioFileNames, int onProcess) {
        this.cancelled = false;
        Voice voice = new Voice();
        for (String file : audioFileNames) {
            if (!pull(file, voice)) {
                return CALLFLOW_ERROR;
            }
        }
        return save(spkid, voice) ? OK : FILE_ERROR;
    }

    @Implementation
    protected int nvslStartAdapting(long handle, String spkid, String audioFile, int onProcess) {
        this.cancelled = false;
        Voice voice = load(spkid);
        if (voice == null) {
            voice = new Voice();
        }
        if (!pull(audioFile, voice)) {
            return CALLFLOW_ERROR;
        }
        return save(spkid, voice) ? OK : FILE_ERROR;
    }

    @Implementation
    protected int nvslStartIdentifying(long handle, String[] voiceprintFiles, int onProcess, int idSpkTime,
            boolean multi, int responseTime) {
        this.cancelled = false;
        Voice heard = new Voice();
        if (!pull("identification", heard)) {
            return CALLFLOW_ERROR;
        }
        List<Object[]> ranking = new ArrayList<Object[]>();
        for (String file : voiceprintFiles) {
            Voice voiceprint = load(file);
            if (voiceprint == null) {
                return FILE_ERROR;
            }
            String name = file.substring(file.lastIndexOf('/') + 1).replace(".svm", "");
            ranking.add(new Object[] { name, (float) heard.nearness(voiceprint) });
        }
        Collections.sort(ranking, (a, b) -> Float.compare((Float) b[1], (Float) a[1]));
        ResultJni result = new ResultJni(false);
        if (heard.samples > 0) {
            result.addSpeakers(1);
            result.setGenderResult(0, 'u', 0);
            int duration = (int) (heard.samples / 16);
            for (int i = 0; i < ranking.size() && i < Math.max(1, idSpkTime); i++) {
                result.addEntry(0, (String) ranking.get(i)[0], 0, duration, (Float) ranking.get(i)[1]);
            }
        }
        this.listener.onIdentificationResult(result);
        return OK;
    }

    @Implementation
    protected int nvslStartDetectingLanuage(long handle, int responseTime) {
        // No language identification package is supported.
        return CALLFLOW_ERROR;
    }

    @Implementation
    protected void nvslCancel(long handle) {
        this.cancelled = true;
    }

    @Implementation
    protected void nvslEnableVerboseLogging(boolean enabled) {
    }

    @Implementation
    protected int nvslStartCheckConsistency(long handle, String[] filesToCheck, int onProcess) {
        this.cancelled = false;
        List<Voice> voices = new ArrayList<Voice>();
        for (String file : filesToCheck) {
            Voice voice = new Voice();
            if (!pull(file, voice)) {
                return CALLFLOW_ERROR;
            }
            voices.add(voice);
        }
        for (int i = 1; i < voices.size(); i++) {
            if (voices.get(0).nearness(voices.get(i)) < 0.7) {
                return AUDIO_ERROR;
            }
        }
        return OK;
    }

    @Implementation
    protected int nvslStartAudioCheck(long handle, int responseTime, int onProcess) {
        this.cancelled = false;
        Voice voice = new Voice();
        if (!pull("check", voice)) {
            return CALLFLOW_ERROR;
        }
        AudioInfoJni info = new AudioInfoJni();
        info.totalAudioDuration = voice.samples / 16000f;
        info.processedAudio = info.totalAudioDuration;
        info.processedSpeech = info.totalAudioDuration;
        info.speechLevel = (float) (Math.sqrt(voice.level) * 100 / 32768);
        info.snr = 30;
        this.listener.onProcessedAudio(info);
        return (this.handle != 0) ? OK : ARGUMENT_ERROR;
    }

    /** Pulls a stream of audio until none comes for a while; false when cancelled. */
    private boolean pull(String audioId, Voice voice) {
        this.listener.onStartAudio(audioId);
        short[] buffer = new short[320];
        long idleSince = System.currentTimeMillis();
        boolean heard = false;
        while (!this.cancelled) {
            int count = this.listener.onGetAudio(buffer);
            long now = System.currentTimeMillis();
            if (count > 0) {
                voice.add(buffer, count);
                heard = true;
                idleSince = now;
            } else if (now - idleSince >= (heard ? IDLE_MS : WAIT_MS)) {
                break;
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        if (this.cancelled) {
            this.listener.onCanceled();
            return false;
        }
        this.listener.onStopAudio(audioId);
        return true;
    }

    private boolean save(String file, Voice voice) {
        try {
            OutputStream out = this.files.openFileForWriting(file);
            out.write((voice.zcr + " " + voice.level + " " + voice.samples).getBytes(UTF8));
            out.close();
            return voice.samples > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private Voice load(String file) {
        try {
            InputStream in = this.files.openFileForReading(file);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String[] parts = new String(bytes.toByteArray(), UTF8).trim().split(" ");
            Voice voice = new Voice();
            voice.zcr = Double.parseDouble(parts[0]);
            voice.level = Double.parseDouble(parts[1]);
            voice.samples = Long.parseLong(parts[2]);
            return voice;
        } catch (Exception e) {
            return null;
        }
    }
}
