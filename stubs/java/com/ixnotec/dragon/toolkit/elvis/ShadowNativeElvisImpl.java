package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native Elvis engine (libdmt_elvis), which does not exist here: a Robolectric
 * shadow of the natives of {@link NativeElvisImpl}. It loads an acoustic model
 * {@code lvr_<lang>_<quality>_<kHz>k.bin} among the engine's files, keeps the word classes,
 * constraints and transitions it is given (saved to and loaded from the state files as JSON), and
 * recognizes nothing: the words said are those of the VoCon stand-in,
 * {@link ShadowNativeVoconImpl#WORDS_PROPERTY}, read when a session starts, with its confidence. The
 * words take {@value #LEAD_MS} ms of audio then {@value #WORD_MS} ms each, speech ends
 * {@value #TAIL_MS} ms later; without words, a session ends after {@value #SILENCE_MS} ms. A result
 * is each active constraint whose transitions lead through class members from the words said, in
 * order.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.elvis.NativeElvisImpl", isInAndroidSdk = false)
public class ShadowNativeElvisImpl {
    static final int LEAD_MS = 100;
    static final int WORD_MS = 250;
    static final int TAIL_MS = 300;
    static final int SILENCE_MS = 2000;
    private static final int OK = 0;
    private static final int ERROR = 2;
    private static final int NO_PRONUNCIATION = 6;
    /** What the Java side names the start and the end of a constraint. */
    private static final String START = "_CONSTRAINT_CLASS_START";
    private static final String END = "_CONSTRAINT_CLASS_END";
    private static final Pattern MODEL = Pattern.compile("lvr_([a-z]+)_([a-z]+)_(\\d+)k\\.bin");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static long lastHandle;

    private long handle;
    private FileManager files;
    private int sampleRate;
    /** Word classes: name to members (surface form, spoken form, user id). */
    private final Map<String, List<Object[]>> classes = new LinkedHashMap<String, List<Object[]>>();
    /** Constraints: name to transitions (from, to, weight). */
    private final Map<String, List<String[]>> constraints = new LinkedHashMap<String, List<String[]>>();
    private final Map<String, String> pronunciations = new LinkedHashMap<String, String>();
    private List<String> active = new ArrayList<String>();
    private List<String> wakeupPhrases = new ArrayList<String>();
    private boolean companion;
    private String[] said = new String[0];
    private int confidence;
    private long heardMs;
    private int level;
    private List<NbestEntryJni> choices = new ArrayList<NbestEntryJni>();
    private String wakeupPhrase;

    // -----------------------------------------------
    //              Engine
    // -----------------------------------------------

    @Implementation
    protected static int elvisGetParamsFromBinFile(FileManager fileManager, String binFile,
            BinFileParametersJni params) {
        Matcher m = MODEL.matcher(binFile);
        if (!m.matches() || !fileManager.exists(binFile)) {
            return ERROR;
        }
        params._languageCode = m.group(1);
        params._sampleRate = Integer.parseInt(m.group(3)) * 1000;
        return OK;
    }

    @Implementation
    protected long elvisCreate(FileManager fileManager, String binFile, String language, int sampleRate) {
        BinFileParametersJni params = new BinFileParametersJni();
        if (binFile != null) {
            if (elvisGetParamsFromBinFile(fileManager, binFile, params) != OK) {
                return 0;
            }
        } else {
            String[] models = fileManager.findFiles(Pattern.compile(
                    "lvr_" + Pattern.quote(language) + "_[a-z]+_" + (sampleRate / 1000) + "k\\.bin"));
            if (models == null || models.length == 0) {
                return 0;
            }
            params._sampleRate = sampleRate;
        }
        synchronized (ShadowNativeElvisImpl.class) {
            this.handle = ++lastHandle;
        }
        this.files = fileManager;
        this.sampleRate = params._sampleRate;
        this.classes.clear();
        this.constraints.clear();
        return this.handle;
    }

    @Implementation
    protected void elvisDestroy(long handle) {
        this.handle = 0;
    }

    @Implementation
    protected int elvisSave(long handle, String path) {
        try {
            JSONObject state = new JSONObject();
            JSONObject classJson = new JSONObject();
            for (Map.Entry<String, List<Object[]>> c : this.classes.entrySet()) {
                JSONArray members = new JSONArray();
                for (Object[] member : c.getValue()) {
                    members.put(new JSONArray().put(member[0]).put(member[1] != null ? member[1] : "").put(member[2]));
                }
                classJson.put(c.getKey(), members);
            }
            JSONObject constraintJson = new JSONObject();
            for (Map.Entry<String, List<String[]>> c : this.constraints.entrySet()) {
                JSONArray steps = new JSONArray();
                for (String[] step : c.getValue()) {
                    steps.put(new JSONArray(Arrays.asList((Object[]) step)));
                }
                constraintJson.put(c.getKey(), steps);
            }
            state.put("classes", classJson).put("constraints", constraintJson);
            OutputStream out = this.files.openFileForWriting(path);
            out.write(state.toString().getBytes(UTF8));
            out.close();
            return OK;
        } catch (Exception e) {
            return ERROR;
        }
    }

    @Implementation
    protected int elvisLoad(long handle, String path, String userId, boolean success) {
        if (path == null) {
            return OK;
        }
        try {
            InputStream in = this.files.openFileForReading(path);
            if (in == null) {
                return ERROR;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject state = new JSONObject(new String(bytes.toByteArray(), UTF8));
            JSONObject classJson = state.getJSONObject("classes");
            for (java.util.Iterator<String> names = classJson.keys(); names.hasNext();) {
                String name = names.next();
                List<Object[]> members = new ArrayList<Object[]>();
                JSONArray array = classJson.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    JSONArray member = array.getJSONArray(i);
                    String spoken = member.getString(1);
                    members.add(new Object[] { member.getString(0), spoken.isEmpty() ? null : spoken, member.getInt(2) });
                }
                this.classes.put(name, members);
            }
            JSONObject constraintJson = state.getJSONObject("constraints");
            for (java.util.Iterator<String> names = constraintJson.keys(); names.hasNext();) {
                String name = names.next();
                List<String[]> steps = new ArrayList<String[]>();
                JSONArray array = constraintJson.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    JSONArray step = array.getJSONArray(i);
                    steps.add(new String[] { step.getString(0), step.getString(1), step.getString(2) });
                }
                this.constraints.put(name, steps);
            }
            return OK;
        } catch (Exception e) {
            return ERROR;
        }
    }

    // -----------------------------------------------
    //              Grammar
    // -----------------------------------------------

    @Implementation
    protected int elvisAddConstraint(long handle, String constraintName, int minWords, int maxWords,
            boolean optional, boolean carryOver) {
        this.constraints.put(constraintName, new ArrayList<String[]>());
        return OK;
    }

    @Implementation
    protected int elvisDeleteConstraint(long handle, String constraintName) {
        return (this.constraints.remove(constraintName) != null) ? OK : ERROR;
    }

    @Implementation
    protected int elvisClearGrammar(long handle) {
        this.constraints.clear();
        return OK;
    }

    @Implementation
    protected int elvisAddWordClass(long handle, String className, int type, boolean createNow) {
        if (!this.classes.containsKey(className)) {
            this.classes.put(className, new ArrayList<Object[]>());
        }
        return OK;
    }

    @Implementation
    protected boolean elvisRemoveClassMember(long handle, String className, String surfaceForm) {
        List<Object[]> members = this.classes.get(className);
        if (members == null) {
            return false;
        }
        for (java.util.Iterator<Object[]> i = members.iterator(); i.hasNext();) {
            if (i.next()[0].equals(surfaceForm)) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected int elvisAddClassMember(long handle, String className, String surfaceForm, String spokenForm,
            int userId, boolean createNow, int wordMinCallCount) {
        List<Object[]> members = this.classes.get(className);
        if (members == null) {
            return ERROR;
        }
        // A word with no letter or digit has no pronunciation.
        if (!surfaceForm.matches(".*[\\p{L}\\p{N}].*")) {
            return NO_PRONUNCIATION;
        }
        members.add(new Object[] { surfaceForm, spokenForm, userId });
        return OK;
    }

    @Implementation
    protected int elvisAddExternalPronunciation(long handle, String oov, String pronunciation) {
        this.pronunciations.put(oov, pronunciation);
        return OK;
    }

    @Implementation
    protected int elvisAddTransition(long handle, String className, String startId, String endId, int weight) {
        List<String[]> steps = this.constraints.get(className);
        if (steps == null) {
            return ERROR;
        }
        steps.add(new String[] { startId, endId, String.valueOf(weight) });
        return OK;
    }

    // -----------------------------------------------
    //              Sessions
    // -----------------------------------------------

    @Implementation
    protected int elvisStartRecognizing(long handle, String[] userIdList, int count, boolean keepSession) {
        for (int i = 0; i < count; i++) {
            if (!this.constraints.containsKey(userIdList[i])) {
                return ERROR;
            }
        }
        this.active = new ArrayList<String>(Arrays.asList(userIdList).subList(0, count));
        startSession();
        return OK;
    }

    @Implementation
    protected int elvisStopRecognizing(long handle, boolean purge) {
        this.choices = purge ? new ArrayList<NbestEntryJni>() : match();
        return OK;
    }

    @Implementation
    protected int elvisProcessAudio(long handle, short[] samples, int count) {
        return hear(samples, count);
    }

    @Implementation
    protected int elvisStartEndpointing(long handle, int tailTimer, int recognizeMaxCount, boolean forcePSAMode,
            String triggerWord) {
        startSession();
        return OK;
    }

    @Implementation
    protected int elvisProcessEndpointingAudio(long handle, short[] samples, int count) {
        return hear(samples, count);
    }

    @Implementation
    protected int elvisStopEndpointing(long handle) {
        return OK;
    }

    @Implementation
    protected int elvisStartAdaptation(long handle, String defaultTag) {
        startSession();
        return OK;
    }

    @Implementation
    protected int elvisProcessAdaptation(long handle) {
        return (this.said.length > 0) ? OK : ERROR;
    }

    @Implementation
    protected int elvisEndAdaptationSession(long handle, String path, boolean success) {
        try {
            OutputStream out = this.files.openFileForWriting(path);
            out.write(String.join(" ", this.said).getBytes(UTF8));
            out.close();
            return OK;
        } catch (Exception e) {
            return ERROR;
        }
    }

    @Implementation
    protected int elvisStartWakeupMode(long handle, boolean recognizeCompanion, String[] wakeupPhrases,
            int transitionForce, int tailTimer, int recognizeMaxCount, int triggerTimeout, int highThresh,
            int lowThresh, boolean forcePSAMode) {
        this.wakeupPhrases = Arrays.asList(wakeupPhrases);
        this.companion = recognizeCompanion;
        startSession();
        this.wakeupPhrase = null;
        String words = String.join(" ", this.said).toLowerCase(Locale.ROOT);
        for (String phrase : this.wakeupPhrases) {
            if (words.equals(phrase.toLowerCase(Locale.ROOT))
                    || words.startsWith(phrase.toLowerCase(Locale.ROOT) + " ")) {
                this.wakeupPhrase = phrase;
            }
        }
        return OK;
    }

    /** 0 listening, 2 wake-up phrase heard, 3 and 4 its command started and ended (companion). */
    @Implementation
    protected int elvisProcessWakeupAudio(long handle, short[] samples, int count) {
        long before = this.heardMs;
        listen(samples, count);
        if (this.wakeupPhrase == null) {
            return 0;
        }
        int phraseWords = this.wakeupPhrase.split("\\s+").length;
        long phraseEnd = LEAD_MS + phraseWords * WORD_MS;
        long commandEnd = LEAD_MS + this.said.length * WORD_MS;
        if (before < phraseEnd && this.heardMs >= phraseEnd) {
            return 2;
        }
        if (this.companion && this.said.length > phraseWords) {
            if (before < phraseEnd + WORD_MS && this.heardMs >= phraseEnd + WORD_MS) {
                return 3;
            }
            if (before < commandEnd + TAIL_MS && this.heardMs >= commandEnd + TAIL_MS) {
                return 4;
            }
        }
        return 0;
    }

    @Implementation
    protected int elvisStopWakeupMode(long handle, String path) {
        return OK;
    }

    @Implementation
    protected int elvisGetWakeupEntry(long handle, List<NbestEntryJni> nbest) {
        if (this.wakeupPhrase == null) {
            return ERROR;
        }
        NbestEntryJni entry = new NbestEntryJni();
        entry.constraint = "wakeup";
        entry.score = this.confidence;
        entry.addWord("wakeup~0", this.wakeupPhrase, null, 0);
        nbest.add(entry);
        return OK;
    }

    @Implementation
    protected int elvisGetWakeupStartTime(long handle, boolean isCommand) {
        int phraseWords = (this.wakeupPhrase != null) ? this.wakeupPhrase.split("\\s+").length : 0;
        long start = isCommand ? LEAD_MS + phraseWords * WORD_MS : LEAD_MS;
        return samplesBefore(start);
    }

    @Implementation
    protected int elvisGetWakeupEndTime(long handle, boolean isCommand) {
        int words = isCommand ? this.said.length
                : (this.wakeupPhrase != null) ? this.wakeupPhrase.split("\\s+").length : 0;
        return samplesBefore(LEAD_MS + words * WORD_MS);
    }

    @Implementation
    protected int elvisGetSoundLevel(long handle) {
        return this.level;
    }

    @Implementation
    protected int elvisGetChoiceCount(long handle) {
        return this.choices.size();
    }

    @Implementation
    protected int elvisGetGateConfidence(long handle) {
        return this.choices.isEmpty() ? -1 : this.confidence;
    }

    @Implementation
    protected int elvisGetChoiceListEntry(long handle, int index, List<NbestEntryJni> nbest) {
        if (index < 0 || index >= this.choices.size()) {
            return ERROR;
        }
        nbest.add(this.choices.get(index));
        return OK;
    }

    @Implementation
    protected int elvisGetMiscLoggingSize(long handle) {
        return 0;
    }

    @Implementation
    protected int elvisGetMiscLogging(long handle, byte[] misc) {
        return ERROR;
    }

    @Implementation
    protected boolean elvisLogMiscInfo(long handle, String tag, String misc) {
        return handle != 0;
    }

    @Implementation
    protected int elvisEvaluateWakeupPhrase(long handle, String phrase) {
        // Longer phrases are told apart better.
        return phrase.trim().isEmpty() ? -1 : Math.min(100, 30 * phrase.trim().split("\\s+").length);
    }

    @Implementation
    protected boolean elvisCheckWakeupPhrase(long handle, String phrase) {
        return phrase.trim().split("\\s+").length >= 2;
    }

    @Implementation
    protected int elvisReleaseUnusedMemory(long handle) {
        return OK;
    }

    @Implementation
    protected void elvisEnableVerboseLogging(boolean enable) {
    }

    @Implementation
    protected int elvisEnableRecognitionLogging(long handle, String folder, int sampleRate, String label) {
        return (handle != 0) ? OK : ERROR;
    }

    @Implementation
    protected int elvisGetRecognitionLoggingStatus(long handle) {
        return ElvisRecognizer.Logging.LOGGING_DISABLED;
    }

    @Implementation
    protected int[] elvisCreateBlob(long handle, String[] audioBlob, int sampleRate, int frameToRemove,
            int pronunciationLimit, int generateWordIds, int wordMinCallCount) {
        int[] ids = new int[audioBlob.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = audioBlob[i].toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff;
        }
        return ids;
    }

    @Implementation
    protected int elvisSetTargetCPU(long handle, String targetCPU) {
        return OK;
    }

    @Implementation
    protected int elvisForgetBlob(long handle) {
        return OK;
    }

    // -----------------------------------------------
    //              Hearing and matching
    // -----------------------------------------------

    private void startSession() {
        String words = System.getProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "").trim();
        this.said = words.isEmpty() ? new String[0] : words.split("\\s+");
        this.confidence = Integer.parseInt(System.getProperty(ShadowNativeVoconImpl.CONFIDENCE_PROPERTY, "7000").trim())
                / 100;
        this.heardMs = 0;
        this.choices = new ArrayList<NbestEntryJni>();
    }

    private void listen(short[] samples, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (long) samples[i] * samples[i];
        }
        this.level = (count > 0) ? (int) Math.min(100, Math.sqrt(sum / (double) count) * 100 / 32768) : 0;
        this.heardMs += count * 1000L / this.sampleRate;
    }

    /** 0 no speech yet, 1 speech, 2 speech (or silence) over. */
    private int hear(short[] samples, int count) {
        listen(samples, count);
        if (this.said.length == 0) {
            return (this.heardMs >= SILENCE_MS) ? 2 : 0;
        }
        if (this.heardMs < LEAD_MS) {
            return 0;
        }
        return (this.heardMs >= LEAD_MS + this.said.length * WORD_MS + TAIL_MS) ? 2 : 1;
    }

    private int samplesBefore(long ms) {
        return (int) Math.max(0, (this.heardMs - ms) * this.sampleRate / 1000);
    }

    private List<NbestEntryJni> match() {
        List<NbestEntryJni> found = new ArrayList<NbestEntryJni>();
        for (String name : this.active) {
            List<Object[]> path = new ArrayList<Object[]>();
            if (this.said.length > 0 && walk(this.constraints.get(name), START, 0, path)) {
                NbestEntryJni entry = new NbestEntryJni();
                entry.constraint = name;
                entry.score = this.confidence;
                for (Object[] step : path) {
                    Object[] member = (Object[]) step[1];
                    entry.addWord(step[0] + "~" + member[2], (String) member[0], (String) member[1], (Integer) member[2]);
                }
                found.add(entry);
            }
        }
        return found;
    }

    /** Finds members of the classes after {@code from} that say the words from {@code pos} on. */
    private boolean walk(List<String[]> steps, String from, int pos, List<Object[]> path) {
        for (String[] step : steps) {
            if (!step[0].equals(from)) {
                continue;
            }
            if (END.equals(step[1])) {
                if (pos == this.said.length) {
                    return true;
                }
                continue;
            }
            List<Object[]> members = this.classes.get(step[1]);
            for (int m = 0; members != null && m < members.size(); m++) {
                String[] tokens = ((String) members.get(m)[0]).split("\\s+");
                if (pos + tokens.length <= this.said.length && sameWords(tokens, pos)) {
                    path.add(new Object[] { step[1], members.get(m) });
                    if (walk(steps, step[1], pos + tokens.length, path)) {
                        return true;
                    }
                    path.remove(path.size() - 1);
                }
            }
        }
        return false;
    }

    private boolean sameWords(String[] tokens, int pos) {
        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].equalsIgnoreCase(this.said[pos + i])) {
                return false;
            }
        }
        return true;
    }
}
