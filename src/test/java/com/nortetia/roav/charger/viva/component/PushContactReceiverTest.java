package com.nortetia.roav.charger.viva.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nortetia.roav.charger.viva.call.manager.CallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushContactReceiverTest {

    @Test
    public void speechEngineRestartPushesTheContactsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        CallManager callManager = CallManager.getInstance();
        callManager.init(context);
        callManager.clearContact();
        assertFalse(callManager.hasPushContacts());

        context.sendBroadcast(new Intent("action_speech_reboot_notify"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(callManager.hasPushContacts());
    }
}
