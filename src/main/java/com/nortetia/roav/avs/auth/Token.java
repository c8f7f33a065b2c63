package com.nortetia.roav.avs.auth;

/**
 * An in-memory access token with an absolute expiry time in epoch milliseconds.
 */
public final class Token {
    private String token;
    private long expiredAt;

    Token(String token, long expiredAt) {
        this.token = token;
        this.expiredAt = expiredAt;
    }

    void set(String token, long expiredAt) {
        this.token = token;
        this.expiredAt = expiredAt;
    }

    public void setExpired() {
        // Setting the expiry to 0 makes isExpired true from now on while keeping the token string.
        this.expiredAt = 0;
    }

    public String get() {
        return token;
    }

    public boolean isExpired() {
        // The check uses >=, so a token counts as expired exactly at expiredAt.
        return System.currentTimeMillis() >= expiredAt;
    }

    public boolean available() {
        return token != null && !isExpired();
    }
}
