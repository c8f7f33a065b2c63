package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** A native word set of items (words or phrases). */
public class WordSetDefault extends WordSet {

    public WordSetDefault() {
        swigCPtr = edrJNI.new_WordSetDefault();
        swigCMemOwn = true;
    }

    public EDRReturnCode addItem(String item) {
        return EDRReturnCode.intToEnum(edrJNI.WordSetDefault_addItem(swigCPtr, this, item));
    }
}
