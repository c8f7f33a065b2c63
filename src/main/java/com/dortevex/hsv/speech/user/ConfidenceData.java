package com.dortevex.hsv.speech.user;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ConfidenceData {

    /**
     * Short keys, presumably used inside other to keep the payload small.
     */
    public static final String KEY_ABSOLUTE_THRESHOLD = "ab";
    public static final String KEY_ACCURACY = "ac";
    public static final String KEY_TIMEOUT_LSILENCE = "tl";
    public static final String KEY_DIFFERENT_CONFIDENCE = "dif";
    public static final String KEY_MAXNBEST_SECONDPASS = "se";

    /**
     * Defaults: command_type "nuance", sn "android", other empty; the remaining numeric fields
     * start at 0 and the rest at null.
     */
    private String command_type = "nuance";
    private int confidence;
    private String context;
    private long duration;
    private String exec_time;
    private String sn = "android";
    private long unix_time;
    private String other = "";
    private List<ConfidencesignalBean> confidencesignal;

    private long elapsed;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getCommand_type() {
        return command_type;
    }

    public void setCommand_type(String command_type) {
        this.command_type = command_type;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExec_time() {
        return exec_time;
    }

    public void setExec_time(String exec_time) {
        this.exec_time = exec_time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(long unix_time) {
        this.unix_time = unix_time;
    }

    public List<ConfidencesignalBean> getConfidencesignal() {
        return confidencesignal;
    }

    public void setConfidencesignal(List<ConfidencesignalBean> confidencesignal) {
        this.confidencesignal = confidencesignal;
    }

    @Keep
    public static class ConfidencesignalBean {

        private int confidence;
        private String field_name;

        public ConfidencesignalBean(int confidence, String field_name) {
            this.confidence = confidence;
            this.field_name = field_name;
        }

        public int getConfidence() {
            return confidence;
        }

        public void setConfidence(int confidence) {
            this.confidence = confidence;
        }

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }

        @Override
        public String toString() {
            return "ConfidencesignalBean{" +
                    "confidence=" + confidence +
                    ", field_name='" + field_name + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ConfidenceData{" +
                "command_type='" + command_type + '\'' +
                ", confidence=" + confidence +
                ", context='" + context + '\'' +
                ", duration=" + duration +
                ", exec_time='" + exec_time + '\'' +
                ", sn='" + sn + '\'' +
                ", unix_time=" + unix_time +
                ", other='" + other + '\'' +
                ", confidencesignal=" + confidencesignal +
                ", elapsed=" + elapsed +
                '}';
    }
}
