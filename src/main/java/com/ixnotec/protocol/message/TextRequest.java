package com.ixnotec.protocol.message;

import com.ixnotec.sdk.client.base.protocol.transport.api.Transmittable;

public final class TextRequest extends Request implements Transmittable {
    private String text;

    public TextRequest(String reqName, String text) {
        super(reqName, (byte) 2);
        // The text is stored as given, with no null check.
        this.text = text;
    }

    protected final String getText() {
        return text;
    }
}
