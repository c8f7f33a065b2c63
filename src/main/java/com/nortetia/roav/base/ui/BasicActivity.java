package com.nortetia.roav.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortetia.roav.base.util.WeakHandler;
import com.nortetia.roav.base.vo.ErrorVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class: BasicActivity
 * <p>
 * BasicActivity毫无侵入性，为其他Activity提供最基本的支持
 */
public abstract class BasicActivity extends AppCompatActivity implements Handler.Callback {
    /**
     * Base activity that registers itself with EventBus and tracks transaction ids so it reacts
     * only to ErrorVo events it started.
     */
    public String TAG;
    protected WeakHandler handler;
    protected Transactions transactions;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        transactions = new Transactions();
        handler = new WeakHandler(this);
        setContentView(getLayout());

        unbinder = ButterKnife.bind(this);
        // Registration comes last so a subclass's event handlers cannot run before the layout is
        // bound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    protected abstract int getLayout();

    public String createTransaction() {
        return transactions.createTransaction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVo(ErrorVo vo) {
        // Events with a foreign id are ignored; a matching id is consumed, so a second error with
        // the same id is dropped.
        if (!transactions.isMyTransaction(vo)) {
            return;
        }
        baseErrorVo(vo);
    }

    protected void baseErrorVo(ErrorVo vo) {
    }
}
