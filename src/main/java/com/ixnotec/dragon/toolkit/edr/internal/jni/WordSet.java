package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Base for native word sets. The pointer is protected, so subclasses set it and ownership
 * directly.
 */
public class WordSet {
  protected boolean swigCMemOwn;
  protected long swigCPtr;

  protected WordSet() {
  }
  
  /**
   * Public so that the recognizer can pass word sets to native calls. Null maps to 0.
   */
  public static long getCPtr(WordSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Frees only owned sets. No finalizer is declared here, so an owned set must be deleted
   * explicitly unless a subclass adds one.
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

  private EDRReturnCode destroy() {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_destroy(swigCPtr, this));
  }

  /**
   * Used right after construction with the set ID. Options of 0 are what both word-set builders
   * pass.
   */
  public EDRReturnCode init(String wordSetId, long options) {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_init(swigCPtr, this, wordSetId, options));
  }

  public EDRReturnCode getId(StringBuffer wordSetId) {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_getId(swigCPtr, this, wordSetId));
  }

  public EDRReturnCode getOptions(MutableInteger options) {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_getOptions(swigCPtr, this, options));
  }

  public EDRReturnCode clear() {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_clear(swigCPtr, this));
  }

}
