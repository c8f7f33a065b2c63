package com.nortetia.roav.charger.viva.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.spotify.BetaZoneActivity;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The dialogs home queues on opening, one at a time by priority: the Spotify beta invitation or
 * removal notice from the app config, the review invitation, then a campaign; the answers are
 * recorded with the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    private ConnectedApp mApp;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        if (mHome != null) {
            mHome.pause().stop().destroy();
        }
        mApp.close();
    }

    @Test
    public void theReviewGoesBeforeTheCampaignAndItsAnswerIsRecorded() throws Exception {
        AppConfig.getAppSPHelper().putLong("last_recognize_time", System.currentTimeMillis()).commit();
        mApp.backend.reviewPushable = true;
        mApp.backend.addCampaign("spring", "Spring deals", "Save on chargers", "", "https://campaign.example/spring");

        AlertDialog feeling = (AlertDialog) openHomeUntilADialogShows();
        assertEquals(mApp.app.getString(R.string.review_feeling_dialog_title), message(feeling));
        click(feeling, AlertDialog.BUTTON_POSITIVE);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.app.getString(R.string.review_rating_dialog_title), message(rating));
        click(rating, AlertDialog.BUTTON_POSITIVE);

        Intent store = shadowOf(mHome.get()).getNextStartedActivity();
        assertEquals("market://details?id=" + mApp.app.getPackageName(), store.getDataString());
        ConnectedApp.waitFor(() -> !mApp.backend.reviewRecords.isEmpty());
        assertTrue(mApp.backend.reviewRecords.get(0).get("like_or_not").getAsBoolean());
        assertEquals(rating, ShadowDialog.getLatestDialog());
        assertTrue(mApp.backend.campaignRecords.isEmpty());
    }

    @Test
    public void aCampaignTapAndTheStayAreRecorded() throws Exception {
        mApp.backend.addCampaign("spring", "Spring deals", "Save on chargers", "", "https://campaign.example/spring");

        AlertDialog campaign = (AlertDialog) openHomeUntilADialogShows();
        assertEquals("Save on chargers", message(campaign));
        click(campaign, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://campaign.example/spring", shadowOf(mHome.get()).getNextStartedActivity().getDataString());
        ConnectedApp.waitFor(() -> mApp.backend.campaignRecords.size() == 1);
        JsonObject tap = mApp.backend.campaignRecords.get(0);
        assertEquals("spring", tap.get("campaign_name").getAsString());
        assertTrue(tap.get("is_jump_to_campaign").getAsBoolean());

        // Back from the campaign page a second later (the app reads the wall clock): the stay is recorded.
        mHome.pause().stop();
        Thread.sleep(1100);
        mHome.restart().start().resume();
        ConnectedApp.waitFor(() -> mApp.backend.campaignRecords.size() == 2);
        assertTrue(mApp.backend.campaignRecords.get(1).get("campaign_stay_duration").getAsLong() >= 1);
    }

    @Test
    public void noCampaignShowsNothingAndClearsTheKeptCampaigns() throws Exception {
        AppConfig.saveActivityData("[{\"campaign_name\":\"winter\",\"is_read\":false}]");
        Dialog before = ShadowDialog.getLatestDialog();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectedApp.waitFor(() -> AppConfig.getActivityData() == null);
        ConnectedApp.waitFor(() -> mApp.backend.requests.stream().filter(r -> r.endsWith("campaign_push_check_request")).count() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAppConfigInvitesToTheSpotifyBetaAndLaterRemovesIt() throws Exception {
        mApp.backend.appConfig.addProperty("spotify", true);
        Dialog invitation = openHomeUntilADialogShows();
        invitation.findViewById(R.id.btn_join).performClick();
        assertEquals(BetaZoneActivity.class.getName(),
                shadowOf(mHome.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SpotifyUtils.isBetaZoneDialogHasShow());
        mHome.pause().stop().destroy();

        // Joined, then the config takes Spotify away: home tells so on its next opening.
        SpotifyUtils.setSpotifyOpenState(true);
        mApp.backend.appConfig.addProperty("spotify", false);
        mApp.backend.appConfig.addProperty("spotifyTitle", "Spotify has left the beta");
        Dialog notice = openHomeUntilADialogShows();
        assertEquals("Spotify has left the beta", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(SpotifyUtils.getSpotifyOpenState());
        assertFalse(SpotifyUtils.isSpotifyCanUseFromService());
    }

    private Dialog openHomeUntilADialogShows() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectedApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
