package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * No constant sets an explicit value, so numbering starts at the counter's default of 0: RESULTS
 * is 0 and AUDIO_SAMPLE_INFORMATION is 2.
 */
public enum EDRRecognizerEvent {
  EDRRECOGNIZEREVENT_RESULTS,
  EDRRECOGNIZEREVENT_END_OF_RECOGNITION,
  EDRRECOGNIZEREVENT_AUDIO_SAMPLE_INFORMATION;
  
  private int getIntValue() {
    return javaValue;
  }
  
  /**
   * Unknown native values throw rather than map to a default.
   */
  public static EDRRecognizerEvent intToEnum(int value) {
    EDRRecognizerEvent[] itemArray = EDRRecognizerEvent.class.getEnumConstants();
    for (EDRRecognizerEvent item : itemArray) {
      if (item.getIntValue() == value)
        return item;
    }
    throw new IllegalArgumentException("Undefined enumeration value in " + EDRRecognizerEvent.class
      + " for integer '" + value + "'.");
  }
  
  public final int enumToInt() {
    return getIntValue();
  }
  
  private EDRRecognizerEvent() {
    this.javaValue = EDRRecognizerEventValueCounter.nextValue++;
  }
  
  private EDRRecognizerEvent(int initValue) {
    this.javaValue = initValue;
    EDRRecognizerEventValueCounter.nextValue = initValue + 1;
  }
  
  private final int javaValue;
  
  private static final class EDRRecognizerEventValueCounter {
    private static int nextValue;
  }
}
