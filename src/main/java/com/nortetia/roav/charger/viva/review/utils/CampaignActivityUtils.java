package com.nortetia.roav.charger.viva.review.utils;

import android.content.Context;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.ota.RoavNetworkTaskBuild;
import com.nortetia.roav.charger.viva.review.utils.request.CampaignActivityRequest;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignActivityResponse;
import com.nortetia.roav.utils.system.DeviceUtils;

/**
 * Fetches the full campaign activity list. It always uses the production host, whatever network
 * type is used elsewhere.
 */
public class CampaignActivityUtils {
    public interface CampaignActivityCallback {
        void onSuccess(CampaignActivityResponse response);

        void onError(String errorMsg);
    }

    /**
     * 获取campaign全部活动
     *
     * @param callBack 接口回调
     */
    public static void requestCampaignActivity(Context context, CampaignActivityCallback callBack) {
        if (callBack == null) {
            return;
        }

        // Without the read-phone-state permission the method returns silently, and the callback is
        // never called.
        if (!CheckPermission.checkReadPhoneStatePermission()) {
            return;
        }

        //请求对象
        CampaignActivityRequest campaignActivityRequest = new CampaignActivityRequest(
                "CampaignActivityRequest",
                "RoavViva",
                DeviceProfileUtils.getActiveProfileHardwareVersion(),
                DeviceProfileUtils.getActiveProfileFirmwareVersion(),
                DeviceProfileUtils.getActiveProfileSN(),
                DeviceUtils.getDeviceId(context)
        );

        NetworkTask task = new RoavNetworkTaskBuild<BaseVo, CampaignActivityResponse>()
                .url("https://service.example/v1/app/review/get_campaign_activity_list")
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(campaignActivityRequest)
                .respType(NetworkTask.RespType.Json)
                .respClass(CampaignActivityResponse.class)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, CampaignActivityResponse>() {
                    @Override
                    public boolean onResponse(BaseVo reqVo, CampaignActivityResponse responseVo) {
                        if (responseVo == null) {
                            callBack.onError("response == null");
                            return false;
                        }
                        callBack.onSuccess(responseVo);
                        return false;
                    }

                    @Override
                    public boolean onFail(int errorCode, String errorMessage) {
                        // As with the other checks, error code 0 reaches the caller as
                        // onSuccess(null) rather than as an error.
                        if (errorCode == 0) {
                            callBack.onSuccess(null);
                        } else {
                            callBack.onError(errorMessage);
                        }
                        return false;
                    }
                }).build();

        NetworkCenter.startTask(task);
    }
}
