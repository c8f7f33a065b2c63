package com.nortetia.roav.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortetia.roav.base.netnew.ServerSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's backend (its hosts are not reachable here): a small working HTTP server on
 * 127.0.0.1 that keeps its state (users and tokens, firmware packages and files, review, campaign and
 * log records, the app config, speech-control serials, uploaded objects) and answers from it in the
 * shapes the app's beans read. The app reaches it through {@link ServerSetting} (system property
 * {@code roav.server}), which keeps each URL's path, so it routes on the path alone:
 * <ul>
 * <li>account ({@code /v1/api/...}, JSON bodies, answers {@code {"data":{...}}} or HTTP 4xx with
 * {@code {"error":"..."}}; the token comes in the {@code auth_token} header):
 * {@code registrations/sign_up}, {@code sessions/sign_in}, {@code sessions/third_party_sign_in},
 * {@code sessions/auto_sign_in} (renews the token), {@code sessions/sign_out},
 * {@code registrations/destroy_user}, {@code passwords/retrieve};</li>
 * <li>{@code .../upgrade/app/fetch-app-upgrade}, {@code .../speech/check_viva_speech_control},
 * {@code .../user/check_append_info}, {@code .../appLog/app_log_report} and {@code /v1/app/review/*}
 * ({@code BaseResponse}: {@code res_code} 1 for a result, 0 for none);</li>
 * <li>{@code GET .../app_config.json} or {@code viva_config.json}: {@link #appConfig};</li>
 * <li>the identity calls the AWS client makes ({@code X-Amz-Target} GetId, GetCredentialsForIdentity)
 * and S3 PUT uploads (path-style, aws-chunked bodies decoded, ETag = MD5), kept in {@link #objects};</li>
 * <li>any other GET or HEAD: {@link #files} (firmware packages and other files), with byte ranges.</li>
 * </ul>
 */
public class Backend implements HttpHandler {

    /** A registered account. */
    public static class User {
        public String id;
        public String email;
        public String password;
        public String nickName;
        public String countryCode;
        /** "facebook:&lt;token&gt;" or "google:&lt;token&gt;" for third-party accounts. */
        public String thirdParty;
    }

    /** A published firmware package. */
    public static class Firmware {
        public String deviceType;
        public String versionName;
        public int version;
        public boolean force;
        public String introduction;
        public String fileName;
        public String url;
        public String md5;
        public byte[] zip;
    }

    private static Backend sShared;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** auth token to user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Latest firmware by device (hardware) type. */
    public final Map<String, Firmware> firmware = new ConcurrentHashMap<>();
    /** Files served by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Uploaded objects by path ("/bucket/key"). */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Device serials allowed local speech control. */
    public final Set<String> speechControlSerials = ConcurrentHashMap.newKeySet();
    /** Pending log upload requests: serial or user id to record id. */
    public final Map<String, String> logUploadRequests = new ConcurrentHashMap<>();
    /** Campaigns: campaign_name, title, description, pic_url, url, url_ex. */
    public final List<JsonObject> campaigns = new CopyOnWriteArrayList<>();
    public final List<JsonObject> reviewRecords = new CopyOnWriteArrayList<>();
    public final List<JsonObject> campaignRecords = new CopyOnWriteArrayList<>();
    public final List<JsonObject> logReports = new CopyOnWriteArrayList<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Whether the review invitation is offered (to clients that have not answered it). */
    public volatile boolean reviewPushable;
    /** Whether S3 uploads are refused (403 AccessDenied), as a bucket refuses credentials it does not accept. */
    public volatile boolean uploadsDenied;
    public final JsonObject appConfig = new JsonObject();

    private HttpServer mServer;

    public Backend() {
        reset();
    }

    /**
     * One started backend for this class loader, pointed at by the setting on every call (static
     * clients the app keeps stay valid from test to test); call {@link #reset()} for a clean state.
     */
    public static synchronized Backend shared() {
        if (sShared == null) {
            try {
                sShared = new Backend().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(ServerSetting.PROPERTY, sShared.url());
        return sShared;
    }

    public synchronized Backend start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
        return this;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Forgets everything; the app config goes back to Spotify off. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        firmware.clear();
        files.clear();
        objects.clear();
        speechControlSerials.clear();
        logUploadRequests.clear();
        campaigns.clear();
        reviewRecords.clear();
        campaignRecords.clear();
        logReports.clear();
        requests.clear();
        reviewPushable = false;
        uploadsDenied = false;
        for (String key : new HashSet<>(appConfig.keySet())) {
            appConfig.remove(key);
        }
        appConfig.addProperty("spotify", false);
        appConfig.addProperty("spotifyTips", "");
        appConfig.addProperty("spotifyTitle", "");
    }

    public User addUser(String email, String password) {
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.email = email;
        user.password = password;
        users.put(user.id, user);
        return user;
    }

    /**
     * Publishes a firmware package for a device type: a zip of {@code parts} (entry name to bytes)
     * plus, unless given, its {@code filelist.ini} ("version=x.y.z", then "&lt;step&gt;=&lt;md5&gt;" for
     * each part, the step being the entry name without extension and "conexant" for the DSP image
     * image.sfs). Without parts the package holds the five files the app sends, with generated bytes.
     */
    public synchronized Firmware publishFirmware(String deviceType, String versionName, boolean force,
                                                 String introduction, Map<String, byte[]> parts) throws IOException {
        if (parts == null) {
            parts = new LinkedHashMap<>();
            for (String name : new String[]{"kernel", "updater", "appfs", "image.sfs"}) {
                StringBuilder bytes = new StringBuilder();
                for (int i = 0; i < 700; i++) { // over 10 KB: the transfer reports progress at least twice
                    bytes.append(name).append(' ').append(versionName).append(' ').append(i).append('\n');
                }
                parts.put(name, bytes.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, byte[]> entries = new LinkedHashMap<>(parts);
        if (!entries.containsKey("filelist.ini")) {
            StringBuilder list = new StringBuilder("version=" + versionName + "\n");
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                String step = part.getKey().equals("image.sfs") ? "conexant" : part.getKey().split("\\.")[0];
                list.append(step).append('=').append(md5(part.getValue())).append('\n');
            }
            entries.put("filelist.ini", list.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
        Firmware fw = new Firmware();
        fw.deviceType = deviceType;
        fw.versionName = versionName;
        fw.version = version(versionName);
        fw.force = force;
        fw.introduction = introduction;
        fw.fileName = "firmware_" + versionName + ".zip";
        fw.zip = zip.toByteArray();
        fw.md5 = md5(fw.zip);
        String path = "/firmware/" + deviceType + "/" + fw.fileName;
        fw.url = url() + path;
        files.put(path, fw.zip);
        firmware.put(deviceType, fw);
        return fw;
    }

    /** Adds a campaign offered to every client until it records it. */
    public JsonObject addCampaign(String name, String title, String description, String picUrl, String url) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("campaign_name", name);
        campaign.addProperty("title", title);
        campaign.addProperty("description", description);
        campaign.addProperty("pic_url", picUrl);
        campaign.addProperty("url", url);
        campaign.addProperty("url_ex", url);
        campaigns.add(campaign);
        return campaign;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            requests.add(method + " " + path);
            synchronized (this) {
                if ("PUT".equals(method)) {
                    putObject(ex, path, body);
                } else if ("POST".equals(method) && ex.getRequestHeaders().containsKey("X-Amz-Target")) {
                    identity(ex, ex.getRequestHeaders().getFirst("X-Amz-Target"));
                } else if ("POST".equals(method)) {
                    JsonElement in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    post(ex, path, in.isJsonObject() ? in.getAsJsonObject() : new JsonObject());
                } else if (path.endsWith("/app_config.json") || path.endsWith("/viva_config.json")) {
                    send(ex, 200, "application/json", appConfig.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    getFile(ex, method, path);
                }
            }
        } catch (RuntimeException e) {
            json(ex, 400, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String path, JsonObject in) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/v1/api/")) {
            account(ex, name, in);
            return;
        }
        String client = has(in, "statistics_client_id") ? str(in, "statistics_client_id") : str(in, "sn");
        JsonObject out = result(true);
        switch (name) {
            case "fetch-app-upgrade":
                Firmware fw = firmware.get(str(in, "device_type"));
                int current = in.has("app_version") ? in.get("app_version").getAsInt() : -1;
                if (fw == null || fw.version <= current) {
                    out = result(false);
                    out.addProperty("message", "already the latest version");
                    break;
                }
                JsonObject file = new JsonObject();
                file.addProperty("file_md5", fw.md5);
                file.addProperty("file_name", fw.fileName);
                file.addProperty("file_path", fw.url);
                file.addProperty("file_size", fw.zip.length);
                out.add("full_package", file);
                out.addProperty("force_upgrade", fw.force);
                out.addProperty("introduction", fw.introduction);
                out.addProperty("app_version", fw.version);
                out.addProperty("app_version_name", fw.versionName);
                out.addProperty("current_version", current);
                out.addProperty("current_version_name", str(in, "current_version_name"));
                out.addProperty("device_type", fw.deviceType);
                break;
            case "check_viva_speech_control":
                out.addProperty("is_nuance_usable", speechControlSerials.contains(str(in, "sn")));
                break;
            case "check_append_info":
                String record = logUploadRequests.get(str(in, "sn"));
                if (record == null) {
                    record = logUploadRequests.get(str(in, "uid"));
                }
                out.addProperty("is_need_upload_log", record != null);
                out.addProperty("record_id", record);
                break;
            case "app_log_report":
                logReports.add(in);
                logUploadRequests.remove(str(in, "sn"));
                break;
            case "app_push_check":
                out.addProperty("is_pushable", reviewPushable && !recorded(reviewRecords, client, null));
                break;
            case "app_push_record":
            case "campaign_push_record":
                in.addProperty("client", client);
                (name.equals("app_push_record") ? reviewRecords : campaignRecords).add(in);
                break;
            case "campaign_push_check_request":
            case "get_campaign_activity_list":
                JsonArray list = new JsonArray();
                for (JsonObject campaign : campaigns) {
                    boolean read = recorded(campaignRecords, client, str(campaign, "campaign_name"));
                    if (name.equals("get_campaign_activity_list") || !read) {
                        JsonObject item = campaign.deepCopy();
                        item.addProperty("is_read", read);
                        list.add(item);
                    }
                }
                out = result(list.size() > 0);
                out.add("list", list);
                break;
            default:
                json(ex, 404, error("no such endpoint: " + path));
                return;
        }
        json(ex, 200, out);
    }

    private void account(HttpExchange ex, String name, JsonObject in) throws IOException {
        String token = ex.getRequestHeaders().getFirst("auth_token");
        User signedIn = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        User user = null;
        switch (name) {
            case "sign_up":
                if (!has(in, "email") || !has(in, "password")) {
                    json(ex, 422, error("email and password are required"));
                    return;
                }
                if (byEmail(str(in, "email")) != null) {
                    json(ex, 409, error("email has already been taken"));
                    return;
                }
                user = addUser(str(in, "email"), str(in, "password"));
                user.nickName = str(in, "nick_name");
                user.countryCode = str(in, "country_code");
                break;
            case "sign_in":
                user = byEmail(str(in, "email"));
                if (user == null || !user.password.equals(str(in, "password"))) {
                    json(ex, 401, error("invalid email or password"));
                    return;
                }
                break;
            case "third_party_sign_in":
                String party = str(in, "third_party");
                if (!("facebook".equals(party) || "google".equals(party)) || !has(in, "access_token")) {
                    json(ex, 401, error("invalid third-party sign-in"));
                    return;
                }
                String identity = party + ":" + str(in, "access_token");
                for (User u : users.values()) {
                    if (identity.equals(u.thirdParty)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = addUser(null, null);
                    user.thirdParty = identity;
                    user.countryCode = str(in, "country_code");
                }
                break;
            case "retrieve":
                if (byEmail(str(in, "email")) == null) {
                    json(ex, 404, error("email not found"));
                    return;
                }
                JsonObject sent = new JsonObject();
                sent.addProperty("result", "sent");
                json(ex, 200, data(sent));
                return;
            case "auto_sign_in":
            case "sign_out":
            case "destroy_user":
                if (signedIn == null) {
                    json(ex, 401, error("invalid auth token"));
                    return;
                }
                tokens.remove(token);
                if (name.equals("destroy_user")) {
                    users.remove(signedIn.id);
                    tokens.values().removeIf(signedIn.id::equals);
                }
                if (!name.equals("auto_sign_in")) {
                    json(ex, 200, data(new JsonObject()));
                    return;
                }
                user = signedIn;
                break;
            default:
                json(ex, 404, error("no such endpoint: " + name));
                return;
        }
        String newToken = UUID.randomUUID().toString();
        tokens.put(newToken, user.id);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject login = new JsonObject();
        login.addProperty("user_id", user.id);
        login.addProperty("email", user.email);
        login.addProperty("auth_token", newToken);
        login.addProperty("token_expires_at", iso.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        login.addProperty("nick_name", user.nickName);
        json(ex, 200, data(login));
    }

    /** The AWS identity calls: an identity per pool, credentials valid for an hour (nothing signs here). */
    private void identity(HttpExchange ex, String target) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("IdentityId", "us-west-2:" + UUID.nameUUIDFromBytes(url().getBytes(StandardCharsets.UTF_8)));
        if (target.endsWith("GetCredentialsForIdentity")) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "STANDIN");
            credentials.addProperty("SecretKey", "STANDIN");
            credentials.addProperty("SessionToken", "STANDIN");
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            out.add("Credentials", credentials);
        }
        send(ex, 200, "application/x-amz-json-1.1", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(HttpExchange ex, String path, byte[] body) throws IOException {
        if (uploadsDenied) {
            send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>"
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (sha != null && sha.startsWith("STREAMING")) {
            // aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...\r\n\r\n"
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int pos = 0;
            while (pos < body.length) {
                int eol = indexOf(body, pos);
                int size = Integer.parseInt(new String(body, pos, eol - pos, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
                data.write(body, eol + 2, size);
                pos = eol + 2 + size + 2;
                if (size == 0) {
                    break;
                }
            }
            body = data.toByteArray();
        }
        objects.put(path, body);
        ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
        send(ex, 200, "text/plain", new byte[0]);
    }

    private void getFile(HttpExchange ex, String method, String path) throws IOException {
        byte[] file = files.get(path);
        if (file == null) {
            json(ex, 404, error("not found: " + path));
            return;
        }
        int from = 0;
        int to = file.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
            code = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, from, to - from + 1);
        }
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static boolean recorded(List<JsonObject> records, String client, String campaign) {
        for (JsonObject record : records) {
            if (String.valueOf(client).equals(str(record, "client"))
                    && (campaign == null || campaign.equals(str(record, "campaign_name")))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(boolean found) {
        JsonObject out = new JsonObject();
        out.addProperty("res_code", found ? 1 : 0);
        out.addProperty("message", found ? "ok" : "no result");
        return out;
    }

    private static JsonObject data(JsonObject value) {
        JsonObject out = new JsonObject();
        out.add("data", value);
        return out;
    }

    private static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return out;
    }

    private static boolean has(JsonObject in, String key) {
        String value = str(in, key);
        return value != null && !value.isEmpty();
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    /** "x.y.z" to the app's int form, 1000 per part. */
    public static int version(String name) {
        String[] parts = name.split("\\.");
        return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] body, int from) {
        for (int i = from; i + 1 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n') {
                return i;
            }
        }
        return body.length;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
