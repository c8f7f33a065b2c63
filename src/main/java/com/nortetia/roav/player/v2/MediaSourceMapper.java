package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Chooses a MediaSource for a URI; a null result lets the next mapper try.
 */
public interface MediaSourceMapper {

    /**
     * 返回该映射是否接收
     *
     * @return 匹配成功时, 即接收该Uri时, 返回MediaSource, 否则为null
     */
    MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory);
}
