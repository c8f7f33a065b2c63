package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.sse.SseProcessor;

/**
 * Shares one signal enhancement processor between pipes; its owner sets it up and releases it, the
 * pipes only process through it.
 */
public interface SseProxy {
    SseProcessor getSseProcessor();
}
