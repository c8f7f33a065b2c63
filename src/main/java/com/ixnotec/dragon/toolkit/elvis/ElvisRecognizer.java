package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Common API for the on-device recognizer; createElvisRecognizer returns a file-backed instance
 * and createElvisImpersonator a default one.
 */
public abstract class ElvisRecognizer extends LanguageEvent {
   /**
    * Read once at class load from NativeElvisImpl, so it reflects whether the native library
    * loaded then.
    */
   public static final boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeElvisImpl.libraryLoaded;
   public static final String TAG_NVC_SESSION_ID = "NVCSessionId";

   @Deprecated
   public abstract void setActiveConstraintNames(List<String> constraintNames);

   @Deprecated
   public abstract void setActiveConstraints(List<Constraint> constraints);

   public abstract WordSlot findWordSlot(String slotId);

   public abstract Constraint findConstraint(String constraintName);

   /**
    * Returns a DefaultElvisRecognizer, not the file-backed implementation.
    */
   public static ElvisRecognizer createElvisImpersonator() {
      return new DefaultElvisRecognizer();
   }

   /**
    * Initialize is expected before the recognition and grammar calls; the listener reports success
    * through onLoaded.
    */
   public abstract void initialize(ElvisConfig config, String fileName, ElvisRecognizer.InitializeListener listener);

   public abstract void initialize(ElvisConfig config, String fileName);

   public abstract void release();

   public abstract void release(ElvisRecognizer.ReleaseListener listener);

   public abstract void saveState();

   public abstract void saveState(ElvisRecognizer.SaveListener listener);

   public abstract void loadState(ElvisRecognizer.RebuildListener listener);

   public abstract void loadGrammar(Grammar grammar, ElvisRecognizer.RebuildListener listener);

   /**
    * Rebuild calls report through RebuildListener, whose onComplete also lists words that were
    * skipped.
    */
   public abstract void loadStateAndGrammar(Grammar grammar, ElvisRecognizer.RebuildListener listener);

   public abstract void clearGrammar(ElvisRecognizer.RebuildListener listener);

   /**
    * Cancels a grammar rebuild started by loadState, loadGrammar, loadStateAndGrammar or
    * clearGrammar.
    */
   public abstract void cancelRebuild();

   public abstract List<ElvisModelInfo> getAvailableModels();

   public abstract List<ElvisModelInfo> getAvailableModels(ElvisLanguage language);

   public abstract List<ElvisModelInfo> getAvailableModels(int frequency);

   /**
    * The Handler overload lets the caller choose where listener events are delivered; this
    * overload leaves that to FileElvisRecognizer.
    */
   public static ElvisRecognizer createElvisRecognizer(FileManager fileManager) {
      return new FileElvisRecognizer(fileManager);
   }

   public static ElvisRecognizer createElvisRecognizer(FileManager fileManager, Handler eventHandler) {
      return new FileElvisRecognizer(fileManager, eventHandler);
   }

   @Deprecated
   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int endpointTime, SpeechDetectionListener speechListener);

   @Deprecated
   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int endpointTime, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

   @Deprecated
   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int startTime, int endpointTime, boolean enabled, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean enabled, SpeechDetectionListener speechListener);

   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener speechListener);

   /**
    * Endpointing and energy settings travel in one EndpointingParam instead of the separate times
    * in the deprecated overloads.
    */
   public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, EndpointingParam endpointingParam, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

   public abstract void startAdaptation(AudioSource<AudioChunk> audioSource, String phrase, boolean wakeup, SpeechDetectionListener speechListener, ElvisRecognizer.AdaptationStepListener listener);

   public abstract void startAdaptation(AudioSource<AudioChunk> audioSource, String phrase, boolean wakeup, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ElvisRecognizer.AdaptationStepListener listener);

   public abstract void abortAdaptation();

   public abstract void clearAdaptation(ElvisRecognizer.AdaptationStepListener listener);

   public abstract void clearAdaptation(boolean enabled, ElvisRecognizer.AdaptationStepListener listener);

   public abstract void clearWuWAdaptation(ElvisRecognizer.AdaptationProgressListener listener);

   public abstract void clearWuWAdaptation(boolean enabled, ElvisRecognizer.AdaptationProgressListener listener);

   @Deprecated
   public abstract void checkAdaptationStatus(ElvisRecognizer.AdaptationCheckListener listener);

   /**
    * Only the named constraints are active for this recognition; results arrive through
    * ResultListener onResult or onError.
    */
   public abstract void startRecognition(AudioSource<AudioChunk> audioSource, List<String> constraintNames, SpeechDetectionListener speechListener, ElvisRecognizer.ResultListener resultListener);

   public abstract void startRecognition(AudioSource<AudioChunk> audioSource, List<String> constraintNames, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startRecognition(AudioSource<AudioChunk> audioSource, SpeechDetectionListener speechListener, ElvisRecognizer.ResultListener resultListener);

   public abstract void cancelRecognition();

   @Deprecated
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty, int threshold, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty, int threshold, int mode, ElvisRecognizer.ResultListener resultListener);

   @Deprecated
   public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty, ElvisRecognizer.ResultListener resultListener);

   /**
    * Takes all wakeup settings in one WakeupParam, in place of the deprecated overloads with
    * penalty, threshold and mode.
    */
   public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, WakeupParam wakeupParam, AudioEnergyListener energyListener, ElvisRecognizer.ResultListener resultListener);

   public abstract boolean logMiscInfo(String key, String value);

   /**
    * Progress can be read back with getRecognitionLoggingStatus, which returns one of the Logging
    * constants.
    */
   public abstract void enableRecognitionLogging(String path, String prefix, int count);

   public abstract void enableRecognitionLogging(String path, String prefix, int count, String extra);

   public abstract int getRecognitionLoggingStatus();

   public abstract void enableVerboseAndroidLogging(boolean enabled);

   public abstract void forgetBlob(ElvisRecognizer.BlobActionListener listener);

   /**
    * The outcome comes back through onBlobCreate with a success flag and the blob data.
    */
   public abstract void createBlob(ElvisRecognizer.BlobActionListener listener, List<String> phrases, String name, int size, int frequency, int mode, boolean enabled, int limit);

   public abstract void checkWakeupPhrases(List<String> phrases, ElvisRecognizer.WakeupCheckListener listener);

   public abstract void evaluateWakeupPhrase(ElvisRecognizer.EvaluatePhraseListener listener, String phrase);

   @Deprecated
   public abstract void setWakeupPhrases(List<String> phrases);

   /**
    * Copies the varargs into a list in the given order and passes it to the list overload; an
    * empty call passes an empty list.
    */
   @Deprecated
   public final void setWakeupPhrases(String ... phrases) {
      ArrayList<String> phraseList = new ArrayList<String>(phrases.length);
      String[] phraseArray = phrases;
      int count = phrases.length;

      for(int index = 0; index < count; ++index) {
         String phrase = phraseArray[index];
         phraseList.add(phrase);
      }

      this.setWakeupPhrases(phraseList);
   }

   @Deprecated
   public abstract void setWakeupPenalty(int penalty);

   public abstract void stopListening();

   public abstract void setCustomPronunciations(List<Word> words);

   public interface ResultListener {
      void onResult(ElvisResult result);

      void onError(ElvisError error);
   }

   @Deprecated
   public interface AdaptationCheckListener {
      void onComplete(boolean adapted);
   }

   /**
    * Extends the step listener, so it also receives the plain boolean onComplete besides the
    * detailed result.
    */
   public interface AdaptationProgressListener extends ElvisRecognizer.AdaptationStepListener {
      void onComplete(ElvisAdaptationResult result);
   }

   @Deprecated
   public interface AdaptationStepListener {
      void onComplete(boolean success);
   }

   public interface RebuildListener {
      void onComplete(Grammar grammar, List<ElvisRecognizer.RebuildListener.SkippedWord> skippedWords);

      void onError(ElvisError error);

      /**
       * Instances are made only inside the package, since the constructor is package-private.
       */
      public static class SkippedWord {
         private String slotId;
         private Word word;

         SkippedWord(Word w, String id) {
            this.word = w;
            this.slotId = id;
         }

         public String getSlotId() {
            return this.slotId;
         }

         public Word getWord() {
            return this.word;
         }
      }
   }

   public interface WakeupCheckListener {
      void onComplete(List<String> phrases);

      void onError(ElvisError error);
   }

   public interface ReleaseListener {
      void onReleased(ElvisRecognizer recognizer);
   }

   public interface SaveListener {
      void onSaved(ElvisRecognizer recognizer, boolean success);
   }

   public interface BlobActionListener {
      void onBlobCreate(boolean success, int[] blob);

      void onBlobForget(boolean success);
   }

   public interface InitializeListener {
      void onLoaded(ElvisRecognizer recognizer, boolean success);
   }

   public interface EvaluatePhraseListener {
      void onPhraseEvaluation(boolean accepted, int score);
   }

   /**
    * Status values returned by getRecognitionLoggingStatus.
    */
   public static final class Logging {
      public static final int LOGGING_DISABLED = 0;
      public static final int LOGGING_NOT_STARTED = 1;
      public static final int LOGGING_IN_PROGRESS = 2;
      public static final int LOGGING_COMPLETE = 3;
      public static final int LOGGING_ERROR = 4;
   }

   /**
    * Values for a wakeup mode argument.
    */
   public static final class EngineWakeupMode {
      public static final int REGULAR = 0;
      public static final int SEAMLESS = 1;
   }

   /**
    * Sample rates in Hz, used to pick models by frequency through getAvailableModels(int).
    */
   public static final class Frequencies {
      public static final int FREQ_8KHZ = 8000;
      public static final int FREQ_16KHZ = 16000;
   }

   public static final class Languages extends ElvisLanguages {
   }
}
