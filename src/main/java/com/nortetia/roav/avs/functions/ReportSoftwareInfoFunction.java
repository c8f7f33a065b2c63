package com.nortetia.roav.avs.functions;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.api.system.ReportSoftwareInfoDirective;
import com.nortetia.roav.avs.api.system.SoftwareInfoEvent;
import com.nortetia.roav.avs.net.AVSRequestCallback;

import org.greenrobot.eventbus.Subscribe;

/**
 * 上报软件版本信息指令回调, 上报成功后保存已上报的版本
 */
public class ReportSoftwareInfoFunction extends EventBusCallFunction<ReportSoftwareInfoDirective> {

    @Override
    @Subscribe
    public void call(ReportSoftwareInfoDirective directive) {

        final Context context = AVSManager.getInstance().getContext();

        // No report is sent when no version code is configured.
        if (TextUtils.isEmpty(GlobalConfig.getCompatVersionCode())) {
            return;
        }

        final String softwareInfo = String.valueOf(GlobalConfig.getCompatVersionCode());

        AVSManager.getInstance().sendEventRequest(
            new SoftwareInfoEvent(softwareInfo),
            new AVSRequestCallback(context) {
                @Override
                protected void onRequestSuccess(int code) {
                    // The stored value is written only after the server accepts it, so a failed
                    // send leaves the earlier stored version in place.
                    GlobalConfig.getSPHelper(context).putString("softwareInfo", softwareInfo).apply();
                }
            });
    }
}
