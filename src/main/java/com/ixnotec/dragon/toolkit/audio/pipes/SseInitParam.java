package com.ixnotec.dragon.toolkit.audio.pipes;

/**
 * Settings of the signal enhancement engine. By default: one microphone and one reference, frame
 * shift chosen by the engine, echo cancelling and noise suppression on, beam forming, self-beam and
 * passenger interference cancelling off, no VoCon configuration.
 */
public final class SseInitParam {
    private final int micNum;
    private final int refNum;
    private final int frameShift;
    private final boolean echoCancelOn;
    private final boolean nrOn;
    private final boolean beamFormingOn;
    private final boolean selfBeamOn;
    private final boolean picOn;
    private final boolean forVoconASR;

    private SseInitParam(Builder builder) {
        this.micNum = builder.micNum;
        this.refNum = builder.refNum;
        this.frameShift = builder.frameShift;
        this.echoCancelOn = builder.echoCancelOn;
        this.nrOn = builder.nrOn;
        this.beamFormingOn = builder.beamFormingOn;
        this.selfBeamOn = builder.selfBeamOn;
        this.picOn = builder.picOn;
        this.forVoconASR = builder.forVoconASR;
    }

    public int getMicNum() {
        return micNum;
    }

    public int getRefNum() {
        return refNum;
    }

    /** @return the frame shift in samples, 0 to let the engine choose */
    public int getFrameShift() {
        return frameShift;
    }

    public boolean isEchoCancelOn() {
        return echoCancelOn;
    }

    public boolean isNrOn() {
        return nrOn;
    }

    public boolean isBeamFormingOn() {
        return beamFormingOn;
    }

    public boolean isSelfBeamOn() {
        return selfBeamOn;
    }

    public boolean isPicOn() {
        return picOn;
    }

    /** @return whether the engine must give a configuration for VoCon recognition */
    public boolean isForVoconASR() {
        return forVoconASR;
    }

    /** Builds {@link SseInitParam}s. */
    public static final class Builder {
        private int micNum = 1;
        private int refNum = 1;
        private int frameShift;
        private boolean echoCancelOn = true;
        private boolean nrOn = true;
        private boolean beamFormingOn;
        private boolean selfBeamOn;
        private boolean picOn;
        private boolean forVoconASR;

        public Builder setMicrophoneNumber(int micNum) {
            this.micNum = micNum;
            return this;
        }

        public Builder setFrameShift(int frameShift) {
            this.frameShift = frameShift;
            return this;
        }

        public Builder setEchoCancelOnOff(boolean on) {
            this.echoCancelOn = on;
            return this;
        }

        public Builder setNrOnOff(boolean on) {
            this.nrOn = on;
            return this;
        }

        public Builder setBeamFormingOnOff(boolean on) {
            this.beamFormingOn = on;
            return this;
        }

        public Builder setSelfBeamOnOff(boolean on) {
            this.selfBeamOn = on;
            return this;
        }

        public Builder setPicOnOff(boolean on) {
            this.picOn = on;
            return this;
        }

        public Builder setVoconASR(boolean on) {
            this.forVoconASR = on;
            return this;
        }

        public SseInitParam build() {
            return new SseInitParam(this);
        }
    }
}
