package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.List;

/**
 * Operations the recognizer tasks call on the speech engine.
 */
interface ElvisEngine
{
    /**
     * Returns whether the model loaded; the recognizer only becomes initialized on true.
     */
    boolean initialize(final String p0, final int p1, final String p2);
    
    boolean setParameter(final String p0, final String p1);
    
    boolean setParameter(final String p0, final boolean p1);
    
    boolean setParameter(final String p0, final String p1, final boolean p2);
    
    /**
     * Enables recognition logging (folder, sample rate, label) on the loaded model.
     */
    boolean loadAcousticModel(final String p0, final int p1, final String p2);
    
    boolean addWords(final List<BinFileEntry> p0);
    
    boolean buildGrammar(final List<String> p0, final boolean p1, final int p2, final int p3, final int p4, final int p5, final int p6, final boolean p7);
    
    boolean startAdaptation(final boolean p0);
    
    int[] lookupWordIds(final List<String> p0, final int p1, final int p2, final int p3, final boolean p4, final int p5);
    
    boolean updateWord(final String p0, final Word p1);
    
    int addWord(final Word p0);
    
    int addWordEntry(final String p0, final int p1, final int p2, final boolean p3, final boolean p4);
    
    int addWordSlot(final WordSlot p0);
    
    int addPhrase(final String p0, final String p1, final String p2, final int p3);
    
    int addWordToSlot(final String p0, final Word p1, final boolean p2);
    
    void reset();
    
    boolean removeWords(final List<String> p0);
    
    boolean deleteGrammar(final String p0);
    
    /**
     * Takes the state path and grammar; the result goes to the save listener.
     */
    boolean saveGrammar2(final String p0, final Grammar p1);
    
    boolean deleteFile(final String p0, final String p1);
    
    boolean copyFile(final String p0, final String p1, final boolean p2);
    
    /**
     * May return null when no state was loaded; callers then rebuild fully or report error 7.
     */
    Grammar loadGrammar2(final String p0);
    
    int getWordId(final String p0);
    
    int evaluateWakeupPhrase(final String p0);
    
    boolean startRecognition(final int p0, final int p1, final boolean p2, final String p3);
    
    int writeSamples(final short[] p0);
    
    /**
     * Called with the task's abort flag to end a wakeup session.
     */
    ElvisResult finishRecognition(final boolean p0);
    
    /**
     * Produces a result only for successful, non-cancelled recognition sessions.
     */
    ElvisResult recognize(final Grammar p0);
    
    int feedAudio(final short[] p0);
    
    int feedAudioAt(final short[] p0, final long p1);
    
    boolean isReady();
    
    int getState();
    
    void setPaused(final boolean p0);
    
    /**
     * Its result is taken as the rebuild outcome.
     */
    boolean isRecognizing();
    
    int forgetBlob();
    
    int setTargetCPU(final String p0);
    
    boolean isFilePresent(final String p0);
    
    boolean isGrammarLoaded(final String p0);
    
    void flush();
    
    int getVersion();
    
    /**
     * Its result decides success for endpointing sessions.
     */
    boolean hasPendingChanges();
    
    /**
     * Callers read getStatus and getMiscLogging from the result.
     */
    ElvisAdaptationResult finishAdaptation();
}
