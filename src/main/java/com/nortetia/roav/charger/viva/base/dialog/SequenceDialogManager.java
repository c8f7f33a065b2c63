package com.nortetia.roav.charger.viva.base.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.nortetia.roav.base.util.WeakHandler;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Queues dialogs by priority and shows at most one at a time unless a dialog may overlay. All
 * public calls post to a main-looper handler, so internal state changes only on the main thread in
 * order.
 */
public final class SequenceDialogManager implements Handler.Callback {
    private static final int MSG_ADD = 0;
    private static final int MSG_REMOVE = 1;
    private static final int MSG_NOTIFY_STATE = 2;
    private static final int MSG_SHOW_NEXT = 3;
    private static final int MSG_CLEAR = 4;
    private static final int MSG_CLEAR_UNDERLYING = 5;

    /**
     * Subtraction comparators; priorities far enough apart to overflow int would order
     * incorrectly.
     */
    private static final Comparator<Integer> POSITIVE_SEQUENCE = (o1, o2) -> o1 - o2;
    private static final Comparator<Integer> INVERTED_SEQUENCE = (o1, o2) -> o2 - o1;

    private Activity mActivity;
    private WeakHandler mHandler;

    private TreeMap<Integer, ArrayDeque<StatefulSequenceDialog>> mDialogs;
    private List<OnStateChangedListener> mListeners;

    public SequenceDialogManager(@NonNull Activity activity) {
        mActivity = activity;
        mHandler = createHandler();
        // Ascending keys: the smallest priority number is shown first.
        mDialogs = new TreeMap<>(POSITIVE_SEQUENCE);
        mListeners = new ArrayList<>();
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // On destroy of the owning activity every queued dialog is dismissed and listeners
                // dropped, so none refer to the dead activity.
                if (activity == mActivity) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    dismissAll(false);
                    mListeners.clear();
                }
            }
        });
    }

    Activity getActivity() {
        return mActivity;
    }

    public void add(@NonNull String id, @NonNull SequenceDialog dialog) {
        // Id and manager are set on the caller's thread; the queue insert happens later on the
        // handler.
        dialog.setId(id);
        dialog.setManager(this);
        Message message = Message.obtain();
        message.what = MSG_ADD;
        message.obj = dialog;
        mHandler.sendMessage(message);
    }

    public void remove(@NonNull String id) {
        Message message = Message.obtain();
        message.what = MSG_REMOVE;
        message.obj = id;
        mHandler.sendMessage(message);
    }

    public void notifyState(@NonNull String id, @NonNull DialogState state) {
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_STATE;
        message.obj = new Pair<>(id, state);
        mHandler.sendMessage(message);
    }

    public void clear() {
        Message message = Message.obtain();
        message.what = MSG_CLEAR;
        mHandler.sendMessage(message);
    }

    public void clearUnderlying() {
        Message message = Message.obtain();
        message.what = MSG_CLEAR_UNDERLYING;
        mHandler.sendMessage(message);
    }

    public void registerOnStateChangedListener(@NonNull OnStateChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnStateChangedListener(@NonNull OnStateChangedListener listener) {
        mListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADD: {
                addInternal((SequenceDialog) msg.obj);
                break;
            }
            case MSG_REMOVE: {
                removeInternal((String) msg.obj);
                break;
            }
            case MSG_NOTIFY_STATE: {
                Pair<String, DialogState> pair = (Pair<String, DialogState>) msg.obj;
                notifyDialogStateInternal(pair.first, pair.second);
                break;
            }
            case MSG_SHOW_NEXT: {
                showFirstDialogInQueueIfReady();
                break;
            }
            case MSG_CLEAR: {
                dismissAll(false);
                break;
            }
            case MSG_CLEAR_UNDERLYING: {
                dismissAll(true);
                break;
            }
        }
        // Returning false also lets the handler run its own handleMessage after this callback.
        return false;
    }

    private WeakHandler createHandler() {
        return new WeakHandler(Looper.getMainLooper(), this);
    }

    private void addInternal(SequenceDialog dialog) {
        StatefulSequenceDialog existed = queryDialogById(dialog.getId());
        // Ids must be unique across all priorities; a duplicate add is logged and ignored.
        if (existed != null) {
            AppLog.e("Can not add an existed dialog, id :" + existed.dialog.getId());
            return;
        }

        int priority = dialog.getPriority();
        ArrayDeque<StatefulSequenceDialog> dialogs;
        if (mDialogs.containsKey(priority)) {
            dialogs = mDialogs.get(priority);
        } else {
            dialogs = new ArrayDeque<>();
            mDialogs.put(priority, dialogs);
        }
        dialogs.add(new StatefulSequenceDialog(dialog));
        dialog.attach();

        // Moves UNREADY to PREPARING, which calls doPrepare on the dialog.
        notifyDialogStateInternal(dialog.getId(), DialogState.PREPARING);
    }

    private void removeInternal(String id) {
        StatefulSequenceDialog existed = queryDialogById(id);
        if (existed == null) {
            return;
        }

        // only the DISMISSED state can call removeInternal(id)
        if (existed.state != DialogState.DISMISSED) {
            notifyDialogStateInternal(id, DialogState.DISMISSED);
            return;
        }

        ArrayDeque<StatefulSequenceDialog> dialogs = mDialogs.get(existed.dialog.getPriority());
        if (dialogs == null) {
            return;
        }

        // A queue with one entry is dropped whole so firstKey() never yields an empty queue.
        if (dialogs.size() <= 1) {
            mDialogs.remove(existed.dialog.getPriority());
        } else {
            dialogs.remove(existed);
        }
        existed.dialog.detach();
        // Freed slot lets the next ready dialog show.
        mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
    }

    private void notifyDialogStateInternal(String id, DialogState state) {
        StatefulSequenceDialog existedDialog = queryDialogById(id);
        if (existedDialog == null) {
            AppLog.e("Can not notify a not existed dialog, id: " + id + " state: " + state);
            return;
        }

        DialogState oldState = existedDialog.state;
        // Same or earlier states are rejected, e.g. SHOWN to READY, or DISMISSED twice.
        if (oldState.ordinal() >= state.ordinal()) {
            AppLog.e("Illegal state changed: " + oldState + " -> " + state);
            return;
        }

        // Listeners see the change before the stored state updates and before the follow-up action
        // below.
        notifyDialogStateChanged(id, oldState, state);
        existedDialog.state = state;

        if (state == DialogState.PREPARING) {
            existedDialog.dialog.doPrepare(mActivity);
        } else if (state == DialogState.DISMISSED) {
            existedDialog.dialog.dismiss();
            removeInternal(id);
        } else if (state == DialogState.READY) {
            mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    private StatefulSequenceDialog queryDialogById(String id) {
        Collection<ArrayDeque<StatefulSequenceDialog>> values = mDialogs.values();
        for (ArrayDeque<StatefulSequenceDialog> value : values) {
            for (StatefulSequenceDialog dialog : value) {
                if (dialog.dialog.getId().equals(id)) {
                    return dialog;
                }
            }
        }
        return null;
    }

    private void showFirstDialogInQueueIfReady() {
        if (mDialogs.isEmpty()) {
            // no dialogs can be shown
            return;
        }

        // Only the head of the lowest-priority queue is considered; ready dialogs behind it wait
        // even if it is still preparing.
        ArrayDeque<StatefulSequenceDialog> firstQueue = mDialogs.get(mDialogs.firstKey());
        if (firstQueue.isEmpty()) {
            return;
        }

        StatefulSequenceDialog peek = firstQueue.peek();
        if (peek == null) {
            return;
        }

        List<StatefulSequenceDialog> shownDialogs = getDialogsByState(DialogState.SHOWN);
        List<StatefulSequenceDialog> showingDialogs = getDialogsByState(DialogState.SHOWING);

        if (peek.state == DialogState.READY) {
            // An overlay dialog shows on top regardless of other visible dialogs.
            if ((CollectionUtils.isEmpty(shownDialogs) && CollectionUtils.isEmpty(showingDialogs))
                    || peek.dialog.canOverlay()) {
                // no dialog is showing or shown, or this dialog may overlay them
                notifyDialogStateInternal(peek.dialog.getId(), DialogState.SHOWING);
                // show() triggers the real dialog's show listener, which reports SHOWN.
                peek.dialog.show();
            } else {
                AppLog.e("Can't show the dialog " + peek.dialog.getId() + " due to another dialog is showing or shown.");
            }
        }
    }

    private List<StatefulSequenceDialog> getDialogsByState(DialogState state) {
        List<StatefulSequenceDialog> dialogs = new ArrayList<>();
        Collection<ArrayDeque<StatefulSequenceDialog>> values = mDialogs.values();
        for (ArrayDeque<StatefulSequenceDialog> value : values) {
            for (StatefulSequenceDialog dialog : value) {
                if (dialog.state == state) {
                    dialogs.add(dialog);
                }
            }
        }
        return dialogs;
    }

    private void notifyDialogStateChanged(String id, DialogState oldState, DialogState newState) {
        CollectionUtils.forEach(new ArrayList<>(mListeners), listener -> listener.onChanged(id, oldState, newState));
    }

    private void dismissAll(boolean underlyingOnly) {
        if (mDialogs.size() <= 0) {
            return;
        }

        // Works on a copy in descending priority so removeInternal can change mDialogs during the
        // loop.
        TreeMap<Integer, ArrayDeque<StatefulSequenceDialog>> dialogs = new TreeMap<>(INVERTED_SEQUENCE);
        for (Map.Entry<Integer, ArrayDeque<StatefulSequenceDialog>> entry : mDialogs.entrySet()) {
            dialogs.put(entry.getKey(), new ArrayDeque<>(entry.getValue()));
        }

        for (ArrayDeque<StatefulSequenceDialog> queue : dialogs.values()) {
            while (!queue.isEmpty()) {
                // Newest first within each priority, the reverse of display order.
                StatefulSequenceDialog polled = queue.pollLast();
                // Anything not SHOWING or SHOWN counts as underlying, including queued dialogs
                // still preparing.
                boolean isUnderlying = polled.state != DialogState.SHOWING && polled.state != DialogState.SHOWN;

                if (underlyingOnly && !isUnderlying) {
                    // only underlying and nonvisible dialogs in Queue can be dismissed
                    continue;
                }

                removeInternal(polled.dialog.getId());
            }
        }
    }

    /**
     * The manager's authoritative state for a dialog; the dialog's own mState only mirrors it via
     * listeners.
     */
    private static class StatefulSequenceDialog {
        private DialogState state;
        private SequenceDialog dialog;

        private StatefulSequenceDialog(SequenceDialog dialog) {
            this(DialogState.UNREADY, dialog);
        }

        private StatefulSequenceDialog(DialogState state, SequenceDialog dialog) {
            this.state = state;
            this.dialog = dialog;
        }
    }

    public interface OnStateChangedListener {
        void onChanged(@NonNull String id, @NonNull DialogState oldState, @NonNull DialogState newState);
    }
}
