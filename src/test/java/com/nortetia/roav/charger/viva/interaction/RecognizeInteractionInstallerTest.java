package com.nortetia.roav.charger.viva.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.ui.presettings.AudioConnectFailActivity;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.stubs.avs.AvsCloudServer;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Asking the assistant from the charger's voice button, as the app joins it: the button reaches
 * RecognizeManager through this installer, the interceptors may stop the request, the AVS engine
 * records the charger's audio and streams it to the cloud, and the state goes back to the charger
 * and to the voice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeInteractionInstallerTest {

    private ConnectedApp mApp;
    private final List<String> mPrompts = Collections.synchronizedList(new ArrayList<>());
    private final VoiceSpeakListener mPromptListener = new VoiceSpeakCallback() {
        @Override
        public void onSpeakPrepare(Object data, int flag) {
            mPrompts.add(String.valueOf(data));
        }
    };

    @After
    public void tearDown() throws Exception {
        VoiceSpeakManager.getInstance().unregisterSpeakListener(mPromptListener);
        if (mApp != null) {
            mApp.close();
        }
    }

    /**
     * The VIVA's ADPCM audio goes up decoded in a Recognize; the charger and the voice screen follow
     * listening, thinking and speaking; the answer is played; its question (ExpectSpeech) opens the
     * microphone again, and the reply's Recognize echoes the question's initiator.
     */
    @Test
    public void askTheAssistantAndAnswerItsQuestion() throws Exception {
        Charger viva = new Charger(ConnectedApp.VIVA, ConnectedApp.VIVA_ADDRESS);
        viva.opusCapable = false;
        mApp = ConnectedApp.start().signIn().connect(viva, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant();
        AppConfig.getAppSPHelper().putBoolean("settings_welcome", false).commit();
        Activity home = mApp.launch();
        List<String> shown = watch(home.findViewById(R.id.tv_state_view));
        String idle = home.getString(R.string.voicechrome_empty);

        mApp.cloud.setWords("ask me a question");
        mApp.charger.speech.add(Charger.tone(600));
        mApp.charger.pressVoiceButton(Charger.tone(800));
        ConnectedApp.waitFor(() -> {
            if (events("SpeechStarted").size() == 1) {
                mApp.cloud.setWords("what time is it");
            }
            return events("SpeechFinished").size() == 2 && "finish".equals(mApp.charger.alexaState)
                    && !shown.isEmpty() && shown.get(shown.size() - 1).equals(idle);
        });

        List<AvsCloudServer.Event> recognized = events("Recognize");
        assertEquals("adpcm", mApp.charger.codec);
        assertEquals(2, recognized.size());
        assertEquals(800, recognized.get(0).speechMs, 20);
        assertEquals(600, recognized.get(1).speechMs, 20);
        assertTrue(recognized.get(1).payload.getAsJsonObject("initiator").getAsJsonObject("payload")
                .get("token").getAsString().startsWith("expect-"));
        assertEquals("[listening, thinking, speaking, finish, continue, listening, thinking, speaking, finish]",
                assistantStates().toString());
        String listening = home.getString(R.string.voicechrome_listening_text);
        String thinking = home.getString(R.string.voicechrome_thinking_text);
        String speaking = home.getString(R.string.voicechrome_speaking_text);
        assertEquals(Arrays.asList(listening, thinking, speaking, listening, thinking, speaking, idle), shown);
    }

    /**
     * Each rule stops the request with its prompt (the charger is told the service is off and the
     * wake is rejected), in the order the app checks them: the Roav account, the audio link of the
     * output mode (with the page that tells how to connect it), the assistant's account and the
     * network; a request the cloud fails is answered with the error prompt. The Pro sends Opus,
     * which goes up decoded.
     */
    @Test
    public void theRulesStopARequestWithTheirPrompt() throws Exception {
        mApp = ConnectedApp.start().connect(true, DeviceProfile.OUTPUT_MODE_AUX);
        VoiceSpeakManager.getInstance().registerSpeakListener(mPromptListener);
        assertRefused(R.raw.others_account_is_unavailable_please_login_in_the_app);

        mApp.signIn();
        mApp.launch();
        assertRefused(R.raw.other_please_connect_roav_viva_in_your_phones_bluetooth_settings_make_sure_the_audio_output_is_);
        Intent tips = startedActivity(AudioConnectFailActivity.class);
        assertEquals(1, tips.getIntExtra("tips_species", 0));

        mApp.chooseMode(DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        assertRefused(R.raw.others_amazon_account_unlinked_currently_please_link_your_account_in_your_roav_viva_app);

        mApp.signInAssistant();
        ConnectivityManager connectivity = (ConnectivityManager) mApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertRefused(R.raw.others_internet_connection_has_been_lost_please_try_again_later);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The assistant's connection reports its state and software first; the failure is for the request.
        ConnectedApp.waitFor(() -> !events("SynchronizeState").isEmpty() && !events("SoftwareInfo").isEmpty());
        mApp.cloud.failNextEvent(500);
        mApp.charger.received.clear();
        mApp.charger.pressVoiceButton(Charger.tone(800));
        ConnectedApp.waitFor(() -> spoke(R.raw.others_alexa_service_is_not_available_please_try_again_later));
        assertEquals("opus", mApp.charger.codec);
        assertEquals(800, events("Recognize").get(0).speechMs, 20);
        assertTrue(mApp.charger.received.contains("alexa:server-off"));
    }

    /**
     * Presses the voice button and waits for the prompt; the wake is rejected and no audio goes up.
     */
    private void assertRefused(int prompt) throws InterruptedException {
        mApp.charger.received.clear();
        int recognized = mApp.cloud == null ? 0 : events("Recognize").size();
        mApp.charger.pressVoiceButton(Charger.tone(800));
        ConnectedApp.waitFor(() -> spoke(prompt) && mApp.charger.received.contains("alexa:reject"));
        assertTrue(mApp.charger.received.contains("alexa:server-off"));
        assertEquals(recognized, mApp.cloud == null ? 0 : events("Recognize").size());
        Thread.sleep(250); // the installer takes no second wake within 200 ms
    }

    private boolean spoke(int raw) {
        synchronized (mPrompts) {
            return mPrompts.stream().anyMatch(data -> data.endsWith("/" + raw));
        }
    }

    private Intent startedActivity(Class<? extends Activity> activity) {
        for (Intent intent; (intent = shadowOf(mApp.app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    /**
     * The assistant states the charger was told, each once in a row (the app repeats a state each second).
     */
    private List<String> assistantStates() {
        List<String> states = new ArrayList<>();
        for (String command : mApp.charger.received) {
            String state = command.startsWith("alexa:") ? command.substring(6) : null;
            if (state != null && !state.startsWith("ntf") && (states.isEmpty() || !states.get(states.size() - 1).equals(state))) {
                states.add(state);
            }
        }
        return states;
    }

    private List<AvsCloudServer.Event> events(String name) {
        return mApp.cloud.events().stream().filter(event -> event.name.equals(name)).collect(Collectors.toList());
    }

    /**
     * Every text the view shows from now on.
     */
    private static List<String> watch(TextView view) {
        List<String> shown = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return shown;
    }
}
