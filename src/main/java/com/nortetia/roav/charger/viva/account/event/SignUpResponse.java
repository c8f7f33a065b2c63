package com.nortetia.roav.charger.viva.account.event;

import android.text.TextUtils;

/**
 * Wrapper of the information after signing up.
 */
public class SignUpResponse {
    public String user_id;
    public String email;
    public String auth_token;
    public String token_expires_at;
    public String nick_name;

    /**
     * Same validity rule as LoginResponse: user_id, auth_token and expiry must be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(auth_token) && !TextUtils.isEmpty(token_expires_at);
    }
}
