package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub implementation of the Elvis engine that performs no real recognition.
 */
final class StubElvisRecognizer implements ElvisEngine
{

    /**
     * Set by isFilePresent and removeWords, and cleared by startAdaptation. feedAudio reports 1
     * while it is set and 2 otherwise. It starts false, so audio fed before either call returns 2.
     */
    private boolean active = false;
    
    /**
     * Always fails, while initialize always succeeds, so callers that check the model load see a
     * failure from this stub.
     */
    @Override
    public boolean loadAcousticModel(String fileName, int outputSampleRate, String password)
    {
        return false;
    }
    
    @Override
    public boolean initialize(String barePassword, int resourceMgr, String apiKey)
    {
        return true;
    }
    
    @Override
    public int getVersion()
    {
        return 0;
    }
    
    @Override
    public boolean setParameter(String paramName, String value, boolean isFilename)
    {
        return true;
    }
    
    @Override
    public boolean setParameter(String paramName, boolean value)
    {
        return true;
    }
    
    @Override
    public boolean setParameter(String paramName, String value)
    {
        return false;
    }
    
    @Override
    public boolean addWords(List<BinFileEntry> entries)
    {
        return true;
    }
    
    @Override
    public boolean deleteFile(String filePath, String barePassword)
    {
        return false;
    }
    
    @Override
    public boolean isFilePresent(String filePath)
    {
        active = true;
        return true;
    }
    
    @Override
    public boolean isGrammarLoaded(String grammarName)
    {
        return false;
    }
    
    @Override
    public boolean hasPendingChanges()
    {
        return true;
    }
    
    @Override
    public boolean buildGrammar(List<String> grammars, boolean singleSlot, int interactionType, int singleSlotOffset, int maxRepetitions,
                                int exclusionGrammar, int exclusionDurationMS, boolean exclusionResultThreshold)
    {
        return true;
    }
    
    @Override
    public boolean startAdaptation(boolean adaptSingleSlot)
    {
        active = false;
        return true;
    }
    
    @Override
    public boolean copyFile(String sourceFilePath, String destFilePath, boolean replaceOldFile)
    {
        return false;
    }
    
    @Override
    public Grammar loadGrammar2(String filePath)
    {
        return new Grammar();
    }
    
    @Override
    public int[] lookupWordIds(List<String> grammarFilePath, int slotStartIndex, int slotEndIndex, int singleSlot,
                               boolean isCombinedGrammar, int version)
    {
        // Callers get null here, not an empty array.
        return null;
    }
    
    @Override
    public boolean updateWord(String grammarName, Word word)
    {
        return true;
    }
    
    @Override
    public int addPhrase(String phrase, String pronStyle, String modelingDir, int modelingDirLen)
    {
        return 0;
    }
    
    @Override
    public int addWord(Word word)
    {
        return 0;
    }
    
    @Override
    public int addWordToSlot(String slotName, Word word, boolean hmSet)
    {
        return 0;
    }
    
    @Override
    public int addWordSlot(WordSlot wordSlot)
    {
        return 0;
    }
    
    @Override
    public int addWordEntry(String phrase, int start, int length, boolean hmSet, boolean debugTrace)
    {
        return 0;
    }
    
    @Override
    public boolean removeWords(List<String> wordsIds)
    {
        active = true;
        return true;
    }
    
    @Override
    public boolean startRecognition(int grammarId, int singleSlot, boolean flag, String buildId)
    {
        return true;
    }
    
    @Override
    public boolean isReady()
    {
        return true;
    }
    
    /**
     * The result depends only on the active flag, never on the samples. Reading samples.length
     * makes a null array throw NullPointerException, while an empty array is accepted.
     */
    @Override
    public int feedAudio(short[] samples)
    {
        int m = 1; // use samples
        
        if (samples.length > 0)
        {
            m = 1;
        }
        
        if (active)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }
    
    @Override
    public int feedAudioAt(short[] samples, long startTime)
    {
        return 0;
    }
    
    @Override
    public void reset()
    {
        // Do nothing.
    }
    
    @Override
    public void flush()
    {
        // Do nothing.
    }
    
    /**
     * @return The Recognition result
     */
    @Override
    public ElvisResult recognize(Grammar grammar)
    {
        // An empty n-best list with -1 in the numeric fields, so callers see a result with no
        // hypotheses rather than null.
        return new ElvisResult(new ElvisNbestList(new ArrayList(0)), -1, -1L, -1L, -1L, -1L, 1, null);
    }
    
    @Override
    public int getState()
    {
        return 0;
    }
    
    @Override
    public void setPaused(boolean paused)
    {
        // Do nothing.
    }
    
    @Override
    public boolean isRecognizing()
    {
        return false;
    }
    
    @Override
    public boolean saveGrammar2(String filePath, Grammar grammar)
    {
        return true;
    }
    
    @Override
    public boolean deleteGrammar(String fileName)
    {
        return false;
    }
    
    @Override
    public int forgetBlob()
    {
        return 0;
    }
    
    /**
     * Returns null, as finishRecognition and lookupWordIds also do, so callers must check before
     * use.
     */
    @Override
    public ElvisAdaptationResult finishAdaptation()
    {
        return null;
    }
    
    @Override
    public int setTargetCPU(String targetCPU)
    {
        return 0;
    }
    
    @Override
    public int evaluateWakeupPhrase(String phrase)
    {
        return 0;
    }
    
    @Override
    public int getWordId(String wordIndex)
    {
        return 0;
    }
    
    @Override
    public int writeSamples(short[] samples)
    {
        return 0;
    }
    
    @Override
    public ElvisResult finishRecognition(boolean n)
    {
        return null;
    }
}
