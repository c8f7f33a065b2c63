package com.nortetia.roav.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioPlayer implements IAudioPlayer {
    private static final int MY_POSITION_INTERVAL = 25;

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private AudioPlayerListener mListener;
    private IAudioPlayer.State mState = IAudioPlayer.State.STOPPED;

    private String mDataSourceUrl;
    private int mBufferPercent;
    private Handler mMainThreadHandler;

    public AudioPlayer(Context context, int streamType) {
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        //防止context泄漏
        mContext = context.getApplicationContext();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(streamType);

        //设置播放结束监听
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            //只有在线音乐需要更新此percent
            mBufferPercent = mDataSourceUrl != null && mDataSourceUrl.startsWith(Scheme.HTTP) ? percent : 100;
        });
    }

    @Override
    public void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
        this.mListener = audioPlayerListener;
    }

    @Override
    public void play(String dataSource, long atOffsetInMilliseconds) {
        // Any earlier session is stopped and reset first, because MediaPlayer only accepts
        // setDataSource in the idle state.
        if (mState != IAudioPlayer.State.STOPPED) {
            stop();
        }

        mDataSourceUrl = dataSource;
        try {
            Uri dataSourceUri = Uri.parse(dataSource);
            if (dataSource.startsWith(Scheme.ASSET)) {
                // Only the last path segment is used as the asset name, so nested asset folders
                // are not reachable.
                dataSource = dataSourceUri.getLastPathSegment();
                AssetFileDescriptor descriptor = mContext.getAssets().openFd(dataSource);
                if (descriptor != null) {
                    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                } else {
                    throw new IOException("data source error!");
                }
            } else if (dataSource.startsWith(Scheme.RESOURCE)) {
                dataSource = dataSourceUri.getLastPathSegment();
                // The last path segment must be an integer resource id, otherwise parseInt throws
                // and onPlayError is reported.
                AssetFileDescriptor descriptor = mContext.getResources().openRawResourceFd(Integer.parseInt(dataSource));
                if (descriptor != null) {
                    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                } else {
                    throw new IOException("data source error!");
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                       dataSource.startsWith(Scheme.RWW) &&
                       isWritableFile(dataSourceUri.getPath())) {
                File file = new File(dataSourceUri.getPath());
                mMediaPlayer.setDataSource(new RWWFileMediaDataSource(file));
            } else {
                mMediaPlayer.setDataSource(dataSource);
            }
            mMediaPlayer.setOnPreparedListener(new WithSeekPreparedListener(atOffsetInMilliseconds));
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            // State is set to IN_READY before prepareAsync so the prepared and seek callbacks,
            // which check it, can start playback.
            mState = IAudioPlayer.State.IN_READY;
            mMediaPlayer.prepareAsync();

            if (mListener != null) {
                mListener.onPlayPrepare(mDataSourceUrl, atOffsetInMilliseconds);
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onPlayError(mDataSourceUrl, e);
            }
            // stop() runs only if state already left STOPPED; a failure before IN_READY leaves the
            // player without reset.
            stop();
        }
    }

    @Override
    public void pause() {
        if (mState == IAudioPlayer.State.PLAYING || mState == IAudioPlayer.State.IN_READY) {
            mMediaPlayer.pause();
            mState = IAudioPlayer.State.PAUSED;
            if (mListener != null) {
                mListener.onPlayPause(mDataSourceUrl);
            }
        }
    }

    @Override
    public void resume() {
        if (mState == IAudioPlayer.State.PAUSED) {
            mMediaPlayer.start();
            mState = IAudioPlayer.State.PLAYING;
            if (mListener != null) {
                mListener.onPlayResume(mDataSourceUrl);
            }
        }
    }

    @Override
    public void stop() {
        if (mState != IAudioPlayer.State.STOPPED) {
            // Keeps the URL for the stop callback because the field is cleared before it is
            // called.
            String dataSourceTemp = mDataSourceUrl;
            mMediaPlayer.stop();
            mMediaPlayer.reset();

            mState = IAudioPlayer.State.STOPPED;
            mDataSourceUrl = null;
            mBufferPercent = 0;
            if (mListener != null) {
                mListener.onPlayStop(dataSourceTemp);
            }
        }
    }

    @Override
    public IAudioPlayer.State getState() {
        return mState;
    }

    /**
     * After release the MediaPlayer cannot be reused; any further call on this player is invalid.
     */
    @Override
    public void release() {
        stop();
        mMediaPlayer.release();
    }

    @Override
    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }

    /**
     * Reports progress every 25 ms on the main looper and stops rescheduling once state leaves
     * PLAYING or the player is no longer playing.
     */
    private void playerLoop() {
        //使用Handler定时上报进度
        mMainThreadHandler.postDelayed(() -> {
            if (mState == IAudioPlayer.State.PLAYING) {
                if (mMediaPlayer.isPlaying()) {
                    postProgress();
                    playerLoop();
                }
            }
        }, MY_POSITION_INTERVAL);
    }

    private void postProgress() {
        int position = mMediaPlayer.getCurrentPosition();
        if (mListener != null) {
            mListener.onPlay(mDataSourceUrl, mMediaPlayer.getDuration(), position, mBufferPercent);
        }
    }

    private MediaPlayer.OnCompletionListener mCompletionListener = mediaPlayer -> {
        // Fires only for an active session, so completion after stop() reports nothing; the last
        // progress is sent with 100 percent before stopping.
        if (mState == IAudioPlayer.State.PLAYING || mState == IAudioPlayer.State.IN_READY) {
            //播放完成时，上报最后一次进度, 默认已播放完成
            if (mListener != null) {
                mListener.onPlay(mDataSourceUrl, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition(), 100);
            }
            stop();
        }
    };

    class WithSeekPreparedListener implements MediaPlayer.OnPreparedListener {
        private long offsetInMilliseconds;

        private WithSeekPreparedListener(long offsetInMilliseconds) {
            this.offsetInMilliseconds = offsetInMilliseconds;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores a late prepare when the session was paused or stopped in the meantime.
            if (mState == State.IN_READY) {
                //本地资源的buffer percent还是0，需要修正为100
                if (mDataSourceUrl != null && !mDataSourceUrl.startsWith(Scheme.HTTP)) {
                    mBufferPercent = 100;
                }
                //开始拖动进度
                if (offsetInMilliseconds > 0L) {
                    mp.setOnSeekCompleteListener(mediaPlayer -> {
                        if (mState == IAudioPlayer.State.IN_READY) {
                            start();
                        }
                    });
                    // The offset is narrowed to int, so offsets above about 24.8 days overflow.
                    mp.seekTo((int) offsetInMilliseconds);
                } else {
                    start();
                }
            }
        }

        private void start() {
            mMediaPlayer.start();
            mState = IAudioPlayer.State.PLAYING;
            if (mListener != null) {
                mListener.onPlayStart(mDataSourceUrl);
            }
            playerLoop();
        }
    }

    @TargetApi(23)
    private static class RWWFileMediaDataSource extends MediaDataSource {
        private static final int EOF_LENGTH = "EOF".getBytes().length;
        private RandomAccessFile mRWWAccessFile;
        private boolean hasEOF;

        private RWWFileMediaDataSource(File rwwFile) throws IOException {
            mRWWAccessFile = new RandomAccessFile(rwwFile, "r");
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            if (mRWWAccessFile == null) {
                return -1;
            }

            if (!hasEOF) {
                // The marker is only checked once the file is longer than the marker itself, so a
                // file of 3 bytes or less is still treated as being written.
                if (mRWWAccessFile.length() > EOF_LENGTH) {
                    mRWWAccessFile.seek(mRWWAccessFile.length() - EOF_LENGTH);
                    byte[] eofData = new byte[EOF_LENGTH];
                    mRWWAccessFile.read(eofData);
                    hasEOF = "EOF".equals(new String(eofData));
                }
                //数据未写入完，等待数据写入完毕！
                while (!hasEOF && mRWWAccessFile.length() - EOF_LENGTH <= position) {
                    SystemClock.sleep(50);
                }
            }
            mRWWAccessFile.seek(position);
            // Clamps the read so the trailing EOF marker is never returned as audio; e.g. length
            // 1003, marker 3, position 990, size 64 reads 10 bytes.
            int realSize = (int) Math.min(size, mRWWAccessFile.length() - EOF_LENGTH - position);
            return mRWWAccessFile.read(buffer, offset, realSize);
        }

        @Override
        public long getSize() throws IOException {
            // Returns -1 (unknown size) until the EOF marker has been seen, which lets MediaPlayer
            // treat the source as still growing.
            if (mRWWAccessFile == null || !hasEOF) {
                return -1;
            }
            return mRWWAccessFile.length() - EOF_LENGTH;
        }

        @Override
        public void close() throws IOException {
            if (mRWWAccessFile != null) {
                mRWWAccessFile.close();
            }
        }
    }

    private boolean isWritableFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.canWrite();
    }
}
