package com.nortetia.roav.charger.viva.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.ui.UIKit;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen that deletes the account after a confirm dialog, then logs out locally and
 * closes with RESULT_OK.
 */
public class DeleteAccountActivity extends BaseRoavVivaActivity implements IDeleteAccountView {

    private DeleteAccountPresenter mDeleteAccountPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist and be subscribed before the delete button can be tapped, since
        // the dialog callback calls it directly.
        mDeleteAccountPresenter = createPresenter();
        mDeleteAccountPresenter.subscribe(this);
    }

    @OnClick(R.id.btn_delete_account)
    void deleteAccount() {
        Tracker.sendEvent("Settings_Delete_Forever");
        // Deletion runs only from the positive button; the negative button just dismisses, so no
        // request is sent by tapping the row alone.
        new AlertDialog.Builder(this).setTitle(R.string.delete_dialog_title)
                .setMessage(R.string.delete_dialog_message)
                .setNegativeButton(R.string.delete_back, (dialog, which) -> {
                    dialog.dismiss();
                    Tracker.sendEvent("Settings_Delete_Forever_Back");
                })
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    mDeleteAccountPresenter.deleteAccount();
                    Tracker.sendEvent("Settings_Delete_Forever_Sure");
                }).show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void deleteSuccess() {
        UIKit.showToast(this, R.string.delete_success_tip);
        AccountUtils.logout(this);
        EventBus.getDefault().post(new LoginEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteError(String errorDescription) {
        UIKit.showToast(this, R.string.delete_fail);
    }

    @Override
    public DeleteAccountPresenter createPresenter() {
        return new DeleteAccountPresenter(this);
    }
}
