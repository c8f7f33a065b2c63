package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's AssetDataSource: reads an asset named by the path of an asset:/// URI.
 */
public final class AssetDataSource extends InputStreamDataSource {

    private final AssetManager assetManager;

    public AssetDataSource(Context context, TransferListener<? super DataSource> listener) {
        super(listener);
        assetManager = context.getAssets();
    }

    @Override
    InputStream openInputStream(Uri uri) throws IOException {
        String path = uri.getPath();
        if (path.startsWith("/android_asset/")) {
            path = path.substring(15);
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return assetManager.open(path, AssetManager.ACCESS_RANDOM);
    }

    @Override
    long getLength(InputStream inputStream) throws IOException {
        // An asset stream knows what is left of it.
        return inputStream.available();
    }
}
