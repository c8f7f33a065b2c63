package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A handler that can be created before the Looper it serves exists. Messages sent before
 * {@link #setup()} are kept; setup, called on the thread of that Looper, binds the handler to it
 * and sends the kept messages on.
 */
public class MessageHandler extends Handler {
    private final ArrayList<Message> pending = new ArrayList<Message>();
    private final ArrayList<Long> pendingTimes = new ArrayList<Long>();
    private Handler target;

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    /** Binds this handler to the current thread's Looper and flushes the messages sent before. */
    public void setup() {
        Handler bound = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MessageHandler.this.handleMessage(msg);
            }
        };
        synchronized (this.pending) {
            this.target = bound;
            for (int i = 0; i < this.pending.size(); i++) {
                bound.sendMessageAtTime(this.pending.get(i), this.pendingTimes.get(i));
            }
            this.pending.clear();
            this.pendingTimes.clear();
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        synchronized (this.pending) {
            if (this.target == null) {
                this.pending.add(msg);
                this.pendingTimes.add(uptimeMillis);
                return true;
            }
        }
        return this.target.sendMessageAtTime(msg, uptimeMillis);
    }
}
