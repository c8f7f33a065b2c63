package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Wraps a native event whose destructor is not public. Java can only drop the pointer, never free
 * it.
 */
public class Event {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Event(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Event obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the throw, so a second delete() just drops the pointer.
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public EDRReturnCode getType(EDRMutableRecognizerEvent type) {
    return EDRReturnCode.intToEnum(edrJNI.Event_getType(swigCPtr, this, type));
  }

}
