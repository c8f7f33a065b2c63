package com.nortetia.roav.charger.viva.avs.auth;

import android.app.Activity;

import com.nortetia.roav.avs.auth.AmazonSSOAuthorization;
import com.nortetia.roav.avs.auth.AuthType;
import com.nortetia.roav.avs.auth.IAmazonAuthorization;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.DeviceType;

public class AmazonAuthorizationFactory {

    public static IAmazonAuthorization create(Activity activity, AuthType type) {
        IAmazonAuthorization authorization = null;

        // The product name depends on the active profile; anything other than VIVA_PRO uses the
        // plain charger name.
        String productName = DeviceProfileUtils.getActiveProfileType() == DeviceType.VIVA_PRO
                ? "Roav_Car_Charger_Pro"
                : "Roav_Car_Charger";

        switch (type) {
            case WEB:
                // The redirect URI given here is what AmazonAuthWebActivity watches for to capture
                // the result.
                authorization = new F4AmazonWebAuthorization(
                        activity,
                        productName,
                        "YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET",
                        "https://localhost/roav_signin"
                );
                break;
            case SSO:
                authorization = new AmazonSSOAuthorization(activity, productName);
                break;
        }
        // Returns null for any AuthType that is not WEB or SSO.
        return authorization;
    }
}
