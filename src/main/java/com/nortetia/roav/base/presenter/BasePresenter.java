package com.nortetia.roav.base.presenter;

import android.os.Handler;
import android.os.Message;

import com.nortetia.roav.base.ui.IView;
import com.nortetia.roav.base.ui.Transactions;
import com.nortetia.roav.base.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;

public class BasePresenter<X extends IView> implements IPresenter<X>, Handler.Callback {
    protected String TAG;
    protected X view;
    protected Transactions transactions;
    protected WeakHandler handler;

    @Override
    public void subscribe(X view) {
        this.view = view;
        TAG = this.getClass().getSimpleName();
        transactions = new Transactions();
        EventBus.getDefault().register(this);
        handler = new WeakHandler(this);
    }

    @Override
    public void unsubscribe() {
        // Unregistering first stops events from reaching a presenter whose view is about to become
        // null.
        EventBus.getDefault().unregister(this);
        // Clears queued messages so none is delivered after the handler and view are released.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        transactions = null;
        this.view = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
