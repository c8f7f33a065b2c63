package com.ixnotec.dragon.toolkit.vocon;

/**
 * Both fields stay null unless set from outside this class.
 */
public class FileOperationResult {
    private String fileName;
    private OperationResult operationResult;

    public enum OperationResult {
        SUCCESS,
        FAILURE
    }

    public String getFileName() {
        return this.fileName;
    }

    public OperationResult getOperationResult() {
        return this.operationResult;
    }
}
