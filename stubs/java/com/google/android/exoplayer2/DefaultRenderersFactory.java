package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioTrackRenderer;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

/**
 * Stand-in for ExoPlayer r2.5's DefaultRenderersFactory. The stand-in has audio renderers only: one that writes to
 * an android.media.AudioTrack. Extensions, DRM and audio processors are not supported (none are passed).
 */
public class DefaultRenderersFactory {

    /** Extension renderers off: the only mode. */
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
                                      AudioRendererEventListener audioRendererEventListener,
                                      TextRenderer.Output textRendererOutput,
                                      MetadataRenderer.Output metadataRendererOutput) {
        ArrayList<Renderer> renderersList = new ArrayList<>();
        buildAudioRenderers(context, null, buildAudioProcessors(), eventHandler, audioRendererEventListener,
                EXTENSION_RENDERER_MODE_OFF, renderersList);
        return renderersList.toArray(new Renderer[0]);
    }

    protected AudioProcessor[] buildAudioProcessors() {
        return new AudioProcessor[0];
    }

    protected void buildAudioRenderers(Context context, Object drmSessionManager, AudioProcessor[] audioProcessors,
                                       Handler eventHandler, AudioRendererEventListener eventListener,
                                       int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(new AudioTrackRenderer());
    }
}
