package com.ixnotec.dragon.toolkit.sse;

import android.util.SparseArray;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;
import com.ixnotec.dragon.toolkit.audio.pipes.SseLabels;
import com.ixnotec.dragon.toolkit.audio.pipes.SseTuningType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Feeds audio chunks through the signal engine, buffering partial frames so the engine only
 * receives whole multiples of the frame shift.
 */
public final class SseProcessor
{
    public static final boolean enabled = NativeSseImpl.enabled;

    private final SseEngine engine;
    private final LinkedList<short[]> pendingInput;
    private final LinkedList<short[]> pendingRef;

    private boolean echoCancelOn = false;

    private boolean noiseSuppressOn = false;

    private boolean beamFormingOn = false;

    private byte[] configBytes = null;

    private int micNum = 1; /* default is 1 to be backward compatible */

    private int refNum = 1; /* default is 1 to be backward compatible */

    // multi-channel buffer
    private SparseArray<LinkedList<short[]>> pendingMicBuffers;
    private SparseArray<LinkedList<short[]>> pendingRefBuffers;
    /**
     * Pending sample count per channel, shared by the multi-channel and reference paths, so the
     * two paths should not be mixed on one instance.
     */
    private int pendingSamples;
    private int frameShift;

    /**
     * Takes sampleCount samples off the front of the queue, splitting a chunk and putting its
     * remainder back at the front. If the queue runs short, the rest of the output stays zero.
     */
    private static short[] drain( LinkedList<short[]> list, int sampleCount )
    {
        short[] out = new short[sampleCount];
        int written = 0;

        while ( !list.isEmpty() && written < sampleCount )
        {
            final int need = sampleCount - written;

            {
                final short[] first = list.remove();
                if ( first.length <= need )
                {
                    System.arraycopy( first, 0, out, written, first.length );
                    written += first.length;
                }
                else
                {
                    System.arraycopy( first, 0, out, written, need );
                    final short[] pend = new short[first.length - need];
                    System.arraycopy( first, need, pend, 0, first.length - need );
                    // The unused tail goes back first so that sample order is kept.
                    list.addFirst( pend );
                    written += need;
                }
            }
        }

        return out;
    }

    public SseProcessor()
    {
        engine = new NativeSseImpl();

        pendingInput = new LinkedList<short[]>();
        pendingRef = new LinkedList<short[]>();
        // multi channel
        pendingMicBuffers = new SparseArray<LinkedList<short[]>>();
        pendingRefBuffers = new SparseArray<LinkedList<short[]>>();
        pendingSamples = 0;
    }

    @Deprecated
    public final boolean initFromFile( AudioType audioType, FileManager fileManager, String fileName, SseTuningType type, boolean needConfig )
    {
        // Read the configuration from file
        byte[] bsdBuff = null;
        if ( fileManager != null && fileName != null )
        {
            FileInputStream inStream = fileManager.openFileForReading( fileName );
            if ( inStream != null )
            {
                int fileSize = fileManager.getSize( fileName );
                if ( fileSize > 0 )
                {
                    bsdBuff = new byte[fileSize];
                    try
                    {
                        // Actually read buffer
                        int numBytesRead = inStream.read( bsdBuff );
                        inStream.close();
                        // Verify we read the whole thing
                        if ( numBytesRead != fileSize )
                        {
                            throw new IOException( ".bsd file not read fully!" );
                        }
                    }
                    catch ( IOException e )
                    {
                        Logger.error( this, ".bsd file:" + fileName + " could not be read. e:" + e );
                        bsdBuff = null;
                    }
                }
            }
        }

        // Flags are only switched on here, except in the NONE case, so flags from an earlier init
        // stay set.
        switch ( type )
        {
            case NONE:
                echoCancelOn = false;
                noiseSuppressOn = false;
                beamFormingOn = false;
                break;
            case ECHO_CANCEL:
                echoCancelOn = true;
                break;
            case NOISE_SUPPRESS:
                noiseSuppressOn = true;
                break;
            case BEAM_FORMING:
                beamFormingOn = true;
                break;
            case ECHO_AND_NOISE:
                echoCancelOn = true;
                noiseSuppressOn = true;
                break;
            case ECHO_AND_BEAM:
                echoCancelOn = true;
                beamFormingOn = true;
                break;
            case NOISE_AND_BEAM:
                noiseSuppressOn = true;
                beamFormingOn = true;
                break;
            case ECHO_NOISE_BEAM:
                echoCancelOn = true;
                noiseSuppressOn = true;
                beamFormingOn = true;
                break;
            // Unrecognized types fall back to echo cancel plus noise suppression.
            default:
                echoCancelOn = true;
                noiseSuppressOn = true;
                break;
        }

        final boolean init = engine.create()
            && engine.initialize( audioType.frequency, 1, 1, 0, echoCancelOn, noiseSuppressOn, beamFormingOn, false,
                false, bsdBuff );
        // Read even when init fails; frameShift is the divisor in the processing paths, so a 0
        // value there would throw.
        this.frameShift = engine.getFrameShift();
        if ( init )
        {
            if ( needConfig )
            {
                configBytes = engine.getVoconConfiguration();
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings( "hiding" )
    public final boolean initialize( AudioType audioType, SseInitParam sseInitParam, FileManager fileManager,
            String fileName )
    {
        Preconditions.checkArgNotNull( "initParam", sseInitParam );
        // A frame shift of 0 skips this check and leaves the choice to the engine.
        if ( sseInitParam.getFrameShift() != 0 )
        {
            final int frameShift = sseInitParam.getFrameShift();
            final int frequency = audioType.frequency;
            boolean isCorrectFrameShift = false;
            if ( frequency == 8000 )
            {
                // frameShift must be 10 ms at 8k
                isCorrectFrameShift = (frameShift == 80);
            }
            else if ( frequency == 11025 )
            {
                // frameShift is either 10.7 ms or 11.6 ms at 11.025k
                isCorrectFrameShift = (frameShift == 118 || frameShift == 128);
            }
            else if ( frequency == 16000 )
            {
                // frameShift is either 10 ms or 16 ms at 16k
                isCorrectFrameShift = (frameShift == 160 || frameShift == 256);
            }
            else if ( frequency == 22050 )
            {
                // frameShift is either 10 ms, 10.7 ms or 11.6 ms at 22.05k
                isCorrectFrameShift = (frameShift == 220 || frameShift == 236 || frameShift == 256);
            }
            // Sample rates not listed above always fail this check once a nonzero frame shift is
            // given.
            Preconditions.checkArg( "frameShift", "sample rate and frame shift must be right combination",
                isCorrectFrameShift );
        }
        // Read the configuration from file
        byte[] bsdBuff = null;
        if ( fileManager != null && fileName != null )
        {
            FileInputStream inStream = fileManager.openFileForReading( fileName );
            if ( inStream != null )
            {
                int fileSize = fileManager.getSize( fileName );
                if ( fileSize > 0 )
                {
                    bsdBuff = new byte[fileSize];
                    try
                    {
                        // Actually read buffer
                        int numBytesRead = inStream.read( bsdBuff );
                        inStream.close();
                        // Verify we read the whole thing
                        if ( numBytesRead != fileSize )
                        {
                            throw new IOException( ".bsd file not read fully!" );
                        }
                    }
                    catch ( IOException e )
                    {
                        Logger.error( this, ".bsd file:" + fileName + " could not be read. e:" + e );
                        bsdBuff = null;
                    }
                }
            }
        }

        /* obtain mic num and ref num from the init param */
        micNum = sseInitParam.getMicNum();
        refNum = sseInitParam.getRefNum();

        final boolean init = engine.create()
            && engine.initialize( audioType.frequency, sseInitParam.getMicNum(), sseInitParam.getRefNum(),
                sseInitParam.getFrameShift(), sseInitParam.isEchoCancelOn(), sseInitParam.isNrOn(),
                sseInitParam.isBeamFormingOn(), sseInitParam.isSelfBeamOn(), sseInitParam.isPicOn(), bsdBuff );
        this.frameShift = engine.getFrameShift();
        if ( init )
        {
            if ( sseInitParam.isForVoconASR() )
            {
                configBytes = engine.getVoconConfiguration();
            }
            return true;
        }
        return false;
    }

    public static int getDefaultFrameShift()
    {
        // Not used by initialization, which asks the engine for its frame shift.
        return 20;
    }

    public final void release()
    {
        // The native engine is freed; processing after this call returns null.
        engine.destroy();
    }

    public final AudioChunk processChunk( AudioChunk samples )
    {
        // work on a copy of the input samples
        short[][] in = new short[1][];
        in[0] = new short[samples.audioShorts.length];
        System.arraycopy( samples.audioShorts, 0, in[0], 0, in[0].length );

        short[] out = engine.process( in, null );

        if ( out != null )
            return new AudioChunk( samples.audioType, out, samples.audioTimestamp );
        return null;
    }

    /**
     * <p>
     * Process audio data including multi-channel case
     * </p>
     * 
     * @return processed audio shorts
     */
    @SuppressWarnings( "hiding" )
    public final AudioChunk processMultiChannel( MultiChannelAudioChunk inputData )
    {
        int numChannels = inputData.channelCount;
        short[][] in = new short[micNum][];
        short[][] ref = new short[refNum][];

        /*
         * Mic channels come first; reference channels are silent unless the chunk carries extra channels after them
         */
        int lengthPerChannel = inputData.audioShorts.length / numChannels;
        for ( int i = 0; i < micNum; i++ )
        {
            in[i] = new short[lengthPerChannel];
            System.arraycopy( inputData.audioShorts, in[i].length * i, in[i], 0, in[i].length );
        }
        for ( int i = 0; i < refNum; i++ )
        {
            ref[i] = new short[lengthPerChannel];
            // References with no matching input channel stay silent.
            Arrays.fill( ref[i], (short) 0 );
        }
        for ( int i = 0; i < (numChannels - micNum); i++ )
        {
            if ( i < refNum )
            {
                ref[i] = new short[lengthPerChannel];
                System.arraycopy( inputData.audioShorts, in[0].length * micNum + ref[i].length * i, ref[i], 0,
                    ref[i].length );
            }
        }

        short[] out = null;
        // Chunks that are whole multiples of the frame shift skip buffering, even if samples from
        // earlier chunks are still pending.
        if ( in[0].length % frameShift != 0 )
        {
            for ( int i = 0; i < micNum; i++ )
            {
                // multi channel audio data
                if ( pendingMicBuffers.get( i ) == null )
                {
                    pendingMicBuffers.put( i, new LinkedList<short[]>() );
                }
                pendingMicBuffers.get( i ).add( in[i] );
            }

            for ( int i = 0; i < refNum; i++ )
            {
                if ( pendingRefBuffers.get( i ) == null )
                {
                    pendingRefBuffers.put( i, new LinkedList<short[]>() );
                }
                pendingRefBuffers.get( i ).add( ref[i] );
            }

            pendingSamples += in[0].length;

            // number of samples to process
            int numToProcess = pendingSamples - (pendingSamples % frameShift);

            if ( numToProcess > 0 )
            {
                short[][] processIn = new short[micNum][];
                short[][] processRef = new short[refNum][];
                // multi channel audio data
                for ( int i = 0; i < micNum; i++ )
                {
                    processIn[i] = drain( pendingMicBuffers.get( i ), numToProcess );
                }
                for ( int i = 0; i < refNum; i++ )
                {
                    processRef[i] = drain( pendingRefBuffers.get( i ), numToProcess );
                }

                pendingSamples -= numToProcess;

                out = engine.process( processIn, processRef );
            }
            else
            {
                // No output until a full frame has built up; the caller gets null.
                out = null;
            }
        }
        else
        {
            out = engine.process( in, ref );
        }

        if ( out != null )
            return new AudioChunk( inputData.audioType, out, inputData.audioTimestamp );
        return null;
    }

    public final AudioChunk processWithReference( MultiChannelAudioChunk chunk )
    {
        int numChannels = chunk.channelCount;

        short[][] map = new short[2][];

        // With a single channel, the reference is silence and the whole chunk is treated as mic
        // input.
        if ( numChannels == 1 )
        {
            map[0] = new short[chunk.audioShorts.length];
            map[1] = new short[chunk.audioShorts.length];
            Arrays.fill( map[1], (short) 0 );
            Logger.warn( this, "Single channel obtained, reference set to silence" );
        }
        else
        {
            map = new short[2][];
            map[0] = new short[chunk.audioShorts.length / 2];
            map[1] = new short[chunk.audioShorts.length / 2];
            // Interleaving is not handled: the first half of the chunk is the mic and the second
            // half is the reference.
            System.arraycopy( chunk.audioShorts, map[0].length, map[1], 0, map[1].length );
        }
        System.arraycopy( chunk.audioShorts, 0, map[0], 0, map[0].length );

        short[] out = null;
        if ( map[0].length % frameShift != 0 )
        {
            pendingInput.add( map[0] );
            pendingRef.add( map[1] );
            pendingSamples += map[0].length;

            int numToProcess = pendingSamples - (pendingSamples % frameShift);
            if ( numToProcess > 0 )
            {
                map = new short[2][];
                map[0] = drain( pendingInput, numToProcess );
                map[1] = drain( pendingRef, numToProcess );
                pendingSamples -= numToProcess;
                // This path always uses PIC processing with one mic and one reference.
                out = engine.processPic( map );
            }
            else
            {
                out = null;
            }
        }
        else
        {
            out = engine.processPic( map );
        }

        if ( out != null )
            return new AudioChunk( chunk.audioType, out, chunk.audioTimestamp );
        return null;
    }

    public final byte[] getVoconConfiguration()
    {
        // Null unless initialization succeeded and a configuration was requested.
        return configBytes;
    }

    public final short[] getData( int labelReq )
    {
        return engine.getData( labelReq );
    }

    public final int setLabelData( SseLabels.SseLabel label, int value )
    {
        return engine.setData( label.getLabel(), value, label.getType() );
    }

    public final String getVersion()
    {
        return engine.getVersion();
    }
}
