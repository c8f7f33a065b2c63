package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Values must match the native codes. SUCCESS is 0 and each later constant adds one, so
 * INVALID_FILE_FORMAT is 17. Inserting or reordering constants shifts every later code.
 */
public enum EDRReturnCode {
  EDRRETURNCODE_SUCCESS(0),
  EDRRETURNCODE_FAILED,
  EDRRETURNCODE_NOT_INITIALIZED,
  EDRRETURNCODE_INVALID_PARAMETER,
  EDRRETURNCODE_INVALID_IN_CURRENT_STATE,
  EDRRETURNCODE_AUDIO_DATA_DISCARDED,
  EDRRETURNCODE_NOT_IN_VALID_RANGE,
  EDRRETURNCODE_UNSUPPORTED_LANGUAGE,
  EDRRETURNCODE_INVALID_LANGUAGE_SETTINGS,
  EDRRETURNCODE_INVALID_KEY,
  EDRRETURNCODE_INVALID_VALUE,
  EDRRETURNCODE_INVALID_SETTING,
  EDRRETURNCODE_WORDSET_ALREADY_REGISTERED,
  EDRRETURNCODE_WORDSET_NOT_REGISTERED,
  EDRRETURNCODE_WORSETS_ALREADY_BUILT,
  EDRRETURNCODE_COULD_NOT_OPEN_FILE,
  EDRRETURNCODE_COULD_NOT_OPEN_FILE_WRITE,
  EDRRETURNCODE_INVALID_FILE_FORMAT;
  
  private int getIntValue() {
    return javaValue;
  }
  
  /**
   * Every wrapper call goes through this. A native code outside 0 to 17 throws
   * IllegalArgumentException instead of returning a code.
   */
  public static EDRReturnCode intToEnum(int value) {
    EDRReturnCode[] itemArray = EDRReturnCode.class.getEnumConstants();
    for (EDRReturnCode item : itemArray) {
      if (item.getIntValue() == value)
        return item;
    }
    throw new IllegalArgumentException("Undefined enumeration value in " + EDRReturnCode.class
      + " for integer '" + value + "'.");
  }
  
  public final int enumToInt() {
    return getIntValue();
  }
  
  private EDRReturnCode() {
    this.javaValue = EDRReturnCodeValueCounter.nextValue++;
  }
  
  private EDRReturnCode(int initValue) {
    this.javaValue = initValue;
    // The counter is static and shared by construction order, so constants must stay in
    // declaration order.
    EDRReturnCodeValueCounter.nextValue = initValue + 1;
  }
  
  private final int javaValue;
  
  private static final class EDRReturnCodeValueCounter {
    private static int nextValue;
  }
}
