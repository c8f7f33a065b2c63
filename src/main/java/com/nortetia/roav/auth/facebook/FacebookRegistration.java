package com.nortetia.roav.auth.facebook;

import java.util.Collection;

/**
 * The app's Facebook registration: its app id and the read permissions its login asks for.
 */
public interface FacebookRegistration {

    Collection<String> permissions();

    String appId();
}
