package com.nortetia.roav.charger.viva.account;

/**
 * Keys for the "account" preferences file. Values are stored strings, so renaming a key orphans
 * the data already saved under the old name.
 */
public interface AccountSPKey {
    String USER_ID = "user_id";
    String EMAIL = "email";
    String AUTH_TOKEN = "auth_token";
    /**
     * @see com.nortetia.roav.charger.viva.account.event.LoginResponse#token_expires_at
     */
    String TOKEN_EXPIRES_AT = "token_expires_at";

    String RECENT_LOGIN_EMAIL = "recent_login_email";

    /**
     * The stored key is spelled "login_platfrom"; keep that spelling or existing saved values will
     * no longer be found.
     */
    String LOGIN_PLATFORM = "login_platfrom"; // 登录类型，例如邮箱登录，facebook登录google登录

    String NICK_NAME = "nick_name";

}
