package com.nortetia.roav.charger.viva.ota;

import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Turns CheckUpdateEvent posts into update checks while installed; each event gets exactly one
 * CheckUpdateResponseEvent per subscriber callback.
 */
public class UpdateControlInstaller implements InteractionInstaller {
    public static final String TAG_CONNECTED= "tag_connected";
    public static final String TAG_OPEN_APP= "tag_open_app";
    private Context mContext;

    public UpdateControlInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread; the response event is posted from whatever thread the subscriber is
     * called on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdate(CheckUpdateEvent event){
        CheckUpdatemanager.getInstance().checkUpdateNagetive(event.currentVersion, new Subscriber<UpdateDataResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                BTLog.i("CheckUpdateEvent onError "+event.tag);
                // A null response carries the failure, so listeners must treat a null response as
                // an error, matched to the request by tag.
                EventBus.getDefault().post(new CheckUpdateResponseEvent(null,event.tag));
            }

            @Override
            public void onNext(UpdateDataResponse response) {
                BTLog.i("CheckUpdateEvent onNext "+event.tag);
               EventBus.getDefault().post(new CheckUpdateResponseEvent(response,event.tag));
            }
        });
    }

}
