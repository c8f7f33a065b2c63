package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeakDirective;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeechFinishedEvent;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeechStartedEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.PlayerActivity;
import com.nortetia.roav.avs.data.SpeechState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayItem;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.utils.encode.MD5Utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays Speak directives through the speech player and reports playback progress into the shared
 * speech state.
 */
public class SpeakFunction extends EventBusCallFunction<SpeakDirective> implements AVSPlayerListener {
    private AVSManager mManager = AVSManager.getInstance();
    private Queue<SpeakDirective> mSpeakDirectiveQueue = new ArrayDeque<>();

    private SpeakDirective mCurrentSpeakingDirective;
    /**
     * This one instance is handed to AVSContext in the constructor and then mutated in place, so
     * it must never be reassigned.
     */
    private SpeechState mSpeechState = new SpeechState("", 0, PlayerActivity.IDLE);

    public SpeakFunction() {
        AVSContext.setSpeechState(mSpeechState);
    }

    @Override
    public void install() {
        super.install();
        // Player callbacks only arrive after install, and uninstall stops them again.
        mManager.registerSpeechPlayerListener(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mManager.unregisterSpeechPlayerListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SpeakDirective speakDirective) {
        if (!mManager.isSpeechPlayerAvailable()) {
            AVSLog.e("speech player is not available!");
            return;
        }

        // A Speak that arrives while recognition is running is dropped rather than queued.
        if (mManager.isRecognizing()) {
            AVSLog.e("drop the Speak directive when recognizing!");
            return;
        }

        // The file name comes from the MD5 of the directive's cid, so the same cid always maps to
        // the same cached file.
        String audioFileName = "rww://" + new File(mManager
                .getContext()
                .getCacheDir(), "audio-" + MD5Utils.computeMD5String(speakDirective.cid)).getPath();

        // The url stored on the directive is what onPlayPrepare matches against when it pairs
        // playback with a directive.
        speakDirective.url = audioFileName;
        mSpeakDirectiveQueue.add(speakDirective);
        mManager.playSpeech(new AVSPlayItem(audioFileName, 0, speakDirective.token));
    }

    @Override
    public void onPlayPrepare(String url, long duration, Object token) {
        // Urls starting with rawresource, asset or content are ignored, as are null urls; these
        // callbacks only track speech played from the cache path.
        if (url == null || url.startsWith("rawresource") || url.startsWith("asset") || url.startsWith("content")) {
            return;
        }

        // Queued directives are polled until one matches; every entry ahead of the match is
        // discarded.
        mCurrentSpeakingDirective = null;
        while (!mSpeakDirectiveQueue.isEmpty()) {
            SpeakDirective speakDirective = mSpeakDirectiveQueue.poll();
            if (url.equals(speakDirective.url)) {
                mCurrentSpeakingDirective = speakDirective;
                break;
            }
        }

        // When nothing matches, the current directive stays null, so the start, progress and stop
        // callbacks for this url are also ignored.
        if (mCurrentSpeakingDirective == null || !url.equals(mCurrentSpeakingDirective.url)) {
            AVSLog.e("speak directive lost in prepare: " + url);
            return;
        }

        this.mSpeechState.token = mCurrentSpeakingDirective.token;
        this.mSpeechState.playerActivity = PlayerActivity.PLAYING;
        this.mSpeechState.offsetInMilliseconds = 0;
    }

    @Override
    public void onPlayStart(String url, Object token) {
        if (url == null || url.startsWith("rawresource") || url.startsWith("asset") || url.startsWith("content")) {
            return;
        }

        // Callbacks for a url other than the prepared one are logged and ignored.
        if (mCurrentSpeakingDirective == null || !url.equals(mCurrentSpeakingDirective.url)) {
            AVSLog.e("speak directive lost in start: " + url);
            return;
        }

        this.mSpeechState.token = mCurrentSpeakingDirective.token;
        this.mSpeechState.playerActivity = PlayerActivity.PLAYING;
        this.mSpeechState.offsetInMilliseconds = 0;

        this.mManager.sendEventRequest(new SpeechStartedEvent(mSpeechState.token));
    }

    @Override
    public void onPlay(String url, long duration, long current, int percent, Object token) {
        if (url == null || url.startsWith("rawresource") || url.startsWith("asset") || url.startsWith("content")) {
            return;
        }

        if (mCurrentSpeakingDirective == null || !url.equals(mCurrentSpeakingDirective.url)) {
            AVSLog.e("speak directive lost in speaking: " + url);
            return;
        }

        this.mSpeechState.token = mCurrentSpeakingDirective.token;
        this.mSpeechState.playerActivity = PlayerActivity.PLAYING;
        // Only progress callbacks move the offset; the prepare, start and stop callbacks reset it
        // to 0.
        this.mSpeechState.offsetInMilliseconds = current;
    }

    @Override
    public void onPlayPause(String url, Object token) {

    }

    @Override
    public void onPlayResume(String url, Object token) {

    }

    @Override
    public void onPlayStop(String url, boolean manual, boolean complete, Object token) {
        if (url == null || url.startsWith("rawresource") || url.startsWith("asset") || url.startsWith("content")) {
            return;
        }

        if (mCurrentSpeakingDirective == null || !url.equals(mCurrentSpeakingDirective.url)) {
            AVSLog.e("speak directive lost in stop: " + url);
            return;
        }

        this.mSpeechState.token = mCurrentSpeakingDirective.token;
        this.mSpeechState.playerActivity = PlayerActivity.FINISHED;
        this.mSpeechState.offsetInMilliseconds = 0;

        // SpeechFinishedEvent is sent on every stop of the current url, whatever the manual and
        // complete flags say.
        this.mManager.sendEventRequest(new SpeechFinishedEvent(mSpeechState.token));
    }

    @Override
    public void onPlayQueueClear() {
        // Clears pending directives when the player's queue is cleared, so stale entries are never
        // matched later.
        mSpeakDirectiveQueue.clear();
    }

    @Override
    public void onPlayError(String url, Exception e, Object token) {

    }
}
