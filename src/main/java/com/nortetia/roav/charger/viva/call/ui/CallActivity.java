package com.nortetia.roav.charger.viva.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.call.adapter.ContactAdapter;
import com.nortetia.roav.charger.viva.call.adapter.TypeAdapter;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.call.model.CallEndEvent;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.model.RecognizeStateEvent;
import com.nortetia.roav.charger.viva.call.presenter.ICallPresenter;
import com.nortetia.roav.charger.viva.call.utils.CallUtil;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.nuance.handler.NoResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Lets the user pick whom or which number to call while voice dialling asks the same: opened by
 * CallManager with the candidates in extra "contacts", several contacts or one contact with several
 * numbers. A tap posts the pick to CallManager; the screen shows the recognizer's state and closes
 * when the dialog ends. The events reach it through EventBus directly, so it has no presenter.
 */
public class CallActivity extends BaseRoavVivaActivity implements ICallView {

    public static final String EXTRA_CONTACTS = "contacts";

    private TextView mRemindView;
    private TextView mStateView;
    private ListView mListView;

    @Override
    protected int getLayout() {
        return R.layout.activity_call;
    }

    @Override
    public ICallPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemindView = findViewById(R.id.tv_call_remind);
        mStateView = findViewById(R.id.tv_call_state);
        mListView = findViewById(R.id.lv_call_candidates);
        showCandidates(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCandidates(intent);
    }

    @SuppressWarnings("unchecked")
    private void showCandidates(Intent intent) {
        List<ContactModel> contacts = (List<ContactModel>) intent.getSerializableExtra(EXTRA_CONTACTS);
        if (contacts == null || contacts.isEmpty()) {
            finish();
            return;
        }
        if (contacts.size() == 1) {
            onGetContactModel(contacts.get(0));
        } else {
            mListView.setAdapter(new ContactAdapter(this, contacts));
            setRemindText(CallManager.getRemindText());
        }
    }

    private void setRemindText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mRemindView.setText(text);
        }
    }

    /**
     * Shows the numbers of the one contact left to choose from.
     */
    @Override
    public void onGetContactModel(ContactModel contactModel) {
        mListView.setAdapter(new TypeAdapter(this, contactModel.getPhoneModels()));
        mRemindView.setText(contactModel.getDisplayName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGetPhoneModel(PhoneModel phoneModel) {
        mRemindView.setText(CallUtil.getType(phoneModel.getPhoneType()) + "   " + phoneModel.getPhoneNum());
    }

    @Override
    public void onCallLabel(int resId) {
        mRemindView.setText(resId);
    }

    /**
     * A confirmed call ends the dialog, which closes the screen.
     */
    @Override
    public void onConfirm(boolean confirmed) {
        if (confirmed) {
            onCallEnd();
        }
    }

    @Override
    public void onCallEnd() {
        finish();
    }

    @Override
    public void onNoResultEvent() {
        setRemindText(CallManager.mRetryRemindText);
    }

    @Override
    public void onSequence(int position) {
        mListView.setSelection(position);
    }

    @Override
    public void setIDLEState() {
        mStateView.setText("");
    }

    @Override
    public void setThinkingState() {
        mStateView.setText(R.string.call_state_thinking);
    }

    @Override
    public void setListeningState() {
        mStateView.setText(R.string.call_state_listening);
    }

    @Override
    public void setSpeakingState() {
        mStateView.setText(R.string.call_state_speaking);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEndEvent(CallEndEvent event) {
        onCallEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoResult(NoResultEvent event) {
        onNoResultEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecognizeState(RecognizeStateEvent event) {
        switch (event.state) {
            case RecognizeManager.STATE_LISTEN_START:
                setListeningState();
                break;
            case RecognizeManager.STATE_THINK_START:
                setThinkingState();
                break;
            case RecognizeManager.STATE_SPEAK_START:
                setSpeakingState();
                break;
            case RecognizeManager.STATE_NONE:
            case RecognizeManager.STATE_SPEAK_STOP:
                setIDLEState();
                break;
            default:
                break;
        }
    }
}
