package com.nortetia.roav.charger.viva.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The app's language reaches the resources: an activity's context and the application's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationUtilsTest {

    @Test
    public void theAppLanguageIsAppliedWhateverTheSystemOne() {
        Context app = RuntimeEnvironment.getApplication();
        Context french = ConfigurationUtils.getConfigurationContext(app, Locale.FRANCE);
        assertEquals(Locale.FRANCE, french.getResources().getConfiguration().getLocales().get(0));

        ConfigurationUtils.updateResources(app, Locale.GERMANY);
        assertEquals(Locale.GERMANY, UiUtils.getResources().getConfiguration().getLocales().get(0));
    }
}
