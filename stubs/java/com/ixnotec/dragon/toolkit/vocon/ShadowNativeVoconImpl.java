package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.file.FileManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native VoCon engine (libdmt_vocon), which does not exist here: a Robolectric
 * shadow of the native methods of {@link NativeVoconImpl}. It keeps what the Java side hands it
 * (engine and context parameters, grammar contexts, word classes, sub-contexts, active rules,
 * resources) and answers in the shapes the Java side parses. It runs no recognizer: the words said
 * are read from the system property {@value #WORDS_PROPERTY} when a recognition starts (their
 * confidence from {@value #CONFIDENCE_PROPERTY}, default 7000), and are matched against the
 * contexts of the recognition.
 * <p>
 * Contexts are read as BNF text ({@code #BNF+EMV2.1}; {@code !grammar}, {@code !start},
 * {@code !slot}, rules of words, quoted phrases, {@code <rule>} references, {@code ( )},
 * {@code [ ]}, {@code |}, {@code !optional( )}, {@code !tag(NAME, )} and the garbage {@code <...>}),
 * whether compiled by the Java side or shipped as {@code .fcf} files. "Compiling" copies the text.
 * <p>
 * A recognition runs on its own thread and pulls the audio as the engine does: the words said take
 * {@value #LEAD_MS} ms of leading audio then {@value #WORD_MS} ms per word; speech ends after the
 * last word and the results (one per context) come after the trailing silence (TSILENCE). Without
 * words said, only silence is heard and the results come after TIMEOUT_SPEECH.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.vocon.NativeVoconImpl", isInAndroidSdk = false)
public class ShadowNativeVoconImpl {
    /** The words said, e.g. "call John Smith"; empty or unset for silence. */
    public static final String WORDS_PROPERTY = "vocon.words";
    /** The confidence (0 to 10000) of what is recognized. */
    public static final String CONFIDENCE_PROPERTY = "vocon.confidence";

    public static final int LEAD_MS = 100;
    public static final int WORD_MS = 250;
    private static final int OK = 0;
    private static final int STATE_ERROR = 2;
    private static final int OTHER_ERROR = 8;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private long nextHandle = 1;
    private long engine;
    private FileManager files;
    private NativeVoconImpl.InputDeviceListener audio;
    private final Map<String, Integer> fxParams = new HashMap<String, Integer>();
    private final Map<Long, Context> contexts = new HashMap<Long, Context>();
    private final Map<Long, List<Entry>> wordClasses = new HashMap<Long, List<Entry>>();
    private final Map<Long, String> resources = new HashMap<Long, String>();
    private final Map<Long, Integer> tables = new HashMap<Long, Integer>();
    private volatile Recognition running;

    // -----------------------------------------------
    //              Engine
    // -----------------------------------------------

    @Implementation
    protected int voconCreate(long[] vocon, FileManager fileManager, String acousticModel, String clc,
            NativeVoconImpl.InputDeviceListener audioListener) {
        if (!fileManager.exists(acousticModel) || !fileManager.exists(clc)) {
            return OTHER_ERROR;
        }
        this.files = fileManager;
        this.audio = audioListener;
        this.engine = this.nextHandle++;
        vocon[0] = this.engine;
        return OK;
    }

    @Implementation
    protected void voconDestroy(long vocon) {
        voconCancelAsr(vocon);
        this.contexts.clear();
        this.wordClasses.clear();
        this.engine = 0;
    }

    @Implementation
    protected int voconSetFxParam(long vocon, int param, int value, String name) {
        this.fxParams.put(name, value);
        return OK;
    }

    @Implementation
    protected void voconEnableVerboseLogging(boolean enabled) {
    }

    @Implementation
    protected int voconLoadResource(long vocon, String name, long[] resource) {
        if (!this.files.exists(name) && !new File(name).isFile()) {
            return OTHER_ERROR;
        }
        resource[0] = this.nextHandle++;
        this.resources.put(resource[0], name);
        return OK;
    }

    @Implementation
    protected void voconReleaseResource(long vocon, long resHandle) {
        this.resources.remove(resHandle);
    }

    @Implementation
    protected String[] voconLookupTranscriptions(long vocon, String word) {
        return new String[] {word.toLowerCase(Locale.US)};
    }

    // -----------------------------------------------
    //              Grammar contexts
    // -----------------------------------------------

    @Implementation
    protected int voconGram2CompileToXlf(long asrHandle, String name) {
        return copy(name + ".bnf", name + ".xlf");
    }

    @Implementation
    protected int voconGram2CompileXlfToCtx(long asrHandle, String name) {
        return copy(name + ".xlf", name + ".fcf");
    }

    /** Copies a grammar file that parses; the compiled forms of a grammar are its text. */
    private int copy(String from, String to) {
        String text = read(from);
        if (text == null || Grammar.parse(text) == null) {
            return OTHER_ERROR;
        }
        OutputStream out = this.files.openFileForWriting(to);
        if (out == null) {
            return OTHER_ERROR;
        }
        try {
            out.write(text.getBytes(UTF8));
            out.close();
            return OK;
        } catch (IOException e) {
            return OTHER_ERROR;
        }
    }

    @Implementation
    protected long voconCreateAsrContext(long vocon, String contextFile) {
        String text = read(contextFile);
        Grammar grammar = (text == null) ? null : Grammar.parse(text);
        return (grammar == null) ? 0 : add(new Context(grammar));
    }

    @Implementation
    protected long voconCreateWuwContext(long vocon, int wakeupMode, String id, String phrase, long[] quality) {
        Grammar grammar = Grammar.parse("!grammar wuw; !start <wuw>; <wuw>: !tag(WUW, \""
                + phrase.replace("\"", "") + "\") !optional(<...>);");
        if (grammar == null) {
            return 0;
        }
        // A phrase of three syllables or more is a good wakeup phrase.
        quality[0] = (phrase.toLowerCase(Locale.US).split("[aeiouy]+", -1).length - 1 >= 3) ? 1 : 0;
        return add(new Context(grammar));
    }

    private long add(Context context) {
        long handle = this.nextHandle++;
        this.contexts.put(handle, context);
        return handle;
    }

    @Implementation
    protected String voconGetGrammarName(long ctxHandle) {
        Context context = this.contexts.get(ctxHandle);
        return (context == null) ? null : context.grammar.name;
    }

    @Implementation
    protected int voconDestroyContext(long vocon, long ctxHandle) {
        return (this.contexts.remove(ctxHandle) != null) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconAttachWordClass(long ctxHandle, String slotName, long wordClass) {
        Context context = this.contexts.get(ctxHandle);
        if (context == null || !this.wordClasses.containsKey(wordClass)) {
            return STATE_ERROR;
        }
        context.wordClasses.put(slotName, wordClass);
        return OK;
    }

    @Implementation
    protected int voconDetachWordClass(long ctxHandle, String slotName, long wordClass) {
        Context context = this.contexts.get(ctxHandle);
        return (context != null && context.wordClasses.remove(slotName) != null) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconAttachSubContext(long ctxHandle, String name, long subHandle) {
        Context context = this.contexts.get(ctxHandle);
        if (context == null || !this.contexts.containsKey(subHandle)) {
            return STATE_ERROR;
        }
        context.subContexts.put(name, subHandle);
        return OK;
    }

    @Implementation
    protected int voconDetachSubContext(long ctxHandle, String name) {
        Context context = this.contexts.get(ctxHandle);
        if (context == null) {
            return STATE_ERROR;
        }
        if (name.length() == 0) {
            context.subContexts.clear();
        } else {
            context.subContexts.remove(name);
        }
        return OK;
    }

    @Implementation
    protected int voconDeactivateRules(long ctxHandle) {
        Context context = this.contexts.get(ctxHandle);
        if (context == null) {
            return STATE_ERROR;
        }
        context.activeRules = new LinkedHashSet<String>();
        return OK;
    }

    @Implementation
    protected int voconActivateRule(long ctxHandle, String qualifiedRule) {
        Context context = this.contexts.get(ctxHandle);
        String rule = qualifiedRule.substring(qualifiedRule.indexOf('#') + 1);
        if (context == null || !context.grammar.rules.containsKey(rule)) {
            return STATE_ERROR;
        }
        if (context.activeRules == null) {
            context.activeRules = new LinkedHashSet<String>();
        }
        context.activeRules.add(rule);
        return OK;
    }

    @Implementation
    protected int voconSetCtxParam(long ctxHandle, int param, int value, String name) {
        Context context = this.contexts.get(ctxHandle);
        if (context == null) {
            return STATE_ERROR;
        }
        context.params.put(name, value);
        return OK;
    }

    @Implementation
    protected int voconSetTableQuery(long ctxHandle, String query, int activation) {
        return this.contexts.containsKey(ctxHandle) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconUpdateComputedParam(long ctxHandle, long param) {
        return this.contexts.containsKey(ctxHandle) ? OK : STATE_ERROR;
    }

    // -----------------------------------------------
    //              Word classes
    // -----------------------------------------------

    @Implementation
    protected long voconCreateWordClass(long vocon) {
        long handle = this.nextHandle++;
        this.wordClasses.put(handle, new ArrayList<Entry>());
        return handle;
    }

    @Implementation
    protected int voconDestroyWordClass(long resHandle) {
        return (this.wordClasses.remove(resHandle) != null) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconAddWords(long vocon, long resHandle, int[] keys, byte[][] words, byte[][] prons,
            String vclexid, String variants) {
        List<Entry> entries = this.wordClasses.get(resHandle);
        if (entries == null) {
            return STATE_ERROR;
        }
        for (int i = 0; i < words.length; i++) {
            entries.add(new Entry(keys[i], new String(words[i], UTF8)));
        }
        return OK;
    }

    @Implementation
    protected int voconRemoveWordInUTF8(long resHandle, int key, byte[] word, int matching, String pron) {
        List<Entry> entries = this.wordClasses.get(resHandle);
        if (entries == null) {
            return STATE_ERROR;
        }
        String text = new String(word, UTF8);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).key == key && entries.get(i).text.equals(text)) {
                entries.remove(i);
                break;
            }
        }
        return OK;
    }

    @Implementation
    protected int voconCommitWordClass(long resHandle) {
        return this.wordClasses.containsKey(resHandle) ? OK : STATE_ERROR;
    }

    /** Saves a word class as lines of "key TAB word". */
    @Implementation
    protected int voconSaveWordClass(long asrHandle, long resHandle, String fileName) {
        List<Entry> entries = this.wordClasses.get(resHandle);
        OutputStream out = (entries == null) ? null : this.files.openFileForWriting(fileName);
        if (out == null) {
            return OTHER_ERROR;
        }
        StringBuilder text = new StringBuilder();
        for (Entry entry : entries) {
            text.append(entry.key).append('\t').append(entry.text).append('\n');
        }
        try {
            out.write(text.toString().getBytes(UTF8));
            out.close();
            return OK;
        } catch (IOException e) {
            return OTHER_ERROR;
        }
    }

    @Implementation
    protected long voconLoadWordClass(long asrHandle, String fileName) {
        String text = read(fileName);
        if (text == null) {
            return 0;
        }
        long handle = voconCreateWordClass(asrHandle);
        for (String line : text.split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                this.wordClasses.get(handle).add(new Entry(Integer.parseInt(line.substring(0, tab)),
                        line.substring(tab + 1)));
            }
        }
        return handle;
    }

    // -----------------------------------------------
    //              Fuzzy-match tables
    // -----------------------------------------------

    @Implementation
    protected long voconCreateFuzzyMatchTable(long vocon, String name) {
        long handle = this.nextHandle++;
        this.tables.put(handle, 0);
        return handle;
    }

    @Implementation
    protected int voconCreateFuzzyMatchColumn(long tableHandle, String column, int weight) {
        Integer columns = this.tables.get(tableHandle);
        if (columns == null) {
            return -1;
        }
        this.tables.put(tableHandle, columns + 1);
        return columns;
    }

    @Implementation
    protected int voconAddIntegerToColumn(long tableHandle, int column, int value) {
        return this.tables.containsKey(tableHandle) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconAddStringsToColumn(long tableHandle, int column, String[] values) {
        return this.tables.containsKey(tableHandle) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconAddSpeakablesToColumn(long vocon, long tableHandle, int column, String[] values) {
        return this.tables.containsKey(tableHandle) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconCommitFuzzyMatchRow(long tableHandle) {
        return this.tables.containsKey(tableHandle) ? OK : STATE_ERROR;
    }

    @Implementation
    protected int voconDestroyFuzzyMatchTable(long tableHandle) {
        return (this.tables.remove(tableHandle) != null) ? OK : STATE_ERROR;
    }

    // -----------------------------------------------
    //              Recognition
    // -----------------------------------------------

    @Implementation
    protected int voconStartRecognizing(long vocon, long startRule, long[] contextHandles, int samplingRate,
            byte[] sse, boolean useEar) {
        if (this.engine == 0) {
            return STATE_ERROR;
        }
        // A new recognition replaces the one still running.
        voconCancelAsr(vocon);
        String[] said = said();
        int confidence = Integer.parseInt(System.getProperty(CONFIDENCE_PROPERTY, "7000").trim());
        List<String> results = new ArrayList<String>();
        for (long handle : contextHandles) {
            Context context = this.contexts.get(handle);
            if (context == null) {
                return STATE_ERROR;
            }
            results.add(result(context, said, confidence));
        }
        start(new Recognition(said.length, samplingRate, results));
        return OK;
    }

    @Implementation
    protected int voconStartEndpointing(long vocon, int samplingRate, byte[] sse, boolean useEar) {
        if (this.engine == 0) {
            return STATE_ERROR;
        }
        // A new recognition replaces the one still running.
        voconCancelAsr(vocon);
        start(new Recognition(said().length, samplingRate, new ArrayList<String>()));
        return OK;
    }

    /** Cancels the running recognition and waits until it has reported the cancel. */
    @Implementation
    protected void voconCancelAsr(long vocon) {
        Recognition recognition = this.running;
        if (recognition != null) {
            recognition.cancelled = true;
            try {
                recognition.thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Implementation
    protected int voconStopRecognitionResults(long vocon) {
        Recognition recognition = this.running;
        if (recognition == null) {
            return STATE_ERROR;
        }
        recognition.results.clear();
        return OK;
    }

    private static String[] said() {
        String words = System.getProperty(WORDS_PROPERTY, "").trim();
        return words.isEmpty() ? new String[0] : words.split("\\s+");
    }

    private void start(Recognition recognition) {
        this.running = recognition;
        recognition.thread.setDaemon(true);
        recognition.thread.start();
    }

    /** A recognition pulling audio on its own thread. */
    private final class Recognition implements Runnable {
        final int words;
        final int frequency;
        final List<String> results;
        final Thread thread = new Thread(this, "VoCon stand-in");
        volatile boolean cancelled;

        Recognition(int words, int frequency, List<String> results) {
            this.words = words;
            this.frequency = frequency;
            this.results = Collections.synchronizedList(results);
        }

        @Override
        public void run() {
            try {
                recognize();
            } finally {
                running = null;
            }
        }

        private void recognize() {
            NativeVoconImpl.InputDeviceListener listener = audio;
            int silenceMs = param("LH_FX_PARAM_TSILENCE", 700);
            int timeoutMs = param("LH_FX_PARAM_TIMEOUT_SPEECH", 5000);
            int speechEnd = LEAD_MS + this.words * WORD_MS;
            int endMs = (this.words > 0) ? speechEnd + silenceMs : ((timeoutMs > 0) ? timeoutMs : 5000);
            short[] buffer = new short[this.frequency / 10];
            long samples = 0;
            boolean started = false;
            boolean ended = false;
            listener.onStartAudio();
            while (!this.cancelled && samples * 1000 / this.frequency < endMs) {
                int count = listener.onHasAudio() ? listener.onGetAudio(buffer) : 0;
                if (count <= 0) {
                    pause();
                    continue;
                }
                samples += count;
                long ms = samples * 1000 / this.frequency;
                listener.onProcessedAudio(level(buffer, count));
                if (this.words > 0 && !started && ms >= LEAD_MS) {
                    started = true;
                    listener.onStartOfSpeech();
                }
                if (started && !ended && ms >= speechEnd) {
                    ended = true;
                    listener.onEndOfSpeech();
                }
            }
            listener.onStopAudio();
            if (this.cancelled) {
                listener.onCanceled();
                return;
            }
            for (String result : this.results.toArray(new String[0])) {
                listener.onRecognitionResult(result);
            }
        }
    }

    private int param(String name, int defaultValue) {
        Integer value = this.fxParams.get(name);
        return (value != null) ? value : defaultValue;
    }

    private static int level(short[] samples, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += Math.abs(samples[i]);
        }
        return (int) (sum * 100 / ((long) count * Short.MAX_VALUE));
    }

    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The n-best result, in VoCon's JSON layout, of the words said in a context. */
    private String result(Context context, String[] said, int confidence) {
        List<Hit> parses = new ArrayList<Hit>();
        Set<String> rules = (context.activeRules != null) ? context.activeRules : context.grammar.starts;
        for (String rule : (said.length > 0) ? rules : new LinkedHashSet<String>()) {
            for (Parse parse : new Matcher(context, said).rule(context, rule, 0)) {
                if (parse.end == said.length) {
                    parses.add(new Hit(rule, null, parse.hits));
                }
            }
        }
        // Parses that leave fewer words to the garbage model come first.
        Collections.sort(parses, new Comparator<Hit>() {
            @Override
            public int compare(Hit a, Hit b) {
                return garbage(a) - garbage(b);
            }
        });
        try {
            JSONArray hypotheses = new JSONArray();
            Set<String> seen = new LinkedHashSet<String>();
            for (Hit parse : parses) {
                JSONObject hypothesis = hypothesis(context, parse, confidence);
                if (seen.add(hypothesis.toString())) {
                    hypotheses.put(hypothesis);
                }
            }
            JSONObject result = new JSONObject();
            result.put("_resultType", "NBest");
            result.put("_isSpeech", (said.length > 0) ? "yes" : "no");
            result.put("_isInGrammar", (hypotheses.length() > 0) ? "yes" : "no");
            result.put("_hypotheses", hypotheses);
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int garbage(Hit parse) {
        List<Hit> terminals = new ArrayList<Hit>();
        parse.terminals(terminals);
        int count = 0;
        for (Hit terminal : terminals) {
            if ("<...>".equals(terminal.orthography)) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject hypothesis(Context context, Hit parse, int confidence) throws JSONException {
        String grammar = context.grammar.name;
        String owner = grammar;
        JSONArray items = new JSONArray();
        for (Hit hit : parse.children) {
            if (hit.orthography != null) {
                items.put(terminal(hit, grammar + "#" + parse.name, confidence));
            } else {
                List<Hit> terminals = new ArrayList<Hit>();
                hit.terminals(terminals);
                JSONArray subItems = new JSONArray();
                for (Hit terminal : terminals) {
                    subItems.put(terminal(terminal, grammar + "#" + hit.name, confidence));
                }
                JSONObject tag = new JSONObject();
                tag.put("_type", "tag");
                tag.put("_name", grammar + "#" + hit.name);
                tag.put("_conf", confidence);
                tag.put("_beginTimeMs", begin(terminals.get(0).first));
                tag.put("_endTimeMs", end(terminals.get(terminals.size() - 1).first));
                tag.put("_items", subItems);
                items.put(tag);
                if ("WUW".equals(hit.name)) {
                    StringBuilder phrase = new StringBuilder();
                    for (Hit terminal : terminals) {
                        phrase.append(phrase.length() > 0 ? " " : "").append(terminal.orthography);
                    }
                    owner = String.valueOf(phrase.toString().hashCode());
                }
            }
        }
        List<Hit> all = new ArrayList<Hit>();
        parse.terminals(all);
        JSONObject hypothesis = new JSONObject();
        hypothesis.put("_conf", confidence);
        hypothesis.put("_score", confidence);
        hypothesis.put("_startRule", owner + "#" + parse.name);
        hypothesis.put("_beginTimeMs", all.isEmpty() ? 0 : begin(all.get(0).first));
        hypothesis.put("_endTimeMs", all.isEmpty() ? 0 : end(all.get(all.size() - 1).first));
        hypothesis.put("_items", items);
        return hypothesis;
    }

    private static JSONObject terminal(Hit hit, String name, int confidence) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("_type", "terminal");
        item.put("_orthography", hit.orthography);
        item.put("_name", name);
        item.put("_conf", confidence);
        item.put("_beginTimeMs", begin(hit.first));
        item.put("_endTimeMs", end(hit.first));
        return item;
    }

    private static int begin(int word) {
        return LEAD_MS + word * WORD_MS;
    }

    private static int end(int word) {
        return LEAD_MS + (word + 1) * WORD_MS - 20;
    }

    private String read(String fileName) {
        InputStream in = this.files.openFileForReading(fileName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    // -----------------------------------------------
    //              Grammars and matching
    // -----------------------------------------------

    /** An entry of a word class. */
    private static final class Entry {
        final int key;
        final String text;

        Entry(int key, String text) {
            this.key = key;
            this.text = text;
        }
    }

    /** An engine context: a grammar with the word classes, sub-contexts and rules given to it. */
    private static final class Context {
        final Grammar grammar;
        final Map<String, Long> wordClasses = new HashMap<String, Long>();
        final Map<String, Long> subContexts = new HashMap<String, Long>();
        final Map<String, Integer> params = new HashMap<String, Integer>();
        Set<String> activeRules;

        Context(Grammar grammar) {
            this.grammar = grammar;
        }
    }

    /** A node of a rule expansion: kind W word, R reference, G garbage, S sequence, A alternatives, O optional, T tag. */
    private static final class Node {
        final char kind;
        final String text;
        final List<Node> children = new ArrayList<Node>();

        Node(char kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    /** A BNF grammar: its name, start rules, slots and rules. */
    private static final class Grammar {
        String name = "";
        final Set<String> starts = new LinkedHashSet<String>();
        final Set<String> slots = new LinkedHashSet<String>();
        final Map<String, Node> rules = new LinkedHashMap<String, Node>();
        private List<String> tokens;
        private int pos;

        /** The grammar of the text; null when it does not parse. */
        static Grammar parse(String text) {
            Grammar grammar = new Grammar();
            try {
                grammar.tokens = tokenize(text);
                grammar.parseAll();
                return grammar;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static List<String> tokenize(String text) {
            List<String> tokens = new ArrayList<String>();
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '#' && tokens.isEmpty()) {
                    i = text.indexOf(';', i) + 1;
                } else if (c == '"') {
                    int close = text.indexOf('"', i + 1);
                    tokens.add(text.substring(i, close + 1));
                    i = close + 1;
                } else if (c == '<') {
                    int close = text.indexOf('>', i);
                    tokens.add(text.substring(i, close + 1));
                    i = close + 1;
                } else if ("();:|[],".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                    i++;
                } else {
                    int start = i;
                    while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                            && "();:|[],\"<".indexOf(text.charAt(i)) < 0) {
                        i++;
                    }
                    tokens.add(text.substring(start, i));
                }
            }
            return tokens;
        }

        private String next() {
            return this.tokens.get(this.pos++);
        }

        private String peek() {
            return (this.pos < this.tokens.size()) ? this.tokens.get(this.pos) : ";";
        }

        private void expect(String token) {
            if (!next().equals(token)) {
                throw new IllegalArgumentException("Expected " + token);
            }
        }

        private void parseAll() {
            while (this.pos < this.tokens.size()) {
                String token = next();
                if (token.equals("!grammar")) {
                    this.name = next();
                    expect(";");
                } else if (token.equals("!start")) {
                    this.starts.add(ruleName(next()));
                    expect(";");
                } else if (token.equals("!slot")) {
                    this.slots.add(ruleName(next()));
                    expect(";");
                } else if (token.startsWith("<")) {
                    expect(":");
                    this.rules.put(ruleName(token), alternatives());
                    expect(";");
                } else if (token.startsWith("!")) {
                    while (!next().equals(";")) {
                        // other directives are kept out
                    }
                } else {
                    throw new IllegalArgumentException("Unexpected " + token);
                }
            }
            for (String start : this.starts) {
                if (!this.rules.containsKey(start)) {
                    throw new IllegalArgumentException("No rule " + start);
                }
            }
        }

        private static String ruleName(String token) {
            return token.substring(1, token.length() - 1);
        }

        private Node alternatives() {
            Node alternatives = new Node('A', null);
            alternatives.children.add(sequence());
            while (peek().equals("|")) {
                next();
                alternatives.children.add(sequence());
            }
            return alternatives;
        }

        private Node sequence() {
            Node sequence = new Node('S', null);
            while (!";|)],".contains(peek())) {
                sequence.children.add(item());
            }
            return sequence;
        }

        private Node item() {
            String token = next();
            if (token.equals("(")) {
                Node group = alternatives();
                expect(")");
                return group;
            }
            if (token.equals("[") || token.equals("!optional")) {
                if (token.equals("!optional")) {
                    expect("(");
                }
                Node optional = new Node('O', null);
                optional.children.add(alternatives());
                expect(token.equals("[") ? "]" : ")");
                return optional;
            }
            if (token.equals("!tag")) {
                expect("(");
                Node tag = new Node('T', next());
                expect(",");
                tag.children.add(alternatives());
                expect(")");
                return tag;
            }
            if (token.equals("<...>")) {
                return new Node('G', "<...>");
            }
            if (token.startsWith("<")) {
                return new Node('R', ruleName(token));
            }
            if (token.startsWith("\"")) {
                Node phrase = new Node('S', null);
                for (String word : token.substring(1, token.length() - 1).trim().split("\\s+")) {
                    phrase.children.add(new Node('W', word));
                }
                return phrase;
            }
            return new Node('W', token);
        }
    }

    /** A matched part: a word (orthography set) or a named part holding the parts it matched. */
    private static final class Hit {
        final String name;
        final String orthography;
        final int first;
        final List<Hit> children;

        Hit(String name, String orthography, List<Hit> children) {
            this(name, orthography, -1, children);
        }

        Hit(String name, String orthography, int first, List<Hit> children) {
            this.name = name;
            this.orthography = orthography;
            this.first = first;
            this.children = children;
        }

        void terminals(List<Hit> into) {
            if (this.orthography != null) {
                into.add(this);
            } else {
                for (Hit child : this.children) {
                    child.terminals(into);
                }
            }
        }
    }

    /** A way of matching: the word it ends before and what it matched. */
    private static final class Parse {
        final int end;
        final List<Hit> hits;

        Parse(int end, List<Hit> hits) {
            this.end = end;
            this.hits = hits;
        }
    }

    /** Matches words said against grammar expansions, giving every way of matching. */
    private final class Matcher {
        final String[] said;
        private int depth;

        Matcher(Context context, String[] said) {
            this.said = said;
        }

        List<Parse> rule(Context context, String rule, int start) {
            Node expansion = context.grammar.rules.get(rule);
            return (expansion == null) ? new ArrayList<Parse>() : node(context, expansion, start);
        }

        List<Parse> node(Context context, Node node, int start) {
            List<Parse> parses = new ArrayList<Parse>();
            if (++this.depth > 64) {
                this.depth--;
                return parses;
            }
            switch (node.kind) {
                case 'W':
                    if (start < this.said.length && this.said[start].equalsIgnoreCase(node.text)) {
                        parses.add(new Parse(start + 1, hits(new Hit(null, node.text, start, null))));
                    }
                    break;
                case 'G':
                    for (int end = start + 1; end <= this.said.length; end++) {
                        List<Hit> words = new ArrayList<Hit>();
                        words.add(new Hit(null, "<...>", start, null));
                        parses.add(new Parse(end, words));
                    }
                    break;
                case 'S':
                    parses.add(new Parse(start, new ArrayList<Hit>()));
                    for (Node child : node.children) {
                        List<Parse> extended = new ArrayList<Parse>();
                        for (Parse parse : parses) {
                            for (Parse tail : node(context, child, parse.end)) {
                                List<Hit> joined = new ArrayList<Hit>(parse.hits);
                                joined.addAll(tail.hits);
                                extended.add(new Parse(tail.end, joined));
                            }
                        }
                        parses = extended;
                    }
                    break;
                case 'A':
                    for (Node child : node.children) {
                        parses.addAll(node(context, child, start));
                    }
                    break;
                case 'O':
                    parses.add(new Parse(start, new ArrayList<Hit>()));
                    parses.addAll(node(context, node.children.get(0), start));
                    break;
                case 'T':
                    for (Parse parse : node(context, node.children.get(0), start)) {
                        if (parse.end > start) {
                            parses.add(new Parse(parse.end, hits(new Hit(node.text, null, parse.hits))));
                        }
                    }
                    break;
                default:
                    for (Parse parse : reference(context, node.text, start)) {
                        if (parse.end > start) {
                            parses.add(new Parse(parse.end, hits(new Hit(node.text, null, parse.hits))));
                        }
                    }
                    break;
            }
            this.depth--;
            return parses;
        }

        /** A reference: a rule of the grammar, a word class attached as slot, or a sub-context. */
        private List<Parse> reference(Context context, String name, int start) {
            String qualified = name.contains("#") ? name : context.grammar.name + "#" + name;
            Long wordClass = context.wordClasses.get(qualified);
            List<Parse> parses = new ArrayList<Parse>();
            if (wordClass != null) {
                List<Entry> entries = wordClasses.get(wordClass);
                for (Entry entry : (entries == null) ? new ArrayList<Entry>() : entries) {
                    List<String> words = Arrays.asList(entry.text.trim().split("\\s+"));
                    if (start + words.size() > this.said.length) {
                        continue;
                    }
                    List<Hit> hits = new ArrayList<Hit>();
                    for (int i = 0; i < words.size(); i++) {
                        if (!words.get(i).equalsIgnoreCase(this.said[start + i])) {
                            hits = null;
                            break;
                        }
                        hits.add(new Hit(null, words.get(i), start + i, null));
                    }
                    if (hits != null) {
                        parses.add(new Parse(start + words.size(), hits));
                    }
                }
            }
            Long sub = context.subContexts.get(qualified);
            Context subContext = (sub != null) ? contexts.get(sub) : null;
            if (subContext != null) {
                for (String rule : subContext.grammar.starts) {
                    parses.addAll(rule(subContext, rule, start));
                }
            }
            if (wordClass == null && subContext == null) {
                parses.addAll(rule(context, name, start));
            }
            return parses;
        }

        private List<Hit> hits(Hit hit) {
            List<Hit> hits = new ArrayList<Hit>(1);
            hits.add(hit);
            return hits;
        }
    }
}
