package com.nortetia.roav.player.v2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

/**
 * Player renderer factory that builds audio renderers only, so video, text and metadata tracks are
 * never rendered.
 */
public class AudioRenderFactory extends DefaultRenderersFactory {

    private final Context mContext;

    public AudioRenderFactory(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextRenderer.Output textRendererOutput, MetadataRenderer.Output metadataRendererOutput) {
        // Audio renderers only
        ArrayList<Renderer> renderersList = new ArrayList<>();

        AudioProcessor[] audioProcessors = buildAudioProcessors();
        // Extensions are off and no DRM manager is passed, so only platform decoders play
        // unprotected audio.
        buildAudioRenderers(mContext, null, audioProcessors, eventHandler, audioRendererEventListener, EXTENSION_RENDERER_MODE_OFF, renderersList);

        return renderersList.toArray(new Renderer[renderersList.size()]);
    }
}
