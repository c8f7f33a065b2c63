package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract dictation result that can be written as JSON through JSONCompliant and read back with
 * createFromJSON.
 */
public abstract class DictationResult implements JSONCompliant {
    
    /**
     * Always yields a DictationResultImpl; a JSONException from parsing goes straight to the
     * caller.
     */
    public static DictationResult createFromJSON(JSONObject jsonObject) throws JSONException{
        return DictationResultImpl.fromJSON(jsonObject);
    }

    /**
     * Get a human-readable text representation of the dictation result.
     * 
     * @return A String containing the dictation result.
     */
    @Override
    public abstract String toString();

    /**
     * Get the alternative interpretations for a specific area of the dictation result text.
     * 
     * @param startIndex
     *        The starting index for the interpretations.
     * @param endIndex
     *        The ending index for the interpretations.
     * @return The set of interpretations within the given index range.
     */
    public abstract Alternatives getAlternatives(long startIndex, long endIndex);

    /**
     * Get the extra information regarding this dictation result.
     * 
     * @return The map of extra information associated with this dictation result.
     */
    public abstract Map<String, String> getExtraInformation();

    /**
     * Get the sentence at the specified index.
     * 
     * @param index
     *        The index of the sentence. Refer to {@link #size()} to find the number of
     *        sentences in the current dictation result.
     * @return the requested sentence.
     */
    public abstract Sentence sentenceAt(int index);

    /**
     * Get the number of sentences in the current dictation result.
     * 
     * @return The number of sentences in the current dictation result.
     */
    public abstract int size();

    /**
     * Merges a specified dictation result to the current dictation result at the given index range, replacing the existing
     * sentences within the given index range.
     * 
     * @param dictation
     *        The dictation result to merge.
     * @param startIndex
     *        The starting index for the insertion.
     * @param endIndex
     *        The ending index for the insertion.
     */
    public abstract void merge(DictationResult dictation, long startIndex, long endIndex);
    
    /**
     * Appends all sentences of the given dictation result to the end of the current sentences. This dictation result will be modified.
     * @param dictation the dictation result with the sentences that will be added
     */
    public abstract void append(DictationResult dictation);
}
