package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** A native word set of contacts (full, first, last and middle names). */
public class WordSetContact extends WordSet {

    public WordSetContact() {
        swigCPtr = edrJNI.new_WordSetContact();
        swigCMemOwn = true;
    }

    public EDRReturnCode addContact(String fullName, String firstName, String lastName, String middleName,
            String nickName) {
        return EDRReturnCode.intToEnum(edrJNI.WordSetContact_addContact(swigCPtr, this, fullName, firstName, lastName,
                middleName, nickName));
    }
}
