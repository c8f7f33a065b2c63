package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Native string-to-string map, with the same ownership rules as StringArray.
 */
public class StringMap {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected StringMap(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StringMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Safe to call more than once. Borrowed pointers are cleared without being freed.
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
  
  public StringMap() {
    this(0, false);
    edr.createStringMap(this);
  }

  protected synchronized void setCPtr(long cPtr) {
    // Releases any owned previous map before taking ownership of cPtr. Passing 0 leaves the
    // wrapper empty.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = true;
    }
  }
  
  protected synchronized void setCPtrNotOwn(long cPtr) {
    // The map stays owned by native code. delete() only clears the pointer.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = false;
    }
  }
  
  protected void finalize() {
    // Frees an owned map when the wrapper is garbage collected.
    delete();
  }

  private EDRReturnCode destroy() {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_destroy(swigCPtr, this));
  }

  /**
   * The value is returned through the buffer. Check the return code before using it.
   */
  public EDRReturnCode getValueForKey(String key, StringBuffer value) {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_getValueForKey(swigCPtr, this, key, value));
  }

  public EDRReturnCode setValueForKey(String key, String value) {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_setValueForKey(swigCPtr, this, key, value));
  }

  public EDRReturnCode removeKeyValue(String key) {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_removeKeyValue(swigCPtr, this, key));
  }

}
