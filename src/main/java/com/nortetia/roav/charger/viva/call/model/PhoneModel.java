package com.nortetia.roav.charger.viva.call.model;

import java.io.Serializable;

/**
 * One number of a contact with its ContactsContract phone type (TYPE_MOBILE, TYPE_HOME, ...).
 * Posted on EventBus when the user taps it on the call screen.
 */
public class PhoneModel implements Serializable {

    private final int mPhoneType;
    private final String mPhoneNum;

    public PhoneModel(int phoneType, String phoneNum) {
        mPhoneType = phoneType;
        mPhoneNum = phoneNum;
    }

    public int getPhoneType() {
        return mPhoneType;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }
}
