package com.nortetia.roav.charger.viva.ota;

import java.io.File;

/**
 * Pairs an upgrade file on disk with a name.
 */
public class UpgradeFile {
    public File file;
    public String name;

    public UpgradeFile(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public boolean isValid() {
        // Valid only for an existing, non-empty regular file with a name set.
        return file != null && name != null && file.exists() && !file.isDirectory() && file.length() != 0;
    }
}
