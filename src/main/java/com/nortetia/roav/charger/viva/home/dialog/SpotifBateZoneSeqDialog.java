package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.nortetia.roav.base.netnew.ServerSetting;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.spotify.RoavBetaZoneDialog;
import com.nortetia.roav.charger.viva.spotify.SpotifyRemoveDialog;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyCanUseEvent;
import com.nortetia.roav.charger.viva.spotify.obj.SpotifyStateObj;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import com.nortetia.roav.network.DefaultOkHttpRequestService;
import com.nortetia.roav.network.RequestCallback;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Sequence dialog that becomes READY only when the remote config allows the beta zone prompt;
 * every other path ends DISMISSED so the queue never stalls.
 */
public class SpotifBateZoneSeqDialog extends SequenceDialog {
    public static final String TAG = "Spotify";

    public SpotifBateZoneSeqDialog(int sequence) {
        super(sequence);
    }

    @Override
    @NonNull
    protected Dialog create(@NonNull final Activity activity) {
        return new RoavBetaZoneDialog(activity, false);
    }
    /**
     * Set before READY is sent so the finally block does not also send DISMISSED for the same run.
     */
    private boolean isDialogNotifyShow = false;
    @Override
    protected void doPrepare(@NonNull final Activity activity) {
        // The result arrives in callbacks; onSuccess, onError and onCancel each end by reporting a
        // state.
        new DefaultOkHttpRequestService().sendGetRequest(ServerSetting.url("https://config-cdn.example/app/app_config.json"), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    ResponseBody body = response.body();
                    // Early returns still reach the finally block, which reports DISMISSED.
                    if (body == null) {
                        return;
                    }
                    int code = response.code();
                    // Only 2xx responses are parsed.
                    if (code < 200 || code >= 300) {
                        return;
                    }
                    String resultString = null;
                    try {
                        // On read failure resultString stays null; Gson then returns null for it
                        // and the stateObj check ends the run.
                        resultString = body.string();
                    } catch (IOException e) {
                        AppLog.wtf(e);
                    }

                    AppLog.d(TAG, resultString);
                    Gson gson = new Gson();
                    SpotifyStateObj stateObj = gson.fromJson(resultString, SpotifyStateObj.class);
                    if (stateObj == null) {
                        return;
                    }
                    boolean nowStatus = stateObj.isSpotify();
                    boolean lastStatus = SpotifyUtils.getSpotifyOpenState();
                    boolean makeSyncFromService = SpotifyUtils.isSpotifyCanUseFromService();
                    // Cache the server value so later checks see it without another request.
                    if(makeSyncFromService != nowStatus) {
                        SpotifyUtils.setSpotifyCanUsefromService(nowStatus);
                    }
                    // Prompt only while the feature is not yet turned on locally, and only once
                    // ever.
                    if (!lastStatus) {
                        if(SpotifyUtils.isShowSpotifyItem(activity) && !SpotifyUtils.isBetaZoneDialogHasShow()){
                            isDialogNotifyShow = true;
                            notifyState(DialogState.READY);
                            AppLog.d(TAG, "Beta zone dialog show");
                        }
                    }
                    // The server switched the feature off after it was on: reset local state, tell
                    // listeners, and show the removal notice on the UI thread.
                    if (lastStatus && !nowStatus) {
                        SpotifyUtils.setSpotifyOpenState(false);
                        SpotifyUtils.setSpotifyAcceptByUser(false);
                        EventBus.getDefault().post(new SpotifyCanUseEvent(false));
                        AppLog.d(TAG, "spotify close event");
                        final Activity act = activity;
                        activity.runOnUiThread(() -> new SpotifyRemoveDialog(act, stateObj.getSpotifyTips(), stateObj.getSpotifyTitle()).show());
                    }
                } finally {
                    // Runs on every exit from the try, including exceptions, unless READY was
                    // already sent.
                    if(!isDialogNotifyShow) {
                        notifyState(DialogState.DISMISSED);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                notifyState(DialogState.DISMISSED);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                notifyState(DialogState.DISMISSED);
            }
        });
    }

    @Override
    protected void onRealDialogShown() {
        super.onRealDialogShown();
        // Recorded only once the dialog is really on screen, so a queued but never shown prompt
        // can appear later.
        SpotifyUtils.setBetaZoneDialogShowState(true);
    }
}
