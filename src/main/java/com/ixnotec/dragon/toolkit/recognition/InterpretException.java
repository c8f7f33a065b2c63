package com.ixnotec.dragon.toolkit.recognition;

/**
 * The result interpreter encountered an error while processing the result contents.
 */
public class InterpretException extends Exception {
    /**
     * The description is passed on as the exception message.
     */
    public InterpretException(String errorDescription) {
        super(errorDescription);
    }
}
