package com.nortetia.roav.charger.viva.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Clearing the cache on the general settings page empties the app's storage (logs, recordings),
 * only with the storage permission; the page then shows what is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void clearingTheCacheNeedsTheStoragePermissionAndEmptiesTheAppStorage() throws Exception {
        File recording = new File(AppConfig.STORAGE_DIR_AVS, "recording.pcm");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[4096]);
        }
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        TextView size = general.findViewById(R.id.settings_conexant_setting_text);
        ConnectedApp.waitFor(() -> size.getText().length() > 0);
        assertFalse(Formatter.formatFileSize(general, 0).equals(size.getText().toString()));

        shadowOf(mApp.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clearCache(general);
        ConnectedApp.waitFor(() -> mApp.app.getString(R.string.settings_permission_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recording.exists());

        shadowOf(mApp.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clearCache(general);
        ConnectedApp.waitFor(() -> mApp.app.getString(R.string.cache_successfully_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recording.exists());
        ConnectedApp.waitFor(() -> Formatter.formatFileSize(general, 0).equals(size.getText().toString()));
    }

    private static void clearCache(GeneralActivity general) {
        general.findViewById(R.id.settings_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
