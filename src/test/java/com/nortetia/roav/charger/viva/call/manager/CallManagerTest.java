package com.nortetia.roav.charger.viva.call.manager;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    private ConnectedApp mApp;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("vocon.words");
        mApp.close();
    }

    @Test
    public void aPhoneCallEndsTheLocalVoiceDialogAndReachesTheCharger() throws Exception {
        mApp = ConnectedApp.start().signIn().allowSpeechControl().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        // The phone permission, granted on the voice screen, lets the app follow the phone's calls.
        shadowOf(mApp.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CallManager.getInstance().checkTelephonyCallbackListener();
        mApp.signInAssistant().restartCoreService();
        ConnectedApp.waitFor(() -> AVSManager.getInstance().getCommsConnectionState() == CommsConnectionState.CONNECTED);

        System.setProperty("vocon.words", "night mode");
        mApp.charger.pressVoiceButton(Charger.tone(3000));
        RecognizeManager recognizer = RecognizeManager.getInstance();
        ConnectedApp.waitFor(() -> recognizer.isRecognizing(1) && "listening".equals(mApp.charger.alexaState));

        TelephonyManager telephony = (TelephonyManager) mApp.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recognizer.isRecognizing(1));
        ConnectedApp.waitFor(() -> "ring".equals(mApp.charger.phone));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550101");
        ConnectedApp.waitFor(() -> "on".equals(mApp.charger.phone));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        ConnectedApp.waitFor(() -> "off".equals(mApp.charger.phone));
    }
}
