package com.nortetia.roav.player.v2;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Makes the {@link AudioDataSource}s of {@link AudioPlayer2}: local schemes are read on the device, everything else
 * over HTTP.
 */
public class AudioDataSourceFactory implements DataSource.Factory {

    private static final String USER_AGENT = "AudioPlayer2";

    private final Context mContext;

    public AudioDataSourceFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public DataSource createDataSource() {
        return new AudioDataSource(mContext, null, new DefaultHttpDataSource(USER_AGENT, null));
    }
}
