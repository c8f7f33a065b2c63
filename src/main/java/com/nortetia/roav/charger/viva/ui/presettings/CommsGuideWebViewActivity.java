package com.nortetia.roav.charger.viva.ui.presettings;

import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;

/**
 * The calling and messaging help page, opened with the extras {@code title} and {@code uri} of
 * {@link RoavVivaWebViewActivity} from the settings (call control) and from the guide.
 */
public class CommsGuideWebViewActivity extends RoavVivaWebViewActivity {
}
