package com.nortetia.roav.avs.data;

/**
 * Audio item from a play directive; a stream url may be a "cid:" attachment reference.
 */
public class AudioItem {

    public Stream stream;

    public String audioItemId;

    /**
     * Inner, non-static class, so creating one needs an AudioItem instance.
     */
    public class Stream {

        public ProgressReport progressReport;

        public String token;

        public String expectedPreviousToken;

        public String url;

        public byte[] audioData;

        public long offsetInMilliseconds;

        public String expiryTime;

        public String streamFormat;

        public class ProgressReport {

            public long progressReportDelayInMilliseconds;

            public long progressReportIntervalInMilliseconds;
        }
    }
}
