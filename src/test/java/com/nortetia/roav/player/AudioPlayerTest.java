package com.nortetia.roav.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {

    /** The error names the URL given to play, as every other callback does, so the caller can match its item. */
    @Test
    public void reportsAMissingAssetUnderItsUrl() {
        List<String> errors = new ArrayList<>();
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), AudioManager.STREAM_ALARM);
        player.setAudioPlayerListener(new AudioPlayerListener() {
            @Override
            public void onPlayPrepare(String uri, long offset) {
            }

            @Override
            public void onPlayStart(String uri) {
            }

            @Override
            public void onPlay(String uri, long duration, long position, int bufferedPercent) {
            }

            @Override
            public void onPlayPause(String uri) {
            }

            @Override
            public void onPlayResume(String uri) {
            }

            @Override
            public void onPlayStop(String uri) {
            }

            @Override
            public void onPlayError(String uri, Exception e) {
                assertTrue(e instanceof FileNotFoundException);
                errors.add(uri);
            }
        });

        player.play(PlayItem.buildFromAsserts("missing.mp3").url, 0);

        assertEquals(1, errors.size());
        assertEquals("asset:///missing.mp3", errors.get(0));
        assertEquals(IAudioPlayer.State.STOPPED, player.getState());
    }
}
