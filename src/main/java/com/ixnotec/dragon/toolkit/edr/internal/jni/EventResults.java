package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class EventResults extends Event {
  private long swigCPtr;

  protected EventResults(long cPtr, boolean memoryOwn) {
    // The base class keeps the upcast pointer, and this class keeps the derived one.
    super(edrJNI.EventResults_JNIUpcast(cPtr), memoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(EventResults obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * An owned instance throws here and leaves the base pointer set. A borrowed one clears both
   * pointers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public EDRReturnCode getResults(StringArray results) {
    return EDRReturnCode.intToEnum(edrJNI.EventResults_getResults(swigCPtr, this, results));
  }

}
