package com.ixnotec.dragon.toolkit.sse;

/**
 * Constants passed as native engine parameters.
 */
public class SseParamSpecs
{
    public static final short sseResetSpl = 32;

    /**
     * Values for the multi-channel bypass parameter.
     */
    public static class MultiChannelBypassMode
    {
        // multi channel bypass flag
        public static final int sseNoBypass = 1;

        public static final int sseMultiChannelBypass = 2;

        public static final int sseBfDiscard = 3;

        public static final int sseBfSkip = 4;
    }
}
