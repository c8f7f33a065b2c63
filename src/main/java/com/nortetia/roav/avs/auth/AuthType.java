package com.nortetia.roav.avs.auth;

public enum AuthType {
    WEB,
    SSO
}
