package com.nortetia.roav.charger.viva.call.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact with its numbers. The "Eng" names are the display and given names in the plain
 * letters the speech grammar is built from; contacts sort by the English display name. Posted on
 * EventBus when the user taps it on the call screen.
 */
public class ContactModel implements Serializable, Comparable<ContactModel> {

    private final List<PhoneModel> mPhoneModels;
    private final long mContactId;
    private final String mDisplayName;
    private final String mPhotoUri;
    private String mDisplayNameEng;
    private String mGivenNameEng;

    public ContactModel(List<PhoneModel> phoneModels, long contactId, String displayName, String photoUri) {
        mPhoneModels = phoneModels != null ? phoneModels : new ArrayList<>();
        mContactId = contactId;
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    /**
     * The list itself, so changes to it change this contact.
     */
    public List<PhoneModel> getPhoneModels() {
        return mPhoneModels;
    }

    public long getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * The contact's photo as a content URI string, or null.
     */
    public String getPhotoUri() {
        return mPhotoUri;
    }

    public String getDisplayNameEng() {
        return mDisplayNameEng;
    }

    public void setDisplayNameEng(String displayNameEng) {
        mDisplayNameEng = displayNameEng;
    }

    public String getGivenNameEng() {
        return mGivenNameEng;
    }

    public void setGivenNameEng(String givenNameEng) {
        mGivenNameEng = givenNameEng;
    }

    @Override
    public int compareTo(@NonNull ContactModel other) {
        String name = mDisplayNameEng != null ? mDisplayNameEng : "";
        String otherName = other.mDisplayNameEng != null ? other.mDisplayNameEng : "";
        return name.compareToIgnoreCase(otherName);
    }
}
