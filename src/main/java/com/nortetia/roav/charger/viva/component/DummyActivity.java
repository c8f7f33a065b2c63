package com.nortetia.roav.charger.viva.component;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started when the task is swiped away on old systems, so the process counts as having a
 * foreground activity for a moment; it closes at once and shows nothing.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
