package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class EventAudioSampleInfo extends Event {
  private long swigCPtr;

  protected EventAudioSampleInfo(long cPtr, boolean memoryOwn) {
    // The base class keeps the upcast pointer, and this class keeps the pointer to the derived
    // type. Both are needed for the native calls.
    super(edrJNI.EventAudioSampleInfo_JNIUpcast(cPtr), memoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(EventAudioSampleInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Clears this class's pointer first, then the base pointer. An owned instance throws before
   * reaching the base.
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

  public EDRReturnCode getPowerdBFS(MutableFloat dbfs) {
    return EDRReturnCode.intToEnum(edrJNI.EventAudioSampleInfo_getPowerdBFS(swigCPtr, this, dbfs));
  }

}
