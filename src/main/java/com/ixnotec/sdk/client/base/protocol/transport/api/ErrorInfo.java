package com.ixnotec.sdk.client.base.protocol.transport.api;

/** An error reported by the server. */
public interface ErrorInfo {

    /** @return the error name, never null */
    String getName();

    /** @return the error cause code, 0 when none */
    int getCause();

    /** @return the prompt to show the user, never null */
    String getPrompt();
}
