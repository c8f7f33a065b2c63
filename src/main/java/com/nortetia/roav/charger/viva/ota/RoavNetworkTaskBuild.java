package com.nortetia.roav.charger.viva.ota;

import android.text.TextUtils;

import com.nortetia.roav.base.netnew.BaseResponse;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The type parameters V and X (the request vo and the response) are not used within this builder.
 */
public class RoavNetworkTaskBuild<V extends BaseVo, X extends BaseResponse>
        extends NetworkTask.Builder {

    public RoavNetworkTaskBuild() {
        super();
        // The auth token header is added only when a token is stored, so requests made without one
        // carry no auth_token.
        Map<String, String> commonHeaders = getHeaders();
        headers(commonHeaders);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authToken = SPHelper.get(VivaApplication.getInstance(), "account").getString("auth_token");
        if (!TextUtils.isEmpty(authToken)) {
            headers.put("auth_token", authToken);
            AppLog.d("token", "authToken is set");
        }

        return headers;
    }

    @Override
    protected Map<String, String> createCommonHeaders() {
        Map<String, String> headers = super.createCommonHeaders();
        // If the base class returns null, nothing is added and null is returned.
        if (headers != null) {
            String timeZone = headers.get("timezone");
            boolean has = false;
            if (timeZone != null) {
                int len = timeZone.length();
                for (int i = 0; i < len; i++) {
                    char c = timeZone.charAt(i);
                    // control or non-ASCII characters are not allowed in header values
                    if ((c <= '\u001F' && c != '\t')
                            || c >= '\u007F') {
                        has = true;
                        break;
                    }
                }
            } else {
                has = false;
            }
            if (has) {
                AppLog.d("removeHeaders = " + headers.remove("timezone"));
            }
        }

        if (headers != null) {
            // This overwrites any country or language header set by the base class.
            headers.put("country", AppConfig.getLanguage().toLocale().getCountry());
            headers.put("language", AppConfig.getLanguage().toLocale().getLanguage());
        }
        return headers;
    }
}
