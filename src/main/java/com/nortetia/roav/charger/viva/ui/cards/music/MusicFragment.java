package com.nortetia.roav.charger.viva.ui.cards.music;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaFragment;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.interaction.audio.MusicTrack;
import com.nortetia.roav.charger.viva.interaction.event.MediaNotificationButtonDisableEvent;
import com.nortetia.roav.charger.viva.util.MediaButtonUtils;
import com.nortetia.roav.utils.system.TimeUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Card that shows the current track's metadata and cover, with previous, play/pause and next
 * buttons, and a progress bar that ticks locally once a second while playing.
 */
public class MusicFragment extends BaseRoavVivaFragment {

    private static final String TAG = MusicFragment.class.getName();
    private static final String EXTRA_MUSIC_TRACK = "renderplayerinfo";

    @BindView(R.id.iv_music)
    ImageView mMusicImg;
    @BindView(R.id.btn_previous)
    Button mPreviousMusic;
    @BindView(R.id.btn_next)
    Button mNextMusic;
    @BindView(R.id.btn_play)
    Button mMusicPlayControl;
    @BindView(R.id.music_progressbar)
    ProgressBar mMusicProgress;
    @BindView(R.id.tv_start_time)
    TextView mMusicStartTimeView;
    @BindView(R.id.tv_end_time)
    TextView mMusicEndTimeView;
    @BindView(R.id.tv_header)
    TextView mHeader;
    @BindView(R.id.tv_sub_header)
    TextView mSubHeader;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_sub_title1)
    TextView subTitle1;
    @BindView(R.id.tv_sub_title2)
    TextView subTitle2;
    /**
     * Created lazily on the first track with a non-zero duration, so it stays null for streams of
     * unknown length until such a track arrives.
     */
    private MusicHandler mMusicHandler;

    /**
     * The last track drawn; metadata is redrawn only when an incoming track differs from it by
     * isSameTrack.
     */
    private MusicTrack mOldMusicTrack;

    /**
     * Progress is shown in thousandths of the duration, e.g. 30000 ms played of 120000 ms gives
     * 250.
     */
    private static final int MUSIC_PLAY_PROGRESS_MAX = 1000;
    private static final int REFRESH_TIME_INTERFAL = 1000;

    private static final int MUSIC_FINISH = 0;

    private static final int MUSIC_PROGRESS_REFRESH = 1;


    /**
     * The track travels in the arguments and is drawn in onViewCreated, so it is available again
     * when the fragment is recreated.
     */
    public static MusicFragment newInstance(MusicTrack musicTrack) {
        MusicFragment instance = new MusicFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MUSIC_TRACK, musicTrack);
        instance.setArguments(args);
        AppLog.d(TAG, "init MusicFragment");
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while the
        // view is not bound; the subscriber then touches null buttons.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMusicHandler != null) {
            // Pending ticks would otherwise keep updating views after the fragment is gone; the
            // handler only holds weak references to them.
            mMusicHandler.removeMessages(MUSIC_PROGRESS_REFRESH);
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btn_next)
    void playNextMusic() {
        MediaButtonUtils.sendNextMediaBroadcast(mActivity);
    }

    @OnClick(R.id.btn_previous)
    void playPreviousMusic() {
        MediaButtonUtils.sendPreviousMediaBroadcast(mActivity);
    }

    @OnClick(R.id.btn_play)
    void musicPlayControl() {
        // The selected state of the play button is the local record of "playing"; it drives
        // whether ticks are scheduled.
        if (mMusicPlayControl.isSelected()) {
            MediaButtonUtils.sendPauseMediaBroadcast(mActivity);

            mMusicPlayControl.setSelected(false);
            if (mMusicHandler != null) {
                mMusicHandler.removeMessages(MUSIC_PROGRESS_REFRESH);
            }
            AppLog.d("music", "pause");

        } else {
            MediaButtonUtils.sendPlayMediaBroadcast(mActivity);
            mMusicPlayControl.setSelected(true);
            if (mMusicHandler != null) {
                Message message = new Message();
                // The tick adds arg1 milliseconds to the handler's progress, so arg1 must match
                // the delay for the clock to stay in step.
                message.arg1 = 1000;
                message.what = MUSIC_PROGRESS_REFRESH;
                mMusicHandler.sendMessageDelayed(message, (long) REFRESH_TIME_INTERFAL);
            }
            AppLog.d("music", "play");
        }
    }

    /**
     * Applies a track update. Metadata and progress reset only on a track change. Button
     * enablement, play state and position are applied on every call. A null track is ignored.
     */
    public void reflashMusicShow(MusicTrack musicTrack) {
        if (musicTrack == null) {
            return;
        }

        if (mOldMusicTrack == null || !musicTrack.isSameTrack(mOldMusicTrack)) {
            mOldMusicTrack = musicTrack;
            mHeader.setText(musicTrack.header);
            // The sub-header is shown only when the header is non-empty, but is never hidden again
            // by a later track.
            if (!TextUtils.isEmpty(mOldMusicTrack.header)) {
                mSubHeader.setVisibility(View.VISIBLE);
                mSubHeader.setText(musicTrack.headerSubtext1);
            }
            mTitle.setText(musicTrack.title);
            subTitle1.setText(musicTrack.titleSubtext1);
            subTitle2.setText(musicTrack.titleSubtext2);

            if (musicTrack.coverUrl != null) {
                Glide.with(mActivity)
                        .asBitmap()
                        .load(musicTrack.coverUrl)
                        .into(mMusicImg);
            }
            mMusicProgress.setMax(MUSIC_PLAY_PROGRESS_MAX);
            mMusicProgress.setProgress(0);
            // Formats the duration in milliseconds as a Date, so it relies on minutes and seconds
            // of the epoch rendering as elapsed time; a duration of an hour or more wraps.
            mMusicEndTimeView.setText(TimeUtils.format("mm:ss", new Date(mOldMusicTrack.duration)));
            if (mMusicHandler == null) {
                if (musicTrack.duration != 0) {
                    mMusicHandler = new MusicHandler(mActivity, mMusicStartTimeView, mMusicProgress, mOldMusicTrack.duration);
                }
            } else {
                // Reuses the handler for the new track. Already scheduled ticks keep running
                // against the new duration.
                mMusicHandler.refreshProgress(0);
                mMusicHandler.refreshDuration(musicTrack.duration);
            }
        }


        if (musicTrack.enablePrevious) {
            if (!mPreviousMusic.isEnabled()) {
                mPreviousMusic.setEnabled(true);
            }
        } else {
            if (mPreviousMusic.isEnabled()) {
                mPreviousMusic.setEnabled(false);
            }
        }

        if (musicTrack.enableNext) {
            if (!mNextMusic.isEnabled()) {
                mNextMusic.setEnabled(true);
            }
        } else {
            if (mNextMusic.isEnabled()) {
                mNextMusic.setEnabled(false);
            }
        }


        if (musicTrack.isMusicPlaying) {
            // Ticks are scheduled only on a paused-to-playing transition; repeated "playing"
            // updates must not queue extra ticks, or the clock would run fast.
            if (!mMusicPlayControl.isSelected()) {
                mMusicPlayControl.setSelected(true);
                if (mMusicHandler != null) {
                    Message message = new Message();
                    message.arg1 = 1000;
                    message.what = MUSIC_PROGRESS_REFRESH;
                    mMusicHandler.sendMessageDelayed(message, REFRESH_TIME_INTERFAL);
                }
            }
        } else {
            if (mMusicPlayControl.isSelected()) {
                mMusicPlayControl.setSelected(false);
                if (mMusicHandler != null) {
                    mMusicHandler.removeMessages(MUSIC_PROGRESS_REFRESH);
                }
            }
        }


        // A zero duration marks a track without a known length: the progress row is hidden and
        // skip buttons are made invisible.
        if (musicTrack.duration == 0) {

            if (mMusicProgress.getVisibility() == View.VISIBLE) {
                if (mMusicHandler != null) {
                    mMusicHandler.removeMessages(MUSIC_PROGRESS_REFRESH);
                }
                mMusicProgress.setVisibility(View.GONE);
                mMusicEndTimeView.setVisibility(View.GONE);
                mMusicStartTimeView.setVisibility(View.GONE);
            }

            mNextMusic.setVisibility(View.INVISIBLE);
            mPreviousMusic.setVisibility(View.INVISIBLE);

        } else {
            if (mMusicProgress.getVisibility() == View.GONE) {
                mMusicProgress.setVisibility(View.VISIBLE);
                mMusicEndTimeView.setVisibility(View.VISIBLE);
                mMusicStartTimeView.setVisibility(View.VISIBLE);
            }
            mNextMusic.setVisibility(View.VISIBLE);
            mPreviousMusic.setVisibility(View.VISIBLE);
            // Assumes the handler exists; it does whenever a non-zero duration has been seen,
            // since the first such track creates it.
            mMusicHandler.refreshProgress(musicTrack.position);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle == null) {
            return;
        }

        // Placeholder cover, replaced by Glide when the track has a cover URL.
        mMusicImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_music));

        reflashMusicShow((MusicTrack) bundle.getParcelable(EXTRA_MUSIC_TRACK));


    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_music_card;
    }

    /**
     * Static with weak references so queued messages do not keep the activity or views alive.
     */
    private static class MusicHandler extends Handler {

        private WeakReference<Activity> activityWeakReference;
        private WeakReference<TextView> viewWeakReference;
        private WeakReference<ProgressBar> musicProgressWeakReference;
        /**
         * Elapsed playback in milliseconds, advanced by each tick's arg1 and overwritten by
         * reported positions.
         */
        private long progress;
        private long duration;

        public void refreshProgress(long position) {
            progress = position;
        }

        public void refreshDuration(long musicDuration) {
            duration = musicDuration;
        }

        public MusicHandler(Activity activity, TextView timeView, ProgressBar musicProgress, long musicDuration) {
            activityWeakReference = new WeakReference<>(activity);
            viewWeakReference = new WeakReference<>(timeView);
            musicProgressWeakReference = new WeakReference<>(musicProgress);
            duration = musicDuration;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Finishes the host activity.
                case MUSIC_FINISH:
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case MUSIC_PROGRESS_REFRESH:
                    progress = progress + msg.arg1;
                    TextView textView = viewWeakReference.get();
                    if (textView != null) {
                        textView.setText(TimeUtils.format("mm:ss", new Date(progress)));
                    }

                    ProgressBar musicProgress = musicProgressWeakReference.get();
                    if (musicProgress != null) {
                        // played fraction scaled to the progress bar maximum of 1000
                        int p = (int) (Float.valueOf(new BigDecimal(progress).divide(new BigDecimal(duration), 4, RoundingMode.HALF_UP).floatValue()).floatValue() * 1000.0F);
                        musicProgress.setProgress(p);
                    }
                    // Keeps ticking in one-second steps. The last tick is shortened to land
                    // exactly on the duration, e.g. 800 ms left schedules an 800 ms tick that adds
                    // 800. After that no further tick is queued.
                    if ((duration - progress) >= 1000) {
                        Message message = new Message();
                        message.arg1 = 1000;
                        message.what = MUSIC_PROGRESS_REFRESH;
                        sendMessageDelayed(message, 1000);
                    } else if ((duration - progress) > 0) {
                        Message message = new Message();
                        message.arg1 = (int) (duration - progress);
                        message.what = MUSIC_PROGRESS_REFRESH;
                        sendMessageDelayed(message, duration - progress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMediaButtonEvent(MediaNotificationButtonDisableEvent event) {
        // Only types 1 and 2 are handled; other values change nothing but are still logged.
        if (event.buttonType == 2) {
            mNextMusic.setEnabled(false);
        } else if (event.buttonType == 1) {
            mPreviousMusic.setEnabled(false);
        }
        AppLog.d(TAG, event.toString());
    }
}
