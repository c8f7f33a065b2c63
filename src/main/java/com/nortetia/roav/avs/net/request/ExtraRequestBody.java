package com.nortetia.roav.avs.net.request;

import okhttp3.RequestBody;

/**
 * A form-data part sent after an event's metadata, such as the recorded audio of a Recognize.
 */
public class ExtraRequestBody {

    public final String name;
    public final String filename;
    public final RequestBody body;

    public ExtraRequestBody(String name, String filename, RequestBody body) {
        this.name = name;
        this.filename = filename;
        this.body = body;
    }
}
