package com.nortetia.roav.auth.google;

/**
 * The app's Google registration: the OAuth client id of its server, for which Google issues the
 * id token.
 */
public interface GoogleRegistration {

    String clientId();
}
