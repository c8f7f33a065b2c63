package com.nortetia.roav.avs.functions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.api.system.SetEndpointDirective;
import com.nortetia.roav.avs.controller.DownChannelService;
import com.nortetia.roav.avs.log.AVSLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SetEndpoint 指令回调: 保存新的 endpoint, 并在新的 endpoint 上重新打开下行链路
 */
public class SetEndpointFunction extends EventBusCallFunction<SetEndpointDirective> {

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetEndpointDirective directive) {
        AVSManager manager = AVSManager.getInstance();
        Context context = manager.getContext();
        String oldEndpoint = GlobalConfig.getEndpoint(context);
        // A null or unchanged endpoint leaves the connection as it is.
        GlobalConfig.setEndpoint(context, directive.endpoint);
        if (TextUtils.equals(oldEndpoint, GlobalConfig.getEndpoint(context))) {
            return;
        }
        AVSLog.i("endpoint changed: " + GlobalConfig.getEndpoint(context));
        // Events read the endpoint on each request; the down channel is restarted to follow it.
        context.stopService(new Intent(context, DownChannelService.class));
        if (manager.isOnline()) {
            context.startService(new Intent(context, DownChannelService.class));
        }
    }
}
