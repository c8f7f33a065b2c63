package com.nortetia.roav.charger.viva.interaction.rm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.call.ui.CallActivity;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "Call" and a name said on the charger's button with local speech control: the VoCon engine hears
 * the name among the phone's contacts the app gave it, and the app leaves the call to the
 * assistant (the local engine drops every call result, "no need handle call"), which places it
 * (the charger is told the phone dials); the local contact choice does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenCallTest {

    /** The phone's contacts: id, name, given name, then type and number of each phone. */
    private static final Object[][] CONTACTS = {
            {1L, "Ann Lee", "Ann", Phone.TYPE_MOBILE, "5550101", Phone.TYPE_WORK, "5550109"},
            {2L, "Ann Ray", "Ann", Phone.TYPE_HOME, "5550102"},
    };

    private final List<RecognitionResult> mHeard = new CopyOnWriteArrayList<>();
    private final NuanceManager.OnRecognitionResultListener mEngine = new NuanceManager.OnRecognitionResultListener() {
        @Override
        public void onStartedRecording() {
        }

        @Override
        public void onFinishedRecording() {
        }

        @Override
        public void onStartedProcessing() {
        }

        @Override
        public void onFinishedProcessing() {
        }

        @Override
        public void onRecognitionResult(RecognitionResult result) {
            mHeard.add(result);
        }
    };
    private ConnectedApp mApp;

    /** The phone's contacts provider, holding {@link #CONTACTS}. */
    private static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] contact : CONTACTS) {
                if (!uri.equals(Phone.CONTENT_URI)) {
                    // The names (GIVEN_NAME and TYPE are the same column of two kinds of data).
                    cursor.newRow().add(Phone.CONTACT_ID, contact[0]).add(StructuredName.GIVEN_NAME, contact[2]);
                    continue;
                }
                for (int phone = 3; phone < contact.length; phone += 2) {
                    cursor.newRow().add(Phone.CONTACT_ID, contact[0]).add(Phone.DISPLAY_NAME, contact[1])
                            .add(Phone.TYPE, contact[phone]).add(Phone.NUMBER, contact[phone + 1]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contacts are in the phone before the app starts (and gives them to its speech engine). */
    @BeforeClass
    public static void addContacts() {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("vocon.words");
        NuanceManager.getInstance().removeOnRecognitionResultListener(mEngine);
        if (mApp != null) {
            mApp.close();
        }
    }

    @Test
    public void theLocalEngineHearsTheContactAndLeavesTheCallToTheAssistant() throws Exception {
        mApp = ConnectedApp.start().signIn().allowSpeechControl().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH)
                .signInAssistant().restartCoreService();
        ConnectedApp.waitFor(() -> CallManager.getInstance().getContactsSize() == CONTACTS.length
                && AVSManager.getInstance().getCommsConnectionState() == CommsConnectionState.CONNECTED);
        NuanceManager.getInstance().addOnRecognitionResultListener(mEngine);
        shadowOf(mApp.app).clearNextStartedActivities();

        System.setProperty("vocon.words", "call Ann");
        mApp.cloud.setWords("call Ann");
        mApp.charger.pressVoiceButton(Charger.tone(400));
        ConnectedApp.waitFor(() -> "device:phone:dial".equals(mApp.charger.lastReceived("device:phone:")));

        assertEquals("call", mHeard.get(0).intent);
        assertArrayEquals(new String[] {"Ann"}, mHeard.get(0).contacts);
        assertEquals(2, RecognizeManager.getInstance().lastRecognizeEngine());
        assertTrue(mApp.cloud.events().stream().anyMatch(event -> event.name.equals("Recognize")));
        for (Intent opened; (opened = shadowOf(mApp.app).getNextStartedActivity()) != null; ) {
            assertNotEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        }
    }
}
