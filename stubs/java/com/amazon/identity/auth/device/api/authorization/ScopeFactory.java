package com.amazon.identity.auth.device.api.authorization;

import org.json.JSONObject;

/**
 * Stand-in for the Login with Amazon SDK (not served): builds the scopes an authorize request asks
 * for.
 */
public final class ScopeFactory {

    private ScopeFactory() {
    }

    public static Scope scopeNamed(String name, JSONObject scopeData) {
        return new Scope(name, scopeData);
    }
}
