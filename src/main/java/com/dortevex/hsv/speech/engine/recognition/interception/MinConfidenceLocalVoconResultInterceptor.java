package com.dortevex.hsv.speech.engine.recognition.interception;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.util.NuanceLog;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MinConfidenceLocalVoconResultInterceptor implements LocalVoconResultInterceptor {

    private static final String TAG = MinConfidenceLocalVoconResultInterceptor.class.getName();
    private static final int MIN_CONFIDENCE = 4250;

    /**
     * Drops results below 4250 and stops the chain. For example, 4249 is dropped and 4250 passes.
     * A null result passes through with the chain continuing.
     */
    @Override
    public Pair<VoconResult, Boolean> intercept(VoconResult voconResult) {
        if (voconResult != null && voconResult.getConfidence() < MIN_CONFIDENCE) {
            NuanceLog.e("lower confidence:" + voconResult.getConfidence()
                    + ",result :"
                    + (voconResult.getChoiceCount() > 0 ? voconResult.toString() : "no result"));
            return Pair.of(null, true);
        }
        return Pair.of(voconResult, false);
    }


    /**
     * Strips everything up to the first '#' of each start rule before the case-insensitive match.
     * Choices that fail to parse are logged and skipped.
     */
    private boolean isBlackList(VoconResult result) {
        JSONArray choiceList = result.getChoiceList();
        for (int i = 0; i < choiceList.length(); i++) {
            try {
                JSONObject choiceObject = choiceList.getJSONObject(i);
                String startRule = choiceObject.getString("_startRule");
                startRule = startRule.substring(startRule.indexOf('#') + 1);
                String lowerCase = startRule.toLowerCase();
                if (lowerCase.contains("blacklist")) {
                    return true;
                }
            } catch (JSONException e) {
                NuanceLog.e("Failing to parse VoCon result");
            }
        }
        return false;
    }

}
