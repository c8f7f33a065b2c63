package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;
import java.util.Map;

/**
 * A direct interface to the native Vocon functionality.
 */
interface NativeVocon {
	/**
	 * Result of context activation and deactivation calls.
	 */
	enum ContextError { OK, WARNING, FATAL };
	
	
	/**
	 * Empty marker type with no members.
	 */
	static class WakeupMode {}
	
	
	
	/**
	 * Callback interface for speech recognition events. 
	 */
	static interface RecognitionListener {
		/**
		 * Called when the signal levels are updated. 
		 * @param level the new signal level
		 */
		void onSignalUpdate(int level);
		
		/**
		 * Called when a signal warning arises. 
		 * @param warning the signal warning event
		 */
		void onSignalWarning(int warning);
		
		/**
		 * Called when the speech begins. 
		 */
		void onStartOfSpeech();
		
		/**
		 * Called when the speech ends. 
		 */
		void onEndOfSpeech();
		
		/**
		 * Called on recognition, with the text for the recognized item. 
		 * @param string the string for the recognized item
		 */
		void onRecognitionResult(String string);
		
		/**
		 * Called when the recognition is canceled. 
		 */
		void onCanceled();
		
		/**
		 * Queries the client to know if audio buffers are ready to fetch.
		 * @return true if audio is ready, or false otherwise.
		 */
		boolean onHasAudioChunk();
		
		/**
		 * Fetches an audio chunk from the client.
		 * @param size the number of samples requested
		 * @return the audio chunk
		 */
		AudioChunk onGetAudioChunk(int size);
		
		/**
		 * Called when audio is required for recognition (pulled from the data buffer).
		 */
		void onStartAudioPull();
		
		/**
		 * Called when audio is no longer required for recognition. 
		 */
		void onStopAudioPull();
	}
	
	
	
	/**
	 * Must be called once when the object is created.
	 */
	public abstract void initialize();
	
	
	
	/**
	 * Release all of the resources associated with the implementing object.
	 */
	public abstract void release();
	
	
	
	/**
	 * Sets the pause state of the engine. If the engine is recognizing and paused, the recognition
	 * is stopped. 
	 * @param pause true for pausing, and false for resuming. 
	 */
	public abstract void setPaused(boolean pause);
	
	
	
	/**
	 * Returns a value configuration, if defined, from the vocon.ini file.
	 * @param param The String name of the parameter name requested.  Must not be null.
	 * @return a String value of the requested configuration parameter if defined; 
	 * otherwise null.
	 */
	public abstract String getParamValue(String param);
	
	

	/**
	 * True if the grammar with the given ID is currently loaded, false otherwise.
	 *
	 * @param id String ID of the grammar. Must not be null.
	 * @return true if the grammar is loaded, false otherwise.
	 */
	public abstract boolean isGrammarLoaded(String id);



	/**
	 * True if the context with the given ID is currently loaded, false otherwise.
	 *
	 * @param id String ID of the context. Must not be null.
	 * @return true if the context is loaded, false otherwise.
	 */
	public abstract boolean isContextLoaded(String id);



	/**
	 * True if the dynamic slot with the given ID is currently loaded, 
	 * false otherwise.
	 *
	 * @param id String ID of the slot. Must not be null.
	 * @return true if the slot is loaded, false otherwise.
	 */
	public abstract boolean isSlotLoaded(String id);

	
	
	/**
	 * Unloads a grammar previously loaded from file.
	 *
	 * @param id String ID of the grammar to unload. Must not be null.
	 */		
	public abstract void unloadGrammar(String id);



	/**
	 * Unloads a grammar previously loaded from a grammar object.
	 * If the grammar is not loaded, this does nothing.  
	 *
	 * @param id String ID of the grammar to unload. Must not be null.
	 */	
	public abstract void deleteGrammar(String id);



	/**
	 * Loads a grammar from grammar object. If the grammar was previously 
	 * loaded, it gets reloaded. 
	 *
	 * @param id String ID of the grammar as given to other APIs to identify
	 * that grammar. This is not visible within the grammar object. 
	 * Must not be null.
	 * @param grammar the grammar object. Must not be null.
	 * @return true if the grammar was loaded, false otherwise.
	 */
	public abstract boolean loadGrammar(String id, Grammar grammar);



	/**
	 * Returns the grammar with the given ID.
	 *
	 * @param id String ID of the grammar.
	 * @return the grammar.
	 */
	public abstract Grammar getGrammar(String id);



	/**
	 * Deletes the given context.
	 *
	 * @param context the VoconContext.  Must not be null.
	 */
    public abstract void deleteContext(VoconContext context);



    /**
     * Compiles the context specified by the provided VoconContext.
     * 
     * @param context the VoconContext.  Must not be null.
     * @return the ContextError result of the compilation.
     */
    public abstract ContextError activateContext(VoconContext context);



    /**
     * Compiles the context specified by the provided VoconContext, with the constraint  
     * to use at least one of the wordlists specified in w.
     * 
     * @param context the VoconContext.  Must not be null.
     * @param w the array of ids for the wordlists that this context must use.
     * @return the ContextError result of the compilation.
     */
    public abstract ContextError activateContextWithIds(VoconContext context, long[] w);



    /**
     * Deactivates the context specified by the provided VoconContext. 
     * 
     * @param context the VoconContext.  Must not be null.
     * @return the ContextError result.
     */
    public abstract ContextError deactivateContext(VoconContext context);



    /**
     * Associates a handle with the given context.
     *
     * @param context the VoconContext.
     * @param handle the handle value.
     * @return true if it succeeds, false otherwise.
     */
    public abstract boolean setContextParam(VoconContext context, long handle);
    
    
    
    /**
     * Loads a grammar from a binary file.
     *
     * @param grammarID  String ID of the grammar. Must not be null.
     * @param grammarPath  String path and file name of the grammar binary file.
     * Must not be null.
     * @return true if the grammar was loaded, false otherwise.
     */
    public abstract boolean setSlotDomain(String grammarID, String grammarPath);



    /**
     * Adds words (an array of words and their associated pronunciations) to a 
     * dynamic slot.
     *
     * @param slotName  String name of the slot to which to associate the word(s). 
     * Must not be null.
     * @param wordID int[] containing the ids of the words.
     * @param words String[] containing the words. Must not be null.
     * @param prons String[] containing the associated pronunciations. Must not be null.
     * @param sDelim String containing the start delimiter. May be null.
     * @param eDelim String containing the end delimiter. May be null.
     * @return true if the word(s) were added, false otherwise.
     */
    public abstract boolean addDynamicSlots(String slotName,
                                    int[] wordID,
                                    String[] words,
                                    String[] prons,
                                    String sDelim,
                                    String eDelim);



    /**
     * Adds a list of dynamic slots. 
     *
     * @param slotsToAdd  List of slots to add. Must not be null.
     * @return true if the slots were added, false otherwise.
     */
    public abstract boolean listAcousticModels(List<VoconStringIntPair> slotsToAdd);
    

    /**
     * Attaches word lists to a slot.
     * 
     * @param wordListIds List of String wordList ids to attach to the given slot. Must not be null or empty.  
     * Must not contain null items.
     * @param slotName String slot name to which to attach wordList. Must not be null.
     * @return true if the wordlist is successfully attached to the slot; otherwise false.
     */
    public abstract boolean compileDynamicWords(List<String> wordListIds, String slotName);
    


    /**
     * Removes a list of dynamic slots. 
     *
     * @param slotsToRemove  List of slots to remove. Must not be null.
     * @return true if the slots were removed, false otherwise.
     */
    public abstract boolean listClcModels(List<VoconStringPair> slotsToRemove);



    /**
     * Deletes any content from the specified dynamic slot. 
     *
     * @param slotName  String name of the dynamic slot to be cleared.  
     * Must not be null.
     */
    public abstract void clearDynamicSlot(String slotName);
    

    /**
     * Creates a new grammar WordList object
     * 
     * @param id String id for the new WordList
     * @param delimiters String grammar delimiters.  Pass an empty String if no delimiters should be used.
     * @param mode int value passed along with the WordList
     * @return 0 if no errors were encountered, or an error code otherwise
     */
    public abstract int addWord(String id, String delimiters, int mode);
    

    /**
     * Loads a grammar WordList from a file.
     *
     * @param id String id of the WordList to load.
     * @param filename String containing the word list file. Must not be null 
     * nor empty.
     * @return true if the word list was successfully added; otherwise false
     */
    public abstract boolean loadWordList(String id, String filename);   


    /**
     * Sets a grammar WordList parameter.
     * 
     * @param id String id of the grammar WordList
     * @param param int representation of the WordList parameter identifier
     * @param value int representation of the new parameter value
     * @return true if the parameter was successfully updated; otherwise false
     */
    public abstract boolean setWordListParam(String id, int param, int value);
    

    /**
     * Adds an entry to a WordList with the specified id.
     *
     * @param id String id of the word list to which to add the entry.  Must not be null nor empty.
     * @param index int with the entry id to assign.
     * @param entry String containing the entry to add to the word list. Must not be null nor empty.
     * @return true if the entry was successfully added; otherwise false
     */
    public abstract boolean addWordEntry(String id, int index, String entry);
    

    /**
     * Adds an entry with optional pronunciation to a WordList with the specified id.
     *
     * @param id String id of the word list to which to add the entry.  Must not be null nor empty.
     * @param index int with the entry id to assign.
     * @param entry String containing the entry to add to the word list. Must not be null nor empty.
     * @param pron String containing the pronunciation of the entry, or null.
     * @return true if the entry was successfully added; otherwise false
     */
    public abstract boolean addWordEntryWithPron(String id, int index, String entry, String pron);
    

    /**
     * Updates an existing entry in a grammar WordList.
     *
     * @param id String id of the word list that holds the entry.  Must not be null nor empty.
     * @param index int with the entry id.
     * @param entry String with the new entry. Must not be null nor empty.
     * @return true if the entry was successfully updated; otherwise false
     */
    public abstract boolean updateWordEntry(String id, int index, String entry);



    /**
     * Deletes the contents of a WordList entry for the given id.  
     * 
     * @param id String id specifying the WordList to modify
     */
    public abstract void clearWordList(String id);
    

    /**
     * Removes a WordList object entry.
     * 
     * @param id String id of the WordList to remove
     * @return true if the WordList with the id exists and was removed successfully.
     */
    public abstract boolean removeWordList(String id);   



    /**
     * Unloads a word list. 
     *
     * @param id String id of the WordList to unload. Must not be null nor empty.
     * @return true if the word list with the id exists and was unloaded successfully.
     */
    public abstract boolean unloadWordList(String id);



    /**
     * Returns a list of the contents of a given WordList. 
     * 
     * @param id String specifying the grammar WordList ID
     * @return String[] of entries in the WordList specified
     */
    public abstract String[] getWordListEntries(String id);
    

    /**
     * Checks if a WordList entry with the corresponding ID exists.
     * 
     * @param id String WordList id to check
     * @return <code>true</code> if the WordList is defined; otherwise <code>false</code>
     */
    public abstract boolean hasWordList(String id);
    
    
    /**
     * Checks if a dynamic slot entry for the corresponding ID exists.
     * 
     * @param id String id to check
     * @return <code>true</code> if the slot is defined; otherwise <code>false</code>
     */
    public abstract boolean hasDynamicSlot(String id);
    
	
	
	/**
	 * Start recognition.
	 * @param params the parameters for the recognition
	 * @param audioType the audio type
	 * @param speechDetect true if speech detect, or false for push-and-hold recognition
	 * @param listener the recognition listener
	 * @return true if it succeeds, or false otherwise
	 */
	public abstract boolean startRecognition(Map<VoconParam, Integer> params, AudioType audioType, boolean speechDetect, RecognitionListener listener);

	/**
	 * Start recognition in the given contexts.
	 * @param params the parameters for the recognition
	 * @param ctx the context for recognition. May be null if ctxs is non-null. 
	 * @param ctxs the list of contexts for recognition. May be null if ctx is non-null. 
	 * @param audioType the audio type
	 * @param speechDetect true if speech detect, or false for push-and-hold recognition
	 * @param listener the recognition listener
	 * @return true if it succeeds, or false otherwise
	 */
	public abstract boolean startRecognitionInContexts(Map<VoconParam, Integer> params, VoconContext ctx, List<VoconContext> ctxs, 
	        AudioType audioType, boolean speechDetect, RecognitionListener listener);



	/**
	 * True if a recognition is in process, false otherwise
	 * @return the recognition state
	 */
	public abstract boolean isRecognizing();
}
