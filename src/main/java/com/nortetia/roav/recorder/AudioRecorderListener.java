package com.nortetia.roav.recorder;

/**
 * Told when recording starts and stops, and of the level of each block read.
 */
public interface AudioRecorderListener {

    void onRecordStart();

    /**
     * @param level the RMS level of the block just read, 0 (silence) to 1 (full scale)
     */
    void onRecord(float level);

    void onRecordStop();
}
