package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** An event type the native engine fills in. */
public class EDRMutableRecognizerEvent {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public EDRRecognizerEvent toEDRRecognizerEvent() {
        return EDRRecognizerEvent.intToEnum(value);
    }
}
