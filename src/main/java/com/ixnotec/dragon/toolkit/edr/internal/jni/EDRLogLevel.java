package com.ixnotec.dragon.toolkit.edr.internal.jni;

public enum EDRLogLevel {
  EDRLOGLEVEL_FATAL(1),
  EDRLOGLEVEL_ERROR,
  EDRLOGLEVEL_WARNING,
  EDRLOGLEVEL_INFO,
  EDRLOGLEVEL_DEBUG,
  EDRLOGLEVEL_TRACE;
  
  /**
   * The native numeric value, which is not the same as ordinal().
   */
  private int getIntValue() {
    return javaValue;
  }
  
  /**
   * Lookup is a linear scan. An unknown native value throws IllegalArgumentException.
   */
  public static EDRLogLevel intToEnum(int value) {
    EDRLogLevel[] itemArray = EDRLogLevel.class.getEnumConstants();
    for (EDRLogLevel item : itemArray) {
      if (item.getIntValue() == value)
        return item;
    }
    throw new IllegalArgumentException("Undefined enumeration value in " + EDRLogLevel.class
      + " for integer '" + value + "'.");
  }
  
  public final int enumToInt() {
    return getIntValue();
  }
  
  private EDRLogLevel() {
    // A constant with no explicit value takes the previous one plus one. FATAL is 1, so TRACE is
    // 6.
    this.javaValue = EDRLogLevelValueCounter.nextValue++;
  }
  
  private EDRLogLevel(int initValue) {
    this.javaValue = initValue;
    EDRLogLevelValueCounter.nextValue = initValue + 1;
  }
  
  private final int javaValue;
  
  private static final class EDRLogLevelValueCounter {
    private static int nextValue;
  }
}
