package com.ixnotec.dragon.toolkit.sse;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.util.Arrays;

/**
 * JNI wrapper around the native speech signal engine; the handle is 0 when no engine exists.
 */
class NativeSseImpl implements SseEngine
{
    static boolean enabled = true;
    private long handle;
    private int frameShift;

    static
    {
        // The NEON build of the library is chosen only on ARMv7 devices that report NEON support.
        boolean _armV7 = NativeUtils.isArmV7();
        boolean _neonSupported = NativeUtils.isNeonSupported();
        NativeUtils.isX86();

        try
        {
            if( _armV7 && _neonSupported )
                System.loadLibrary( "dmt_sse_neon" );
            else
                System.loadLibrary( "dmt_sse" );
        }
        catch( Exception e )
        {
            // A failed library load is logged but not rethrown, and enabled stays true.
            Logger.error( NativeSseImpl.class, "Failed to load native library.", e );
        }
    }

    @Override
    public int getFrameShift()
    {
        // The handle is passed as is, including 0 before create has been called.
        return sseGetFrameShift( handle );
    }

    @Override
    public String getVersion()
    {
        return sseGetVersion();
    }

    @Override
    public final short[] getData( int labelReq )
    {
        return sseGetData( handle, labelReq );
    }

    @Override
    public final int setData( int labelReq, int value, int type )
    {
        return sseSetData( handle, labelReq, value, type );
    }

    // Allocate memory and creates SSE
    @Override
    public final boolean create()
    {
        if ( handle != 0L )
        {
            // A second create frees the earlier native instance first, so it does not leak.
            sseDestroy( handle );
        }
        handle = sseCreate();

        return handle != 0L;
    }

    @Override
    public final void destroy()
    {
        if ( handle != 0L )
        {
            sseDestroy( handle );
            handle = 0L;
        }
    }

    // Initializes SSE
    @Override
    public final boolean initialize( int frequency, int nMic, int nRef, int frameShift, boolean echoCancelOn,
                                     boolean noiseSuppressOn, boolean beamFormingOn, boolean selfBeamOn, boolean picOn, byte[] configBytes )
    {
        if ( handle != 0L )
        {
            final int ret = sseInitialize( handle, frequency, nMic, nRef, frameShift, echoCancelOn, noiseSuppressOn,
                    beamFormingOn, selfBeamOn, picOn, configBytes );
            // The frame shift is read back from the engine because a requested value of 0 lets the
            // engine choose it.
            this.frameShift = sseGetFrameShift( handle );
            // Returns false when there is no handle or when the native code returns a nonzero
            // status.
            return ret == 0;
        }
        else
            return false;
    }

    // Process with/without Ref PCMs
    @Override
    public final short[] process( short[][] in, short[][] ref )
    {
        if ( handle != 0L )
        {
            // The output is one channel the length of the first mic channel, so in must hold at
            // least one channel.
            short[] out = new short[in[0].length];
            final int ret = ref != null ? sseProcessWithRef( handle, in, ref, out )
                : sseProcessWithoutRef( handle, in, out );
            if ( ret == 0 )
                return out;
        }
        return null;
    }

    // Process PIC
    @Override
    public final short[] processPic( short[][] in )
    {
        int nDummy = in[0].length;

        if ( handle != 0L )
        {
            short[] out = new short[in[0].length];
            final int ret = sseProcessPic( handle, in, out );
            if ( ret == 0 )
                return out;
        }
        return null;
    }

    // Obtain the Vocon configuration
    @Override
    public final byte[] getVoconConfiguration()
    {
        if ( handle != 0L )
        {
            final int szConfig = sseGetVoconConfigurationSize( handle );
            if ( szConfig > 0 )
            {
                byte[] res = new byte[szConfig];
                // Zero-filled before the native call fills it.
                java.util.Arrays.fill( res, (byte) 0 );
                final int ret = sseGetVoconConfiguration( handle, res );
                // Returns null on a size of 0 or less, or on a nonzero status.
                if ( ret == 0 )
                    return res;
            }
        }
        return null;
    }

    private static native long sseCreate();

    private static native void sseDestroy( long handle );

    private static native int sseInitialize( long handle, int frequency, int nMic, int nRef, int frameShift,
                                             boolean echoCancelOn, boolean noiseSuppressOn, boolean beamFormingOn, boolean selfBeamOn,
                                             boolean picOn, byte[] xmlBuf );

    private static native int sseGetVoconConfigurationSize( long handle );

    private static native int sseGetVoconConfiguration( long handle, byte[] buffer );

    private static native int sseProcessWithoutRef( long handle, short[][] indata, short[] outdata );

    private static native int sseProcessWithRef( long handle, short[][] indata, short[][] ref, short[] outdata );

    private static native int sseProcessPic( long handle, short[][] indata, short[] outData );

    private static native String sseGetVersion();

    private static native short[] sseGetData( long handle, int label );

    private static native int sseSetData( long handle, int label, int value, int type );

    private static native int sseGetFrameShift( long handle );
}
