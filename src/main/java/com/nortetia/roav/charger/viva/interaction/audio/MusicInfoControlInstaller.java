package com.nortetia.roav.charger.viva.interaction.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.templateruntime.RenderPlayerInfoDirective;
import com.nortetia.roav.avs.data.RenderPlayerInfo;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.event.MediaNotificationButtonDisableEvent;
import com.nortetia.roav.charger.viva.interaction.notification.MediaNotification;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Builds media metadata from the latest RenderPlayerInfo directive and the music player's
 * callbacks, and posts it as a MediaNotification and a MusicTrack. Album art is downloaded once
 * per URL and cached as a scaled wallpaper and notification pair.
 */
public class MusicInfoControlInstaller implements InteractionInstaller {

    private static final int MAX_BITMAP_POOL_SIZE = 5;

    private static final int POSITION_UPDATE_INTERVAL = 10 * 1000;

    private AVSManager mAVSManager;
    private Context mContext;

    private RenderPlayerInfoDirective mCurrentRenderPlayerInfo;
    private String mCurrentAudioStreamId;
    private long mCurrentMediaPosition;
    private long mCurrentMediaPositionNoteTime;

    private long mLastPositionUpdateTime;

    /**
     * Insertion-ordered map used as a small cache keyed by cover URL. An empty array marks a
     * download in progress, and a two-element array holds the wallpaper and notification bitmaps.
     */
    private LinkedHashMap<String, Bitmap[]> mBitmapPool;

    private AVSPlayerListener mAVSMusicPlayerListener = new AVSPlayerCallback() {
        @Override
        public void onPlayPrepare(String url, long duration, Object tag) {
            // The duration argument is stored as the starting position. Playback position is
            // extrapolated from this value plus the wall-clock time elapsed since the note time.
            mCurrentMediaPosition = duration;
            mCurrentMediaPositionNoteTime = System.currentTimeMillis();
            // Zero forces the next onPlay to refresh at once instead of waiting out the interval.
            mLastPositionUpdateTime = 0;

            mCurrentAudioStreamId = tag != null && tag instanceof String ? (String) tag : null;
            updateMedia(true);
        }

        @Override
        public void onPlay(String url, long totalDuration, long currentDuration, int bufferPercentage, Object tag) {
            mCurrentMediaPosition = currentDuration;
            mCurrentMediaPositionNoteTime = System.currentTimeMillis();

            long now = System.currentTimeMillis();
            // Throttles full refreshes to one every 10 s, while the position note above is still
            // updated on every tick.
            if ((now - mLastPositionUpdateTime) >= POSITION_UPDATE_INTERVAL) {
                mLastPositionUpdateTime = now;
                if (totalDuration > 0) {
                    updateMedia(true);
                }
            }
        }

        @Override
        public void onPlayPause(String url, Object tag) {
            // Resetting the throttle makes the first onPlay after any state change refresh
            // immediately.
            mLastPositionUpdateTime = 0;

            mCurrentAudioStreamId = tag != null && tag instanceof String ? (String) tag : null;

            updateMedia(false);
        }

        @Override
        public void onPlayResume(String url, Object tag) {
            mLastPositionUpdateTime = 0;

            mCurrentAudioStreamId = tag != null && tag instanceof String ? (String) tag : null;

            updateMedia(true);
        }

        @Override
        public void onPlayStop(String url, boolean error, boolean success, Object tag) {
            mLastPositionUpdateTime = 0;

            mCurrentAudioStreamId = tag != null && tag instanceof String ? (String) tag : null;

            updateMedia(false);
        }
    };

    public MusicInfoControlInstaller(Context context) {
        mContext = context;
        mAVSManager = AVSManager.getInstance();

        mBitmapPool = new LinkedHashMap<String, Bitmap[]>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                // Evicts the eldest entry once the map reaches 5 entries, so at most 4 covers are
                // kept after each put. In-progress markers count toward this limit and can be
                // evicted too.
                return size() >= MAX_BITMAP_POOL_SIZE;
            }
        };
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
        mAVSManager.registerMusicPlayerListener(mAVSMusicPlayerListener);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
        mAVSManager.unregisterMusicPlayerListener(mAVSMusicPlayerListener);
    }

    @Subscribe
    public void handlePlaybackInfo(RenderPlayerInfoDirective playerInfoDirective) {
        mCurrentRenderPlayerInfo = playerInfoDirective;

        // The directive is always stored, but the display is only refreshed while no speech or
        // alert is active. Otherwise the next player callback picks it up.
        if (mAVSManager.isSpeechFinished() && mAVSManager.isAlertFinished()) {
            updateMedia(false);
        }
    }

    @Subscribe
    public void handleButtonDisableEvent(MediaNotificationButtonDisableEvent event) {
        if (mCurrentRenderPlayerInfo == null
                || mCurrentRenderPlayerInfo.info == null
                || CollectionUtils.isEmpty(mCurrentRenderPlayerInfo.info.controls)) {
            return;
        }

        if (event.buttonType == 1 && mCurrentRenderPlayerInfo.info.canPreviousControl()) {
            for (RenderPlayerInfo.Control control : mCurrentRenderPlayerInfo.info.controls) {
                if (control.name == RenderPlayerInfo.Control.Name.PREVIOUS) {
                    control.enabled = false;
                    break;
                }
            }
        }

        if (event.buttonType == 2 && mCurrentRenderPlayerInfo.info.canNextControl()) {
            for (RenderPlayerInfo.Control control : mCurrentRenderPlayerInfo.info.controls) {
                if (control.name == RenderPlayerInfo.Control.Name.NEXT) {
                    control.enabled = false;
                    break;
                }
            }
        }

        updateMedia(false);
    }

    /**
     * When lightWeight is true the call comes from a player or art callback, and any mismatch
     * clears the media. When it is false the call comes from a directive or button event, and a
     * mismatch leaves the current display as it is.
     */
    private void updateMedia(boolean lightWeight) {
        if (!UIKit.isInUIThread()) {
            // Calls from other threads are re-posted to the UI thread, so the pool and the fields
            // below are only read there.
            mAVSManager.runOnUIThread(() -> updateMedia(lightWeight));
            return;
        }

        if (!mAVSManager.isOnline()) {
            resetMedia();
            return;
        }

        if (mCurrentRenderPlayerInfo == null
                || mCurrentRenderPlayerInfo.info == null
                || mCurrentRenderPlayerInfo.info.audioItemId == null
                || mCurrentRenderPlayerInfo.info.content == null) {
            if (lightWeight) {
                resetMedia();
            }
            return;
        }

        if (CollectionUtils.isEmpty(mCurrentRenderPlayerInfo.info.controls)) {
            if (lightWeight) {
                resetMedia();
            }
            return;
        }

        // The directive describes only the stream whose id matches the tag of the last player
        // callback. Showing it while a different stream plays would mix up metadata.
        if (!mCurrentRenderPlayerInfo.info.audioItemId.equals(mCurrentAudioStreamId)) {
            if (lightWeight) {
                resetMedia();
            }
            return;
        }

        // Name falls back from title to header, and artist falls back from subtext1 to subtext2 to
        // provider name. Each stays "" when all of its sources are empty, never null.
        String name = "";
        if (!TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.title)) {
            name = mCurrentRenderPlayerInfo.info.content.title;
        } else if (!TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.header)) {
            name = mCurrentRenderPlayerInfo.info.content.header;
        }

        String artist = "";
        if (!TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.titleSubtext1)) {
            artist = mCurrentRenderPlayerInfo.info.content.titleSubtext1;
        } else if (!TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.titleSubtext2)) {
            artist = mCurrentRenderPlayerInfo.info.content.titleSubtext2;
        } else if (mCurrentRenderPlayerInfo.info.content.provider != null
                && !TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.provider.name)) {
            artist = mCurrentRenderPlayerInfo.info.content.provider.name;
        }

        String album = "";
        if (!TextUtils.isEmpty(mCurrentRenderPlayerInfo.info.content.header)) {
            album = mCurrentRenderPlayerInfo.info.content.header;
        }

        // Example: position noted as 30000 ms, 4000 ms ago, gives 34000. A negative elapsed time,
        // such as after a clock change, adds 0.
        long localMediaPosition = System.currentTimeMillis() - mCurrentMediaPositionNoteTime;
        long position = mCurrentMediaPosition + Math.max(0, localMediaPosition);

        MediaInfo info = new MediaInfo();
        info.name = name;
        info.artist = artist;
        info.album = album;

        info.title = mCurrentRenderPlayerInfo.info.content.title;
        info.titleSubtext1 = mCurrentRenderPlayerInfo.info.content.titleSubtext1;
        info.titleSubtext2 = mCurrentRenderPlayerInfo.info.content.titleSubtext2;

        info.header = mCurrentRenderPlayerInfo.info.content.header;
        info.headerSubtext1 = mCurrentRenderPlayerInfo.info.content.headerSubtext1;

        info.coverImage = mCurrentRenderPlayerInfo.info.findArtImage();

        info.enablePrevious = mCurrentRenderPlayerInfo.info.canPreviousControl();
        info.showPrevious = mCurrentRenderPlayerInfo.info.showPreviousControl();

        info.isPlaying = mAVSManager.isMusicPlaying();

        info.enableNext = mCurrentRenderPlayerInfo.info.canNextControl();
        info.showNext = mCurrentRenderPlayerInfo.info.showNextControl();

        info.position = position;
        info.duration = mCurrentRenderPlayerInfo.info.content.mediaLengthInMilliseconds;

        applyMedia(info);
    }

    private void resetMedia() {
        EventBus.getDefault().post(new ClearMediaEvent());
    }

    private void applyMedia(MediaInfo info) {
        // The art lookup happens only when the cover has not already been filled in.
        if (!TextUtils.isEmpty(info.coverImage)
                && info.wallpaperCoverBitmap == null
                && info.notificationCoverBitmap == null) {
            Bitmap[] bitmaps = mBitmapPool.get(info.coverImage);
            // A length-0 entry means a download is still pending, so nothing is started and the
            // info is posted without art. It is posted again when the download completes.
            if (bitmaps != null && bitmaps.length == 2) {
                info.wallpaperCoverBitmap = bitmaps[0];
                info.notificationCoverBitmap = bitmaps[1];
            } else if (bitmaps == null) {
                AVSLog.i("downloading media art image: " + info.coverImage);

                // empty entry marks the download as in progress
                mBitmapPool.put(info.coverImage, new Bitmap[0]);

                Glide.with(mContext)
                        .asBitmap()
                        .load(info.coverImage)
                        .into(new MediaImageTarget(mContext, info));
            }
        }

        MediaNotification notification = new MediaNotification();
        notification.name = info.name;
        notification.artist = info.artist;
        notification.album = info.album;
        notification.enablePrevious = info.enablePrevious;
        notification.isPlaying = info.isPlaying;
        notification.enableNext = info.enableNext;
        // May be null until the art is cached, and consumers receive metadata without an image in
        // the meantime.
        notification.coverImage = info.notificationCoverBitmap;
        EventBus.getDefault().post(notification);

        MusicTrack musicTrack = new MusicTrack();
        musicTrack.name = info.name;
        musicTrack.artist = info.artist;
        musicTrack.album = info.album;
        musicTrack.title = info.title;
        musicTrack.titleSubtext1 = info.titleSubtext1;
        musicTrack.titleSubtext2 = info.titleSubtext2;
        musicTrack.header = info.header;
        musicTrack.headerSubtext1 = info.headerSubtext1;
        musicTrack.enablePrevious = info.enablePrevious;
        musicTrack.showPrevious = info.showPrevious;
        musicTrack.isMusicPlaying = info.isPlaying;
        musicTrack.enableNext = info.enableNext;
        musicTrack.showNext = info.showNext;
        musicTrack.coverUrl = info.coverImage;
        musicTrack.coverBitmap = info.wallpaperCoverBitmap;
        musicTrack.position = info.position;
        musicTrack.duration = info.duration;
        EventBus.getDefault().post(musicTrack);
    }

    private class MediaImageTarget extends SimpleTarget<Bitmap> {

        /**
         * The wallpaper art is fitted within 800x480 while keeping its aspect ratio.
         */
        private static final int MAX_ART_WIDTH = 800;
        private static final int MAX_ART_HEIGHT = 480;

        private Context context;
        private MediaInfo info;

        private MediaImageTarget(Context context, MediaInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            info.wallpaperCoverBitmap = scaleBitmap(resource, MAX_ART_WIDTH, MAX_ART_HEIGHT);

            Drawable notificationDrawable = context.getDrawable(R.drawable.logo_default);
            // The notification art is sized to fit the intrinsic bounds of the default logo
            // drawable.
            info.notificationCoverBitmap = scaleBitmap(resource, notificationDrawable.getIntrinsicWidth(), notificationDrawable.getIntrinsicHeight());

            mBitmapPool.put(info.coverImage, new Bitmap[]{info.wallpaperCoverBitmap, info.notificationCoverBitmap});
            AVSLog.i("download media art image completed");

            updateMedia(true);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            AVSLog.e("download media art image failed!");

            // Dropping the marker lets a later update retry the download. No refresh happens here,
            // so the info already posted stays without art.
            mBitmapPool.remove(info.coverImage);
        }

        private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
            // The smaller ratio fits both bounds. For example, 1600x1200 into 800x480 gives ratios
            // of 0.5 and 0.4, so the result is 640x480. Images smaller than the bounds are scaled
            // up.
            double widthRatio = maxWidth / (double) bitmap.getWidth();
            double heightRatio = maxHeight / (double) bitmap.getHeight();
            double ratio = Math.min(widthRatio, heightRatio);

            int scaleWidth = (int) (bitmap.getWidth() * ratio);
            int scaleHeight = (int) (bitmap.getHeight() * ratio);

            return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);
        }
    }

    private static class MediaInfo {
        private String name;
        private String artist;
        private String album;

        private String title;
        private String titleSubtext1;
        private String titleSubtext2;

        private String header;
        private String headerSubtext1;

        private boolean enablePrevious;
        private boolean showPrevious;

        private boolean isPlaying;

        private boolean enableNext;
        private boolean showNext;

        private long position;
        private long duration;

        private String coverImage;
        private Bitmap wallpaperCoverBitmap;
        private Bitmap notificationCoverBitmap;
    }
}
