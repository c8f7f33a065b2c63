package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.bluetooth.SPPClientService;

import java.io.IOException;

/**
 * Adapts the SPP client to Writer. Closing only marks this adapter closed; it does not close the
 * connection.
 */
public class OTAServerWriter implements Writer {

    private SPPClientService mOTASPPService;
    private boolean mClosed;

    public OTAServerWriter(SPPClientService sppClientService) {
        mOTASPPService = sppClientService;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // Once closed, every write throws.
        if (mClosed) {
            throw new IOException("is closed");
        }
        mOTASPPService.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (mClosed) {
            throw new IOException("is closed");
        }
        mOTASPPService.write(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mClosed = true;
    }
}
