package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * The natives of the dictation engine (libdmt_edr): each takes the pointer of the native object and
 * its Java wrapper, and gives an {@link EDRReturnCode} value unless stated.
 */
class edrJNI {

    static native long createDictationRecognizer();

    static native long createStringArray();

    static native long createStringMap();

    static native int JNIPushShortAudio(long recognizer, DictationRecognizer self, short[] audio);

    static native int JNIEDRReturnCodeToString(int returnCode, StringBuffer text);

    static native int EDRRegisterLogCallback(ILogListener listener);

    static native int DictationRecognizer_destroy(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_init(long ptr, DictationRecognizer self, long map, StringMap keyValues);

    static native int DictationRecognizer_finish(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_startRecognition__JNI_0(long ptr, DictationRecognizer self,
            IDictationRecognizerListener listener);

    static native int DictationRecognizer_startRecognition__JNI_1(long ptr, DictationRecognizer self, long map,
            StringMap keyValues, IDictationRecognizerListener listener);

    static native int DictationRecognizer_stopRecognition(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_cancelRecognition(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_pushAudio(long ptr, DictationRecognizer self, byte[] audio);

    static native int DictationRecognizer_resetSpeakerProfile(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_registerWordSet(long ptr, DictationRecognizer self, long wordSetPtr,
            WordSet wordSet);

    static native int DictationRecognizer_unregisterWordSet(long ptr, DictationRecognizer self, String wordSetId);

    static native int DictationRecognizer_getRegisteredWordSets(long ptr, DictationRecognizer self, long arrayPtr,
            StringArray ids);

    static native int DictationRecognizer_buildWordSets(long ptr, DictationRecognizer self, long arrayPtr,
            StringArray ids);

    static native int DictationRecognizer_unbuildWordSets(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_sleep(long ptr, DictationRecognizer self);

    static native int DictationRecognizer_wake(long ptr, DictationRecognizer self);

    /** @return the pointer of the event as its base class */
    static native long EventResults_JNIUpcast(long ptr);

    static native int EventResults_getResults(long ptr, EventResults self, StringArray results);

    /** @return the pointer of the event as its base class */
    static native long EventAudioSampleInfo_JNIUpcast(long ptr);

    static native int EventAudioSampleInfo_getPowerdBFS(long ptr, EventAudioSampleInfo self, MutableFloat dbfs);

    static native int Event_getType(long ptr, Event self, EDRMutableRecognizerEvent type);

    static native int StringArray_destroy(long ptr, StringArray self);

    static native int StringArray_getSize(long ptr, StringArray self, MutableInteger size);

    static native int StringArray_getStringAtIndex(long ptr, StringArray self, int index, StringBuffer elem);

    static native int StringArray_push(long ptr, StringArray self, String elem);

    static native int StringArray_clear(long ptr, StringArray self);

    static native int StringMap_destroy(long ptr, StringMap self);

    static native int StringMap_getValueForKey(long ptr, StringMap self, String key, StringBuffer value);

    static native int StringMap_setValueForKey(long ptr, StringMap self, String key, String value);

    static native int StringMap_removeKeyValue(long ptr, StringMap self, String key);

    /** @return the pointer of a new contact word set */
    static native long new_WordSetContact();

    static native int WordSetContact_addContact(long ptr, WordSetContact self, String fullName, String firstName,
            String lastName, String middleName, String nickName);

    /** @return the pointer of a new word set of items */
    static native long new_WordSetDefault();

    static native int WordSetDefault_addItem(long ptr, WordSetDefault self, String item);

    static native int WordSet_destroy(long ptr, WordSet self);

    static native int WordSet_init(long ptr, WordSet self, String wordSetId, long options);

    static native int WordSet_getId(long ptr, WordSet self, StringBuffer wordSetId);

    static native int WordSet_getOptions(long ptr, WordSet self, MutableInteger options);

    static native int WordSet_clear(long ptr, WordSet self);
}
