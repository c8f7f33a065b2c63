package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer r2.5's TransferListener: told of the transfers of a data source.
 */
public interface TransferListener<S> {

    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
