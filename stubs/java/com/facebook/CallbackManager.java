// Stand-in for the Facebook Android SDK (not rebuilt): the sign-in service answers as a signed-in user would.
package com.facebook;

import android.content.Intent;

/**
 * Stand-in: the login answers at once, so no activity result is ever Facebook's.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
