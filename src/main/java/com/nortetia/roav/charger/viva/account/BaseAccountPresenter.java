package com.nortetia.roav.charger.viva.account;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.base.ui.IView;
import com.nortetia.roav.base.vo.ErrorVo;
import com.nortetia.roav.charger.viva.account.net.AccountHttpEngine;
import com.nortetia.roav.charger.viva.account.net.AccountRequestCallback;
import com.nortetia.roav.charger.viva.account.net.AccountResponse;
import com.nortetia.roav.charger.viva.account.net.ResponseError;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.network.OkHttpRequestService;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter base class.
 */
public class BaseAccountPresenter<X extends IView> extends BasePresenter<X> {
    private OkHttpRequestService mOkHttpRequestService;
    private ProcessingDialog mProcessingDialog; // For showing processing state.

    protected Activity mActivity;

    public BaseAccountPresenter(Activity activity) {
        this.mActivity = activity;
        mOkHttpRequestService = new OkHttpRequestService(AccountHttpEngine.getInstance());
    }

    /**
     * A new dialog replaces the field each time. If two requests overlap, the first dialog is no
     * longer referenced and will not be dismissed.
     */
    private void showProcessingDialog() {
        mProcessingDialog = new ProcessingDialog(mActivity, false);
        mProcessingDialog.show();
    }

    private void hideProcessingDialog() {
        if (mProcessingDialog != null) {
            mProcessingDialog.dismiss();
        }
    }

    /**
     * Returns the SIM country ISO code as reported by TelephonyManager, which can be empty when no
     * SIM is present.
     */
    public String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryISO = telephonyManager.getSimCountryIso();
        Log.d(TAG, "simCountryIso: " + countryISO);
        return countryISO;
    }

    /***
     * Send a request to the server while showing a processing dialog, track the result and pass it on to the callback.
     */
    protected void sendRequest(final Request request, final AccountRequestCallback callback) {
        // The dialog is shown before sending and is hidden on every outcome, so all callback paths
        // must call hideProcessingDialog.
        showProcessingDialog();
        long startTime = System.currentTimeMillis();
        mOkHttpRequestService.sendRequest(request, new AccountRequestCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                // Tracking and hiding happen before the caller's callback, so the callback runs
                // with the dialog already dismissed.
                Tracker.sendHttpEvent("Roav", (String) request.tag(), response.code(), null, System.currentTimeMillis() - startTime);
                hideProcessingDialog();
                callback.onSuccess(response);
            }

            @Override
            public void onError(ResponseError error) {
                Tracker.sendHttpEvent("Roav", (String) request.tag(), error.http_code, error.error, System.currentTimeMillis() - startTime);
                hideProcessingDialog();
                callback.onError(error);
            }

            @Override
            public void onCancel(String msg) {
                // A cancelled request is tracked with code -1 and the error "cancelled".
                Tracker.sendHttpEvent("Roav", (String) request.tag(), -1, "cancelled", System.currentTimeMillis() - startTime);
                hideProcessingDialog();
                callback.onCancel(msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorVo(ErrorVo vo) {
        // The boolean result is discarded; errors are only matched against this presenter's
        // transactions.
        transactions.isMyTransaction(vo);
    }
}
