package com.nortetia.roav.avs.api;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.request.ExtraRequestBody;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Event posted to avs server as a multipart request.
 */
public abstract class RequestEvent extends Event {
    @Override
    public Request createRequest() {
        AVSRequestBody body = buildAVSRequest();
        String json = body.toJson();
        AVSLog.i(tag() + " : " + body.toLog());
        // The JSON metadata part always comes first; an optional extra part, such as audio, is
        // added after it.
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("metadata",
                        "metadata",
                        RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                                json));
        ExtraRequestBody extra = extraRequestBody();
        if (extra != null) {
            multiBuilder.addFormDataPart(extra.name, extra.filename, extra.body);
        }
        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> extraHeaders = extraHeaders();
        // header replaces any earlier value for the same key, so each key ends with one value.
        if (extraHeaders != null) {
            for (String key : extraHeaders.keySet()) {
                requestBuilder.header(key, extraHeaders.get(key));
            }
        }
        // The tag lets callers find or cancel this request by event class name.
        requestBuilder.url(GlobalConfig.getEventUrl(AVSManager.getInstance().getContext()))
                .tag(tag())
                .post(multiBuilder.build());
        return requestBuilder.build();

    }

    /**
     * Used both as log prefix and as the OkHttp request tag; override to tell apart instances of
     * one class.
     */
    protected String tag() {
        return getClass().getSimpleName();
    }

    protected abstract AVSRequestBody buildAVSRequest();

    /**
     * Null means no extra headers are added.
     */
    protected Map<String, String> extraHeaders() {
        return null;
    }

    /**
     * Null means the request carries only the metadata part.
     */
    protected ExtraRequestBody extraRequestBody() {
        return null;
    }

}
