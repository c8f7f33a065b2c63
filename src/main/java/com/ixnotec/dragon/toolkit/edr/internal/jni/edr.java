package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** The module functions of the native dictation engine. */
public class edr {

    /** Gives the recognizer a new native engine. */
    public static void createDictationRecognizer(DictationRecognizer recognizer) {
        recognizer.setCPtr(edrJNI.createDictationRecognizer());
    }

    public static void createStringArray(StringArray array) {
        array.setCPtr(edrJNI.createStringArray());
    }

    public static void createStringMap(StringMap map) {
        map.setCPtr(edrJNI.createStringMap());
    }

    /** Pushes 16 kHz PCM samples to the recognizer's engine. */
    public static EDRReturnCode JNIPushShortAudio(DictationRecognizer recognizer, short[] audio) {
        return EDRReturnCode.intToEnum(edrJNI.JNIPushShortAudio(DictationRecognizer.getCPtr(recognizer), recognizer,
                audio));
    }

    public static EDRReturnCode JNIEDRReturnCodeToString(EDRReturnCode returnCode, StringBuffer text) {
        return EDRReturnCode.intToEnum(edrJNI.JNIEDRReturnCodeToString(returnCode.enumToInt(), text));
    }

    /** @param listener the engine's log lines go there; null to stop them */
    public static EDRReturnCode EDRRegisterLogCallback(ILogListener listener) {
        return EDRReturnCode.intToEnum(edrJNI.EDRRegisterLogCallback(listener));
    }
}
