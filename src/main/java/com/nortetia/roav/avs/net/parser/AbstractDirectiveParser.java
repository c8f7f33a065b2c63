package com.nortetia.roav.avs.net.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AbstractDirectiveParser {

    /**
     * Captures the text between angle brackets, as used for Content-ID values.
     */
    protected static final Pattern PATTERN = Pattern.compile("<(.*?)>");

    /**
     * A 204 or a response without a multipart boundary finishes with onComplete alone and never
     * calls onNext.
     */
    public void parse(Response response, DirectiveParseCallback callback) {
        if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            callback.onComplete();
            return;
        }

        byte[] boundary = getBoundary(response.headers());
        if (boundary == null) {
            callback.onComplete();
            return;
        }

        parseContent(response.request().tag(), response.body(), boundary, callback);
    }

    protected byte[] getBoundary(Headers headers) {
        String boundary = null;
        if (headers != null && headers.size() != 0) {
            String contentType = headers.get("content-type");
            if (contentType != null) {
                // Requires a ';' after the boundary value; a boundary at the end of the header is
                // not matched and yields null.
                Pattern pattern = Pattern.compile("boundary=(.*?);");
                Matcher matcher = pattern.matcher(contentType);
                if (matcher.find()) {
                    boundary = matcher.group(1);
                }
            }
        }

        return boundary == null ? null : boundary.getBytes();
    }

    protected boolean isJson(String headers) {
        return headers.contains("application/json");
    }

    /**
     * Returns the trimmed value of the first "Content-ID:" line, or null if none.
     */
    protected String getCID(String contentHeader) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(contentHeader));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.startsWith("Content-ID:")) {
                return line.substring("Content-ID:".length()).trim();
            }
        }
        return null;
    }

    protected abstract void parseContent(Object tag, ResponseBody responseBody, byte[] boundary, DirectiveParseCallback callback);
}
