package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * A voice model the native engine finds among the files, as it describes it: the voice and its
 * language (name and code), the gender ("male" or "female"), the frequency in kHz, the variant
 * (e.g. "bet3") and the model file.
 */
class VocalizerModelJni {
    String voiceName;
    String languageName;
    String language;
    String gender;
    int frequency;
    String variant;
    String modelPath;
}
