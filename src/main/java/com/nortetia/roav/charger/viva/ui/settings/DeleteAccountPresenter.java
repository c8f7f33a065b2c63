package com.nortetia.roav.charger.viva.ui.settings;

import android.app.Activity;

import com.nortetia.roav.charger.viva.account.BaseAccountPresenter;
import com.nortetia.roav.charger.viva.account.event.EmptyRequest;
import com.nortetia.roav.charger.viva.account.net.AccountRequestBuilder;
import com.nortetia.roav.charger.viva.account.net.AccountRequestCallback;
import com.nortetia.roav.charger.viva.account.net.AccountResponse;
import com.nortetia.roav.charger.viva.account.net.ResponseError;

/**
 * Sends the account-deletion request and reports the outcome to the bound view.
 */
public class DeleteAccountPresenter extends BaseAccountPresenter<IDeleteAccountView> {
    public DeleteAccountPresenter(Activity activity) {
        super(activity);
    }

    public void deleteAccount() {
        // The endpoint takes an empty JSON body; the tag names the request as "delete_account".
        sendRequest(new AccountRequestBuilder()
                .extendUrl("registrations/destroy_user")
                .postJson(new EmptyRequest())
                .tag("delete_account")
                .build(), new AccountRequestCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                // view is whatever was subscribed; both callbacks assume it is still set when the
                // response arrives.
                view.deleteSuccess();
            }

            @Override
            public void onError(ResponseError error) {
                view.deleteError(error.error);
            }
        });
    }
}
