package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;
import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Login with Amazon SDK (not served): ties the listeners of a sign-in to the
 * activity that started it.
 */
public final class RequestContext {

    private final Context context;
    private final List<AuthorizeListener> listeners = new CopyOnWriteArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext(activity);
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(AuthorizeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AuthorizeListener listener) {
        listeners.remove(listener);
    }

    public List<AuthorizeListener> getListeners() {
        return listeners;
    }

    /**
     * The real SDK hands over a result that arrived while the activity was away; here results are
     * delivered as they come, so there is nothing left to hand over.
     */
    public void onResume() {
    }
}
