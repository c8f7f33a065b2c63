package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * The voices of the Vocalizer engines: the constants and {@code ALL_VOICES} of
 * {@link VocalizerVoices}, under the name callers look them up by.
 */
class VoiceDefinitions extends VocalizerVoices {
}
