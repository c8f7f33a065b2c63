package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;

import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

/**
 * Owns the cloud services and the local vocalizer; at least one of the two configurations must be
 * given, and only the matching factories work.
 */
public final class SpeechKit
{
    private final Vocalizer vocalizer;
    private final CloudConfig cloudConfig;
    private final CloudServices cloudServices;
    private boolean released;

    public SpeechKit( CloudConfig cloudConfig, VocalizerConfig vocalizerConfig, Context context )
    {
        super();

        Preconditions.checkArgNotNull( "context", context );
        Preconditions.checkAnyArgNotNull( "cloudConfig and vocalizerConfig", cloudConfig, vocalizerConfig );

        // The application context is kept so that a short-lived activity context is not held.
        Context context2 = context.getApplicationContext();
        if ( cloudConfig != null )
        {
            this.cloudConfig = cloudConfig;
            this.cloudServices = CloudServices.createCloudServices( context2, cloudConfig );
        }
        else
        {
            this.cloudConfig = null;
            this.cloudServices = null;
        }

        if ( vocalizerConfig != null )
        {
            this.vocalizer = Vocalizer.createVocalizer( Vocalizer.Engine.VOCALIZER_EXPRESSIVE,
                new FileManager( context2, ".jpg", "vexpressive", "vexpressive" ) );
            // The voice configuration is loaded once here and shared by every vocalizer and prompt
            // this kit creates.
            this.vocalizer.load( vocalizerConfig );
        }
        else
        {
            this.vocalizer = null;
        }
    }

    public final SKCloudRecognizer createCloudRecognizer( RecogSpec recognizerSpec, int earcon,
            SKCloudRecognizer.Listener listener )
    {
        Preconditions.checkState( this, !released );
        // Cloud factories throw when the kit was built without a cloud configuration.
        Preconditions.checkState( this, cloudServices != null );

        Preconditions.checkArgNotNull( "recogSpec", recognizerSpec );
        Preconditions.checkArgNotNull( "listener", listener );

        return new SKCloudRecognizer( cloudServices, recognizerSpec, earcon, null, false, listener );
    }

    public final SKCloudRecognizer createCloudRecognizer( RecogSpec recognizerSpec, int earcon, String fileName, boolean saveToFile,
            SKCloudRecognizer.Listener listener )
    {
        Preconditions.checkState( this, !released );
        Preconditions.checkState( this, cloudServices != null );

        Preconditions.checkArgNotNull( "recogSpec", recognizerSpec );
        // This overload requires a file name even when saveToFile is false.
        Preconditions.checkArgNotNull( "fileName", (Object) fileName );
        Preconditions.checkArgNotNull( "listener", listener );

        return new SKCloudRecognizer( cloudServices, recognizerSpec, earcon, fileName, saveToFile, listener );
    }

    public final SKCloudVocalizer createCloudVocalizer( SKCloudVocalizer.Listener listener )
    {
        Preconditions.checkState( this, !released );
        Preconditions.checkState( this, cloudServices != null );

        return new SKCloudVocalizer( cloudServices, cloudConfig, listener );
    }

    public final SKVocalizer createVocalizer( SKVocalizer.Listener listener )
    {
        Preconditions.checkState( this, !released );
        // Throws when the kit was built without a vocalizer configuration.
        Preconditions.checkState( this, vocalizer != null );

        return new SKVocalizer( vocalizer, listener );
    }

    public final SKPrompt createVocalizerPrompt( String languagePrefix )
    {
        Preconditions.checkState( this, !released );
        Preconditions.checkState( this, vocalizer != null );

        Preconditions.checkArgNotNull( "text", (Object) languagePrefix );

        return new SKPrompt.VocalizerPrompt( vocalizer, languagePrefix );
    }

    public final String getSessionID()
    {
        // Returns null when there are no cloud services.
        return cloudServices != null ? cloudServices.getSessionID() : null;
    }

    public final void release()
    {
        // Calling release a second time throws, because the released flag is checked first.
        Preconditions.checkState( this, !released );
        if ( cloudServices != null )
        {
            cloudServices.release();
        }

        if ( vocalizer != null )
        {
            vocalizer.release();
        }

        // The flag is set only after both resources are released, so every factory method fails
        // from then on.
        released = true;
    }

}
