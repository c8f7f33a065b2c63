package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recognition result holding the ranked choices, a confidence drawn from them, and wakeup timing
 * and status.
 */
public final class ElvisResult extends LocalRecognitionResult implements JSONCompliant {
   public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;
   public static final int MIN_CONFIDENCE = 0;
   public static final int MAX_CONFIDENCE = 100;
   public static final int WAKEUP_TIMESTAMP_UNAVAILABLE = -1;
   private final ElvisNbestList choiceList;
   private final int confidence;
   private final int gateConfidence;
   private final int wakeupStatus;
   private final long wakeupStartTimestamp;
   private final long wakeupEndTimestamp;
   private final long wakeupCommandStartTimestamp;
   private final long wakeupCommandEndTimestamp;
   private final String miscLogging;

   ElvisResult(ElvisNbestList choiceList, int gateConfidence, long wakeupStartTimestamp, long wakeupEndTimestamp, long wakeupCommandStartTimestamp, long wakeupCommandEndTimestamp, int wakeupStatus, String miscLogging) {
      // Guards null only for the superclass argument; the size check just after still reads
      // choiceList.
      super(choiceList != null?choiceList.toJSON():null);
      this.choiceList = choiceList;
      if(this.choiceList.size() >= 2) {
         // Scores are compared so that a better entry is expected to score lower; e.g. first 40
         // and second 75 give confidence 35, and a second score below the first gives 0.
         int lowestScore = this.choiceList.get(1).getScore();
         int highestScore = this.choiceList.get(0).getScore();
         // Score gap between the two best entries, clamped to 0..100
         int conf = lowestScore - highestScore;
         if(conf < 0) {
            conf = 0;
         }

         if(conf > 100) {
            conf = 100;
         }

         this.confidence = conf;
      } else {
         // With one choice the result counts as fully confident; an empty list also gives 100.
         this.confidence = 100;
      }

      this.gateConfidence = gateConfidence;
      this.wakeupStartTimestamp = wakeupStartTimestamp;
      this.wakeupEndTimestamp = wakeupEndTimestamp;
      this.wakeupCommandStartTimestamp = wakeupCommandStartTimestamp;
      this.wakeupCommandEndTimestamp = wakeupCommandEndTimestamp;
      this.wakeupStatus = wakeupStatus;
      this.miscLogging = miscLogging;
   }

   @Override
   public final JSONObject toJSON() {
      CompliantJsonObject json = new CompliantJsonObject();
      json.putValue("nbest", this.choiceList.toJSON());
      json.putValue("misclogging", this.miscLogging);
      json.putValue("gate_confidence", Integer.valueOf(this.gateConfidence));
      json.putValue("wakeup_start_timestamp", Long.valueOf(this.wakeupStartTimestamp));
      json.putValue("wakeup_end_timestamp", Long.valueOf(this.wakeupEndTimestamp));
      json.putValue("wakeup_cmd_start_timestamp", Long.valueOf(this.wakeupCommandStartTimestamp));
      json.putValue("wakeup_cmd_end_timestamp", Long.valueOf(this.wakeupCommandEndTimestamp));
      json.putValue("wakeup_status", Integer.valueOf(this.wakeupStatus));
      return json;
   }

   public static ElvisResult createFromJSON(JSONObject json) throws JSONException {
      // Defaults match the unavailable values, so older JSON without these keys still loads.
      int gateConfidenceValue = -1;
      long wakeupStartTimestamp = -1L;
      long wakeupEndTimestamp = -1L;
      long wakeupCommandStartTimestamp = -1L;
      long wakeupCommandEndTimestamp = -1L;
      int wakeupStatus = 1;
      String miscLogging = "unavailable";

      try {
         gateConfidenceValue = json.getInt("gate_confidence");
         wakeupStartTimestamp = json.getLong("wakeup_start_timestamp");
         wakeupEndTimestamp = json.getLong("wakeup_end_timestamp");
         wakeupCommandStartTimestamp = json.getLong("wakeup_cmd_start_timestamp");
         wakeupCommandEndTimestamp = json.getLong("wakeup_cmd_end_timestamp");
         wakeupStatus = json.getInt("wakeup_status");
         // Read last, so a missing "misclogging" keeps the numbers already read but is then reset
         // by the catch.
         miscLogging = json.getString("misclogging");
      } catch (JSONException e) {
         // Any missing field falls back to the "unavailable" values
         wakeupStartTimestamp = -1L;
         wakeupEndTimestamp = -1L;
         wakeupCommandStartTimestamp = -1L;
         wakeupCommandEndTimestamp = -1L;
         gateConfidenceValue = -1;
         wakeupStatus = 1;
      }

      // "nbest" is required; its absence throws out of this method, unlike the optional fields
      // above.
      return new ElvisResult(ElvisNbestList.createFromJSON(json.getJSONObject("nbest")), gateConfidenceValue, wakeupStartTimestamp, wakeupEndTimestamp, wakeupCommandStartTimestamp, wakeupCommandEndTimestamp, wakeupStatus, miscLogging);
   }

   public final ElvisNbestList getChoiceList() {
      return this.choiceList;
   }

   public final int getChoiceCount() {
      return this.choiceList.size();
   }

   public final int getConfidence() {
      return this.confidence;
   }

   public final int getGateConfidence() {
      return this.gateConfidence;
   }

   public final int getWakeupStatus() {
      return this.wakeupStatus;
   }

   public final long getWakeupStartTimestamp() {
      return this.wakeupStartTimestamp;
   }

   public final long getWakeupEndTimestamp() {
      return this.wakeupEndTimestamp;
   }

   public final long getWakeupCommandStartTimestamp() {
      return this.wakeupCommandStartTimestamp;
   }

   public final long getWakeupCommandEndTimestamp() {
      return this.wakeupCommandEndTimestamp;
   }

   public final String getMiscLogging() {
      return this.miscLogging;
   }

   @Override
   public final String toString() {
      // Shows only the top choice and fails on an empty list.
      return this.choiceList.get(0).toString();
   }

   @Override
   public final int hashCode() {
      int result = 1;
      // Confidence is derived from choiceList but still hashed and compared, in step with equals.
      result = result * 31 + this.confidence;
      result = result * 31 + this.gateConfidence;
      result = result * 31 + (this.miscLogging == null?0:this.miscLogging.hashCode());
      result = result * 31 + (this.choiceList == null?0:this.choiceList.hashCode());
      result = result * 31 + (int)(this.wakeupCommandEndTimestamp ^ this.wakeupCommandEndTimestamp >>> 32);
      result = result * 31 + (int)(this.wakeupCommandStartTimestamp ^ this.wakeupCommandStartTimestamp >>> 32);
      result = result * 31 + (int)(this.wakeupEndTimestamp ^ this.wakeupEndTimestamp >>> 32);
      result = result * 31 + (int)(this.wakeupStartTimestamp ^ this.wakeupStartTimestamp >>> 32);
      result = result * 31 + this.wakeupStatus;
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
         ElvisResult other = (ElvisResult)obj;
         if(this.confidence != other.confidence) {
            return false;
         } else if(this.gateConfidence != other.gateConfidence) {
            return false;
         } else {
            if(this.miscLogging == null) {
               if(other.miscLogging != null) {
                  return false;
               }
            } else if(!this.miscLogging.equals(other.miscLogging)) {
               return false;
            }

            if(this.choiceList == null) {
               if(other.choiceList != null) {
                  return false;
               }
            } else if(!this.choiceList.equals(other.choiceList)) {
               return false;
            }

            if(this.wakeupCommandEndTimestamp != other.wakeupCommandEndTimestamp) {
               return false;
            } else if(this.wakeupCommandStartTimestamp != other.wakeupCommandStartTimestamp) {
               return false;
            } else if(this.wakeupEndTimestamp != other.wakeupEndTimestamp) {
               return false;
            } else if(this.wakeupStartTimestamp != other.wakeupStartTimestamp) {
               return false;
            } else {
               return this.wakeupStatus == other.wakeupStatus;
            }
         }
      }
   }

   /**
    * Values of wakeupStatus; 1, NO_COMMAND, is also the fallback when JSON lacks the field.
    */
   public class WakeupStatus {
      public static final int MAYBE_COMMAND = 0;
      public static final int NO_COMMAND = 1;
      public static final int COMMAND_STARTED = 2;
      public static final int COMMAND_ENDED = 3;
   }
}
