package com.nortetia.roav.charger.viva.util;

import android.text.TextUtils;

import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.charger.viva.bean.JudgeCanUseNuanceRequest;
import com.nortetia.roav.charger.viva.bean.JudgeCanUseNuanceResponse;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.ota.JsonDataVo;
import com.nortetia.roav.charger.viva.ota.RoavNetworkTaskBuild;

/**
 * Lazy singleton that asks the server whether the Nuance speech engine may be used for a device
 * and stores the chosen engine.
 */
public class JudgeCanUseNuanceUtil {
    private static JudgeCanUseNuanceUtil instance;

    private JudgeCanUseNuanceUtil(){
    }

    /**
     * The double check means the lock is taken only until the first instance exists.
     */
    public static JudgeCanUseNuanceUtil getInstance(){
        if (instance == null) {
            synchronized (JudgeCanUseNuanceUtil.class) {
                if (instance == null) {
                    instance = new JudgeCanUseNuanceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * isForce re-checks the last stored device and ignores deviceSn. Otherwise the server is asked
     * only when deviceSn differs from the stored one.
     */
    public void judge(String deviceSn, boolean isForce) {
        String lastDeviceSn = AppConfig.getLastDeviceSn();
        if (isForce) {
            // 强制刷新，直接走网络判断
            judgeFormNet(lastDeviceSn);
        } else {
            if (TextUtils.isEmpty(deviceSn)) {
                return;
            }

            // 只在连接新的设备后，才进行判断。空记录代表新安装，直接进行网络判断
            if (TextUtils.isEmpty(lastDeviceSn) || !deviceSn.equals(lastDeviceSn)) {
                judgeFormNet(deviceSn);

                // The new serial is stored at once, before the response arrives. If the request
                // fails, the next call with the same device will not ask again.
                AppConfig.putLastDeviceSn(deviceSn);
            }

        }
    }


    /**
     * An empty serial sends no request, so a forced check before any device was stored does
     * nothing.
     */
    private void judgeFormNet(final String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        NetworkCenter.startTask(new RoavNetworkTaskBuild<JsonDataVo, JudgeCanUseNuanceResponse>()
                .url("https://api.vendor.example/v1/roav/speech/check_viva_speech_control")
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(new JudgeCanUseNuanceRequest("judge_can_use_nuance", sn))
                .respType(NetworkTask.RespType.Json)
                .respClass(JudgeCanUseNuanceResponse.class)
                .voClass(JsonDataVo.class)
                .interceptor(new IResponseInterceptor<JsonDataVo, JudgeCanUseNuanceResponse>() {
                    @Override
                    public boolean onResponse(JsonDataVo responseVo, JudgeCanUseNuanceResponse response) {
                        // The engine setting changes only when res_code is 1: usable sets 2, not
                        // usable sets 0. Failures keep the current setting.
                        if (response != null && response.res_code == 1) {
                            if (response.is_nuance_usable) { // 可以使用nuance
                                AppConfig.setRecognizeEngine(2);
                            } else {
                                AppConfig.setRecognizeEngine(0);
                            }
                        }
                        // Returning false in both callbacks leaves the result to the framework's
                        // normal handling.
                        return false;
                    }

                    @Override
                    public boolean onFail(int code, String message) {
                        return false;
                    }
                })
                .build()
        );
    }

}
