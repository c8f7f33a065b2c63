package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Native string list. When owned, delete() frees it. Borrowed pointers, from setCPtrNotOwn, are
 * only dropped.
 */
public class StringArray {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected StringArray(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StringArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Safe to call more than once. Only the first call can free the native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        destroy();
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Constructed empty, and the native factory then sets the pointer.
   */
  public StringArray() {
    this(0, false);
    edr.createStringArray(this);
  }

  protected synchronized void setCPtr(long cPtr) {
    // Releases any object held before, so replacing the pointer does not leak.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = true;
    }
  }
  
  protected synchronized void setCPtrNotOwn(long cPtr) {
    // The previous object is released if owned. The new one will never be freed here.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = false;
    }
  }
  
  /**
   * Frees the native list at garbage collection if delete() was not called.
   */
  protected void finalize() {
    delete();
  }

  private EDRReturnCode destroy() {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_destroy(swigCPtr, this));
  }

  public EDRReturnCode getSize(MutableInteger size) {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_getSize(swigCPtr, this, size));
  }

  /**
   * Results come back through the buffer. The return code is the only sign of failure.
   */
  public EDRReturnCode getStringAtIndex(int index, StringBuffer elem) {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_getStringAtIndex(swigCPtr, this, index, elem));
  }

  public EDRReturnCode push(String elem) {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_push(swigCPtr, this, elem));
  }

  public EDRReturnCode clear() {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_clear(swigCPtr, this));
  }

}
