package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.protocol.message.ErrorResponse;
import com.ixnotec.sdk.client.base.core.frame.FrameHeader;
import com.ixnotec.sdk.client.base.core.frame.MessageFrame;
import com.ixnotec.sdk.client.base.core.util.Base642;
import com.ixnotec.sdk.client.base.core.util.StringUtils2;
import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLSocketFactory;

/**
 * One exchange with the server: a connection of its own carrying framed messages
 * ({@link MessageFrame}: 8-byte header then payload). The client sends the command
 * ({@link #BEGIN}, parameters: command, app id and key, session, codecs, language), then named
 * {@link #PARAM}s (dictionaries as JSON), {@link #AUDIO} and {@link #END} of input, or
 * {@link #CANCEL}; the server answers with the {@link #TRANSACTION} id, {@link #RESULT}s (JSON
 * dictionary, final or not), {@link #AUDIO}, {@link #DONE} or an {@link #ERROR}. Writes run in
 * order on a thread of the transaction; what the server says is given to the listener on the
 * services' handler.
 */
public class Transaction {
    public static final byte BEGIN = 1;
    public static final byte PARAM = 2;
    public static final byte AUDIO = 3;
    public static final byte END = 4;
    public static final byte CANCEL = 5;
    public static final byte TRANSACTION = 10;
    public static final byte RESULT = 11;
    public static final byte DONE = 13;
    public static final byte ERROR = 14;
    private static final byte VERSION = 1;

    /** Receives what the server says; called on the services' handler. */
    public interface Listener {
        void onStarted(Transaction transaction);

        void onResult(Transaction transaction, Data.Dictionary result, boolean isFinal);

        void onAudio(Transaction transaction, byte[] audio);

        void onDone(Transaction transaction);

        void onError(TransactionError error);
    }

    private final CloudServices services;
    private final String command;
    private final Listener listener;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile String transactionId;
    private volatile boolean finished;

    Transaction(CloudServices services, String command, Listener listener) {
        this.services = services;
        this.command = command;
        this.listener = listener;
        begin();
    }

    /** @return the id the server gave, or null before it did */
    public String getTransactionId() {
        return transactionId;
    }

    public void sendParam(String name, Data.Dictionary value) {
        ParamMap param = new ParamMap();
        param.putString("name", name);
        param.putString("value", value.toJSON().toString());
        send(PARAM, param.toBytes());
    }

    public void sendAudio(byte[] audio) {
        send(AUDIO, audio);
    }

    /** Ends the input: the server gives its final answer. */
    public void end() {
        send(END, new byte[0]);
    }

    /**
     * Cancels the transaction; the listener hears a {@link TransactionError#CANCELED} error. Held until the
     * error is set, so the server's closing the connection on CANCEL fails nothing first.
     */
    public synchronized void cancel() {
        if (this.finished) {
            return;
        }
        send(CANCEL, new byte[0]);
        fail(new TransactionError(this, TransactionError.CANCELED));
    }

    private void begin() {
        final CloudConfig config = this.services.config;
        final ParamMap begin = new ParamMap();
        begin.putString("command", this.command);
        begin.putString("app_id", Base642.encode(config.appId));
        begin.putString("app_key", config.appKey);
        begin.putString("session_id", this.services.getSessionID());
        begin.putString("language", (config.language != null) ? config.language : "");
        begin.putString("recorder_codec", String.valueOf(config.recorderCodec));
        begin.putString("player_codec", String.valueOf(config.playerCodec));
        this.writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = config.usesTls() ? SSLSocketFactory.getDefault().createSocket(config.host, config.port)
                            : new Socket(config.host, config.port);
                    out = socket.getOutputStream();
                    out.write(MessageFrame.wrap(BEGIN, VERSION, (short) 0, begin.toBytes()));
                    out.flush();
                    final DataInputStream in = new DataInputStream(socket.getInputStream());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read(in);
                        }
                    }, "cloudservices-transaction").start();
                } catch (IOException e) {
                    Logger.error(Transaction.this, "Cannot reach the cloud services: " + e);
                    fail(new TransactionError(Transaction.this, TransactionError.CONNECTION_ERROR));
                }
            }
        });
    }

    private void send(final byte type, final byte[] payload) {
        if (this.finished) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (out != null) {
                        out.write(MessageFrame.wrap(type, VERSION, (short) 0, payload));
                        out.flush();
                    }
                } catch (IOException e) {
                    fail(new TransactionError(Transaction.this, TransactionError.CONNECTION_ERROR));
                }
            }
        });
    }

    private void read(DataInputStream in) {
        try {
            while (!this.finished) {
                byte[] headerBytes = new byte[FrameHeader.LENGTH];
                in.readFully(headerBytes);
                FrameHeader header = new FrameHeader(headerBytes);
                byte[] payload = new byte[header.length];
                in.readFully(payload);
                dispatch(header.type, payload);
            }
        } catch (Exception e) {
            fail(new TransactionError(this, TransactionError.CONNECTION_ERROR));
        }
    }

    private void dispatch(byte type, byte[] payload) throws Exception {
        switch (type) {
            case TRANSACTION: {
                this.transactionId = ParamMap.fromBytes(payload).getString("id");
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted(Transaction.this);
                    }
                });
                break;
            }
            case RESULT: {
                ParamMap result = ParamMap.fromBytes(payload);
                final boolean isFinal = result.getInt("final") != 0;
                final Data.Dictionary dictionary = Data.Dictionary.createFromJSON(new JSONObject(result.getString("result")));
                if (isFinal) {
                    close();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(Transaction.this, dictionary, isFinal);
                    }
                });
                break;
            }
            case AUDIO: {
                final byte[] audio = payload;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAudio(Transaction.this, audio);
                    }
                });
                break;
            }
            case DONE: {
                close();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone(Transaction.this);
                    }
                });
                break;
            }
            case ERROR: {
                ErrorResponse error = new ErrorResponse(payload);
                fail(new TransactionError(this, TransactionError.SERVER_ERROR, error.getName(), error.getCause(),
                        error.getPrompt()));
                break;
            }
            default:
                Logger.warn(this, "Unknown message from the server: " + type + " "
                        + StringUtils2.createUtf8String(payload));
                break;
        }
    }

    private void fail(final TransactionError error) {
        synchronized (this) {
            if (this.finished) {
                return;
            }
            close();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private synchronized void close() {
        this.finished = true;
        if (this.writer.isShutdown()) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    Logger.warn(Transaction.this, "Closing: " + e);
                }
            }
        });
        this.writer.shutdown();
    }

    private void execute(Runnable write) {
        try {
            this.writer.execute(write);
        } catch (RejectedExecutionException e) {
            // The transaction has ended; nothing more is sent.
        }
    }

    private void post(Runnable call) {
        this.services.handler.post(call);
    }
}
