package com.nortetia.roav.stubs.avs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the voice-assistant cloud (a plain stand-in, not a rebuild). It listens on
 * 127.0.0.1 and speaks what the avs client speaks over plain HTTP/1.1 (the client's OkHttp 3.12
 * talks HTTP/1.1 to an http:// endpoint; it needs TLS to negotiate HTTP/2):
 * <ul>
 * <li>{@code POST /auth/O2/token}: the token endpoint. It exchanges the code of the Login with
 * Amazon stand-in ("lwa." + PKCE challenge, checked against the code_verifier) and refreshes
 * tokens; unknown codes or refresh tokens get 400 invalid_grant.</li>
 * <li>{@code GET /v20160207/directives}: the down channel, a multipart/related response kept open;
 * {@link #push} writes a directive into every open one, each part closed by its boundary.</li>
 * <li>{@code POST /v20160207/events}: multipart/form-data events (metadata, and the streamed audio
 * of a Recognize, read to its end). A Recognize is answered with directives chosen by the words
 * said (see {@link #setWords}); every other event gets 204. While the audio streams in, it ends
 * the capture as the cloud's end-pointing does: half a second of silence after speech sends
 * StopCapture down the down channels.</li>
 * <li>{@code GET /ping}: 204.</li>
 * </ul>
 * Every AVS request must carry a bearer token a stand-in issued and that has not expired, else
 * 403 (which makes the client refresh). Speak and Play audio travel as attachments (Content-ID)
 * holding a few frames of silent MP3. It also answers NTP on a UDP port ({@link #timeServer}).
 * <p>
 * The words said (no recogniser runs here) come from {@link #setWords}, at first from the system
 * property {@code avs.words}; they choose the directives a Recognize gets, with values taken from
 * the words:
 * "timer for N seconds|minutes" / "alarm in N seconds|minutes" (SetAlert), "cancel the timer|alarm"
 * (DeleteAlert of the last one), "volume N" (SetVolume), "louder" / "quieter" (AdjustVolume ±10),
 * "mute" / "unmute" (SetMute), "play ..." (RenderPlayerInfo titled with the rest, and Play of a silent stream 2 s long), "stop" (Stop), "ask me ..."
 * (ExpectSpeech, whose initiator the next Recognize must echo), "show ..." (RenderTemplate BodyTemplate1 with the rest as its text),
 * "endpoint URL" (SetEndpoint), "call NAME" (SipClient directive that rings NAME, see
 * ShadowAlexaCommsJNI); each of them, but stop, comes after a Speak.
 */
public final class AvsCloudServer implements Closeable {

    public static final String TOKEN_PATH = "/auth/O2/token";
    private static final String BOUNDARY = "avs-stand-in-boundary";
    private static final Gson GSON = new Gson();

    private final ServerSocket mServer;
    private final DatagramSocket mTimeServer;
    private final List<OutputStream> mDownChannels = new CopyOnWriteArrayList<>();
    private final List<Event> mEvents = new CopyOnWriteArrayList<>();
    /**
     * One account service stands behind every endpoint: tokens one stand-in issued are good at all.
     */
    private static final Map<String, Long> sAccessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sRefreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger mIds = new AtomicInteger();
    private volatile String mWords = System.getProperty("avs.words", "what time is it");
    private volatile long mTokenLifetimeSeconds = 3600;
    private volatile int mFailNextEvent;
    private volatile boolean mMalformNextEvent;
    private volatile String mLastAlertToken;

    private AvsCloudServer() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        mServer = new ServerSocket(0, 50, local);
        mTimeServer = new DatagramSocket(0, local);
        daemon(this::acceptLoop);
        daemon(this::timeLoop);
    }

    public static AvsCloudServer start() throws IOException {
        return new AvsCloudServer();
    }

    /**
     * The value for the avs "endpoint" setting.
     */
    public String endpoint() {
        return "http://127.0.0.1:" + mServer.getLocalPort();
    }

    /**
     * The value for the avs "token_url" setting.
     */
    public String tokenUrl() {
        return endpoint() + TOKEN_PATH;
    }

    /**
     * The value for the avs "time_server" setting (host:port of the NTP answer).
     */
    public String timeServer() {
        return "127.0.0.1:" + mTimeServer.getLocalPort();
    }

    public void setWords(String words) {
        mWords = words;
    }

    /**
     * Lifetime of the access tokens issued from now on; 0 gives tokens that are already expired.
     */
    public void setTokenLifetimeSeconds(long seconds) {
        mTokenLifetimeSeconds = seconds;
    }

    /**
     * Makes every access token issued so far unknown, as when the service revokes them.
     */
    public void revokeAccessTokens() {
        sAccessTokens.clear();
    }

    /**
     * Makes every refresh token issued so far unknown, so the next refresh gets 400.
     */
    public void revokeRefreshTokens() {
        sRefreshTokens.clear();
    }

    /**
     * The next event is answered with this HTTP status and an error body.
     */
    public void failNextEvent(int status) {
        mFailNextEvent = status;
    }

    /**
     * The next Recognize is answered with a multipart body whose directive part is no JSON.
     */
    public void malformNextEvent() {
        mMalformNextEvent = true;
    }

    public List<Event> events() {
        return new ArrayList<>(mEvents);
    }

    public int openDownChannels() {
        return mDownChannels.size();
    }

    /**
     * Writes a directive, with no dialogRequestId, into every open down channel.
     */
    public void push(String namespace, String name, Map<String, Object> payload) throws IOException {
        push(directivePart(namespace, name, null, payload));
    }

    /**
     * Writes what the words would be answered with, with no dialogRequestId, into every open down
     * channel, as the cloud does when it speaks up on its own.
     */
    public void pushAnswer(String words) throws IOException {
        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        for (byte[] part : answerTo(words, null)) {
            parts.write(part);
        }
        push(parts.toByteArray());
    }

    private void push(byte[] parts) throws IOException {
        for (OutputStream out : mDownChannels) {
            synchronized (out) {
                writeChunk(out, parts);
            }
        }
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        mTimeServer.close();
        for (OutputStream out : mDownChannels) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One event as received: header fields, payload and the size of its audio part.
     */
    public static final class Event {
        public final String namespace;
        public final String name;
        public final String dialogRequestId;
        public final JsonObject payload;
        public final int audioBytes;
        /** Milliseconds from the first to the last sample of the audio louder than silence. */
        public final int speechMs;

        Event(String namespace, String name, String dialogRequestId, JsonObject payload, byte[] audio) {
            this.namespace = namespace;
            this.name = name;
            this.dialogRequestId = dialogRequestId;
            this.payload = payload;
            this.audioBytes = audio == null ? 0 : audio.length;
            int first = -1;
            int last = -1;
            for (int i = 0; audio != null && i + 1 < audio.length; i += 2) {
                if (Math.abs((short) ((audio[i] & 0xFF) | audio[i + 1] << 8)) > Endpointer.LOUD) {
                    first = first < 0 ? i : first;
                    last = i;
                }
            }
            this.speechMs = first < 0 ? 0 : (last - first) / 32;
        }

        @Override
        public String toString() {
            return namespace + "." + name;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
                String[] parts = requestLine.split(" ");
                byte[] body = readBody(in, headers, new Endpointer());
                if (!handle(parts[0], parts[1], headers, body, in, out)) {
                    return;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /**
     * Returns false when the connection must not serve another request.
     */
    private boolean handle(String method, String path, Map<String, String> headers, byte[] body,
                           InputStream in, OutputStream out) throws IOException {
        if (path.equals(TOKEN_PATH) && method.equals("POST")) {
            token(parseForm(new String(body, StandardCharsets.UTF_8)), out);
            return true;
        }
        if (!authorized(headers.get("authorization"))) {
            respond(out, 403, "application/json", json("{\"error\":\"INVALID_ACCESS_TOKEN\"}"));
            return true;
        }
        if (path.equals("/ping")) {
            respond(out, 204, null, null);
            return true;
        }
        if (path.equals("/v20160207/directives") && method.equals("GET")) {
            downChannel(in, out);
            return false;
        }
        if (path.equals("/v20160207/events") && method.equals("POST")) {
            event(headers.get("content-type"), body, out);
            return true;
        }
        respond(out, 404, null, null);
        return true;
    }

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        Long expiresAt = sAccessTokens.get(authorization.substring("Bearer ".length()));
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    private void token(Map<String, String> form, OutputStream out) throws IOException {
        String grantType = form.get("grant_type");
        boolean granted = false;
        if ("authorization_code".equals(grantType)) {
            String code = form.get("code");
            String verifier = form.get("code_verifier");
            granted = code != null && verifier != null && code.equals("lwa." + challenge(verifier));
        } else if ("refresh_token".equals(grantType)) {
            granted = form.get("refresh_token") != null && sRefreshTokens.containsKey(form.get("refresh_token"));
        }
        if (!granted || form.get("client_id") == null) {
            respond(out, 400, "application/json", json("{\"error\":\"invalid_grant\"}"));
            return;
        }
        String access = "Atza|" + UUID.randomUUID();
        String refresh = "Atzr|" + UUID.randomUUID();
        sAccessTokens.put(access, System.currentTimeMillis() + mTokenLifetimeSeconds * 1000);
        sRefreshTokens.put(refresh, true);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", access);
        answer.put("refresh_token", refresh);
        answer.put("token_type", "bearer");
        answer.put("expires_in", mTokenLifetimeSeconds);
        respond(out, 200, "application/json", json(GSON.toJson(answer)));
    }

    /**
     * Opens the multipart response with its first boundary and keeps it open; each pushed part
     * then starts with CRLF and ends with the next boundary, so the client can hand it over at
     * once. Reading the connection tells when the client drops it.
     */
    private void downChannel(InputStream in, OutputStream out) throws IOException {
        String head = "HTTP/1.1 200 OK\r\n"
                + "Content-Type: multipart/related; boundary=" + BOUNDARY + "; type=application/json\r\n"
                + "Transfer-Encoding: chunked\r\n\r\n";
        synchronized (out) {
            out.write(head.getBytes(StandardCharsets.UTF_8));
            writeChunk(out, ("--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        }
        mDownChannels.add(out);
        try {
            while (in.read() != -1) {
                // a client sends nothing more on this connection
            }
        } finally {
            mDownChannels.remove(out);
        }
    }

    private void event(String contentType, byte[] body, OutputStream out) throws IOException {
        Map<String, byte[]> parts = parseFormData(contentType, body);
        JsonObject metadata = JsonParser.parseString(
                new String(parts.get("metadata"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject header = metadata.getAsJsonObject("event").getAsJsonObject("header");
        String name = header.get("name").getAsString();
        String dialogRequestId = header.has("dialogRequestId") ? header.get("dialogRequestId").getAsString() : null;
        byte[] audio = parts.get("audio");
        mEvents.add(new Event(header.get("namespace").getAsString(), name, dialogRequestId,
                metadata.getAsJsonObject("event").getAsJsonObject("payload"), audio));

        int fail = mFailNextEvent;
        if (fail != 0) {
            mFailNextEvent = 0;
            respond(out, fail, "application/json", json("{\"header\":{\"namespace\":\"System\",\"name\":\"Exception\"},"
                    + "\"payload\":{\"code\":\"INTERNAL_SERVICE_EXCEPTION\",\"description\":\"stand-in failure\"}}"));
            return;
        }
        if (!"Recognize".equals(name)) {
            respond(out, 204, null, null);
            return;
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(("--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        if (mMalformNextEvent) {
            mMalformNextEvent = false;
            answer.write(directivePart("{\"directive\": ["));
        } else {
            for (byte[] part : answerTo(mWords, dialogRequestId)) {
                answer.write(part);
            }
        }
        answer.write("--\r\n".getBytes(StandardCharsets.UTF_8));
        respond(out, 200, "multipart/related; boundary=" + BOUNDARY + "; type=application/json", answer.toByteArray());
    }

    // ------------------------------------------------------------------ the words said

    /**
     * The parts (directives, and attachments each after its directive) that answer the words.
     */
    private List<byte[]> answerTo(String words, String id) {
        String said = words.toLowerCase(Locale.US).trim();
        String rest = words.trim().substring(said.indexOf(' ') + 1);
        List<byte[]> parts = new ArrayList<>();
        Matcher m;
        if (said.equals("stop") || said.startsWith("pause")) {
            parts.add(directivePart("AudioPlayer", "Stop", id, map()));
            return parts;
        }
        String speak = "cid:speak-" + mIds.incrementAndGet();
        parts.add(directivePart("SpeechSynthesizer", "Speak", id, map("url", speak, "token", speak.substring(4),
                "format", "AUDIO_MPEG")));
        parts.add(attachment(speak, 20));

        if ((m = Pattern.compile("(timer|alarm)\\D*(\\d+) (second|minute)").matcher(said)).find()) {
            long seconds = Long.parseLong(m.group(2)) * (m.group(3).equals("minute") ? 60 : 1);
            mLastAlertToken = m.group(1) + "-" + mIds.incrementAndGet();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            parts.add(directivePart("Alerts", "SetAlert", id, map("token", mLastAlertToken,
                    "type", m.group(1).toUpperCase(Locale.US),
                    "scheduledTime", format.format(new Date(System.currentTimeMillis() + seconds * 1000)))));
        } else if (said.matches("(cancel|delete) the (timer|alarm).*") && mLastAlertToken != null) {
            parts.add(directivePart("Alerts", "DeleteAlert", id, map("token", mLastAlertToken)));
        } else if ((m = Pattern.compile("volume (to )?(\\d+)").matcher(said)).find()) {
            parts.add(directivePart("Speaker", "SetVolume", id, map("volume", Long.parseLong(m.group(2)))));
        } else if (said.equals("louder") || said.equals("quieter")) {
            parts.add(directivePart("Speaker", "AdjustVolume", id, map("volume", said.equals("louder") ? 10 : -10)));
        } else if (said.equals("mute") || said.equals("unmute")) {
            parts.add(directivePart("Speaker", "SetMute", id, map("mute", said.equals("mute"))));
        } else if (said.startsWith("play")) {
            String stream = "cid:music-" + mIds.incrementAndGet();
            parts.add(directivePart("TemplateRuntime", "RenderPlayerInfo", id, map("audioItemId", stream.substring(4),
                    "content", map("title", rest, "titleSubtext1", "Stand-in", "mediaLengthInMilliseconds", 2000),
                    "controls", Arrays.asList(control("PREVIOUS"), control("PLAY_PAUSE"), control("NEXT")))));
            parts.add(directivePart("AudioPlayer", "Play", id, map("playBehavior", "REPLACE_ALL",
                    "audioItem", map("audioItemId", stream.substring(4), "stream", map("url", stream,
                            "token", stream.substring(4), "offsetInMilliseconds", 0, "streamFormat", "AUDIO_MPEG")))));
            parts.add(attachment(stream, 80));
        } else if (said.startsWith("ask me")) {
            parts.add(directivePart("SpeechRecognizer", "ExpectSpeech", id, map("timeoutInMilliseconds", 8000,
                    "initiator", map("type", "TAP", "payload", map("token", "expect-" + mIds.incrementAndGet())))));
        } else if (said.startsWith("show ")) {
            parts.add(directivePart("TemplateRuntime", "RenderTemplate", id, map("type", "BodyTemplate1",
                    "token", "card-" + mIds.incrementAndGet(), "title", map("mainTitle", rest), "textField", rest)));
        } else if (said.startsWith("endpoint ")) {
            parts.add(directivePart("System", "SetEndpoint", id, map("endpoint", rest)));
        } else if (said.startsWith("call ")) {
            parts.add(directivePart("SipClient", "Call", id, map("state", "OUTBOUND_LOCAL_RINGING", "displayName", rest)));
        }
        return parts;
    }

    private static Map<String, Object> control(String name) {
        return map("type", "BUTTON", "name", name, "enabled", true, "selected", false);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] directivePart(String namespace, String name, String dialogRequestId, Map<String, Object> payload) {
        Map<String, Object> header = map("namespace", namespace, "name", name, "messageId", UUID.randomUUID().toString());
        if (dialogRequestId != null) {
            header.put("dialogRequestId", dialogRequestId);
        }
        return directivePart(GSON.toJson(map("directive", map("header", header, "payload", payload))));
    }

    /**
     * A part as it follows a boundary: CRLF, headers, body, then the next boundary, so that a
     * reader can hand the part over as soon as it has arrived.
     */
    private static byte[] part(String headers, byte[] body) {
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        byte[] head = ("\r\n" + headers + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + BOUNDARY).getBytes(StandardCharsets.UTF_8);
        part.write(head, 0, head.length);
        part.write(body, 0, body.length);
        part.write(tail, 0, tail.length);
        return part.toByteArray();
    }

    private static byte[] directivePart(String json) {
        return part("Content-Type: application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An attachment part holding this many frames of silent MP3 (26 ms each).
     */
    private static byte[] attachment(String cid, int frames) {
        // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono; zero side info and main data decode to silence.
        byte[] audio = new byte[417 * frames];
        for (int i = 0; i < audio.length; i += 417) {
            audio[i] = (byte) 0xFF;
            audio[i + 1] = (byte) 0xFB;
            audio[i + 2] = (byte) 0x90;
            audio[i + 3] = (byte) 0xC4;
        }
        return part("Content-Type: application/octet-stream\r\nContent-ID: <" + cid.substring(4) + ">", audio);
    }

    // ------------------------------------------------------------------ plumbing

    private static String challenge(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, int status, String contentType, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
        if (contentType != null) {
            head.append("Content-Type: ").append(contentType).append("\r\n");
        }
        head.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
        synchronized (out) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                out.write(body);
            }
            out.flush();
        }
    }

    private static void writeChunk(OutputStream out, byte[] data) throws IOException {
        out.write((Integer.toHexString(data.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers, Endpointer body) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, body, size);
                body.scan();
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    /**
     * A request body as it arrives. In a Recognize it follows the audio part (PCM S16LE 16 kHz) and,
     * once speech was heard and then {@link #SILENCE_SAMPLES} of silence, pushes StopCapture with
     * the Recognize's dialogRequestId, as the cloud ends a capture.
     */
    private final class Endpointer extends ByteArrayOutputStream {
        static final int LOUD = 1000;
        private static final int SILENCE_SAMPLES = 8000;
        private int mAudioAt = -1;
        private int mScanned;
        private int mLastLoud = -1;
        private boolean mStopped;

        void scan() throws IOException {
            if (mAudioAt < 0) {
                String text = new String(buf, 0, count, StandardCharsets.ISO_8859_1);
                int part = text.indexOf("name=\"audio\"");
                int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
                if (start < 0) {
                    return;
                }
                mAudioAt = start + 4;
                mScanned = mAudioAt;
            }
            for (; mScanned + 1 < count && !mStopped; mScanned += 2) {
                int sample = (mScanned - mAudioAt) / 2;
                if (Math.abs((short) ((buf[mScanned] & 0xFF) | buf[mScanned + 1] << 8)) > LOUD) {
                    mLastLoud = sample;
                } else if (mLastLoud >= 0 && sample - mLastLoud >= SILENCE_SAMPLES) {
                    mStopped = true;
                    Matcher id = Pattern.compile("\"dialogRequestId\":\"([^\"]+)\"")
                            .matcher(new String(buf, 0, mAudioAt, StandardCharsets.UTF_8));
                    push(directivePart("SpeechRecognizer", "StopCapture", id.find() ? id.group(1) : null, map()));
                }
            }
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int size) throws IOException {
        byte[] buffer = new byte[8192];
        while (size > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, size));
            if (read == -1) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, read);
            size -= read;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * The parts of a multipart/form-data body by their name.
     */
    private static Map<String, byte[]> parseFormData(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.UTF_8);
        // The body starts with the first boundary line, which has no CRLF before it.
        int start = ("--" + boundary.group(1) + "\r\n").length();
        while (start < body.length) {
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = new byte[end - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = end + delimiter.length + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void timeLoop() {
        byte[] buffer = new byte[48];
        while (!mTimeServer.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                mTimeServer.receive(request);
                byte[] answer = new byte[48];
                answer[0] = 0x1C; // no leap warning, version 3, mode 4 (server)
                answer[1] = 1;    // stratum 1
                System.arraycopy(buffer, 40, answer, 24, 8); // originate = the client's transmit time
                long now = System.currentTimeMillis();
                long seconds = now / 1000 + 2208988800L; // NTP counts from 1900
                long fraction = (now % 1000) * 0x100000000L / 1000;
                for (int offset : new int[]{32, 40}) { // receive and transmit time
                    for (int i = 0; i < 4; i++) {
                        answer[offset + i] = (byte) (seconds >>> (24 - 8 * i));
                        answer[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
                    }
                }
                mTimeServer.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "avs-cloud-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
