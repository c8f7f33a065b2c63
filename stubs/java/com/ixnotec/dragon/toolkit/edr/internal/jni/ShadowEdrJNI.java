package com.ixnotec.dragon.toolkit.edr.internal.jni;

import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native dictation engine (libmrec, libtextproc, libserver, libdmt_edr), which
 * does not exist here: a Robolectric shadow of {@link edrJNI}. It keeps the engines, string arrays
 * and maps, and word sets the Java side makes, and dictates nothing by itself: the words said are
 * those of the VoCon stand-in, {@link ShadowNativeVoconImpl#WORDS_PROPERTY}, read when a recognition
 * starts. They take {@value #LEAD_MS} ms of audio then {@value #WORD_MS} ms each; when the
 * recognition stops, the words heard so far are the result (written as the built word sets write
 * their items, e.g. contact names), then the end of recognition follows.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.edr.internal.jni.edrJNI", isInAndroidSdk = false)
public class ShadowEdrJNI {
    static final int LEAD_MS = 100;
    static final int WORD_MS = 250;
    private static final int SUCCESS = 0;
    private static final int NOT_INITIALIZED = 2;
    private static final int INVALID_PARAMETER = 3;
    private static final int INVALID_IN_CURRENT_STATE = 4;
    private static final int INVALID_KEY = 9;
    private static final int WORDSET_ALREADY_REGISTERED = 12;
    private static final int WORDSET_NOT_REGISTERED = 13;
    private static final int RESULTS = 0;
    private static final int END_OF_RECOGNITION = 1;

    private static long lastPointer;
    private static final Map<Long, Engine> engines = new HashMap<Long, Engine>();
    private static final Map<Long, List<String>> arrays = new HashMap<Long, List<String>>();
    private static final Map<Long, Map<String, String>> maps = new HashMap<Long, Map<String, String>>();
    private static final Map<Long, Set> wordSets = new HashMap<Long, Set>();
    private static final Map<Long, Object[]> events = new HashMap<Long, Object[]>();
    private static ILogListener logListener;

    private static final class Engine {
        boolean initialized;
        boolean sleeping;
        IDictationRecognizerListener listener;
        String[] said = new String[0];
        long heardMs;
        final Map<String, List<String>> registered = new LinkedHashMap<String, List<String>>();
        final List<String> built = new ArrayList<String>();
    }

    private static final class Set {
        String id = "";
        long options;
        final List<String> items = new ArrayList<String>();
    }

    private static synchronized long next() {
        return ++lastPointer;
    }

    // -----------------------------------------------
    //              Module
    // -----------------------------------------------

    @Implementation
    protected static synchronized long createDictationRecognizer() {
        long ptr = next();
        engines.put(ptr, new Engine());
        return ptr;
    }

    @Implementation
    protected static synchronized long createStringArray() {
        long ptr = next();
        arrays.put(ptr, new ArrayList<String>());
        return ptr;
    }

    @Implementation
    protected static synchronized long createStringMap() {
        long ptr = next();
        maps.put(ptr, new LinkedHashMap<String, String>());
        return ptr;
    }

    @Implementation
    protected static synchronized int JNIPushShortAudio(long recognizer, DictationRecognizer self, short[] audio) {
        Engine engine = engines.get(recognizer);
        if (engine == null || engine.listener == null) {
            return INVALID_IN_CURRENT_STATE;
        }
        engine.heardMs += audio.length / 16;
        return SUCCESS;
    }

    @Implementation
    protected static int JNIEDRReturnCodeToString(int returnCode, StringBuffer text) {
        text.append(EDRReturnCode.intToEnum(returnCode).name().substring("EDRRETURNCODE_".length())
                .toLowerCase(Locale.ROOT).replace('_', ' '));
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int EDRRegisterLogCallback(ILogListener listener) {
        logListener = listener;
        return SUCCESS;
    }

    // -----------------------------------------------
    //              Recognizer
    // -----------------------------------------------

    @Implementation
    protected static synchronized int DictationRecognizer_destroy(long ptr, DictationRecognizer self) {
        engines.remove(ptr);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_init(long ptr, DictationRecognizer self, long map,
            StringMap keyValues) {
        Engine engine = engines.get(ptr);
        if (engine == null) {
            return INVALID_PARAMETER;
        }
        engine.initialized = true;
        if (logListener != null) {
            logListener.log("S2", EDRLogLevel.EDRLOGLEVEL_INFO.enumToInt(), "dictation engine ready");
        }
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_finish(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        if (engine == null || !engine.initialized) {
            return NOT_INITIALIZED;
        }
        engine.initialized = false;
        return SUCCESS;
    }

    @Implementation
    protected static int DictationRecognizer_startRecognition__JNI_0(long ptr, DictationRecognizer self,
            IDictationRecognizerListener listener) {
        return DictationRecognizer_startRecognition__JNI_1(ptr, self, 0, null, listener);
    }

    @Implementation
    protected static synchronized int DictationRecognizer_startRecognition__JNI_1(long ptr, DictationRecognizer self,
            long map, StringMap keyValues, IDictationRecognizerListener listener) {
        Engine engine = engines.get(ptr);
        if (engine == null || !engine.initialized) {
            return NOT_INITIALIZED;
        }
        if (engine.sleeping || engine.listener != null) {
            return INVALID_IN_CURRENT_STATE;
        }
        String words = System.getProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "").trim();
        engine.said = words.isEmpty() ? new String[0] : words.split("\\s+");
        engine.heardMs = 0;
        engine.listener = listener;
        return SUCCESS;
    }

    @Implementation
    protected static int DictationRecognizer_stopRecognition(long ptr, DictationRecognizer self) {
        IDictationRecognizerListener listener;
        String text;
        synchronized (ShadowEdrJNI.class) {
            Engine engine = engines.get(ptr);
            if (engine == null || engine.listener == null) {
                return INVALID_IN_CURRENT_STATE;
            }
            listener = engine.listener;
            engine.listener = null;
            int heard = (int) Math.max(0, Math.min(engine.said.length, (engine.heardMs - LEAD_MS) / WORD_MS));
            StringBuilder words = new StringBuilder();
            for (int i = 0; i < heard; i++) {
                words.append(i > 0 ? " " : "").append(engine.said[i]);
            }
            text = write(engine, words.toString());
        }
        if (!text.isEmpty()) {
            listener.eventCallback(new EventResults(event(RESULTS, text), false));
        }
        listener.eventCallback(new Event(event(END_OF_RECOGNITION, null), false));
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_cancelRecognition(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        if (engine == null || engine.listener == null) {
            return INVALID_IN_CURRENT_STATE;
        }
        engine.listener = null;
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_pushAudio(long ptr, DictationRecognizer self, byte[] audio) {
        Engine engine = engines.get(ptr);
        if (engine == null || engine.listener == null) {
            return INVALID_IN_CURRENT_STATE;
        }
        engine.heardMs += audio.length / 32;
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_resetSpeakerProfile(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        return (engine != null && engine.initialized) ? SUCCESS : NOT_INITIALIZED;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_registerWordSet(long ptr, DictationRecognizer self,
            long wordSetPtr, WordSet wordSet) {
        Engine engine = engines.get(ptr);
        Set set = wordSets.get(wordSetPtr);
        if (engine == null || set == null) {
            return INVALID_PARAMETER;
        }
        if (engine.registered.containsKey(set.id)) {
            return WORDSET_ALREADY_REGISTERED;
        }
        engine.registered.put(set.id, new ArrayList<String>(set.items));
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_unregisterWordSet(long ptr, DictationRecognizer self,
            String wordSetId) {
        Engine engine = engines.get(ptr);
        if (engine == null || engine.registered.remove(wordSetId) == null) {
            return WORDSET_NOT_REGISTERED;
        }
        engine.built.remove(wordSetId);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_getRegisteredWordSets(long ptr, DictationRecognizer self,
            long arrayPtr, StringArray ids) {
        Engine engine = engines.get(ptr);
        List<String> array = arrays.get(StringArray.getCPtr(ids));
        if (engine == null || array == null) {
            return INVALID_PARAMETER;
        }
        array.addAll(engine.registered.keySet());
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_buildWordSets(long ptr, DictationRecognizer self,
            long arrayPtr, StringArray ids) {
        Engine engine = engines.get(ptr);
        List<String> array = arrays.get(StringArray.getCPtr(ids));
        if (engine == null || array == null) {
            return INVALID_PARAMETER;
        }
        for (String id : array) {
            if (!engine.registered.containsKey(id)) {
                return WORDSET_NOT_REGISTERED;
            }
        }
        engine.built.clear();
        engine.built.addAll(array);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_unbuildWordSets(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        if (engine == null) {
            return INVALID_PARAMETER;
        }
        engine.built.clear();
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_sleep(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        if (engine == null || !engine.initialized) {
            return NOT_INITIALIZED;
        }
        if (engine.listener != null) {
            return INVALID_IN_CURRENT_STATE;
        }
        engine.sleeping = true;
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int DictationRecognizer_wake(long ptr, DictationRecognizer self) {
        Engine engine = engines.get(ptr);
        if (engine == null || !engine.initialized) {
            return NOT_INITIALIZED;
        }
        engine.sleeping = false;
        return SUCCESS;
    }

    // -----------------------------------------------
    //              Events
    // -----------------------------------------------

    @Implementation
    protected static long EventResults_JNIUpcast(long ptr) {
        return ptr;
    }

    @Implementation
    protected static long EventAudioSampleInfo_JNIUpcast(long ptr) {
        return ptr;
    }

    @Implementation
    protected static synchronized int EventResults_getResults(long ptr, EventResults self, StringArray results) {
        Object[] event = events.get(ptr);
        List<String> array = arrays.get(StringArray.getCPtr(results));
        if (event == null || array == null) {
            return INVALID_PARAMETER;
        }
        array.add((String) event[1]);
        return SUCCESS;
    }

    @Implementation
    protected static int EventAudioSampleInfo_getPowerdBFS(long ptr, EventAudioSampleInfo self, MutableFloat dbfs) {
        dbfs.setValue(-30f);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int Event_getType(long ptr, Event self, EDRMutableRecognizerEvent type) {
        Object[] event = events.get(ptr);
        if (event == null) {
            return INVALID_PARAMETER;
        }
        type.setValue((Integer) event[0]);
        return SUCCESS;
    }

    // -----------------------------------------------
    //              Strings and word sets
    // -----------------------------------------------

    @Implementation
    protected static synchronized int StringArray_destroy(long ptr, StringArray self) {
        arrays.remove(ptr);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringArray_getSize(long ptr, StringArray self, MutableInteger size) {
        size.setValue(arrays.get(ptr).size());
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringArray_getStringAtIndex(long ptr, StringArray self, int index,
            StringBuffer elem) {
        List<String> array = arrays.get(ptr);
        if (index < 0 || index >= array.size()) {
            return INVALID_PARAMETER;
        }
        elem.append(array.get(index));
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringArray_push(long ptr, StringArray self, String elem) {
        arrays.get(ptr).add(elem);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringArray_clear(long ptr, StringArray self) {
        arrays.get(ptr).clear();
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringMap_destroy(long ptr, StringMap self) {
        maps.remove(ptr);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringMap_getValueForKey(long ptr, StringMap self, String key, StringBuffer value) {
        String found = maps.get(ptr).get(key);
        if (found == null) {
            return INVALID_KEY;
        }
        value.append(found);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringMap_setValueForKey(long ptr, StringMap self, String key, String value) {
        maps.get(ptr).put(key, value);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int StringMap_removeKeyValue(long ptr, StringMap self, String key) {
        return (maps.get(ptr).remove(key) != null) ? SUCCESS : INVALID_KEY;
    }

    @Implementation
    protected static synchronized long new_WordSetContact() {
        long ptr = next();
        wordSets.put(ptr, new Set());
        return ptr;
    }

    @Implementation
    protected static synchronized int WordSetContact_addContact(long ptr, WordSetContact self, String fullName,
            String firstName, String lastName, String middleName, String nickName) {
        wordSets.get(ptr).items.add(fullName.trim().replaceAll("\\s+", " "));
        return SUCCESS;
    }

    @Implementation
    protected static synchronized long new_WordSetDefault() {
        return new_WordSetContact();
    }

    @Implementation
    protected static synchronized int WordSetDefault_addItem(long ptr, WordSetDefault self, String item) {
        wordSets.get(ptr).items.add(item);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int WordSet_destroy(long ptr, WordSet self) {
        wordSets.remove(ptr);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int WordSet_init(long ptr, WordSet self, String wordSetId, long options) {
        Set set = wordSets.get(ptr);
        if (set == null || wordSetId == null) {
            return INVALID_PARAMETER;
        }
        set.id = wordSetId;
        set.options = options;
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int WordSet_getId(long ptr, WordSet self, StringBuffer wordSetId) {
        wordSetId.append(wordSets.get(ptr).id);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int WordSet_getOptions(long ptr, WordSet self, MutableInteger options) {
        options.setValue((int) wordSets.get(ptr).options);
        return SUCCESS;
    }

    @Implementation
    protected static synchronized int WordSet_clear(long ptr, WordSet self) {
        wordSets.get(ptr).items.clear();
        return SUCCESS;
    }

    private static synchronized long event(int type, String text) {
        long ptr = next();
        events.put(ptr, new Object[] { type, text });
        return ptr;
    }

    /** Writes the items of the built word sets as they are written in the sets. */
    private static String write(Engine engine, String text) {
        for (String id : engine.built) {
            for (String item : engine.registered.get(id)) {
                Matcher m = Pattern.compile("(?i)\\b" + Pattern.quote(item) + "\\b").matcher(text);
                text = m.replaceAll(Matcher.quoteReplacement(item));
            }
        }
        return text;
    }
}
