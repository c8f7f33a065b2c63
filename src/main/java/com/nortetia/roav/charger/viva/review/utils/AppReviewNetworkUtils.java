package com.nortetia.roav.charger.viva.review.utils;

import android.text.TextUtils;

import com.nortetia.roav.base.netnew.BaseResponse;
import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.ota.RoavNetworkTaskBuild;
import com.nortetia.roav.charger.viva.review.appreview.AppReviewCheckParams;
import com.nortetia.roav.charger.viva.review.appreview.AppReviewRecordParams;
import com.nortetia.roav.charger.viva.review.campaign.CampaignCheckParams;
import com.nortetia.roav.charger.viva.review.campaign.CampaignRecordParams;
import com.nortetia.roav.charger.viva.review.campaign.event.RedDotPromptEvent;
import com.nortetia.roav.charger.viva.review.utils.request.AppReviewCheckRequest;
import com.nortetia.roav.charger.viva.review.utils.request.AppReviewRecordRequest;
import com.nortetia.roav.charger.viva.review.utils.request.CampaignCheckRequest;
import com.nortetia.roav.charger.viva.review.utils.request.CampaignRecordRequest;
import com.nortetia.roav.charger.viva.review.utils.response.AppReviewCheckResponse;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignCheckResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * App评论网络请求
 * <p>
 * 是否显示评论引导弹窗
 */
public class AppReviewNetworkUtils {
    //网络环境
    public enum NETWORK_TYPE {
        /**
         * Selects the backend host. Any value not handled by a switch below falls through to the
         * CI host.
         */
        NETWORK_TYPE_CI,
        NETWORK_TYPE_QA,
        NETWORK_TYPE_PR
    }

    public interface NeedShowReviewCallBack {
        void onSuccess(boolean isPushable);

        void onError(String errorMsg);
    }

    /**
     * 是否需要显示评论的网络判断
     *
     * @param appReviewCheckParams 接口必传参数
     * @param callBack             接口回调
     */
    public static void isNeedShowByNetwork(AppReviewCheckParams appReviewCheckParams, NeedShowReviewCallBack callBack) {
        // With no callback there is nobody to report to, so the request is skipped and nothing is
        // sent.
        if (callBack == null) {
            return;
        }
        if (appReviewCheckParams == null) {
            callBack.onError("params is null");
            return;
        }
        String requestUrl;
        // QA and PR each get their own host; CI and anything else use the CI host.
        switch (appReviewCheckParams.network_type) {
            case NETWORK_TYPE_QA:
                requestUrl = "https://service-qa.example/v1/app/review/app_push_check";
                break;
            //线上环境
            case NETWORK_TYPE_PR:
                requestUrl = "https://service.example/v1/app/review/app_push_check";
                break;
            case NETWORK_TYPE_CI:
            default:
                requestUrl = "https://service-ci.example/v1/app/review/app_push_check";
                break;
        }

        AppReviewCheckRequest request = new AppReviewCheckRequest("AppReviewCheckRequest",
                appReviewCheckParams.app_type,
                appReviewCheckParams.device_type,
                appReviewCheckParams.rom_version,
                appReviewCheckParams.sn,
                appReviewCheckParams.statistics_client_id);

        // Every request here uses a 5-unit timeout, a REST POST with the common headers, and a
        // JSON reply.
        NetworkTask task = new RoavNetworkTaskBuild<BaseVo, AppReviewCheckResponse>()
                .url(requestUrl)
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(request)
                .respType(NetworkTask.RespType.Json)
                .respClass(AppReviewCheckResponse.class)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, AppReviewCheckResponse>() {
                    @Override
                    public boolean onResponse(BaseVo reqVo, AppReviewCheckResponse responseVo) {
                        if (responseVo == null) {
                            callBack.onError("response == null");
                            return false;
                        }
                        // The callback receives the server's pushable flag. Each interceptor here
                        // returns false after reporting its result.
                        callBack.onSuccess(responseVo.isIs_pushable());
                        return false;
                    }

                    @Override
                    public boolean onFail(int errorCode, String errorMessage) {
                        // An error code of 0 is treated as "do not show" rather than as an error,
                        // so the caller gets onSuccess(false).
                        if (errorCode == 0) {
                            callBack.onSuccess(false);
                        } else {
                            callBack.onError(errorMessage);
                        }
                        return false;
                    }
                }).build();

        NetworkCenter.startTask(task);
    }

    public interface CampaignCheckCallback {
        void onSuccess(CampaignCheckResponse responseVo);

        void onError(String errorMsg);
    }

    /**
     * campaign校验
     *
     * @param campaignCheckParams 接口必传参数
     * @param callBack            接口回调
     */
    public static void checkCampaign(CampaignCheckParams campaignCheckParams, CampaignCheckCallback callBack) {
        // As in isNeedShowByNetwork, a null callback means no request is made at all.
        if (callBack == null) {
            return;
        }

        if (campaignCheckParams == null) {
            callBack.onError("params is null");
            return;
        }

        String requestUrl;
        switch (campaignCheckParams.network_type) {
            case NETWORK_TYPE_QA:
                requestUrl = "https://service-qa.example/v1/app/review/campaign_push_check_request";
                break;
            //线上环境
            case NETWORK_TYPE_PR:
                requestUrl = "https://service.example/v1/app/review/campaign_push_check_request";
                break;
            case NETWORK_TYPE_CI:
            default:
                requestUrl = "https://service-ci.example/v1/app/review/campaign_push_check_request";
                break;
        }

        //请求对象
        CampaignCheckRequest campaignCheckRequest = new CampaignCheckRequest("CampaignCheckRequest",
                campaignCheckParams.app_type,
                campaignCheckParams.device_type,
                campaignCheckParams.rom_version,
                campaignCheckParams.sn,
                campaignCheckParams.statistics_client_id
        );

        NetworkTask task = new RoavNetworkTaskBuild<BaseVo, CampaignCheckResponse>()
                .url(requestUrl)
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(campaignCheckRequest)
                .respType(NetworkTask.RespType.Json)
                .respClass(CampaignCheckResponse.class)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, CampaignCheckResponse>() {
                    @Override
                    public boolean onResponse(BaseVo reqVo, CampaignCheckResponse responseVo) {
                        if (responseVo == null) {
                            callBack.onError("response == null");
                            return false;
                        }
                        // The whole response is handed on; the caller reads the push data from it.
                        callBack.onSuccess(responseVo);
                        return false;
                    }

                    @Override
                    public boolean onFail(int errorCode, String errorMessage) {
                        if (errorCode == 0) {
                            // An error code of 0 reaches the caller as onSuccess(null), so the
                            // callback must handle a null response.
                            callBack.onSuccess(null);
                        } else {
                            callBack.onError(errorMessage);
                        }
                        return false;
                    }
                }).build();

        NetworkCenter.startTask(task);
    }

    /**
     * App评论-引导用户记录
     *
     * @param appReviewRecordParams 接口必传参数
     */
    public static void appPushRecord(AppReviewRecordParams appReviewRecordParams) {
        // There is no null check here, so a null params object throws before any request is made.
        String requestUrl;
        switch (appReviewRecordParams.network_type) {
            case NETWORK_TYPE_QA:
                requestUrl = "https://service-qa.example/v1/app/review/app_push_record";
                break;
            //线上环境
            case NETWORK_TYPE_PR:
                requestUrl = "https://service.example/v1/app/review/app_push_record";
                break;
            case NETWORK_TYPE_CI:
            default:
                requestUrl = "https://service-ci.example/v1/app/review/app_push_record";
                break;
        }

        //请求对象
        AppReviewRecordRequest appReviewRecordRequest = new AppReviewRecordRequest(
                "AppReviewRecordRequest",
                appReviewRecordParams.app_type,
                appReviewRecordParams.device_type,
                appReviewRecordParams.like_or_not,
                appReviewRecordParams.rom_version,
                appReviewRecordParams.sn,
                appReviewRecordParams.statistics_client_id
        );

        // This is fire-and-forget: the result is only logged and no caller is told the outcome.
        NetworkTask task = new RoavNetworkTaskBuild<BaseVo, BaseResponse>()
                .url(requestUrl)
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(appReviewRecordRequest)
                .respType(NetworkTask.RespType.Json)
                .respClass(BaseResponse.class)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, BaseResponse>() {
                    @Override
                    public boolean onResponse(BaseVo reqVo, BaseResponse responseVo) {
                        AppLog.i("appPushRecord onResponse:" + responseVo);
                        return false;
                    }

                    @Override
                    public boolean onFail(int errorCode, String errorMessage) {
                        AppLog.e("appPushRecord onFail:" + errorMessage);
                        return false;
                    }
                }).build();

        NetworkCenter.startTask(task);
    }

    /**
     * campaign-引导用户记录
     *
     * @param campaignRecordParams 接口必传参数
     */
    public static void campaognRecord(CampaignRecordParams campaignRecordParams) {
        // Like appPushRecord, this throws on null params and only logs failures.
        String requestUrl;
        switch (campaignRecordParams.network_type) {
            case NETWORK_TYPE_QA:
                requestUrl = "https://service-qa.example/v1/app/review/campaign_push_record";
                break;
            //线上环境
            case NETWORK_TYPE_PR:
                requestUrl = "https://service.example/v1/app/review/campaign_push_record";
                break;
            case NETWORK_TYPE_CI:
            default:
                requestUrl = "https://service-ci.example/v1/app/review/campaign_push_record";
                break;
        }

        //请求对象
        CampaignRecordRequest campaignRecordRequest =
                new CampaignRecordRequest("campaign_push_record",
                        campaignRecordParams.app_type,
                        campaignRecordParams.campaign_name,
                        campaignRecordParams.campaign_stay_duration,
                        campaignRecordParams.device_type,
                        campaignRecordParams.jump_method,

                        campaignRecordParams.is_jump_to_campaign,
                        campaignRecordParams.rom_version,
                        campaignRecordParams.sn,
                        campaignRecordParams.statistics_client_id
                );

        NetworkTask task = new RoavNetworkTaskBuild<BaseVo, BaseResponse>()
                .url(requestUrl)
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(campaignRecordRequest)
                .respType(NetworkTask.RespType.Json)
                .respClass(BaseResponse.class)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, BaseResponse>() {
                    @Override
                    public boolean onResponse(BaseVo reqVo, BaseResponse responseVo) {
                        AppLog.i("CampaignRecordRequest onResponse:" + responseVo);
                        //外部跳转，不需要首页小红点
                        if ("ExternalWebview".equals(campaignRecordParams.jump_method)
                                || TextUtils.isEmpty(campaignRecordParams.jump_method)) {
                            EventBus.getDefault().post(new RedDotPromptEvent(false, campaignRecordParams.campaign_name));
                        }
                        return false;
                    }

                    @Override
                    public boolean onFail(int errorCode, String errorMessage) {
                        AppLog.e("CampaignRecordRequest onFail:" + errorMessage);
                        return false;
                    }
                }).build();

        NetworkCenter.startTask(task);
    }
}
