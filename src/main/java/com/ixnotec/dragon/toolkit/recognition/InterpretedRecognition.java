package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.EqualityUtil;
import com.ixnotec.dragon.toolkit.util.internal.StringUtil;
import com.ixnotec.dragon.toolkit.util.internal.WordList2;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonArray;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the alternative choices of one recognition. The first choice counts as the result for
 * getScore, getPhrases, getPhrase and toString. A gateConfidence of -1
 * (GATE_CONFIDENCE_UNAVAILABLE) means no gate confidence was given.
 */
public final class InterpretedRecognition implements JSONCompliant {
   public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;

   private final List<Choice> choices;
   private final String prompt;
   private final int gateConfidence;

   public InterpretedRecognition() {
      // The cast selects the String constructor, so the prompt is null and gateConfidence is -1.
      this((String)null);
   }

   public InterpretedRecognition(int gateConfidence) {
      this.choices = new ArrayList();
      this.prompt = null;
      this.gateConfidence = gateConfidence;
   }

   public InterpretedRecognition(String prompt) {
      this.choices = new ArrayList();
      this.prompt = prompt;
      this.gateConfidence = -1;
   }

   /**
    * Copies the given list, so later changes to the caller's list do not reach this instance.
    * createFromJSON relies on this.
    */
   private InterpretedRecognition(List<Choice> choices, String prompt,
         int gateConfidence) {
      this.choices = new ArrayList(choices.size());
      this.choices.addAll(choices);
      this.prompt = prompt;
      this.gateConfidence = gateConfidence;
   }

   public final String getPrompt() {
      return this.prompt;
   }

   public final int getScore() {
      // Returns 0 when there are no choices, because getFirstChoice would throw on an empty list.
      return !this.choices.isEmpty() ? this.getFirstChoice().getScore() : 0;
   }

   public final int getGateConfidence() {
      return this.gateConfidence;
   }

   public final List<Phrase> getPhrases() {
      // Returns a fresh empty list when there are no choices. Otherwise it returns the first
      // choice's own list.
      return !this.choices.isEmpty() ? this.getFirstChoice().getPhrases()
            : new ArrayList(0);
   }

   public final Phrase getPhrase(String key) {
      return !this.choices.isEmpty() ? this.getFirstChoice().getPhrase(key)
            : null;
   }

   public final void addChoice(String transcription, String type, int score,
         List<Phrase> phrases, Data.Dictionary extra) {
      InterpretedRecognition.Choice choice = new InterpretedRecognition.Choice(
            transcription, type, score, phrases, extra);
      this.choices.add(choice);
   }

   public final int getChoiceCount() {
      return this.choices.size();
   }

   /**
    * Throws IndexOutOfBoundsException when there are no choices, so check getChoiceCount first.
    */
   public final InterpretedRecognition.Choice getFirstChoice() {
      return this.getChoice(0);
   }

   public final InterpretedRecognition.Choice getChoice(int index) {
      return this.choices.get(index);
   }

   public final String toString() {
      return !this.choices.isEmpty() ? this.getFirstChoice().toString()
            : "[no choices]";
   }

   /**
    * Uses the same fields as equals (choices, gateConfidence, prompt) so equal objects hash alike.
    */
   public final int hashCode() {
      byte result = 1;
      int result1 = result * 31
            + (this.choices == null ? 0 : this.choices.hashCode());
      result1 = result1 * 31 + this.gateConfidence;
      result1 = result1 * 31
            + (this.prompt == null ? 0 : this.prompt.hashCode());
      return result1;
   }

   public final boolean equals(Object otherObj) {
      if (this == otherObj) {
         return true;
      } else if (otherObj == null) {
         return false;
      } else if (this.getClass() != otherObj.getClass()) {
         return false;
      } else {
         InterpretedRecognition other = (InterpretedRecognition)otherObj;
         if (this.choices == null) {
            if (other.choices != null) {
               return false;
            }
         } else if (!this.choices.equals(other.choices)) {
            return false;
         }

         if (this.gateConfidence != other.gateConfidence) {
            return false;
         } else {
            if (this.prompt == null) {
               if (other.prompt != null) {
                  return false;
               }
            } else if (!this.prompt.equals(other.prompt)) {
               return false;
            }

            return true;
         }
      }
   }

   /**
    * Writes the keys that createFromJSON reads back: "choices", "prompt" and "gate_confidence".
    */
   public final JSONObject toJSON() {
      CompliantJsonObject result = new CompliantJsonObject();
      CompliantJsonArray array = new CompliantJsonArray();
      Iterator <

      Choice > iter = this.choices.iterator();

      while (iter.hasNext()) {
         InterpretedRecognition.Choice choice = (InterpretedRecognition.Choice)iter
               .next();
         array.add(choice.toJSON());
      }

      result.putValue("choices", array);
      result.putValue("prompt", this.prompt);
      result.putValue("gate_confidence", Integer.valueOf(this.gateConfidence));
      return result;
   }

   /**
    * "choices" is required and a missing one throws JSONException. "prompt" and "gate_confidence"
    * are optional and default to null and -1.
    */
   public static InterpretedRecognition createFromJSON(
         JSONObject recognitionJSON) throws JSONException {
      JSONArray choicesJSON = recognitionJSON.getJSONArray("choices");
      ArrayList choices = new ArrayList(choicesJSON.length());

      for (int i = 0; i < choicesJSON.length(); ++i) {
         JSONObject choiceJSON = choicesJSON.getJSONObject(i);
         InterpretedRecognition.Choice choice = InterpretedRecognition.Choice
               .createFromJSON(choiceJSON);
         choices.add(choice);
      }

      return new InterpretedRecognition(choices,
            recognitionJSON.optString("prompt", (String)null),
            recognitionJSON.optInt("gate_confidence", -1));
   }

   /**
    * One alternative interpretation. Its phrases are kept in order and also indexed by key.
    * allRecognized is fixed at construction.
    */
   public static final class Choice implements JSONCompliant {
      private final String recognitionType;
      private final Map<String, InterpretedRecognition.Phrase> phraseMap;
      private final List<InterpretedRecognition.Phrase> phrases;
      private final String transcript;
      private final int score;
      private final Data.Dictionary extra;
      private final boolean allRecognized;

      private Choice(String transcription, String type, int score,
            List<InterpretedRecognition.Phrase> phrases, Data.Dictionary extra) {
         this.recognitionType = type;
         // With duplicate keys, the later phrase replaces the earlier one in the map, but the list
         // keeps both.
         this.phraseMap = new HashMap();
         this.phrases = new ArrayList(phrases.size());
         this.transcript = transcription;
         this.score = score;
         this.extra = extra;
         this.phrases.addAll(phrases);
         boolean allphrasesrecognized = true;

         InterpretedRecognition.Phrase phrase;
         // The update clause runs after each body, so every phrase's flag is folded in. An empty
         // phrase list gives allRecognized true.
         for (Iterator iter = phrases.iterator(); iter.hasNext(); allphrasesrecognized = allphrasesrecognized
               && phrase.isRecognized()) {
            phrase = (InterpretedRecognition.Phrase)iter.next();
            this.phraseMap.put(phrase.getKey(), phrase);
         }

         this.allRecognized = allphrasesrecognized;
      }

      public final String getRecognitionType() {
         return this.recognitionType;
      }

      public final boolean isAllRecognized() {
         return this.allRecognized;
      }

      /**
       * A choice with unrecognized phrases matches anything. A fully recognized choice matches
       * only one with the same type and the same phrase keys in the same order.
       */
      public final boolean matches(InterpretedRecognition.Choice otherChoice) {
         if (this.isAllRecognized()) {
            if (!EqualityUtil.areEqual(otherChoice.recognitionType,
                  this.recognitionType)) {
               return false;
            } else {
               int size = this.phrases.size();
               if (otherChoice.phrases.size() != size) {
                  return false;
               } else {
                  for (int i = 0; i < size; ++i) {
                     InterpretedRecognition.Phrase phrase1 = (InterpretedRecognition.Phrase)this.phrases
                           .get(i);
                     InterpretedRecognition.Phrase phrase2 = (InterpretedRecognition.Phrase)otherChoice.phrases
                           .get(i);
                     if (!EqualityUtil.areEqual(phrase1.getKey(), phrase2.getKey())) {
                        return false;
                     }
                  }

                  return true;
               }
            }
         } else {
            return true;
         }
      }

      /**
       * Fills each unrecognized phrase from the first choice of interpretedResult that has a
       * recognized phrase for it. Returns this unchanged when nothing is unrecognized. Returns
       * null when a phrase cannot be filled and tolerateErrors is false. The score and type are
       * kept.
       */
      public final InterpretedRecognition.Choice resolveUnrecognizedPhrases(
            InterpretedRecognition interpretedResult, boolean tolerateErrors) {
         if (this.isAllRecognized()) {
            return this;
         } else {
            ArrayList resolvedPhrases = new ArrayList(this.phrases.size());
            Data.Dictionary resolvedExtra = null;
            // Starts at -1 because it is incremented at the top of the loop, so it equals the
            // current phrase's position, recognized or not.
            int index = -1;

            for (InterpretedRecognition.Phrase phrase : this.phrases) {
               ++index;
               if (!phrase.isRecognized()) {
                  InterpretedRecognition.Phrase resolvedPhrase = null;
                  String key = phrase.getKey();
                  if (key != null) {

                     for (Choice choice : interpretedResult.choices) {
                        // This choice has unrecognized phrases at this point, so matches returns
                        // true for every candidate, and candidates are tried in list order.
                        if (this.matches(choice)) {
                           InterpretedRecognition.Phrase choicePhrase = choice.getPhrase(key);
                           // Falls back to the phrase at the same position only when the candidate
                           // has no phrase with this key and the position is in range.
                           if (choicePhrase == null && index < choice.getPhrases().size()) {
                              choicePhrase = choice
                                    .getPhrases().get(index);
                           }

                           if (choicePhrase != null && choicePhrase.isRecognized()) {
                              resolvedPhrase = choicePhrase;
                              // The extra of the first candidate that resolves a phrase is used.
                              // Extras of later resolving candidates are merged into it. This
                              // choice's own extra is not carried over.
                              if (resolvedExtra == null) {
                                 resolvedExtra = choice.extra;
                              } else if (choice.extra != null) {
                                 resolvedExtra.putAll(choice.extra);
                              }
                              break;
                           }
                        }
                     }

                  }

                  if (resolvedPhrase == null) {
                     // Any single unresolved phrase fails the whole choice.
                     if (!tolerateErrors) {
                        Logger.warn(this, "Unable to resolve unrecognized phrases in " + this.transcript);
                        return null;
                     }
                     // tolerated: the unrecognized phrase is kept as is
                  } else {
                     phrase = resolvedPhrase;
                  }
               }

               resolvedPhrases.add(phrase);
            }

            // The transcript is rebuilt from the resolved phrases joined with spaces, so it
            // reflects the substituted text.
            return new InterpretedRecognition.Choice(
                  StringUtil.join(resolvedPhrases, " "),
                  this.recognitionType, this.score, resolvedPhrases,
                  resolvedExtra);
         }
      }

      public final int getScore() {
         return this.score;
      }

      public final List<InterpretedRecognition.Phrase> getPhrases() {
         return this.phrases;
      }

      public final InterpretedRecognition.Phrase getPhrase(String key) {
         return (InterpretedRecognition.Phrase)this.phraseMap.get(key);
      }

      public final Data.Dictionary getExtra() {
         return this.extra;
      }

      public final String toString() {
         return this.transcript;
      }

      public final int hashCode() {
         byte result = 1;
         int result1 = result * 31
               + (this.extra == null ? 0 : this.extra.hashCode());
         // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
         result1 = result1 * 31 + (this.allRecognized ? 1231 : 1237);
         result1 = result1 * 31
               + (this.phraseMap == null ? 0 : this.phraseMap.hashCode());
         result1 = result1 * 31
               + (this.phrases == null ? 0 : this.phrases.hashCode());
         result1 = result1 * 31
               + (this.recognitionType == null ? 0 : this.recognitionType
                     .hashCode());
         result1 = result1 * 31 + this.score;
         result1 = result1 * 31
               + (this.transcript == null ? 0 : this.transcript.hashCode());
         return result1;
      }

      public final boolean equals(Object otherObj) {
         if (this == otherObj) {
            return true;
         } else if (otherObj == null) {
            return false;
         } else if (this.getClass() != otherObj.getClass()) {
            return false;
         } else {
            InterpretedRecognition.Choice other = (InterpretedRecognition.Choice)otherObj;
            if (this.extra == null) {
               if (other.extra != null) {
                  return false;
               }
            } else if (!this.extra.equals(other.extra)) {
               return false;
            }

            if (this.allRecognized != other.allRecognized) {
               return false;
            } else {
               if (this.phraseMap == null) {
                  if (other.phraseMap != null) {
                     return false;
                  }
               } else if (!this.phraseMap.equals(other.phraseMap)) {
                  return false;
               }

               if (this.phrases == null) {
                  if (other.phrases != null) {
                     return false;
                  }
               } else if (!this.phrases.equals(other.phrases)) {
                  return false;
               }

               if (this.recognitionType == null) {
                  if (other.recognitionType != null) {
                     return false;
                  }
               } else if (!this.recognitionType
                     .equals(other.recognitionType)) {
                  return false;
               }

               if (this.score != other.score) {
                  return false;
               } else {
                  if (this.transcript == null) {
                     if (other.transcript != null) {
                        return false;
                     }
                  } else if (!this.transcript.equals(other.transcript)) {
                     return false;
                  }

                  return true;
               }
            }
         }
      }

      /**
       * "extra" is left out when null. createFromJSON reads it with optJSONObject, so the null
       * survives a round trip.
       */
      public final JSONObject toJSON() {
         CompliantJsonObject result = new CompliantJsonObject();
         result.putValue("trans", this.transcript);
         result.putValue("type", this.recognitionType);
         result.putValue("score", Integer.valueOf(this.score));
         if (this.extra != null) {
            result.putValue("extra", this.extra);
         }

         CompliantJsonArray array = new CompliantJsonArray();
         Iterator <

         Phrase > iter = this.phrases.iterator();

         while (iter.hasNext()) {
            InterpretedRecognition.Phrase phrase = (InterpretedRecognition.Phrase)iter
                  .next();
            array.add(phrase.toJSON());
         }

         result.putValue("phrases", array);
         return result;
      }

      /**
       * "trans", "type", "score" and "phrases" are required. allRecognized is not stored but
       * recomputed from the parsed phrases.
       */
      public static InterpretedRecognition.Choice createFromJSON(
            JSONObject choiceJSON) throws JSONException {
         String transcript = choiceJSON.getString("trans");
         String type = choiceJSON.getString("type");
         int score = choiceJSON.getInt("score");
         JSONArray phrasesJSON = choiceJSON.getJSONArray("phrases");
         ArrayList phrases = new ArrayList(phrasesJSON.length());

         for (int i = 0; i < phrasesJSON.length(); ++i) {
            JSONObject phraseJSON = phrasesJSON.getJSONObject(i);
            InterpretedRecognition.Phrase phrase = InterpretedRecognition.Phrase
                  .createFromJSON(phraseJSON);
            phrases.add(phrase);
         }

         JSONObject extraJSON = choiceJSON.optJSONObject("extra");
         Data.Dictionary extra = null;
         if (extraJSON != null) {
            extra = Data.Dictionary.createFromJSON(extraJSON);
         }

         return new InterpretedRecognition.Choice(transcript, type, score,
               phrases, extra);
      }
   }

   /**
    * A keyed span of a choice with its text, words and optional extra. A phrase built from a
    * DictationResult is always recognized.
    */
   public static final class Phrase implements JSONCompliant {
      private final String key;
      private final String text;
      private final WordList2<InterpretedRecognition.Word> words;
      private final Data.Dictionary extra;
      private final boolean recognized;
      private final DictationResult dictationResult;

      public Phrase(String key, String text,
            List<InterpretedRecognition.Word> words, Data.Dictionary extra,
            boolean recognized) {
         this(key, text, words, null, extra, recognized);
      }

      public Phrase(String key, DictationResult dictationResult,
            Data.Dictionary extra) {
         // dictationResult must be non-null, because its toString supplies the text. Such a phrase
         // has no words.
         this(key, dictationResult.toString(), null, dictationResult, extra,
               true);
      }

      private Phrase(String key, String text,
            List<InterpretedRecognition.Word> words,
            DictationResult dictationResult, Data.Dictionary extra,
            boolean recognized) {
         this.key = key;
         this.text = text;
         // A null words list becomes an empty WordList2, so getWords never returns null.
         this.words = (WordList2)(words == null ? new WordList2()
               : new WordList2(words));
         this.extra = extra;
         this.dictationResult = dictationResult;
         this.recognized = recognized;
      }

      public final String getKey() {
         return this.key;
      }

      public final boolean isRecognized() {
         return this.recognized;
      }

      public final List<InterpretedRecognition.Word> getWords() {
         return this.words;
      }

      /**
       * Start of the first word and end of the last word, e.g. words at 120–400 and 450–900 give
       * 120 and 900. With no words both are 0, the same value as Word.TIMING_NOT_SUPPORTED.
       */
      public final long getStartTime() {
         return !this.words.isEmpty() ? ((InterpretedRecognition.Word)this.words
               .get(0)).startTime : 0L;
      }

      public final long getEndTime() {
         return !this.words.isEmpty() ? ((InterpretedRecognition.Word)this.words
               .get(this.words.size() - 1)).endTime : 0L;
      }

      public final Data.Dictionary getExtra() {
         return this.extra;
      }

      public final DictationResult getDictationResult() {
         return this.dictationResult;
      }

      public final String toString() {
         return this.text;
      }

      public final int hashCode() {
         byte result = 1;
         int result1 = result * 31
               + (this.dictationResult == null ? 0 : this.dictationResult
                     .hashCode());
         result1 = result1 * 31
               + (this.extra == null ? 0 : this.extra.hashCode());
         result1 = result1 * 31 + (this.recognized ? 1231 : 1237);
         result1 = result1 * 31 + (this.key == null ? 0 : this.key.hashCode());
         result1 = result1 * 31
               + (this.text == null ? 0 : this.text.hashCode());
         result1 = result1 * 31
               + (this.words == null ? 0 : this.words.hashCode());
         return result1;
      }

      public final boolean equals(Object otherObj) {
         if (this == otherObj) {
            return true;
         } else if (otherObj == null) {
            return false;
         } else if (this.getClass() != otherObj.getClass()) {
            return false;
         } else {
            InterpretedRecognition.Phrase other = (InterpretedRecognition.Phrase)otherObj;
            if (this.dictationResult == null) {
               if (other.dictationResult != null) {
                  return false;
               }
            } else if (!this.dictationResult.equals(other.dictationResult)) {
               return false;
            }

            if (this.extra == null) {
               if (other.extra != null) {
                  return false;
               }
            } else if (!this.extra.equals(other.extra)) {
               return false;
            }

            if (this.recognized != other.recognized) {
               return false;
            } else {
               if (this.key == null) {
                  if (other.key != null) {
                     return false;
                  }
               } else if (!this.key.equals(other.key)) {
                  return false;
               }

               if (this.text == null) {
                  if (other.text != null) {
                     return false;
                  }
               } else if (!this.text.equals(other.text)) {
                  return false;
               }

               if (this.words == null) {
                  if (other.words != null) {
                     return false;
                  }
               } else if (!this.words.equals(other.words)) {
                  return false;
               }

               return true;
            }
         }
      }

      public final JSONObject toJSON() {
         CompliantJsonObject result = new CompliantJsonObject();
         result.putValue("key", this.key);
         result.putValue("trans", this.text);
         if (this.extra != null) {
            result.putValue("extra", this.extra.toJSON());
         }

         result.putCompliantList("words", this.words);
         result.putValue("isrecognized", Boolean.valueOf(this.recognized));
         if (this.dictationResult != null) {
            result.putValue("dictresult", this.dictationResult.toJSON());
         }

         return result;
      }

      public static InterpretedRecognition.Phrase createFromJSON(
            JSONObject phraseJSON) throws JSONException {
         // The key is optional, unlike "trans", "isrecognized" and "words", which throw when
         // missing.
         String key = phraseJSON.optString("key");
         String text = phraseJSON.getString("trans");
         boolean recognized = phraseJSON.getBoolean("isrecognized");
         JSONArray wordsJSON = phraseJSON.getJSONArray("words");
         ArrayList words = new ArrayList(wordsJSON.length());

         for (int i = 0; i < wordsJSON.length(); ++i) {
            JSONObject wordJSON = wordsJSON.getJSONObject(i);
            InterpretedRecognition.Word word = InterpretedRecognition.Word
                  .createFromJSON(wordJSON);
            words.add(word);
         }

         JSONObject extraJSON = phraseJSON.optJSONObject("extra");
         Data.Dictionary extra = null;
         if (extraJSON != null) {
            extra = Data.Dictionary.createFromJSON(extraJSON);
         }

         JSONObject dictJSON = phraseJSON.optJSONObject("dictresult");
         DictationResult dictResult = null;
         if (dictJSON != null) {
            dictResult = DictationResultImpl.fromJSON(dictJSON);
         }

         return new InterpretedRecognition.Phrase(key, text, words, dictResult,
               extra, recognized);
      }
   }

   /**
    * A single word with optional full text and pronunciation. Offsets of 0 and 0 mean no timing.
    */
   public static final class Word implements JSONCompliant {
      public static final int TIMING_NOT_SUPPORTED = 0;
      private final String text;
      private final long startTime;
      private final long endTime;
      private final String fullText;
      private final String pronunciation;

      public Word(String text, String fullText, String pronunciation,
            long startOffset, long endOffset) {
         this.text = text;
         this.fullText = fullText;
         this.pronunciation = pronunciation;
         this.startTime = startOffset;
         this.endTime = endOffset;
      }

      public final String getText() {
         return this.text;
      }

      public final String getFullText() {
         // Falls back to the plain text when no full text was set.
         return this.fullText == null ? this.text : this.fullText;
      }

      public final String getPronunciation() {
         return this.pronunciation;
      }

      public final long getStartTime() {
         return this.startTime;
      }

      public final long getEndTime() {
         return this.endTime;
      }

      public final boolean isTimingSupported() {
         // A word whose real offsets are both 0 reads as having no timing.
         return this.startTime != 0L || this.endTime != 0L;
      }

      public final JSONObject toJSON() {
         CompliantJsonObject result = new CompliantJsonObject();
         result.putValue("text", this.text);
         result.putValue("fulltext", this.fullText);
         result.putValue("pron", this.pronunciation);
         result.putValue("start", Long.valueOf(this.startTime));
         result.putValue("end", Long.valueOf(this.endTime));
         return result;
      }

      public static InterpretedRecognition.Word createFromJSON(
            JSONObject wordJSON) throws JSONException {
         String text = wordJSON.getString("text");
         String fullText = wordJSON.optString("fulltext", (String)null);
         String pronunciation = wordJSON.optString("pron", (String)null);
         // Offsets are read as int, so values outside the int range written by toJSON do not
         // survive a round trip.
         int startOffset = wordJSON.getInt("start");
         int endOffset = wordJSON.getInt("end");
         return new InterpretedRecognition.Word(text, fullText, pronunciation,
               (long)startOffset, (long)endOffset);
      }

      public final String toString() {
         return this.text;
      }

      public final int hashCode() {
         byte result = 1;
         int result1 = result * 31;
         // Folds the long into an int in the same way as Long.hashCode.
         result1 = result1 + (int)(this.endTime ^ this.endTime >>> 32);
         result1 = result1 * 31
               + (this.fullText == null ? 0 : this.fullText.hashCode());
         result1 = result1 * 31
               + (this.pronunciation == null ? 0 : this.pronunciation
                     .hashCode());
         result1 = result1 * 31 + (int)(this.startTime ^ this.startTime >>> 32);
         result1 = result1 * 31
               + (this.text == null ? 0 : this.text.hashCode());
         return result1;
      }

      public final boolean equals(Object otherObj) {
         if (this == otherObj) {
            return true;
         } else if (otherObj == null) {
            return false;
         } else if (this.getClass() != otherObj.getClass()) {
            return false;
         } else {
            InterpretedRecognition.Word other = (InterpretedRecognition.Word)otherObj;
            if (this.endTime != other.endTime) {
               return false;
            } else {
               if (this.fullText == null) {
                  if (other.fullText != null) {
                     return false;
                  }
               } else if (!this.fullText.equals(other.fullText)) {
                  return false;
               }

               if (this.pronunciation == null) {
                  if (other.pronunciation != null) {
                     return false;
                  }
               } else if (!this.pronunciation.equals(other.pronunciation)) {
                  return false;
               }

               if (this.startTime != other.startTime) {
                  return false;
               } else {
                  if (this.text == null) {
                     if (other.text != null) {
                        return false;
                     }
                  } else if (!this.text.equals(other.text)) {
                     return false;
                  }

                  return true;
               }
            }
         }
      }
   }
}
