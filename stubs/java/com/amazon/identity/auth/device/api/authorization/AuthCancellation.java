package com.amazon.identity.auth.device.api.authorization;

/**
 * Stand-in for the Login with Amazon SDK (not served): the user closed the sign-in before it ended.
 */
public class AuthCancellation {
}
