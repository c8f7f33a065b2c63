package com.ixnotec.protocol.message;

import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;
import com.ixnotec.sdk.client.base.protocol.transport.api.Transmittable;

public final class PayloadRequest extends Request implements Transmittable {
    private ParamMap payload;

    public PayloadRequest(String reqName, ParamMap payloadArgs, byte compression) {
        super(reqName);
        // Compression 1 maps to type 6 and 2 to type 7. Any other value falls back to type 8.
        if (compression == 1) {
            super.setType((byte) 6);
        } else if (compression == 2) {
            super.setType((byte) 7);
        } else {
            super.setType((byte) 8);
        }
        // The map is kept by reference, so later changes to it show up in getPayloadBytes.
        this.payload = payloadArgs;
    }

    protected final byte[] getPayloadBytes() {
        return payload.toBytes();
    }
}
