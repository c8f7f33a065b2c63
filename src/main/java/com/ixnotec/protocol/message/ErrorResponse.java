package com.ixnotec.protocol.message;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.protocol.transport.api.ErrorInfo;

public class ErrorResponse extends Response implements ErrorInfo {

    private static final LogFactory.Logger2 logger = LogFactory.getLogger(ErrorResponse.class);

    public ErrorResponse(byte[] bytes) {
        super((short) 29189, bytes);
    }

    @Override
    public final String getName() {
        // A missing name comes back as an empty string, never null.
        String errorName = getString("name");
        if (errorName != null) {
            return errorName;
        }
        return "";
    }

    @Override
    public final int getCause() {
        // Any exception from getInt gives 0, so a missing cause and a cause of 0 look the same.
        int errorCause = 0;
        try {
            errorCause = getInt("cause");
        }
        catch (Exception e) {
        }
        return errorCause;
    }

    @Override
    public final String getPrompt() {
        // Both an exception and a null value yield an empty prompt.
        String errorPrompt = "";
        try {
            errorPrompt = getString("prompt");
        }
        catch (Exception e) {

        }
        if (errorPrompt != null) {
            return errorPrompt;
        }
        return "";
    }
}
