package com.dortevex.hsv.speech.user;

/**
 * A wakeup phrase found in an audio stream: where it begins and ends, in milliseconds from the
 * start of the stream.
 */
public class FindAlexaEvent {
    private final int beginTime;
    private final int endTime;

    public FindAlexaEvent(int beginTimeMs, int endTimeMs) {
        this.beginTime = beginTimeMs;
        this.endTime = endTimeMs;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
