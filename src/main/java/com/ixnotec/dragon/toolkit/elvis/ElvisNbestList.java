package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.EqualityUtil;
import com.ixnotec.dragon.toolkit.util.internal.ReadOnlyList;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ranked list of recognition choices, read-only to callers and round-trippable through toJSON and
 * createFromJSON under the "entries" key.
 */
public class ElvisNbestList extends ReadOnlyList<ElvisNbestList.Entry> implements JSONCompliant {
   ElvisNbestList(List<Entry> elements) {
      super(elements);
   }

   ElvisNbestList(Entry ... elements) {
      super(elements);
   }

   private ElvisNbestList(int capacity) {
      super(capacity);
   }

   @Override
   public JSONObject toJSON() {
      CompliantJsonObject json = new CompliantJsonObject();
      JSONArray entries = new JSONArray();

      for(Entry e : this) {
         entries.put(e.toJSON());
      }

      json.putValue("entries", entries);
      return json;
   }

   public static ElvisNbestList createFromJSON(JSONObject json) throws JSONException {
      JSONArray entries = json.getJSONArray("entries");
      // Capacity is sized from the array length so the list is filled once without growth;
      // addInternal is the only way entries get in after construction.
      ElvisNbestList list = new ElvisNbestList(entries.length());

      for(int i = 0; i < entries.length(); ++i) {
         JSONObject entryJson = entries.getJSONObject(i);
         // Entries are appended in array order, so the rank order written by toJSON is kept on
         // reload.
         list.addInternal(Entry.createFromJSON(entryJson));
      }

      return list;
   }

   /**
    * One recognition choice: the constraint it matched, its score and its ordered words.
    */
   public static class Entry implements JSONCompliant {
      private final String constraint;
      private final int score;
      private final List<Word> words;
      /**
       * Not final because addWord sets it as words arrive; it stays true once any added word is
       * generic speech.
       */
      private boolean genericSpeech;

      Entry(String constraint, int score) {
         this.constraint = constraint;
         this.words = new ArrayList<Word>();
         this.score = score;
      }

      public String getConstraint() {
         return this.constraint;
      }

      public int getScore() {
         return this.score;
      }

      public boolean hasGenericSpeech() {
         return this.genericSpeech;
      }

      /**
       * Package-private so callers outside the package cannot change an entry after it is built;
       * the generic flag is only ever raised here, never cleared.
       */
      final void addWord(Word word) {
         this.words.add(word);
         if(!this.genericSpeech && word.isGenericSpeech) {
            this.genericSpeech = true;
         }

      }

      public List<Word> getWords() {
         // Callers get a read-only view, so they cannot add words and bypass the genericSpeech
         // update in addWord.
         return new ReadOnlyList<>(this.words);
      }

      @Override
      public final String toString() {
         // Joins word strings with single spaces and no trailing space; an entry with no words
         // gives "".
         StringBuilder sb = new StringBuilder();
         boolean first = true;

         for(Word w : this.words) {
            if(!first) {
               sb.append(' ');
            }

            first = false;
            sb.append(w.toString());
         }

         return sb.toString();
      }

      @Override
      public JSONObject toJSON() {
         CompliantJsonObject json = new CompliantJsonObject();
         json.putValue("constraint", this.constraint);
         json.putValue("score", Integer.valueOf(this.score));
         JSONArray words = new JSONArray();

         for(Word w : this.words) {
            words.put(w.toJSON());
         }

         json.putValue("words", words);
         return json;
      }

      public static Entry createFromJSON(JSONObject json) throws JSONException {
         String constraint = json.getString("constraint");
         int score = json.getInt("score");
         // The entry's generic flag is not read from JSON; it is rebuilt from each word's
         // "generic" value through addWord.
         Entry e = new Entry(constraint, score);
         JSONArray words = json.getJSONArray("words");

         for(int i = 0; i < words.length(); ++i) {
            JSONObject wordJson = words.getJSONObject(i);
            e.addWord(Word.createFromJSON(wordJson));
         }

         return e;
      }

      @Override
      public final int hashCode() {
         // Covers the same four fields that equals compares, so equal entries hash alike; 1231 and
         // 1237 match Boolean.hashCode.
         int result = 1;
         result = result * 31 + this.score;
         result = result * 31 + (this.constraint == null?0:this.constraint.hashCode());
         result = result * 31 + (this.genericSpeech?1231:1237);
         result = result * 31 + (this.words == null?0:this.words.hashCode());
         return result;
      }

      @Override
      public final boolean equals(Object obj) {
         if(this == obj) {
            return true;
         } else if(obj == null) {
            return false;
         } else if(this.getClass() != obj.getClass()) {
            return false;
         } else {
            ElvisNbestList.Entry other = (ElvisNbestList.Entry)obj;
            if(this.score != other.score) {
               return false;
            } else {
               if(this.constraint == null) {
                  if(other.constraint != null) {
                     return false;
                  }
               } else if(!this.constraint.equals(other.constraint)) {
                  return false;
               }

               if(this.genericSpeech != other.genericSpeech) {
                  return false;
               } else {
                  if(this.words == null) {
                     if(other.words != null) {
                        return false;
                     }
                  } else if(!this.words.equals(other.words)) {
                     return false;
                  }

                  return true;
               }
            }
         }
      }

      /**
       * One recognized word; fields are public and final, but wordIds is an array that the
       * constructor stores as given.
       */
      public static class Word implements JSONCompliant {
         public final String wordSlot;
         public final boolean isGenericSpeech;
         public final String surfaceForm;
         public final String spokenForm;
         public final String fullPhrase;
         public final int phraseId;
         public final int[] wordIds;

         Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase, int[] wordIds) {
            // Words built this way are always generic speech, with phraseId -1.
            this(wordSlot, surfaceForm, spokenForm, fullPhrase, wordIds, -1, true);
         }

         Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase, int[] wordIds, int phraseId, boolean isGenericSpeech) {
            this.wordSlot = wordSlot;
            this.surfaceForm = surfaceForm;
            // An empty spoken form is stored as null, so "" and null count as the same for equals,
            // hashCode and JSON.
            this.spokenForm = spokenForm != null && spokenForm.length() != 0?spokenForm:null;
            this.fullPhrase = fullPhrase;
            this.wordIds = wordIds;
            this.phraseId = phraseId;
            this.isGenericSpeech = isGenericSpeech;
         }

         @Override
         public JSONObject toJSON() {
            CompliantJsonObject json = new CompliantJsonObject();
            json.putValue("slot", this.wordSlot);
            json.putValue("surface", this.surfaceForm);
            json.putValue("spoken", this.spokenForm);
            json.putValue("phrase", this.fullPhrase);
            json.putValue("generic", Boolean.valueOf(this.isGenericSpeech));
            json.putValue("phraseid", Integer.valueOf(this.phraseId));
            // "wordids" is written only when the array is non-empty; createFromJSON turns a
            // missing key back into an empty array, so both forms round-trip the same.
            if(this.wordIds.length > 0) {
               JSONArray wordIds = new JSONArray();
               int[] ids = this.wordIds;
               int count = ids.length;

               for(int index = 0; index < count; ++index) {
                  int id = ids[index];
                  wordIds.put(id);
               }

               json.putValue("wordids", wordIds);
            }

            return json;
         }

         public static ElvisNbestList.Entry.Word createFromJSON(JSONObject json) throws JSONException {
            String slot = json.getString("slot");
            String surface = json.getString("surface");
            // "spoken" is optional because toJSON writes null when there is no spoken form.
            String spoken = json.optString("spoken", (String)null);
            String phrase = json.getString("phrase");
            boolean generic = json.getBoolean("generic");
            int id = json.getInt("phraseid");
            JSONArray wordIdsJsonArray = json.optJSONArray("wordids");
            int[] wordIds;
            if(wordIdsJsonArray != null) {
               int count = wordIdsJsonArray.length();
               wordIds = new int[count];

               for(int i = 0; i < count; ++i) {
                  wordIds[i] = wordIdsJsonArray.getInt(i);
               }
            } else {
               wordIds = new int[0];
            }

            return new ElvisNbestList.Entry.Word(slot, surface, spoken, phrase, wordIds, id, generic);
         }

         @Override
         public final int hashCode() {
            // Uses every field, but equals treats two generic words with the same slot as equal
            // even when other fields differ, so equal generic words can hash differently.
            int result = 1;
            result = result * 31 + (this.fullPhrase == null?0:this.fullPhrase.hashCode());
            result = result * 31 + (this.isGenericSpeech?1231:1237);
            result = result * 31 + (this.spokenForm == null?0:this.spokenForm.hashCode());
            result = result * 31 + (this.surfaceForm == null?0:this.surfaceForm.hashCode());
            result = result * 31 + Arrays.hashCode(this.wordIds);
            result = result * 31 + (this.wordSlot == null?0:this.wordSlot.hashCode());
            result = result * 31 + this.phraseId;
            return result;
         }

         @Override
         public final boolean equals(Object obj) {
            if(obj instanceof ElvisNbestList.Entry.Word) {
               ElvisNbestList.Entry.Word other = (ElvisNbestList.Entry.Word)obj;
               if(!EqualityUtil.areEqual(this.wordSlot, other.wordSlot)) {
                  return false;
               } else if(this.isGenericSpeech && other.isGenericSpeech) {
                  return true;
               } else if(this.isGenericSpeech != other.isGenericSpeech) {
                  return false;
               } else if(this.phraseId != other.phraseId) {
                  return false;
               } else if(!EqualityUtil.areEqual(this.surfaceForm, other.surfaceForm)) {
                  return false;
               } else if(!EqualityUtil.areEqual(this.spokenForm, other.spokenForm)) {
                  return false;
               } else if(!EqualityUtil.areEqual(this.fullPhrase, other.fullPhrase)) {
                  return false;
               } else {
                  return Arrays.equals(this.wordIds, other.wordIds);
               }
            } else {
               return false;
            }
         }

         @Override
         public final String toString() {
            // Generic speech prints as a placeholder, since its phrase text is not what the user
            // said.
            return this.isGenericSpeech?"[?]":this.fullPhrase;
         }
      }
   }
}
