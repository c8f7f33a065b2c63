// Stand-in for the Facebook Android SDK (not rebuilt): the sign-in service answers as a signed-in user would.
package com.facebook;

/**
 * Stand-in: a failed Facebook call.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
