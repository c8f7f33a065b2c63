package com.ixnotec.dragon.toolkit.edr;

import java.util.List;

/**
 * Installs the dictation data packs shipped in the assets into a folder, and keeps them in step
 * with the assets (by their version).
 */
public abstract class EdrDatapackInstaller {

    public abstract List<String> getAssetDatapacks();

    public abstract List<String> getInstalledDatapacks();

    /** Tells the listener which data packs are missing or outdated. */
    public abstract void getDatapacksInstallNeeded();

    public abstract void installDatapacks(List<String> datapackNames);

    public abstract void removeInstalledDatapacks(List<String> datapackNames);

    public abstract void syncAssetsAndInstalledDatapacks();

    /** Receives the outcome of the installer's work. */
    public interface DatapackInstallerListener {
        void datapacksInstallNeeded(List<String> datapackNames);

        void datapacksInstalled(boolean success);

        void datapacksRemoved(boolean success);

        void datapacksSynced(boolean success);
    }
}
