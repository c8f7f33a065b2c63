package com.nortetia.roav.avs.net;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.avs.api.DirectiveDispatcher;
import com.nortetia.roav.avs.data.AVSDirective;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.parser.DirectiveParseCallback;
import com.nortetia.roav.avs.net.parser.DirectiveParser;
import com.nortetia.roav.avs.statistics.AVSStatistics;
import com.nortetia.roav.avs.statistics.RequestStatisticEvent;
import com.nortetia.roav.network.RequestCallback;

import okhttp3.Response;

/**
 * Turns raw responses into success or AVSException paths, parses directives and posts one
 * statistic event per request when an event name was set.
 */
public class AVSRequestCallback extends RequestCallback {

    private Context mContext;
    private RequestStatisticEvent mRequestStatisticEvent;
    private boolean needNotifyParseSuccess = true;
    private boolean needNotifyParseError = true;

    public AVSRequestCallback(Context context) {
        mContext = context;
    }

    /**
     * Without this call no statistic is posted for the request.
     */
    void setEventName(String eventName) {
        mRequestStatisticEvent = new RequestStatisticEvent(eventName);
    }

    @Override
    public final void onSuccess(Response response) {
        int code = response.code();
        // Only 200 and 204 count as success; any other status, including other 2xx codes, becomes
        // an AVSException carrying that status.
        if (code == 204 || code == 200) {
            handleSuccess(response);

        } else {
            // read message
            String message;
            // Reading the body can fail or the body can be null, so the status message is the
            // fallback.
            try {
                message = response.body().string();
            } catch (Exception e) {
                message = response.message();
            }
            handleError(new AVSException(code, message));
        }
        // Closed after handling, so the parser must finish reading the body synchronously inside
        // handleSuccess.
        response.close();
    }

    @Override
    public final void onError(Throwable error) {
        AVSException exception;
        if (error instanceof AVSException) {
            exception = (AVSException) error;

        } else {
            // Transport failures get CODE_CLIENT; an AVSException passed in keeps its own code.
            int errorCode = AVSException.CODE_CLIENT;
            String errorMessage = error.getMessage();
            exception = new AVSException(errorCode, errorMessage);
        }
        handleError(exception);
    }

    @Override
    public final void onCancel() {
        onRequestCancel();
    }

    private void handleSuccess(Response response) {
        int code = response.code();
        // Subclasses hear about the status before any directive is parsed.
        onRequestSuccess(code);

        doParse(response);

        // statistic for request result
        if (mRequestStatisticEvent != null) {
            mRequestStatisticEvent.code = code;
            mRequestStatisticEvent.message = response.message();
            mRequestStatisticEvent.endTime = System.currentTimeMillis();
            AVSStatistics.post(mRequestStatisticEvent);
        }
    }

    private void handleError(AVSException exception) {
        // integrate request log
        String message = exception.getMessage();
        if (!TextUtils.isEmpty(message)) {
            AVSLog.e(message);
        }

        onRequestError(exception);

        // A null message skips the statistic entirely, even though the error is still reported.
        if (mRequestStatisticEvent != null && message != null) {
            mRequestStatisticEvent.code = exception.code;
            mRequestStatisticEvent.message = message;
            mRequestStatisticEvent.endTime = System.currentTimeMillis();
            AVSStatistics.post(mRequestStatisticEvent);
        }
    }

    /**
     * get directives from response and dispatch
     */
    private void doParse(Response response) {
        onParseStarted();

        // The two flags make parse success and parse error mutually exclusive and at most once per
        // callback: whichever fires first wins, so an error after the first directive is only
        // logged.
        DirectiveParseCallback callback = new DirectiveParseCallback() {
            @Override
            public void onNext(AVSDirective directive) {
                if (needNotifyParseSuccess) {
                    needNotifyParseSuccess = false;
                    needNotifyParseError = false;
                    onParseSuccess();
                }
                onParse(directive);
                DirectiveDispatcher.getInstance().dispatch(directive);
            }

            @Override
            public void onError(Throwable ex) {
                if (needNotifyParseError) {
                    needNotifyParseSuccess = false;
                    needNotifyParseError = false;
                    onParseError();
                }
                AVSLog.wtf(ex);
            }

            @Override
            public void onComplete() {
                // A stream that completes with no directives and no error still reports success.
                if (needNotifyParseSuccess) {
                    needNotifyParseSuccess = false;
                    needNotifyParseError = false;
                    onParseSuccess();
                }
            }
        };
        DirectiveParser directiveParser = new DirectiveParser(mContext);
        directiveParser.parse(response, callback);

        // Runs after parse returns, whether it ended in success or error.
        onParseFinish();
    }

    protected void onParseStarted() {

    }

    protected void onParseFinish() {

    }

    protected void onRequestSuccess(int responseCode) {

    }

    protected void onParseSuccess() {

    }

    protected void onParseError() {

    }

    protected void onRequestError(AVSException e) {

    }

    protected void onParse(AVSDirective directive) {

    }

    protected void onRequestCancel() {

    }
}
