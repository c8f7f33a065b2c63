// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

/**
 * Backs a log file up once it reaches maxSize bytes.
 */
public class FileSizeBackupStrategy {
    private final long maxSize;

    public FileSizeBackupStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean shouldBackup(File file) {
        return file.length() >= maxSize;
    }
}
