package com.ixnotec.dragon.toolkit.elvis;

/** Language code and sampling rate (Hz) of an acoustic model file, filled by the native engine. */
final class BinFileParametersJni {
    String _languageCode;
    int _sampleRate;
}
