package com.amazon.identity.auth.device;

/**
 * Stand-in for the Login with Amazon SDK (not served): the error an authorization ends with.
 * Written from its callers in com.nortetia.roav.avs.auth.
 */
public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
