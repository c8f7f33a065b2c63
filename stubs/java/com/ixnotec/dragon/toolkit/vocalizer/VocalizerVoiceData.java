package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.file.FileManager;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the Vocalizer stand-ins ({@link ShadowNativeVocalizerExpressiveImpl},
 * {@link ShadowNativeVocalizerAutomotiveImpl}) share: the voice models, one file each among the
 * engine's files, named {@code vocalizer_<voice>_<language>_<gender>_<kHz>k[_<variant>].dat} (e.g.
 * {@code vocalizer_samantha_en-US_female_22k.dat}), and the speech they make: per word a tone of
 * {@value #WORD_MS} ms at normal speed (its loudness follows the volume) then {@value #GAP_MS} ms of
 * silence.
 */
@DoNotInstrument
final class VocalizerVoiceData {
    static final int OK = 0;
    static final int FILE_ERROR = 3;
    static final int WORD_MS = 150;
    static final int GAP_MS = 50;
    private static final Pattern MODEL =
            Pattern.compile("vocalizer_([a-z]+)_([a-z]{2}-[A-Z]{2})_(male|female)_(8|11|16|22)k(?:_([a-z0-9]+))?\\.dat");

    private VocalizerVoiceData() {
    }

    static int findModels(FileManager fileManager, List<VocalizerModelJni> models) {
        String[] files = fileManager.findFiles(MODEL);
        if (files == null) {
            return OK;
        }
        for (String file : files) {
            Matcher m = MODEL.matcher(file.substring(file.lastIndexOf('/') + 1));
            if (!m.matches()) {
                continue;
            }
            VocalizerModelJni model = new VocalizerModelJni();
            model.voiceName = m.group(1);
            model.language = m.group(2);
            model.languageName = m.group(2);
            model.gender = m.group(3);
            model.frequency = Integer.parseInt(m.group(4));
            model.variant = m.group(5);
            model.modelPath = file;
            models.add(model);
        }
        return OK;
    }

    /**
     * @param modelOrVoice a model file or a voice name, or null
     * @param kHz the frequency asked for, 0 for any
     * @return the model the engine would load, or null
     */
    static VocalizerModelJni pickModel(FileManager fileManager, String language, String modelOrVoice, int kHz) {
        List<VocalizerModelJni> models = new ArrayList<VocalizerModelJni>();
        findModels(fileManager, models);
        for (VocalizerModelJni model : models) {
            boolean named = modelOrVoice == null || modelOrVoice.isEmpty() || modelOrVoice.equals(model.modelPath)
                    || modelOrVoice.equalsIgnoreCase(model.voiceName);
            boolean spoken = language == null || language.isEmpty() || language.equalsIgnoreCase(model.language);
            if (named && spoken && (kHz == 0 || kHz == model.frequency)) {
                return model;
            }
        }
        return null;
    }

    static int sampleRate(int kHz) {
        return (kHz == 11) ? 11025 : (kHz == 22) ? 22050 : kHz * 1000;
    }

    /** @return the words of the text with their start in it, as {start, length} pairs */
    static List<int[]> words(String text) {
        List<int[]> words = new ArrayList<int[]>();
        Matcher m = Pattern.compile("[^\\s]+").matcher(text);
        while (m.find()) {
            words.add(new int[] { m.start(), m.end() - m.start() });
        }
        return words;
    }

    /** @return the audio of one word: a tone, then silence */
    static short[] speakWord(int kHz, int speed, int volume) {
        int rate = sampleRate(kHz);
        int toneSamples = rate * WORD_MS * 100 / Math.max(speed, 1) / 1000;
        short[] samples = new short[toneSamples + rate * GAP_MS / 1000];
        double amplitude = 100 * Math.max(0, Math.min(volume, 100));
        for (int i = 0; i < toneSamples; i++) {
            samples[i] = (short) (amplitude * Math.sin(2 * Math.PI * 220 * i / rate));
        }
        return samples;
    }
}
