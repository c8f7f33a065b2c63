package com.nortetia.roav.charger.viva.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.nortetia.roav.charger.viva.home.base.ErrorVo;
import com.nortetia.roav.charger.viva.home.base.Transactions;
import com.nortetia.roav.charger.viva.home.ui.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity that inflates the layout from getLayout, binds views, registers with EventBus and
 * owns a WeakHandler whose Callback is this activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {
    protected WeakHandler handler;
    protected String TAG;
    protected boolean isFirstLaunch = true;
    protected Transactions transactions;

    private long activityStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TAG is the runtime subclass name, so each subclass logs under its own name.
        TAG = getClass().getSimpleName();
        activityStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        transactions = new Transactions();
        // Subclasses must return a valid layout from getLayout before ButterKnife.bind runs, since
        // binding looks up views in this content.
        setContentView(getLayout());
        ButterKnife.bind(this);
        // Registration needs at least one @Subscribe method; onErrorVo below always provides one.
        EventBus.getDefault().register(this);
        handler = new WeakHandler(this);
    }

    protected abstract int getLayout();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirstLaunch stays true until the first focus change, then stays false for the life of
        // this instance.
        if (isFirstLaunch) {
            isFirstLaunch = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister and drop pending messages so no event or delayed message reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled unless a subclass overrides this.
        return false;
    }

    protected void onReceive(Context context, Intent intent) {}

    /**
     *  ErrorVo event
     * @param vo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorVo(ErrorVo vo) {
        transactions.isMyTransaction(vo);
    }

}
