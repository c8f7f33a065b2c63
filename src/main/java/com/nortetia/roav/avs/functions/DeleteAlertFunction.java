package com.nortetia.roav.avs.functions;

import com.google.gson.Gson;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.alert.AlertDeleteFailException;
import com.nortetia.roav.avs.alert.AlertManager;
import com.nortetia.roav.avs.api.alert.DeleteAlertDirective;
import com.nortetia.roav.avs.api.alert.DeleteAlertFailedEvent;
import com.nortetia.roav.avs.api.alert.DeleteAlertSucceededEvent;
import com.nortetia.roav.avs.data.AlertAssetData;
import com.nortetia.roav.avs.data.Asset;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.util.GsonFactory;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.encode.MD5Utils;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles a DeleteAlert directive on the main thread, then removes the alert's cached JSON and
 * every asset file it lists.
 */
public class DeleteAlertFunction extends EventBusCallFunction<DeleteAlertDirective> {

    private AVSManager mManager;

    public DeleteAlertFunction() {
        mManager = AVSManager.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(DeleteAlertDirective directive) {
        try {
            // Deleting first means a throw skips both the success event and all cache cleanup, so
            // only the failure event goes out.
            AlertManager.getInstance().deleteAlert(directive.token);
            mManager.sendEventRequest(new DeleteAlertSucceededEvent(directive.token));
            
            // 删除闹钟资源缓存文件
            String alertTokenMD5 = MD5Utils.computeMD5String(directive.token);
            File alertFile = new File(mManager.getContext().getCacheDir(), "alert-"
                    + alertTokenMD5);
            // Without a cache file there are no asset ids to read, so cleanup stops here after
            // success was already reported.
            if (!alertFile.exists()) {
                return; // 记录已不存在
            }

            FileReader fileReader = null;
            try {
                fileReader = new FileReader(alertFile);
                Gson gson = GsonFactory.getGson();
                AlertAssetData assetData = gson.fromJson(fileReader, AlertAssetData.class);
                if (assetData != null && !CollectionUtils.isEmpty(assetData.assets)) {
                    // 删除对应的闹钟资源缓存文件
                    for (Asset asset : assetData.assets) {
                        // Null or invalid entries are skipped so one bad asset does not stop
                        // deletion of the rest.
                        if (asset == null || !asset.isValid()) {
                            continue;
                        }

                        // Asset files share the "alert-" prefix with the alert file but are keyed
                        // by the MD5 of the asset id, not the token.
                        File assetFile = new File(mManager.getContext().getCacheDir(),
                                "alert-" + MD5Utils.computeMD5String(asset.assetId));
                        if (!assetFile.exists()) {
                            continue;
                        }

                        if (!assetFile.delete()) {
                            AVSLog.e("Delete alert asset failed, id : " + asset.assetId);
                        }
                    }
                }
            } catch (IOException e) {
                AVSLog.e("Read alert cache data failed : " + e.getMessage());
            } finally {
                // The reader is closed before the alert file is deleted, and the delete runs even
                // after a read error.
                IOUtils.closeQuietly(fileReader);

                // 删除闹钟信息缓存文件
                if (!alertFile.delete()) {
                    AVSLog.e("Delete alert cache failed, token : " + directive.token);
                }
            }
        } catch (AlertDeleteFailException e) {
            AVSLog.e("Delete alert failed: " + e.getMessage());
            // Sent only when deleteAlert throws; failures of cache file removal are just logged.
            mManager.sendEventRequest(new DeleteAlertFailedEvent(directive.token));
        }
    }
}
