package com.nortetia.roav.charger.viva.account.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.nortetia.roav.network.RequestCallback;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the network callbacks into account results on the main thread: an HTTP code of 400 or
 * more, or no answer, becomes {@link #onError(ResponseError)}, anything else
 * {@link #onSuccess(AccountResponse)}.
 */
public abstract class AccountRequestCallback extends RequestCallback {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(AccountResponse response);

    public void onError(ResponseError error) {
    }

    public void onCancel(String msg) {
    }

    @Override
    public final void onSuccess(Response response) {
        final int code = response.code();
        String body;
        try (ResponseBody responseBody = response.body()) {
            body = responseBody != null ? responseBody.string() : "";
        } catch (IOException e) {
            onError(e);
            return;
        }
        if (code >= 400) {
            final ResponseError error = new ResponseError(code, errorMessage(body, response.message()));
            sMainHandler.post(() -> onError(error));
        } else {
            final AccountResponse accountResponse = new AccountResponse(code, body);
            sMainHandler.post(() -> onSuccess(accountResponse));
        }
    }

    @Override
    public final void onError(Throwable e) {
        final ResponseError error = new ResponseError(0, e.getMessage());
        sMainHandler.post(() -> onError(error));
    }

    @Override
    public final void onCancel() {
        sMainHandler.post(() -> onCancel("cancelled"));
    }

    /**
     * The "error" field of a JSON body such as {"error": "..."}, else the HTTP message.
     */
    private static String errorMessage(String body, String httpMessage) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject() && element.getAsJsonObject().has("error")) {
                return element.getAsJsonObject().get("error").getAsString();
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // not JSON: the HTTP message stands
        }
        return httpMessage;
    }
}
