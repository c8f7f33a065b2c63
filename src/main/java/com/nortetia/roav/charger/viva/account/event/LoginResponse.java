package com.nortetia.roav.charger.viva.account.event;

import android.text.TextUtils;

/**
 * Wrapper of the information if login success.
 */

public class LoginResponse {
    public String user_id;
    public String email;
    public String auth_token;
    public String token_expires_at;
    public String nick_name;

    /**
     * A login counts as valid only when user_id, auth_token and token_expires_at are all
     * non-empty. Email and nick_name are optional.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(auth_token) && !TextUtils.isEmpty(token_expires_at);
    }
}
