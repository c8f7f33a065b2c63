package com.nortetia.roav.stubs.charger;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

/**
 * Stand-in for the in-car charger (no device here): a plain Bluetooth device behind Robolectric's
 * Bluetooth shadows ({@link ShadowChargerAdapter}, {@link ShadowChargerDevice}, {@link ShadowChargerSocket},
 * registered in robolectric.properties). Once {@link #attach()}ed it is known to the default adapter by
 * its name ("ROAV VIVA_..." or "ROAV VIVA PRO_..."), bonded or bondable, found by discovery, and serves
 * RFCOMM links on the command ({@link #COMMAND}), data ({@link #DATA}) and log ({@link #LOG}) channels.
 * On the command channel it answers the app's {@code <roav>...</roav>} text protocol from its fields
 * (versions, serial, mode, LED, FM frequency, language, decoder handshake, calls, assistant state),
 * runs the firmware update steps ({@code ota:*}) checking each file received on the data channel
 * (at a radio's pace) against the package's file list, and hands over its log on the log channel. On
 * request (and when the app asks it to continue) it presses its voice button and, once the app
 * reports listening, streams the next of {@link #speech} (or silence) as microphone audio on the data channel:
 * 16 kHz mono, IMA ADPCM or (Pro, or when the handshake chose it) Opus in 80-byte 20 ms frames.
 * Fields may be read and set by tests; {@link #received} lists every command the app sent.
 */
public class Charger {

    public static final UUID COMMAND = UUID.fromString("8c850801-0101-10de-8a39-0880200c9a77");
    public static final UUID DATA = UUID.fromString("8c850801-0101-10de-8a39-0880200c9a66");
    public static final UUID LOG = UUID.fromString("8c850801-0101-10de-8a39-0880200c9a88");
    /** The app listens on this channel for a charger that comes back (device auto-connect). */
    public static final UUID AUTO_CONNECT = UUID.fromString("8c850801-0101-10de-8a39-0880200c9a89");

    private static final int FRAME = 320; // 20 ms at 16 kHz
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88,
            97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658,
            724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660,
            4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818,
            18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private static final List<Charger> sAttached = new CopyOnWriteArrayList<>();

    public final String name;
    public final String address;
    public final boolean pro;
    public volatile BluetoothDevice device;
    public volatile boolean bonded = true;
    public volatile boolean discoverable = true;
    /** Off (or out of range): not found, links refused. */
    public volatile boolean powered = true;
    public volatile String hardwareVersion = "1.0";
    public volatile String serial;
    public volatile String firmwareVersion;
    /** A VIVA that can send Opus offers it ("device:dc:?"); a Pro always sends Opus. */
    public volatile boolean opusCapable = true;
    /** "adpcm" or "opus": how the microphone audio is encoded. */
    public volatile String codec;
    public volatile boolean micOn = true;
    /** Whether a firmware update is accepted ("ota:start"). */
    public volatile boolean otaAccepted = true;
    /** The update step (file name) at which the charger gives the update up ("ota:terminate"), or null. */
    public volatile String otaTerminateAt;
    /** "carkit", "fm" or "aux", as the app set it. */
    public volatile String mode;
    public volatile boolean hfpEnabled = true;
    public volatile int ledLevel = 2;
    public volatile float fmFrequency = 88.1f;
    public volatile String language;
    public volatile int volume = 5;
    public volatile long time;
    /** The call state the app reported ("ring", "dial", "on", "off"). */
    public volatile String phone;
    /** The assistant state the app reported ("listening", "thinking", "finish", ...). */
    public volatile String alexaState;
    public volatile boolean notification;
    /** Milliseconds of silence sent after an utterance while the app still listens. */
    public volatile int silenceAfterMs = 3000;
    /** The device log, handed over (and dropped) when the app pulls it. */
    public final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /** Bytes of the log lost on the log channel at the next hand-over (announced, not sent), as a bad link loses them. */
    public volatile int logBytesLost;
    /** Every command the app sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Utterances for the next times the microphone opens. */
    public final List<short[]> speech = new CopyOnWriteArrayList<>();
    /** The MD5 of each firmware part installed, by update step name. */
    public final Map<String, String> installed = new ConcurrentHashMap<>();

    private final Map<UUID, Link> mLinks = new ConcurrentHashMap<>();
    private final StringBuilder mCommandBytes = new StringBuilder();
    private String mPendingCodec;
    private boolean mArmed;
    private volatile Thread mStream;
    // firmware update session: file list, parts done, the file being received
    private Map<String, String> mOtaList;
    private Set<String> mOtaDone;
    private String mOtaFile;
    private ByteArrayOutputStream mOtaBytes;

    public Charger(String name, String address) {
        this.name = name;
        this.address = address;
        this.pro = name.toUpperCase(Locale.US).startsWith("ROAV VIVA PRO_");
        this.serial = (pro ? "PRO" : "VIVA") + address.replace(":", "");
        this.firmwareVersion = pro ? "1.1.4" : "3.4.1";
        this.codec = pro ? "opus" : "adpcm";
    }

    /** Makes the charger known to the default adapter (bonded if {@link #bonded}). */
    public Charger attach() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        if (bonded) {
            bond(false);
        }
        for (Charger other : sAttached) {
            if (other.address.equals(address)) {
                other.detach();
            }
        }
        sAttached.add(this);
        return this;
    }

    public void detach() {
        sAttached.remove(this);
        disconnect();
    }

    /** The chargers attached in this test (one attached for an earlier test's adapter is dropped). */
    static List<Charger> attached() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Charger charger : sAttached) {
            if (charger.device != adapter.getRemoteDevice(charger.address)) {
                charger.detach();
            }
        }
        return sAttached;
    }

    static Charger find(String address) {
        for (Charger charger : attached()) {
            if (charger.address.equals(address)) {
                return charger;
            }
        }
        return null;
    }

    /** Bonds with the phone, as pairing does; false when off. */
    boolean bond(boolean broadcast) {
        if (!powered) {
            return false;
        }
        if (broadcast) {
            bondState(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        }
        bonded = true;
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> devices = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        devices.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
        if (broadcast) {
            bondState(BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        }
        return true;
    }

    private void bondState(int state, int previous) {
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
        intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    public boolean isConnected(UUID channel) {
        return mLinks.containsKey(channel);
    }

    /** Drops every link (as a reboot or leaving the car does); the app may connect again. */
    public void disconnect() {
        for (Link link : new ArrayList<>(mLinks.values())) {
            link.close();
        }
    }

    public void powerOff() {
        powered = false;
        disconnect();
    }

    /** Whether the app listens for this charger to connect back ({@link #AUTO_CONNECT}). */
    public boolean isListenedFor() {
        ShadowChargerAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        return adapter.servers.containsKey(AUTO_CONNECT);
    }

    /** Switches on and connects back to the app if it listens for that ({@link #AUTO_CONNECT}). */
    public void powerOn() {
        powered = true;
        ShadowChargerAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        BluetoothServerSocket server = adapter.servers.get(AUTO_CONNECT);
        if (server != null) {
            shadowOf(server).deviceConnected(device);
        }
    }

    /** Opens a link the app connects (the socket's connect). */
    Link open(UUID channel) throws IOException {
        if (!powered || !(COMMAND.equals(channel) || DATA.equals(channel) || LOG.equals(channel))) {
            throw new IOException("read failed, socket might closed or timeout");
        }
        Link link = new Link(channel);
        Link old = mLinks.put(channel, link);
        if (old != null) {
            old.close();
        }
        if (COMMAND.equals(channel)) {
            synchronized (this) {
                mCommandBytes.setLength(0);
            }
        }
        return link;
    }

    /** Sends a command to the app (e.g. "device:phone:pick", "alexa:alarm-stop", "device:aux:plugin"). */
    public void send(String command) {
        Link link = mLinks.get(COMMAND);
        if (link != null) {
            link.send(("<roav>" + command + "</roav>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Presses the voice button; {@code pcm} (16 kHz mono) is said once the app listens. */
    public void pressVoiceButton(short[] pcm) {
        synchronized (this) {
            speech.add(0, pcm);
            mArmed = true;
        }
        send("alexa:send:0");
    }

    /** Adds a line to the device log. */
    public void appendLog(String line) {
        synchronized (log) {
            byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
            log.write(bytes, 0, bytes.length);
        }
    }

    /** The last command received that starts with {@code prefix}, or null. */
    public String lastReceived(String prefix) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).startsWith(prefix)) {
                return received.get(i);
            }
        }
        return null;
    }

    /** A 440 Hz tone of {@code ms} milliseconds at 16 kHz, to say something. */
    public static short[] tone(int ms) {
        short[] pcm = new short[ms * 16];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
        }
        return pcm;
    }

    /** Bytes the app wrote on a link; called on the app's writing thread. */
    void fromApp(Link link, byte[] bytes, int offset, int length) {
        if (DATA.equals(link.channel)) {
            // The radio carries the app's bytes at about 200 KB/s: a write returns once they are out.
            LockSupport.parkNanos(length * 5_000L);
            synchronized (this) {
                if (mOtaBytes != null) {
                    mOtaBytes.write(bytes, offset, length);
                }
            }
        } else if (COMMAND.equals(link.channel)) {
            List<String> commands = new ArrayList<>();
            synchronized (this) {
                mCommandBytes.append(new String(bytes, offset, length, StandardCharsets.ISO_8859_1));
                int start;
                int end;
                while ((start = mCommandBytes.indexOf("<roav>")) >= 0 && (end = mCommandBytes.indexOf("</roav>", start)) > 0) {
                    String raw = mCommandBytes.substring(start + 6, end);
                    commands.add(new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    mCommandBytes.delete(0, end + 7);
                }
            }
            for (String command : commands) {
                received.add(command);
                try {
                    onCommand(command);
                } catch (RuntimeException e) {
                    // a malformed command is ignored, as the firmware does
                }
            }
        }
    }

    private void onCommand(String c) {
        if (c.equals("device:android")) {
            send("device:android:ok");
            if (!pro && opusCapable) {
                send("device:dc:?");
            }
        } else if (c.equals("device:sys_info:hv")) {
            send("device:sys_info:hv:" + hardwareVersion);
        } else if (c.equals("device:sys_info:sn")) {
            send("device:sys_info:sn:" + serial);
        } else if (c.equals("device:sys_info:mic")) {
            send("device:sys_info:mic:" + (micOn ? "on" : "off"));
        } else if (c.startsWith("device:fm:s_freq:")) {
            float frequency = Float.parseFloat(c.substring(17).replace(',', '.'));
            boolean valid = frequency >= 87.5f && frequency <= 108.0f;
            if (valid) {
                fmFrequency = frequency;
            }
            send("device:fm:s_freq:" + (valid ? "ok" : "f"));
        } else if (c.equals("device:fm:g_freq")) {
            send(String.format(Locale.US, "device:fm:g_freq:%.1f", fmFrequency));
        } else if (c.startsWith("set:led:current:")) {
            ledLevel = Integer.parseInt(c.substring(16));
        } else if (c.startsWith("lg:sw:")) {
            language = c.substring(6);
        } else if (c.startsWith("device:t:")) {
            time = Long.parseLong(c.substring(9));
        } else if (c.startsWith("device:vol:")) {
            volume = Integer.parseInt(c.substring(11));
        } else if (c.equals("device:carkit") || c.equals("device:nocarkit")) {
            mode = c.equals("device:carkit") ? "carkit" : mode;
            send(c + ":ok");
        } else if (c.startsWith("device:mode:")) {
            mode = c.substring(12);
        } else if (c.startsWith("hfp:")) {
            hfpEnabled = c.equals("hfp:enable");
        } else if (c.startsWith("device:phone:")) {
            phone = c.substring(13);
        } else if (c.startsWith("device:dc:")) {
            decoder(c.substring(10));
        } else if (c.startsWith("alexa:")) {
            assistant(c.substring(6));
        } else if (c.startsWith("device:f4_log:")) {
            pullLog(c.substring(14));
        } else if (c.startsWith("ota:")) {
            ota(c.substring(4));
        }
    }

    /** The VIVA decoder handshake: it offers Opus, the app agrees, it confirms, the app says ok. */
    private void decoder(String step) {
        if (step.equals("opus")) {
            mPendingCodec = opusCapable ? "opus" : "adpcm";
            send("device:dc:" + mPendingCodec);
        } else if (step.equals("ok") && mPendingCodec != null) {
            codec = mPendingCodec;
        } else if (step.equals("reset") && !pro) {
            codec = "adpcm";
            if (opusCapable) {
                send("device:dc:?");
            }
        }
    }

    private void assistant(String state) {
        if (state.startsWith("ntf")) {
            notification = !state.equals("ntf:empty");
            return;
        }
        alexaState = state;
        synchronized (this) {
            if (state.equals("continue")) {
                // The app asks for another turn: the charger listens again as on a button press.
                mArmed = true;
                send("alexa:send:0");
            } else if (state.equals("listening")) {
                if (mArmed && mStream == null) {
                    mArmed = false;
                    short[] pcm = speech.isEmpty() ? new short[0] : speech.remove(0);
                    mStream = new Thread(() -> stream(pcm), "charger-mic");
                    mStream.start();
                }
            } else {
                mStream = null;
            }
        }
    }

    /** Sends the utterance and then silence, a frame each 20 ms, until the app stops listening. */
    private void stream(short[] pcm) {
        boolean opus = "opus".equals(codec);
        int[] adpcm = new int[2];
        OpusEncoder encoder = null;
        try {
            if (opus) {
                encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
                encoder.setBitrate(32000);
                encoder.setUseVBR(false);
            }
            short[] frame = new short[FRAME];
            int total = pcm.length + silenceAfterMs * 16;
            for (int pos = 0; pos < total && mStream == Thread.currentThread(); pos += FRAME) {
                for (int i = 0; i < FRAME; i++) {
                    frame[i] = pos + i < pcm.length ? pcm[pos + i] : 0;
                }
                byte[] bytes;
                if (opus) {
                    bytes = new byte[80];
                    encoder.encode(frame, 0, FRAME, bytes, 0, 80);
                } else {
                    bytes = new byte[FRAME / 2];
                    for (int i = 0; i < FRAME; i += 2) {
                        bytes[i / 2] = (byte) (adpcm(adpcm, frame[i]) | adpcm(adpcm, frame[i + 1]) << 4);
                    }
                }
                Link data = mLinks.get(DATA);
                if (data != null) {
                    data.send(bytes);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // the stream ends with the link or the encoder
        } finally {
            synchronized (this) {
                if (mStream == Thread.currentThread()) {
                    mStream = null;
                }
            }
        }
    }

    /** One IMA ADPCM step; {@code state} holds predictor and step index. */
    private static int adpcm(int[] state, int sample) {
        int step = STEP_TABLE[state[1]];
        int diff = sample - state[0];
        int nibble = diff < 0 ? 8 : 0;
        diff = Math.abs(diff);
        int delta = step >> 3;
        for (int bit = 4; bit > 0; bit >>= 1, step >>= 1) {
            if (diff >= step) {
                nibble |= bit;
                diff -= step;
                delta += step;
            }
        }
        state[0] = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, state[0] + ((nibble & 8) != 0 ? -delta : delta)));
        state[1] = Math.max(0, Math.min(STEP_TABLE.length - 1, state[1] + INDEX_TABLE[nibble & 7]));
        return nibble;
    }

    private void pullLog(String step) {
        if (step.equals("req")) {
            byte[] bytes;
            synchronized (log) {
                bytes = log.toByteArray();
            }
            Link link = mLinks.get(LOG);
            if (bytes.length == 0 || link == null) {
                send("device:f4_log:empty");
                return;
            }
            send("device:f4_log:upload:" + bytes.length);
            int length = bytes.length - Math.min(logBytesLost, bytes.length);
            logBytesLost = 0;
            for (int offset = 0; offset < length; offset += 512) {
                byte[] chunk = new byte[Math.min(512, length - offset)];
                System.arraycopy(bytes, offset, chunk, 0, chunk.length);
                link.send(chunk);
            }
        } else if (step.startsWith("recv:")) {
            synchronized (log) {
                byte[] bytes = log.toByteArray();
                int sent = Math.min(bytes.length, Integer.parseInt(step.substring(5)));
                log.reset();
                log.write(bytes, sent, bytes.length - sent);
            }
        }
    }

    /**
     * The update steps: "start", then per file "&lt;name&gt;" (ready, or skip when that part is installed)
     * with its bytes on the data channel and "&lt;name&gt;-eof" (ok when they match the file list,
     * which itself comes first, preceded by its MD5), "finish" once every listed part is in; "reboot"
     * installs the version and drops the links, "abort" drops the session. At {@link #otaTerminateAt}
     * it answers "terminate" and drops the session.
     */
    private synchronized void ota(String step) {
        if (step.equals("fetch-info")) {
            send("ota:soft-" + firmwareVersion);
        } else if (step.equals("start")) {
            mOtaList = null;
            mOtaDone = new HashSet<>();
            send(otaAccepted ? "ota:ready" : "ota:reject");
        } else if (step.equals("abort")) {
            mOtaDone = null;
            mOtaBytes = null;
        } else if (step.equals("reboot")) {
            if (mOtaList != null && mOtaDone != null && mOtaDone.containsAll(mOtaList.keySet())) {
                for (Map.Entry<String, String> part : mOtaList.entrySet()) {
                    if (part.getKey().equals("version")) {
                        firmwareVersion = part.getValue();
                    } else {
                        installed.put(part.getKey(), part.getValue());
                    }
                }
                mOtaDone = null;
                disconnect();
            }
        } else if (mOtaDone == null) {
            send("ota:reject");
        } else if (step.endsWith("-eof")) {
            String file = step.substring(0, step.length() - 4);
            byte[] bytes = mOtaBytes == null || !file.equals(mOtaFile) ? new byte[0] : mOtaBytes.toByteArray();
            mOtaBytes = null;
            boolean ok;
            if (file.equals("filelist")) {
                byte[] list = Arrays.copyOfRange(bytes, Math.min(32, bytes.length), bytes.length);
                ok = list.length > 0 && new String(bytes, 0, 32, StandardCharsets.US_ASCII).equals(md5(list));
                if (ok) {
                    String text = new String(list, StandardCharsets.UTF_8);
                    mOtaList = new HashMap<>();
                    for (String line : text.split("\n")) {
                        String[] pair = line.trim().split("=", 2);
                        if (pair.length == 2) {
                            mOtaList.put(pair[0], pair[1]);
                        }
                    }
                    mOtaDone.add("version");
                }
            } else {
                ok = mOtaList != null && md5(bytes).equals(mOtaList.get(file));
            }
            if (ok) {
                mOtaDone.add(file);
            }
            send(ok ? "ota:ok" : "ota:fail");
            finishIfDone();
        } else if (step.equals(otaTerminateAt)) {
            mOtaDone = null;
            send("ota:terminate");
        } else {
            if (!step.equals("filelist") && mOtaList != null && mOtaList.containsKey(step)
                    && mOtaList.get(step).equals(installed.get(step))) {
                mOtaDone.add(step);
                send("ota:skip");
                finishIfDone();
                return;
            }
            mOtaFile = step;
            mOtaBytes = new ByteArrayOutputStream();
            send("ota:ready");
        }
    }

    private void finishIfDone() {
        if (mOtaList != null && mOtaDone.containsAll(mOtaList.keySet())) {
            send("ota:finish");
        }
    }

    private static String md5(byte[] bytes) {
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

    /**
     * One RFCOMM link: what the charger sends waits in packets until the app reads them (one packet a
     * read at most, as the radio delivers them); what the app writes goes straight to the charger.
     * Closing it, from either end, fails the other end's reads and writes.
     */
    final class Link {
        final UUID channel;
        private final ArrayDeque<byte[]> mPackets = new ArrayDeque<>();
        private int mOffset;
        private volatile boolean mClosed;

        final InputStream appIn = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (Link.this) {
                    while (mPackets.isEmpty() && !mClosed) {
                        try {
                            Link.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    if (mClosed) {
                        throw new IOException("bt socket closed, read return: -1");
                    }
                    byte[] packet = mPackets.peek();
                    int n = Math.min(len, packet.length - mOffset);
                    System.arraycopy(packet, mOffset, b, off, n);
                    mOffset += n;
                    if (mOffset == packet.length) {
                        mPackets.poll();
                        mOffset = 0;
                    }
                    return n;
                }
            }

            @Override
            public void close() {
                Link.this.close();
            }
        };

        final OutputStream appOut = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (mClosed) {
                    throw new IOException("Broken pipe");
                }
                fromApp(Link.this, b, off, len);
            }

            @Override
            public void close() {
                Link.this.close();
            }
        };

        Link(UUID channel) {
            this.channel = channel;
        }

        synchronized void send(byte[] packet) {
            if (!mClosed) {
                mPackets.add(packet);
                notifyAll();
            }
        }

        boolean isClosed() {
            return mClosed;
        }

        void close() {
            synchronized (this) {
                mClosed = true;
                notifyAll();
            }
            mLinks.remove(channel, this);
        }
    }
}
