package com.nortetia.roav.avs.net.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class StreamDataRequestBody extends RequestBody {

    /**
     * Every body built from this class is sent with the generic binary content type, so subclasses
     * only supply the length and the bytes.
     */
    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }
}
