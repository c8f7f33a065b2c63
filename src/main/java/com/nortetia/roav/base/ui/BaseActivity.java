package com.nortetia.roav.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortetia.roav.base.presenter.IPresenter;
import com.nortetia.roav.base.util.WeakHandler;

public abstract class BaseActivity<X extends IPresenter> extends AppCompatActivity implements Handler.Callback, IView<X> {
    public String TAG;
    protected WeakHandler handler;
    private Unbinder unbinder;
    protected X presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout is bound but subscribed only after
        // ButterKnife.bind, so views are ready when the presenter receives this activity.
        presenter = createPresenter();
        TAG = getClass().getSimpleName();
        handler = new WeakHandler(this);
        setContentView(getLayout());
        unbinder = ButterKnife.bind(this);
        if (presenter != null) {
            presenter.subscribe(this);
        }

    }

    @Override
    public abstract X createPresenter();

    protected abstract int getLayout();

    @Override
    protected void onDestroy() {
        // Calling unbind before onCreate has run would throw, because unbinder would still be
        // null.
        super.onDestroy();
        unbinder.unbind();
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            // unsubscribe runs after the handler is cleared, so the presenter's own handler
            // cleanup follows the activity's.
            presenter.unsubscribe();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

}
