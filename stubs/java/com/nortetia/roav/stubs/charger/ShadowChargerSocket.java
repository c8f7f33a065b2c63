package com.nortetia.roav.stubs.charger;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Part of the charger stand-in ({@link Charger}): Robolectric's socket shadow, except that a socket to
 * a charger's channel connects to it (or fails when the charger is off) and carries that link's streams.
 */
@Implements(BluetoothSocket.class)
public class ShadowChargerSocket extends ShadowBluetoothSocket {

    private Charger mCharger;
    private UUID mChannel;
    private volatile Charger.Link mLink;
    private volatile boolean mClosed;

    void serve(Charger charger, UUID channel) {
        mCharger = charger;
        mChannel = channel;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        if (mCharger == null) {
            super.connect();
        } else if (mClosed) {
            throw new IOException("socket closed");
        } else {
            mLink = mCharger.open(mChannel);
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return mCharger == null ? super.getInputStream() : mLink == null ? closed().appIn : mLink.appIn;
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return mCharger == null ? super.getOutputStream() : mLink == null ? closed().appOut : mLink.appOut;
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return mCharger == null ? super.isConnected() : mLink != null && !mLink.isClosed();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        mClosed = true;
        if (mLink != null) {
            mLink.close();
        }
        super.close();
    }

    private Charger.Link closed() {
        Charger.Link link = mCharger.new Link(mChannel);
        link.close();
        return link;
    }
}
