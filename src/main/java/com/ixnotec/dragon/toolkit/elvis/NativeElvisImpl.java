package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Private implementation of the {@link ElvisEngine}.
 */
class NativeElvisImpl implements ElvisEngine {

    static boolean libraryLoaded = true;

    static {
        try {
            System.loadLibrary("dmt_elvis");
        } catch (UnsatisfiedLinkError e) {
            Logger.error(NativeElvisImpl.class, "Failed to load native library.", e);
            // The failure is logged and recorded in libraryLoaded instead of being thrown, so the
            // class still loads. Native calls made afterwards will fail at link time.
            libraryLoaded = false;
        }
    }

    private long nativeHandle;
    private String languageCode;
    private int sampleRate;
    private String binFile;
    private final FileManager fileManager;
    private boolean dirty;
    /**
     * Values 0 to 5 are used. feedAudioAt sets it, getWordId adjusts it, and finishRecognition
     * reads it.
     */
    private int wakeupState; // last wake-up audio status, adjusted when wake-up mode stops
    private long audioTimestamp;
    private ElvisResult lastWakeupResult;

    NativeElvisImpl(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public boolean addWords(List<BinFileEntry> result) {
        // Matches names of four underscore-separated parts ending in a number and "k.bin", for
        // example "aa_bb_c1_16k.bin". Each part is read from its group.
        Pattern p = Pattern.compile("([a-z]+)_([a-z]+)_([a-z0-9]+)_(\\d+)k\\.bin");
        String[] binFileList = this.fileManager.findFiles(p);
        if (binFileList != null && binFileList.length > 0) {
            for (String binFile : binFileList) {
                Matcher matcher = p.matcher(binFile);
                if (matcher.matches()) {
                    String code = ElvisLanguages.getLanguage(matcher);
                    String type = ElvisLanguages.getQuality(matcher);
                    String rate = ElvisLanguages.getRate(matcher);
                    // Entries without a language or rate are skipped. The quality part may be
                    // null.
                    if (code != null && rate != null) {
                        int sr = Integer.parseInt(rate);
                        BinFileEntry binFileEntry = new BinFileEntry(code, type, sr);
                        result.add(binFileEntry);
                    }
                }
            }
        }
        // Always true, even when nothing is found. Found entries are appended to the caller's list
        // without clearing it.
        return true;
    }

    /*
     * @see com.ixnotec.dragon.toolkit.elvis.ElvisEngine#initialize(java.lang.String, int, java.lang.String)
     */
    @Override
    public boolean initialize(String languageCode, int sampleRate, String binFile) {
        // Only one native instance per object. Callers must destroy it first, as isReady and the
        // public copyFile do.
        if (this.nativeHandle != 0) {
            Logger.error(this, "createElvis: native Elvis already exists.");
            return false;
        }

        long nativeHandle = 0;
        // Three paths: language only, bin file only, or both. With both, they must agree. A bin
        // file that cannot be read falls back to the caller's language and rate, if one was given.
        if (binFile == null) {
            //No bin file was provided.
            //Check that the caller has provided language and sampling rate.
            if (languageCode != null) {
                nativeHandle = elvisCreate(this.fileManager, null, new String(languageCode), sampleRate);
            } else {
                Logger.error(this, "No binfile or language specified.");
            }
        } else {
            //A bin file was provided.
            //Check that this bin file is supported, and get the associated language and sampling rate.
            BinFileParametersJni params = new BinFileParametersJni();
            int result = elvisGetParamsFromBinFile(this.fileManager, binFile, params);
            // Any nonzero reply is treated as the bin file being unavailable.
            if (result != 0) {
                params = null;
            }

            if (params == null) {
                //Bin file not found
                //Let's use the information provided by the caller
                Logger.warn(this, "createElvis: Elvis binfile not found: " + binFile);
                if (languageCode != null) {
                    //Fall back to the caller's language and sampling rate.
                    nativeHandle = elvisCreate(this.fileManager, null, new String(languageCode), sampleRate);
                }
            } else {
                if (languageCode != null) {
                    //Both a bin file and language/sampling rate were specified.
                    //Let's first do a sanity check and make sure the language and sampling rate match.
                    if (!languageCode.equals(params._languageCode) || params._sampleRate != sampleRate) {
                        Logger.error(this, "createElvis: wrong language / sampling rate detected for Elvis bin file");
                        Logger.error(this, "Found " + params._languageCode + ":" + params._sampleRate + ", expected "
                                + languageCode + ":" + sampleRate);
                        Logger.error(this, "Unable to create native Elvis with requested language and frequency.");
                        return false;
                    }
                } else {
                    //No language and sampling rate specified
                    //We'll only need the info from the bin file.
                    languageCode = params._languageCode;
                    sampleRate = params._sampleRate;
                }
                // create from the bin file
                nativeHandle = elvisCreate(this.fileManager, new String(binFile), null, 1234);
            }
        }

        if (nativeHandle == 0) {
            Logger.error(this, "Unable to create native Elvis");
            return false;
        }

        // Fields change only after the native instance exists, so a failed call leaves the
        // previous state intact.
        this.nativeHandle = nativeHandle;
        this.languageCode = languageCode;
        this.sampleRate = sampleRate;
        this.binFile = binFile;
        // A fresh instance has no pending changes.
        this.dirty = false;
        return true;
    }

    @Override
    public boolean isReady() {
        // Grammar, word and class changes set dirty. The native instance is then destroyed and
        // rebuilt from the stored language, rate and bin file before it is reported ready.
        if (this.dirty) {
            //Recreate the native instance after changes
            if (nativeHandle != 0) {
                elvisDestroy(nativeHandle);
                // Must be zeroed before initialize, which refuses to run while a handle exists.
                nativeHandle = 0;
            }
            // Returns false and leaves the handle at 0 if the rebuild fails, and dirty stays set
            // so the next call retries.
            return initialize(languageCode, sampleRate, binFile);
        }
        return nativeHandle != 0;
    }

    @Override
    public void reset() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "destroyElvis: native Elvis does not exist!");
            return;
        }

        elvisDestroy(this.nativeHandle);
        this.nativeHandle = 0;
    }

    /** Loads grammar files. */
    @Override
    public Grammar loadGrammar2(String path) {
        // File names are built by concatenation with no separator. For example, path "g_",
        // language "xx" and rate 16000 give "g_xx16000.psa".
        String psaPath = path + this.languageCode + this.sampleRate + ".psa";
        String grmPath = path + this.languageCode + this.sampleRate + ".grm";

        if (this.nativeHandle == 0) {
            Logger.error(this, "loadGrammar(" + path + "): native Elvis does not exist.");
            return null;
        }

        Grammar grammar = null;
        FileInputStream in = this.fileManager.openFileForReading(grmPath);
        if (in != null) {
            try {
                JSONObject json = JSONUtils.readFromStream(in);
                // The stream is closed only on success. On an exception the error is logged and
                // null is returned.
                in.close();
                grammar = Grammar.createFromJSON(json);
            } catch (Exception e) {
                Logger.error(this, "Error reading Elvis grm file", e);
            }
        }

        // The .grm description must load before the native .psa is loaded, so a missing or bad
        // .grm leaves native state untouched.
        if (grammar == null) {
            return null;
        }

        int result = elvisLoad(this.nativeHandle, psaPath, null, false);
        if (result != 0) {
            Logger.error(this, "loadGrammar (" + psaPath + ") error loading Elvis: " + result);
            return null;
        }

        // Loading changes the native grammar, so the next isReady call rebuilds the instance.
        this.dirty = true;

        return grammar;
    }

    @Override
    public boolean saveGrammar2(String path, Grammar grammar) {
        String psaPath = path + this.languageCode + this.sampleRate + ".psa";
        String grmPath = path + this.languageCode + this.sampleRate + ".grm";

        if (this.nativeHandle == 0) {
            Logger.error(this, "saveGrammar(" + path + "): native Elvis does not exist.");
            return false;
        }

        // The native .psa is written first. If the .grm write then fails, the .psa is already on
        // disk.
        int result = elvisSave(this.nativeHandle, psaPath);
        if (result != 0) {
            Logger.error(this, "saveGrammar (" + psaPath + ") error saving native Elvis grammar: " + result);
            return false;
        }

        FileOutputStream out = this.fileManager.openFileForWriting(grmPath);
        if (out != null) {
            try {
                JSONObject json = grammar.toJSON();
                JSONUtils.saveToStream(json, out);
                out.close();
            } catch (Exception e) {
                Logger.error(this, "Error saving Elvis grammar", e);
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int addWordEntry(String constraintName, int minWords, int maxWords, boolean optional, boolean carryover) {

        if (this.nativeHandle == 0) {
            Logger.error(this, "addConstraint (" + constraintName + "): native Elvis does not exist!");
            // 2 is the error code returned by this and the other word and class methods.
            return 2;
        }

        this.dirty = true;
        return elvisAddConstraint(this.nativeHandle, constraintName, minWords, maxWords, optional, carryover);
    }

    @Override
    public boolean deleteGrammar(String constraintName) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "deleteConstraint (" + constraintName + "): native Elvis does not exist!");
            return false;
        }

        int result = elvisDeleteConstraint(this.nativeHandle, constraintName);
        if (result != 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isRecognizing() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "clearConstraints: native Elvis does not exist!");
            return false;
        }

        int result = elvisClearGrammar(this.nativeHandle);
        if (result != 0) {
            Logger.error(this, "Erroring Clearing Elvis constraints.");
            return false;
        }

        return true;
    }

    @Override
    public int addWordSlot(WordSlot slot) {
        if (slot == null) {
            Logger.error(this, "addWordClass (): invalid WordSlot!");
            return 2;
        }

        String className = slot.getId();
        if (this.nativeHandle == 0) {
            Logger.error(this, "addWordClass (" + className + "): native Elvis does not exist!");
            return 2;
        }

        // The class is built immediately only when the rebuild type is 0.
        boolean createNow = (slot.getRebuildType() == 0);
        int result = elvisAddWordClass(this.nativeHandle, className, slot.getType(), createNow);
        if (result == 2) {
            Logger.error(this, "Error adding word class to native Elvis: " + className + ".");
        }

        // dirty is set even when the native call reports an error.
        this.dirty = true;
        return result;
    }

    @Override
    public int addWordToSlot(String slotId, Word word, boolean rebuild) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "addWordClassMembers (Class " + slotId + "): native Elvis does not exist!");
            return 2;
        }
        if (word == null) {
            Logger.error(this, "addWordClassMembers (Class " + slotId + "): word list is null!");
            return 2;
        }

        String surfaceForm = word.getSurfaceForm();

        String spokenForm = word.getSpokenForm();
        int userId = word.getUserId();

        // 10 is passed as the word minimum call count.
        int result = elvisAddClassMember(this.nativeHandle, slotId, surfaceForm, spokenForm, userId, rebuild, 10);
        // Native 6 means no pronunciation, and becomes warning code 1. Other nonzero replies
        // become 2.
        if (result == 6) {
            Logger.warn(this, "No pronunciation found.  Cannot add member to word class (" + slotId + "): "
                    + surfaceForm + "," + spokenForm);
            return 1;
        } else if (result != 0) {
            Logger.error(this, "Could not add member to word class (" + slotId + "): " + surfaceForm + "," + spokenForm);
            return 2;
        }

        return 0;
    }

    @Override
    public boolean updateWord(String slotId, Word word) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "removeWordClassMember (Class " + slotId + "): native Elvis does not exist!");
            return false;
        }
        if (word == null) {
            Logger.error(this, "removeWordClassMember (Class " + slotId + "): word is null!");
            return false;
        }

        String surfaceForm = word.getSurfaceForm();
        boolean result = elvisRemoveClassMember(this.nativeHandle, slotId, surfaceForm);
        return result;
    }

    @Override
    public int addWord(Word word) {
        if (word == null) {
            Logger.error(this, "addExternalPronunciation (): invalid word!");
            return 2;
        }

        if (this.nativeHandle == 0) {
            Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis does not exist!");
            return 2;
        }

        this.dirty = true;

        String surfaceForm = word.getSurfaceForm();

        String spokenForm = word.getSpokenForm();
        int result = elvisAddExternalPronunciation(this.nativeHandle, surfaceForm, spokenForm);
        if (result == 6) {
            Logger.warn(this, "addExternalPronunciation (" + word.toString() + "): no pronunciation found.");
            return 1;
        } else if (result != 0) {
            Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis error.");
            return 2;
        }
        return 0;
    }

    /**
     * Adds a transition to a constraint.
     * @param slotId The name of the constraint
     * @param startId Start of the transition, or null for the constraint start
     * @param endId End of the transition, or null for the constraint end
     * @param weight Weight of the transition
     */
    @Override
    public int addPhrase(String slotId, String startId, String endId, int weight) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error adding transitions to constraint (" + slotId + "): " + startId + "," + endId
                    + ": native Elvis does not exist.");
            return 1;
        }

        // Null ends map to the native names for the constraint start and end.
        if (startId == null) {
            startId = "_CONSTRAINT_CLASS_START";
        }
        if (endId == null) {
            endId = "_CONSTRAINT_CLASS_END";
        }

        int result = elvisAddTransition(this.nativeHandle, slotId, startId, endId, weight);
        if (result != 0) {
            Logger.error(this, "Error adding transitions to constraint (" + slotId + "): " + startId + "," + endId);
            return 1;
        }
        return 0;
    }

    @Override
    public boolean removeWords(List<String> constraints) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting recognize: native Elvis does not exist.");
            return false;
        }

        if (constraints == null || constraints.isEmpty()) {
            Logger.error(this, "Error starting recognize: empty active constraint list.");
            return false;
        }
        int count = 0;
        // The list is copied into an array because the native call takes an array and an explicit
        // count.
        String[] constraintsArr = new String[constraints.size()];
        for (String string : constraints) {
            constraintsArr[count++] = string;
        }

        int result = elvisStartRecognizing(this.nativeHandle, constraintsArr, count, true);
        if (result != 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean buildGrammar(List<String> wakeupPhrases, boolean recognizeCompanion, int tailTimer,
            int recognizeMaxCount, int triggerTimeout, int highThres, int lowThres, boolean forcePSAMode) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting wakeup mode: native Elvis does not exist.");
            return false;
        }

        if (wakeupPhrases == null || wakeupPhrases.isEmpty()) {
            Logger.error(this, "Error starting wake-up: empty wake-up phrase list.");
            return false;
        }
        int count = 0;
        String[] phrases = new String[wakeupPhrases.size()];
        for (String string : wakeupPhrases) {
            phrases[count++] = string;
        }
        // Cleared so that a new wake-up session never reuses timestamps from an earlier session in
        // finishRecognition.
        this.lastWakeupResult = null;
        // -1 is passed as the transition force.
        int result = elvisStartWakeupMode(this.nativeHandle, recognizeCompanion, phrases, -1, tailTimer,
                recognizeMaxCount, triggerTimeout, highThres, lowThres, forcePSAMode);
        if (result != 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean startAdaptation(boolean purge) {
        if (this.nativeHandle == 0) {
            return false;
        }

        int result = elvisStopRecognizing(this.nativeHandle, purge);
        if (result != 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getWordId(String recognizedPhrasePrefix) {
        String path = recognizedPhrasePrefix + this.languageCode + this.sampleRate + ".wuwadp";
        if (this.nativeHandle != 0) {
            int wakeupWord = elvisStopWakeupMode(this.nativeHandle, path);
            //Get ready for finishRecognition()
            if (wakeupWord == 2) {
                // The native stop call returns 0, 1 or 2, or this method returns 3 when there is
                // no native instance. The branches below fold that reply into wakeupState, which
                // feedAudioAt last set, so finishRecognition knows which stage to report. A 2
                // moves a state below 2 to 2, a 3 to 4 and anything else to 5. A 0 or 1 moves 2 to
                // 5 and 3 to 4, and leaves other states as they are.
                if (this.wakeupState < 2) {
                    this.wakeupState = 2;
                } else if (this.wakeupState == 3) {
                    this.wakeupState = 4;
                } else {
                    this.wakeupState = 5;
                }
            } else if (wakeupWord == 0) {
                if (this.wakeupState == 2) {
                    this.wakeupState = 5;
                } else if (this.wakeupState == 3) {
                    this.wakeupState = 4;
                }
            } else if (wakeupWord == 1) {
                if (this.wakeupState == 2) {
                    this.wakeupState = 5;
                } else if (this.wakeupState == 3) {
                    this.wakeupState = 4;
                }
            }
            return wakeupWord;
        }

        return 3;
    }

    @Override
    public boolean startRecognition(int tailTimer, int recognizeMaxCount, boolean forcePSAMode, String triggerWord) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting endpointing mode: native Elvis does not exist.");
            return false;
        }

        int reply = elvisStartEndpointing(this.nativeHandle, tailTimer, recognizeMaxCount, forcePSAMode, triggerWord);

        if (reply != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int writeSamples(short[] samples) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "processEndpointingAudio: native Elvis does not exist.");
            return 3;
        }

        int reply;
        // A null buffer is accepted as a no-op that returns 0. Reply 3 above signals no native
        // instance.
        if (samples != null) {
            reply = elvisProcessEndpointingAudio(this.nativeHandle, samples, samples.length);
        } else {
            reply = 0;
        }
        if (reply != 0) {
            return reply;
        }
        return 0;
    }

    @Override
    public boolean hasPendingChanges() {
        if (this.nativeHandle == 0) {
            return false;
        }

        int reply = elvisStopEndpointing(this.nativeHandle);
        if (reply != 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isFilePresent(String userId) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting adaptation: native Elvis does not exist.");
            return false;
        }

        if (userId == null || userId.length() == 0) {
            Logger.error(this, "Error starting adaptation: invalid phrase.");
            return false;
        }

        int result = elvisStartAdaptation(this.nativeHandle, userId);
        if (result != 0) {
            return false;
        }
        return true;
    }

    @Override
    public ElvisAdaptationResult finishAdaptation() {
        boolean success = false;
        String misc = null;
        // Without a native instance the result is unsuccessful, with null logging.
        if (this.nativeHandle != 0) {
            int result = elvisProcessAdaptation(this.nativeHandle);
            if (result == 0) {
                success = true;
            }
            misc = this.getMiscLogging();
        }
        ElvisAdaptationResult adaptationResult = new ElvisAdaptationResult(success, misc);
        return adaptationResult;
    }

    @Override
    public boolean setParameter(String userId, String adaptationSuffix, boolean previousAudio) {
        String adpPath = userId + this.languageCode + this.sampleRate + adaptationSuffix;

        if (this.nativeHandle == 0) {
            Logger.error(this, "loadAdaptation(" + userId + "): native Elvis does not exist.");
            return false;
        }

        // A missing adaptation file is not an error. The method returns true without loading
        // anything.
        if (this.fileManager.exists(adpPath)) {
            int result = elvisLoad(this.nativeHandle, null, adpPath, previousAudio);
            if (result != 0) {
                Logger.error(this, "loadAdaptation (" + adpPath + ") error loading Elvis with adaptation data: "
                        + result);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setParameter(String userId, boolean successful) {
        String adpPath = userId + this.languageCode + this.sampleRate + ".adp";
        if (this.nativeHandle == 0) {
            return false;
        } else {
            int result = elvisEndAdaptationSession(this.nativeHandle, adpPath, successful);
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean copyFile(String userId, String audioLevel, boolean clearAll) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "clearAdaptation: native Elvis does not exist!");
            return false;
        }

        // The native instance is destroyed and zeroed first because initialize below refuses to
        // run while a handle exists.
        elvisDestroy(this.nativeHandle);
        this.nativeHandle = 0;

        if (clearAll) {
            // With clearAll, audioLevel is used as a search pattern and every match is deleted.
            // Otherwise it is a suffix appended to user id, language and rate to name one file.
            String[] uttFileList = this.fileManager.findFiles(audioLevel);
            if (uttFileList != null) {
                for (String uttFile : uttFileList) {
                    this.fileManager.delete(uttFile);
                }
            }
        } else {
            String filePath = userId + this.languageCode + this.sampleRate + audioLevel;
            this.fileManager.delete(filePath);
        }

        // The result depends on recreating the native instance. On failure the handle stays 0 and
        // later calls report that no instance exists.
        return initialize(this.languageCode, this.sampleRate, this.binFile);

    }

    @Override
    public int feedAudio(short[] samples) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "processAudio: native Elvis does not exist.");
            return 3;
        }

        int reply;
        if (samples != null) {
            reply = elvisProcessAudio(this.nativeHandle, samples, samples.length);
        } else {
            reply = 0;
        }

        if (reply != 0) {
            return reply;
        }
        return 0;
    }

    @Override
    public int feedAudioAt(short[] samples, long timestamp) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "processWakeupAudio: native Elvis does not exist.");
            return 3;
        }

        int reply;
        if (samples != null) {
            reply = elvisProcessWakeupAudio(this.nativeHandle, samples, samples.length);
        } else {
            reply = 0;
        }
        // Every reply becomes the wake-up state, and a null buffer counts as 0. getWordId and
        // finishRecognition read this value.
        this.wakeupState = reply;
        // Kept for finishRecognition, which measures wake-up and command times backwards from this
        // buffer's timestamp.
        this.audioTimestamp = timestamp;
        if (reply != 0) {
            return reply;
        }
        return 0;
    }

    @Override
    public int getState() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "getSoundLevel: native Elvis does not exist.");
            // -1 here means no native instance, not a sound level.
            return -1;
        }

        int result = elvisGetSoundLevel(this.nativeHandle);
        return result;
    }

    @Override
    public ElvisResult recognize(Grammar grammar) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "getResult: native Elvis does not exist.");
            return null;
        }

        //Get Nbest results
        ElvisNbestList nbest = null;
        int choiceListSize = elvisGetChoiceCount(this.nativeHandle);
        int gateConf = elvisGetGateConfidence(this.nativeHandle);
        // A negative count is an error and a zero count means no choices. Both return null below.
        if (choiceListSize < 0) {
            Logger.error(this, "getResult: error retrieving choices.");
        } else if (choiceListSize != 0 && choiceListSize > 0) {
            ArrayList<NbestEntryJni> nbestjni = new ArrayList<NbestEntryJni>(choiceListSize);
            for (int i = 0; i < choiceListSize; i++) {
                // Entries are appended to nbestjni in order. Collection stops at the first
                // failure, keeping the entries already read.
                int result = elvisGetChoiceListEntry(this.nativeHandle, i, nbestjni);
                if (result != 0) {
                    Logger.error(this, "elvis result error.");
                    break;
                }
            }

            ArrayList<ElvisNbestList.Entry> entryList = new ArrayList<ElvisNbestList.Entry>(choiceListSize);
            for (int i = 0; i < nbestjni.size(); ++i) {
                ElvisNbestList.Entry entry = nbestjni.get(i).createRealEntry(grammar);
                entryList.add(entry);
            }
            nbest = new ElvisNbestList(entryList);
        }
        if (nbest == null || nbest.isEmpty()) {
            Logger.warn(this, "No nbest results.");
            return null;
        }

        // The result passes through the default filter, which may change it before it is returned.
        ElvisResult result = new ElvisResult(nbest, gateConf, -1, -1, -1, -1, 1, getMiscLogging());
        DefaultResultFilter filter = new DefaultResultFilter();
        result = filter.applyFilter(result);

        return result;
    }

    @Override
    public ElvisResult finishRecognition(boolean isWakeup) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "getWakeupResult: native Elvis does not exist.");
            return null;
        }

        ArrayList<NbestEntryJni> nbest;
        ElvisResult result = null;
        int startSample = -1, endSample = -1;
        long wakeupStart = -1, wakeupEnd = -1, commandStart = -1, commandEnd = -1;
        AudioType audioType = new AudioType(AudioType.Encoding.PCM_16, this.sampleRate);

        // wakeupState selects the stage. 2 builds a fresh wake-up result, 3 adds the command start
        // to the previous result, 4 adds the command end, and 5 repeats the previous result
        // unchanged. Any other value leaves result null, which also clears lastWakeupResult below.
        switch (this.wakeupState) {
            case 2:
                //We need to get the results
                startSample = elvisGetWakeupStartTime(this.nativeHandle, false);
                endSample = elvisGetWakeupEndTime(this.nativeHandle, false);
                nbest = new ArrayList<NbestEntryJni>(1);
                if (elvisGetWakeupEntry(this.nativeHandle, nbest) != 0 || nbest.isEmpty()) {
                    Logger.error(this, "elvis result error.");
                } else {
                    if (startSample != -1) {
                        // Sample offsets are turned into wall-clock times by subtracting their
                        // duration from the timestamp of the last audio buffer. For example, 8000
                        // samples at 16000 Hz lie half a second before audioTimestamp.
                        wakeupStart = audioTimestamp - audioType.getDuration(startSample);
                    } else {
                        Logger.error(this, "getWakeupResult: error retrieving wake-up start time.");
                    }
                    if (endSample != -1) {
                        wakeupEnd = audioTimestamp - audioType.getDuration(endSample);
                    } else {
                        Logger.error(this, "getWakeupResult: error retrieving wake-up end time.");
                    }
                    ElvisNbestList nbestList = new ElvisNbestList(nbest.get(0).createRealEntry(null));
                    result = new ElvisResult(nbestList, -1, wakeupStart, wakeupEnd, -1, -1, !isWakeup ? 1 : 0,
                            getMiscLogging());
                }
                break;
            case 3:
                //Reuse the last wake-up result and add the command start
                if (this.lastWakeupResult != null) {
                    startSample = elvisGetWakeupStartTime(this.nativeHandle, true);
                    if (startSample != -1) {
                        commandStart = audioTimestamp - audioType.getDuration(startSample);
                    } else {
                        Logger.error(this, "getWakeupResult: error retrieving wake-up command start time.");
                    }
                    result = new ElvisResult(this.lastWakeupResult.getChoiceList(),
                            this.lastWakeupResult.getGateConfidence(), this.lastWakeupResult.getWakeupStartTimestamp(),
                            this.lastWakeupResult.getWakeupEndTimestamp(), commandStart, -1, 2, getMiscLogging());
                }
                break;
            case 4:
                //Reuse the last wake-up result and add the command end
                if (this.lastWakeupResult != null) {
                    endSample = elvisGetWakeupEndTime(this.nativeHandle, true);
                    // When the native end time is missing (-1), the command end falls back to the
                    // timestamp of the last audio buffer instead of staying -1.
                    commandEnd = endSample != -1 ? audioTimestamp - audioType.getDuration(endSample) : audioTimestamp;
                    result = new ElvisResult(this.lastWakeupResult.getChoiceList(),
                            this.lastWakeupResult.getGateConfidence(), this.lastWakeupResult.getWakeupStartTimestamp(),
                            this.lastWakeupResult.getWakeupEndTimestamp(),
                            this.lastWakeupResult.getWakeupCommandStartTimestamp(), commandEnd, 3, getMiscLogging());
                }
                break;
            case 5:
                if (this.lastWakeupResult != null) {
                    result = new ElvisResult(this.lastWakeupResult.getChoiceList(),
                            this.lastWakeupResult.getGateConfidence(), this.lastWakeupResult.getWakeupStartTimestamp(),
                            this.lastWakeupResult.getWakeupEndTimestamp(),
                            this.lastWakeupResult.getWakeupCommandStartTimestamp(),
                            this.lastWakeupResult.getWakeupCommandEndTimestamp(), 1, getMiscLogging());
                }
                break;
            default:
                break;
        }

        // Stored even when null. Cases 3, 4 and 5 build on this value, so a failed or skipped
        // stage stops every later stage from producing a result until case 2 succeeds again.
        this.lastWakeupResult = result;
        return result;
    }

    @Override
    public boolean isGrammarLoaded(String command) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error checking wakeup phrase: native Elvis does not exist.");
            return false;
        }

        boolean success = elvisCheckWakeupPhrase(this.nativeHandle, command);
        return success;
    }

    @Override
    public void flush() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error releasing unused memory: native Elvis does not exist.");
            return;
        }

        elvisReleaseUnusedMemory(this.nativeHandle);
    }

    @Override
    public void setPaused(boolean enable) {
        elvisEnableVerboseLogging(enable);
    }

    @Override
    public boolean loadAcousticModel(String rootFolder, int sampleSize, String label) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error enabling recognition logging: native Elvis does not exist.");
            return false;
        }

        int result = elvisEnableRecognitionLogging(this.nativeHandle, rootFolder, sampleSize, label);
        if (result != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getVersion() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error getting logging status: native Elvis does not exist.");
            // 4 is returned when there is no native instance.
            return 4;
        }

        int reply = elvisGetRecognitionLoggingStatus(this.nativeHandle);
        return reply;
    }

    @Override
    public boolean setParameter(String destinationPath, String label) {

        String psa = label + "elvisdump.psa";
        String psaDestination = destinationPath + File.separator + psa;
        String rpr = label + "elvisdump.rpr";
        String rprDestination = destinationPath + File.separator + rpr;
        String utt = label + "elvisdump.utt";
        String uttDestination = destinationPath + File.separator + utt;
        String sph = label + "elvisdump.sph";
        String sphDestination = destinationPath + File.separator + sph;

        File rootDir = new File(destinationPath);
        if (!rootDir.exists()) {
            // mkdir creates only the last directory, so the parent directory must already exist.
            if (!rootDir.mkdir()) {
                Logger.error(this, "Destination folder cannot be created.");
                return false;
            }
        } else if (!rootDir.isDirectory()) {
            Logger.error(this, "Destination folder is not a valid directory.");
            return false;
        }

        // Stops at the first file that fails. Files copied before it stay in the destination.
        if (!copyFile(psa, psaDestination) || !copyFile(rpr, rprDestination) || !copyFile(utt, uttDestination)
                || !copyFile(sph, sphDestination)) {
            // called method logged error
            return false;
        }
        return true;
    }

    private boolean copyFile(String sourceFile, String destFile) {
        FileInputStream in = this.fileManager.openFileForReading(sourceFile);
        if (in == null) {
            Logger.error(this, "Unable to read file:" + sourceFile);
            return false;
        }

        FileOutputStream out = null;
        try {

            File tempFile = new File(destFile);
            // An existing destination is deleted and recreated so the new file starts empty.
            if (tempFile.exists()) { // if destFile already exists, delete it first to initialize the file length
                if (!tempFile.delete()) {
                    Logger.error(this, "Can't delete file: " + destFile);
                    in.close();
                    return false;
                }
            }

            boolean ok = tempFile.createNewFile();
            if (!ok) {
                Logger.error(this, "Could not create log output file:" + destFile);
                in.close();
                return false;
            }
            out = new FileOutputStream(tempFile);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies until read returns -1. A zero-length read just writes nothing.
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }

            in.close();
            in = null;
            out.close();
            out = null;
            return true;
        } catch (IOException ioe) {
            Logger.error(this, "Error copying file:" + ioe.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Logger.error(this, "Error closing file:" + ioe.toString());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    Logger.error(this, "Error closing file:" + ioe.toString());
                }
            }
        }
        // Reached only when an IOException was caught.
        return false;
    }

    private String getMiscLogging() {
        String miscLogging = null;
        // Needs a live handle. Callers check nativeHandle before calling this.
        int size = elvisGetMiscLoggingSize(this.nativeHandle);
        if (size > 0) {
            byte[] miscData = new byte[size];
            // The native call fills a zero-initialised buffer. Text ends at the first zero byte,
            // or fills the whole buffer if there is none.
            Arrays.fill(miscData, (byte) 0);
            if (elvisGetMiscLogging(this.nativeHandle, miscData) == 0) {
                int i = 0;
                try {
                    for (i = 0; i < size && miscData[i] != 0; i++)
                        ;
                    miscLogging = new String(miscData, 0, i, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error(this, "Unable to get ELVIS misc. logging.", e);
                }
            }
        }
        return miscLogging;
    }

    @Override
    public boolean deleteFile(String tag, String data) {
        Preconditions.checkNotNull("tag", tag);
        Preconditions.checkNotNull("data", data);

        return elvisLogMiscInfo(this.nativeHandle, tag, data);
    }

    @Override
    public int[] lookupWordIds(List<String> audioBlob, int sampleRate, int frameToRemove, int pronunciationLimit,
            boolean genWordIds, int wordMinCallCount) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "createBlob: native Elvis does not exist.");
            return null;
        }

        if (audioBlob == null || audioBlob.isEmpty()) {
            Logger.error(this, "createBlob: empty phrase list.");
            return null;
        }

        int count = 0;
        String[] phrases = new String[audioBlob.size()];
        for (String string : audioBlob) {
            phrases[count++] = string;
        }

        // genWordIds is passed to native code as 1 or 0.
        int[] idArray = elvisCreateBlob(this.nativeHandle, phrases, sampleRate, frameToRemove, pronunciationLimit,
                genWordIds ? 1 : 0, wordMinCallCount);

        return idArray;
    }

    @Override
    public int setTargetCPU(String targetCPU) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "setTargetCPU: native Elvis does not exist.");
            return -1;
        }

        return elvisSetTargetCPU(this.nativeHandle, targetCPU);
    }

    @Override
    public int forgetBlob() {
        if (this.nativeHandle == 0) {
            Logger.error(this, "forgetBlob: native Elvis does not exist.");
            return -1;
        }

        return elvisForgetBlob(this.nativeHandle);
    }

    @Override
    public int evaluateWakeupPhrase(String phrase) {
        if (this.nativeHandle == 0) {
            Logger.error(this, "evaluateWakeupPhrase: native Elvis does not exist.");
            return -1;
        }

        return elvisEvaluateWakeupPhrase(this.nativeHandle, phrase);
    }

    public static native int elvisGetParamsFromBinFile(FileManager fileManager, String binFile,
            BinFileParametersJni params);

    public native long elvisCreate(FileManager fileManager, String binFile, String language, int sampleRate);

    public native void elvisDestroy(long handle);

    public native int elvisLoad(long handle, String path, String userId, boolean success);

    public native int elvisSave(long handle, String path);

    public native int elvisAddConstraint(long handle, String constraintName, int minWords, int maxWords,
            boolean optional, boolean carryOver);

    public native int elvisDeleteConstraint(long handle, String constraintName);

    public native int elvisClearGrammar(long handle); // clear result of elvisAddConstraint()

    public native int elvisAddWordClass(long handle, String className, int type, boolean createNow);

    public native boolean elvisRemoveClassMember(long handle, String className, String surfaceForm);

    public native int elvisAddClassMember(long handle, String className, String surfaceForm, String spokenForm,
            int userId, boolean createNow, int wordMinCallCount);

    public native int elvisAddExternalPronunciation(long handle, String oov, String pronunciation);

    public native int elvisStartRecognizing(long handle, String[] userIdList, int count, boolean keepSession);

    public native int elvisStopRecognizing(long handle, boolean keepSession);

    public native int elvisAddTransition(long handle, String className, String startId, String endId, int weight);

    public native int elvisStartWakeupMode(long handle, boolean recognizeCompanion, String[] wakeupPhrases,
            int transitionForce, int tailTimer, int recognizeMaxCount, int triggerTimeout, int highThresh,
            int lowThresh, boolean forcePSAMode);

    public native int elvisStopWakeupMode(long handle, String path);

    public native int elvisStartAdaptation(long handle, String defaultTag);

    public native int elvisStartEndpointing(long handle, int tailTimer, int recognizeMaxCount, boolean forcePSAMode,
            String triggerWord);

    public native int elvisStopEndpointing(long handle);

    public native int elvisProcessEndpointingAudio(long handle, short[] samples, int count);

    public native int elvisProcessAdaptation(long handle);

    public native int elvisEndAdaptationSession(long handle, String path, boolean success);

    public native int elvisProcessAudio(long handle, short[] samples, int count);

    public native int elvisProcessWakeupAudio(long handle, short[] samples, int count);

    public native int elvisGetSoundLevel(long handle);

    public native int elvisGetChoiceCount(long handle);

    public native int elvisGetGateConfidence(long handle);

    public native int elvisGetWakeupStartTime(long handle, boolean isCommand);

    public native int elvisGetWakeupEndTime(long handle, boolean isCommand);

    public native int elvisGetWakeupEntry(long handle, List<NbestEntryJni> nbest);

    public native int elvisGetChoiceListEntry(long handle, int index, List<NbestEntryJni> nbest);

    public native int elvisGetMiscLoggingSize(long handle);

    public native int elvisGetMiscLogging(long handle, byte[] misc);

    public native boolean elvisLogMiscInfo(long handle, String tag, String misc);

    public native int elvisEvaluateWakeupPhrase(long handle, String sphrase);

    public native boolean elvisCheckWakeupPhrase(long handle, String sphrase);

    public native int elvisReleaseUnusedMemory(long handle);

    public native void elvisEnableVerboseLogging(boolean bEnable);

    public native int elvisEnableRecognitionLogging(long handle, String folder, int sampleRate, String label);

    public native int elvisGetRecognitionLoggingStatus(long handle);

    public native int[] elvisCreateBlob(long handle, String[] audioBlob, int sampleRate, int frameToRemove,
            int pronunciationLimit, int generateWordIds, int wordMinCallCount);

    public native int elvisSetTargetCPU(long handle, String targetCPU);

    public native int elvisForgetBlob(long handle);
}
