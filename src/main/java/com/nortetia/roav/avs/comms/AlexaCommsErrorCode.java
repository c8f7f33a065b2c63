package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Codes mirror the native library's values: zero means success and every failure is negative.
 */
@Keep
public enum AlexaCommsErrorCode {
    AC_SUCCESS(0),
    AC_INTERNAL_ERROR(-1),
    AC_NOT_INITIALIZED(-2),
    AC_ALREADY_INITIALIZED(-3),
    AC_INVALID_ARGUMENT(-4),
    AC_FAILED_TO_GENERATE_JSON(-5),
    AC_NOT_IN_CALL(-6),
    AC_ALREADY_IN_CALL(-7),
    AC_FAILED_TO_CREATE_CALL(-8),
    AC_INVALID_PHONE_NUMBER(-9),
    AC_INVALID_STATE(-10),
    ;

    public final int code;

    AlexaCommsErrorCode(int code) {
        this.code = code;
    }
}
