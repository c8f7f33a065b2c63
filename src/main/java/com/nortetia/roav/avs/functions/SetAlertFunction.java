package com.nortetia.roav.avs.functions;

import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.alert.AlertManager;
import com.nortetia.roav.avs.alert.AlertSetFailException;
import com.nortetia.roav.avs.api.alert.SetAlertDirective;
import com.nortetia.roav.avs.api.alert.SetAlertFailedEvent;
import com.nortetia.roav.avs.api.alert.SetAlertSucceededEvent;
import com.nortetia.roav.avs.data.AlertAssetData;
import com.nortetia.roav.avs.data.AlertData;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AssetDownloadService;
import com.nortetia.roav.avs.util.GsonFactory;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.encode.MD5Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * alert settings handler
 *
 * @see AlertManager
 */
public class SetAlertFunction extends EventBusCallFunction<SetAlertDirective> {

    private AVSManager mAVSManager;
    private AssetDownloadService mDownloadService;

    public SetAlertFunction() {
        mAVSManager = AVSManager.getInstance();
        mDownloadService = new AssetDownloadService();
    }

    /**
     * 设置闹钟时的回调处理
     *
     * @see AlertAssetData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetAlertDirective directive) {
        // May be null; the catch below then sends a failure with a null token.
        final AlertData alert = directive.alertData;

        // 保存闹钟数据到磁盘
        try {
            if (alert == null) {
                throw new AlertSetFailException("alert data is null");
            }

            // Only asset alerts with a non-empty play order are cached and have their audio
            // downloaded; other alerts go straight to scheduling.
            if (alert instanceof AlertAssetData && !CollectionUtils.isEmpty(((AlertAssetData) alert).assetPlayOrder)) {
                AlertAssetData assetData = (AlertAssetData) alert;
                // 保存AlertAssetData数据
                try (FileWriter writer = new FileWriter(
                        new File(mAVSManager.getContext().getCacheDir(),
                            "alert-" + MD5Utils.computeMD5String(assetData.token)))) {
                    writer.write(GsonFactory.getGson().toJson(alert));
                    writer.flush();
                } catch (IOException e) {
                    // 磁盘不可写入则视为Error
                    throw new AlertSetFailException("can not cache alert data to disk");
                }

                // 下载闹钟音频资源
                CollectionUtils.forEach(assetData.assets, asset -> {
                    if (!TextUtils.isEmpty(asset.url) && !TextUtils.isEmpty(asset.assetId)) {
                        AVSLog.i("download asset: " + asset.url);
                        mDownloadService.download(asset.url,
                            new File(mAVSManager.getContext().getCacheDir(),
                                "asset-" + MD5Utils.computeMD5String(asset.assetId)));
                    }
                });
            }

            // Any AlertSetFailException thrown from here or above turns into a failure event;
            // other exceptions propagate.
            AlertManager.getInstance().setAlert(alert.type, alert.scheduledTime, alert.token);
            mAVSManager.sendEventRequest(
                new SetAlertSucceededEvent(alert.token)
            );
        } catch (AlertSetFailException e) {
            AVSLog.e("Set alert failed: " + e.getMessage());
            mAVSManager.sendEventRequest(
                new SetAlertFailedEvent(alert == null ? null : alert.token)
            );
        }
    }
}
