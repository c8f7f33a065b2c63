package com.ixnotec.dragon.toolkit.sse;

/**
 * Signal enhancement engine: create, then initialize, then process, then destroy.
 */
public interface SseEngine
{
    int getFrameShift();

    String getVersion();

    short[] getData( int labelReq );

    int setData( int labelReq, int value, int type );

    boolean create();

    void destroy();

    boolean initialize( int frequency, int nMic, int nRef, int frameShift, boolean echoGancelOn,
                        boolean noiseSuppressOn, boolean beamFormingOn, boolean selfBeamOn, boolean picOn, byte[] configBytes );

    short[] process( short[][] in, short[][] ref );

    short[] processPic( short[][] in );

    byte[] getVoconConfiguration();
}
