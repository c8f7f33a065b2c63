package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * This class wraps a native recognizer through a raw pointer. swigCMemOwn tells whether delete()
 * must free the native object.
 */
public class DictationRecognizer {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected DictationRecognizer(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(DictationRecognizer obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Safe to call more than once: after the first call the pointer is 0, so later calls do nothing.
   * A borrowed pointer is only dropped, never freed.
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
   * Starts with no pointer. The native factory is expected to fill it in through setCPtr.
   */
  public DictationRecognizer() {
    this(0, false);
    edr.createDictationRecognizer(this);
  }

  protected synchronized void setCPtr(long cPtr) {
    // Any earlier native object is released before the new pointer is stored. Passing 0 leaves the
    // wrapper empty.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = true;
    }
  }
  
  protected synchronized void setCPtrNotOwn(long cPtr) {
    // Same as setCPtr, but the native object stays owned elsewhere and delete() will not free it.
    delete();
    if (cPtr != 0) {
      swigCPtr = cPtr;
      swigCMemOwn = false;
    }
  }
  
  /**
   * Frees the native object at garbage collection if delete() was never called.
   */
  protected void finalize() {
    delete();
  }

  private EDRReturnCode destroy() {
    // Must be called only while swigCPtr is nonzero. delete() checks this first.
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_destroy(swigCPtr, this));
  }

  public EDRReturnCode init(StringMap keyValues) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_init(swigCPtr, this, StringMap.getCPtr(keyValues), keyValues));
  }

  public EDRReturnCode finish() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_finish(swigCPtr, this));
  }

  public EDRReturnCode startRecognition(IDictationRecognizerListener eventListener) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_startRecognition__JNI_0(swigCPtr, this, eventListener));
  }

  public EDRReturnCode startRecognition(StringMap keyValues, IDictationRecognizerListener eventListener) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_startRecognition__JNI_1(swigCPtr, this, StringMap.getCPtr(keyValues), keyValues, eventListener));
  }

  public EDRReturnCode stopRecognition() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_stopRecognition(swigCPtr, this));
  }

  public EDRReturnCode cancelRecognition() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_cancelRecognition(swigCPtr, this));
  }

  public EDRReturnCode pushAudio(byte[] audio) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_pushAudio(swigCPtr, this, audio));
  }

  public EDRReturnCode resetSpeakerProfile() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_resetSpeakerProfile(swigCPtr, this));
  }

  public EDRReturnCode registerWordSet(WordSet wordSet) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_registerWordSet(swigCPtr, this, WordSet.getCPtr(wordSet), wordSet));
  }

  public EDRReturnCode unregisterWordSet(String wordSetId) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_unregisterWordSet(swigCPtr, this, wordSetId));
  }

  public EDRReturnCode getRegisteredWordSets(StringArray ids) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_getRegisteredWordSets(swigCPtr, this, StringArray.getCPtr(ids), ids));
  }

  public EDRReturnCode buildWordSets(StringArray ids) {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_buildWordSets(swigCPtr, this, StringArray.getCPtr(ids), ids));
  }

  public EDRReturnCode unbuildWordSets() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_unbuildWordSets(swigCPtr, this));
  }

  public EDRReturnCode sleep() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_sleep(swigCPtr, this));
  }

  public EDRReturnCode wake() {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_wake(swigCPtr, this));
  }

}
