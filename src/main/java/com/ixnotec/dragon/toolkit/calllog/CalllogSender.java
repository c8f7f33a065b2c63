package com.ixnotec.dragon.toolkit.calllog;

/** Sends the call log events of a container to the server. */
public abstract class CalllogSender {

    /** Receives the outcome of a send. */
    public interface SenderListener {
        void succeeded(byte[] result);

        void failed(short code, byte[] details);
    }

    public abstract void send(byte[] eventContainerId);
}
