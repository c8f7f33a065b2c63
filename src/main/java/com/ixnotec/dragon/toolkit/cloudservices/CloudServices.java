package com.ixnotec.dragon.toolkit.cloudservices;

import android.content.Context;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.UUID;

/**
 * The connection to the cloud services (recognition, text-to-speech, data upload) of one session:
 * its configuration and the transaction in progress. Listeners of its transactions are called on
 * the thread that created it.
 */
public class CloudServices {
    final CloudConfig config;
    final Handler handler;
    private final String sessionId;
    private Transaction currentTransaction;
    private boolean released;

    CloudServices(Context context, CloudConfig config) {
        this.config = config;
        this.handler = new Handler();
        this.sessionId = UUID.randomUUID().toString();
    }

    public static CloudServices createCloudServices(Context context, CloudConfig config) {
        Preconditions.checkNotNull("context", context);
        Preconditions.checkNotNull("config", config);
        return new CloudServices(context, config);
    }

    public String getSessionID() {
        return sessionId;
    }

    /** @return the transaction started last, or null */
    public synchronized Transaction currentTransaction() {
        return currentTransaction;
    }

    /** Cancels the transaction in progress; no transaction starts afterwards. */
    public void release() {
        Transaction transaction;
        synchronized (this) {
            released = true;
            transaction = currentTransaction;
            currentTransaction = null;
        }
        if (transaction != null) {
            transaction.cancel();
        }
    }

    /** Starts a transaction running the given command on the server. */
    public synchronized Transaction startTransaction(String command, Transaction.Listener listener) {
        Preconditions.checkState(this, !released, "released");
        currentTransaction = new Transaction(this, command, listener);
        return currentTransaction;
    }
}
