package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;
import com.ixnotec.sdk.client.base.core.frame.FrameHeader;
import com.ixnotec.sdk.client.base.core.frame.MessageFrame;
import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud services server (recognition, text-to-speech, data upload), which does not
 * exist here: a plain server on 127.0.0.1 (a free port, {@link #getPort()}) speaking the
 * {@link Transaction} protocol. It answers a recognition ("..._ASR_...") with the words said of the
 * VoCon stand-in ({@link ShadowNativeVoconImpl#WORDS_PROPERTY}, confidence as score) as one final
 * result {"choices": [{"trans", "score"}]}, or error "NoSpeech" when no audio came or nothing was
 * said; a text-to-speech request ("..._TTS_...") with audio, 20 ms frames of 16 kHz PCM (the Speex
 * stand-in's frames), a 150 ms tone and 50 ms of silence a word of the text's strings; a data upload
 * by keeping the lists' words ({@link #getList(String)}) and answering their size.
 */
public class CloudServicesStandIn {
    private final ServerSocket server;
    private final Thread acceptor;
    private final Map<String, Set<String>> lists = new LinkedHashMap<String, Set<String>>();
    private int lastTransaction;

    public CloudServicesStandIn() throws IOException {
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        this.acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "cloud-stand-in").start();
                    }
                } catch (IOException closed) {
                    // Stopped.
                }
            }
        }, "cloud-stand-in-accept");
        this.acceptor.setDaemon(true);
        this.acceptor.start();
    }

    public int getPort() {
        return this.server.getLocalPort();
    }

    /** Stops listening: once it returns, a connection is refused (the socket closes when the waiting accept ends). */
    public void stop() throws IOException, InterruptedException {
        this.server.close();
        this.acceptor.join();
    }

    /** @return the words of an uploaded list, or null */
    public synchronized Set<String> getList(String id) {
        return this.lists.get(id);
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String command = null;
            Map<String, JSONObject> params = new LinkedHashMap<String, JSONObject>();
            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            while (true) {
                byte[] headerBytes = new byte[FrameHeader.LENGTH];
                in.readFully(headerBytes);
                FrameHeader header = new FrameHeader(headerBytes);
                byte[] payload = new byte[header.length];
                in.readFully(payload);
                if (header.type == Transaction.BEGIN) {
                    command = ParamMap.fromBytes(payload).getString("command");
                    ParamMap id = new ParamMap();
                    synchronized (this) {
                        id.putString("id", "transaction-" + (++lastTransaction));
                    }
                    send(out, Transaction.TRANSACTION, id.toBytes());
                } else if (header.type == Transaction.PARAM) {
                    ParamMap param = ParamMap.fromBytes(payload);
                    params.put(param.getString("name"), new JSONObject(param.getString("value")));
                } else if (header.type == Transaction.AUDIO) {
                    audio.write(payload);
                } else if (header.type == Transaction.END) {
                    answer(out, command, params, audio.size());
                } else {
                    break;
                }
            }
        } catch (Exception ended) {
            // The client closed or cancelled.
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Closed already.
            }
        }
    }

    private void answer(OutputStream out, String command, Map<String, JSONObject> params, int audioBytes)
            throws Exception {
        if (command != null && command.contains("ASR")) {
            String words = System.getProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "").trim();
            if (audioBytes == 0 || words.isEmpty()) {
                ParamMap error = new ParamMap();
                error.putString("name", "NoSpeech");
                error.putInt("cause", 1);
                error.putString("prompt", "Sorry, I didn't hear anything.");
                send(out, Transaction.ERROR, error.toBytes());
                return;
            }
            int score = Integer.parseInt(System.getProperty(ShadowNativeVoconImpl.CONFIDENCE_PROPERTY, "7000").trim())
                    / 100;
            JSONObject result = new JSONObject().put("choices",
                    new JSONArray().put(new JSONObject().put("trans", words).put("score", score)));
            result(out, result);
        } else if (command != null && command.contains("TTS")) {
            StringBuilder text = new StringBuilder();
            for (JSONObject param : params.values()) {
                for (Iterator<String> keys = param.keys(); keys.hasNext();) {
                    Object value = param.get(keys.next());
                    if (value instanceof String && !param.equals(params.get("settings"))) {
                        text.append(' ').append(value);
                    }
                }
            }
            for (String word : text.toString().trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    speak(out);
                }
            }
            send(out, Transaction.DONE, new byte[0]);
        } else {
            JSONObject block = params.get("DATA_BLOCK");
            int size = 0;
            synchronized (this) {
                if (block != null && block.optInt("delete_all") == 1) {
                    this.lists.clear();
                } else if (block != null) {
                    String id = block.getString("id");
                    Set<String> words = this.lists.get(id);
                    if (words == null || block.optInt("full") == 1) {
                        words = new LinkedHashSet<String>();
                        this.lists.put(id, words);
                    }
                    words.addAll(strings(block.optJSONArray("add")));
                    words.removeAll(strings(block.optJSONArray("remove")));
                    size = words.size();
                }
            }
            result(out, new JSONObject().put("status", "ok").put("size", size));
        }
    }

    private static void result(OutputStream out, JSONObject dictionary) throws IOException {
        ParamMap result = new ParamMap();
        result.putInt("final", 1);
        result.putString("result", dictionary.toString());
        send(out, Transaction.RESULT, result.toBytes());
    }

    /** A word: 150 ms of a 220 Hz tone then 50 ms of silence, in 20 ms frames of 16 kHz PCM. */
    private static void speak(OutputStream out) throws IOException {
        for (int frame = 0; frame < 10; frame++) {
            byte[] bytes = new byte[640];
            for (int i = 0; frame < 7 && i < 320; i++) {
                short sample = (short) (4000 * Math.sin(2 * Math.PI * 220 * (frame * 320 + i) / 16000.0));
                bytes[2 * i] = (byte) sample;
                bytes[2 * i + 1] = (byte) (sample >> 8);
            }
            send(out, Transaction.AUDIO, bytes);
        }
    }

    private static ArrayList<String> strings(JSONArray array) throws Exception {
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    private static void send(OutputStream out, byte type, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(MessageFrame.wrap(type, (byte) 1, (short) 0, payload));
            out.flush();
        }
    }
}
