package com.dortevex.hsv.speech.engine;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.ConfidenceUtils;
import com.dortevex.hsv.speech.util.ErrorUtil;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


class LocalVoconEngineResultInterpreter {

    private final static String TAG = "ResultInterpreter";

    /**
     * Builds one choice per VoCon choice; the paired Integer is the overall result confidence. On
     * a call result, digit phrases are dropped when confidence is low, and in mode 0 contact
     * phrases are dropped per choice.
     */
    static Pair<InterpretedRecognition, Integer> getInterpretedResult(VoconResult result)
            throws InterpretException {
        InterpretedRecognition interpretedRecognition = new InterpretedRecognition();
        JSONArray resultArray = result.getChoiceList();
        boolean isOutGrammer = result.isOutOfGrammar();
        List<Boolean> contactValidList = new ArrayList<Boolean>();

        int i = 0, j;

        boolean isNumberValid = true;
        if (ConfidenceUtils.isCallResult(result)) {
            int digitsConfidence = ConfidenceUtils.digitalNumberConfidence(result);
            // A confidence of 0 is taken as absent and does not invalidate the number; only values
            // 1 to 3999 do.
            if (digitsConfidence > 0 && digitsConfidence < 4000) {
                NuanceLog.e("call num confidence is too low: " + digitsConfidence);
                isNumberValid = false;
                NuanceLog.e("isNumberValid");
            }
            if (isNumberValid) {
                int numberPartConfidence = getMinNumberConfidence(result);
                if (numberPartConfidence > 0 && numberPartConfidence < 3400) {
                    NuanceLog.e("call first or second or third num confidence is too low: " + numberPartConfidence);
                    isNumberValid = false;

                    NuanceLog.e("isNumberValid = " + isNumberValid);
                }
            }

            if (NuanceManager.getInstance().getMode() == 0) {
                contactValidList = callContactValidList(result);
                for (int contactIndex = 0; contactIndex < contactValidList.size(); contactIndex++) {
                    NuanceLog.e("contactValid " + contactIndex + ":" + contactValidList.get(contactIndex));
                }
            }
        }

        for (i = 0; i < resultArray.length(); i++) {
            try {
                JSONObject resultObj = resultArray.getJSONObject(i);
                // The value is not used, but this throws JSONException when _score is missing,
                // which fails the whole parse.
                resultObj.getInt("_score");
                String ruleName = resultObj.getString("_startRule");
                int confidence = resultObj.getInt("_conf");

                ruleName = ruleName.substring(ruleName.indexOf('#') + 1);
                List<InterpretedRecognition.Phrase> phrases = new ArrayList<>();
                List<InterpretedRecognition.Word> words = new ArrayList<>();
                JSONArray items = resultObj.getJSONArray("_items");
                String value = "", innerValue = "", concept = null;
                for (j = 0; j < items.length(); j++) {

                    JSONObject itemObj = items.getJSONObject(j);
                    boolean isConfidential;
                    if (itemObj.getString("_type").equals("terminal")) {
                        String word = itemObj.getString("_orthography");
                        // A word is confidential unless it is the garbage token with nonzero
                        // confidence, and never when the result is out of grammar.
                        isConfidential = (!word.equals("<...>") || itemObj.getInt("_conf") == 0) && !isOutGrammer;
                        InterpretedRecognition.Word w = new InterpretedRecognition.Word(
                                word, word, null, itemObj.getInt("_beginTimeMs"),
                                itemObj.getInt("_endTimeMs"));
                        value = value + word + " ";
                        // Replaced, not appended, so a terminal phrase holds only its own word.
                        innerValue = word + " ";
                        words.add(w);
                        concept = null;
                    } else {
                        concept = itemObj.getString("_name");

                        concept = concept.substring(concept.indexOf('#') + 1);

                        JSONArray subItems = itemObj.getJSONArray("_items");
                        innerValue = "";
                        // the last sub item decides the confidence of the phrase
                        isConfidential = true;
                        for (int l = 0; l < subItems.length(); l++) {
                            JSONObject subItemObj = subItems.getJSONObject(l);
                            String word = subItemObj.getString("_orthography");
                            isConfidential = (!word.equals("<...>") || subItemObj.getInt("_conf") == 0) && !isOutGrammer;

                            InterpretedRecognition.Word w = new InterpretedRecognition.Word(
                                    word, word, null, subItemObj.getInt("_beginTimeMs"),
                                    subItemObj.getInt("_endTimeMs"));
                            value = value + word + " ";
                            innerValue = innerValue + word + " ";
                            words.add(w);
                        }
                    }
                    Boolean contactValid;
                    // Index i is a choice index; choices without a flag count as valid.
                    if (contactValidList.size() > i) {
                        contactValid = contactValidList.get(i);
                    } else {
                        contactValid = true;
                    }
                    if (isNumberValid || !"digits".equals(concept)) {
                        if (contactValid != null && !contactValid && "contact".equals(concept)) {
                            NuanceLog.i("forgo " + i + ":" + words);
                        } else {
                            if ("contact".equals(concept)) {
                                NuanceLog.i("add " + i + ":" + words);
                            }
                            phrases.add(new InterpretedRecognition.Phrase(concept,
                                    innerValue.trim(), words, null, isConfidential));
                        }
                    }
                    // The same list instance is passed to each Phrase, so clearing it here also
                    // empties the words of phrases already added.
                    words.clear();
                }

                interpretedRecognition.addChoice(value.trim(), ruleName, confidence,
                        phrases, null);
            } catch (JSONException e) {
                NuanceLog.e("Failing to parse VoCon result");
                throw new InterpretException("Failing to parse VoCon result");
            }
        }
        return Pair.of(interpretedRecognition, result.getConfidence());
    }

    /**
     * Returns the minimum confidence of the first three digits items in the first choice, or 0
     * when there are fewer than three or parsing fails.
     */
    private static int getMinNumberConfidence(VoconResult result) {
        int digitCount = 0;
        int MinConfidence = 0;
        try {
            if (result.getChoiceList().length() <= 0) {
                return 0;
            }
            JSONArray mJSONArray = result.getChoiceList().getJSONObject(0).getJSONArray("_items");

            for (int i = 0; i < mJSONArray.length(); i++) {
                if (!StringUtils.containsIgnoreCase(mJSONArray.getJSONObject(i).getString("_name"), "digits")) {
                    continue;
                }
                digitCount += 1;
                if (digitCount == 1) {
                    MinConfidence = mJSONArray.getJSONObject(i).getInt("_conf");
                }
                if (digitCount == 2) {
                    MinConfidence = Math.min(mJSONArray.getJSONObject(i).getInt("_conf"), MinConfidence);
                }
                if (digitCount == 3) {
                    MinConfidence = Math.min(mJSONArray.getJSONObject(i).getInt("_conf"), MinConfidence);
                    break;
                }

            }

            if (digitCount != 3) {
                return 0;
            }


        } catch (Throwable ex) {
            ErrorUtil.DefaultErrorHandler(ex);
        }
        return MinConfidence;
    }

    /**
     * Looks at the last item whose name contains "#contact" in each choice; below 4600 it is
     * invalid. A choice with no contact adds nothing, so the later entries no longer line up with
     * their choice indexes.
     */
    private static List<Boolean> callContactValidList(VoconResult result) {
        List<Boolean> contactValidList = new ArrayList<Boolean>();
        try {
            if (result.getChoiceList().length() <= 0) {
                return contactValidList;
            }

            JSONArray jsonArray = result.getChoiceList();
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray itemArray = jsonObject.getJSONArray("_items");
                int itemSize = itemArray.length();
                boolean contactValid = true;
                for (int j = itemSize - 1; j >= 0; j--) {
                    String itemName = itemArray.getJSONObject(j).getString("_name");
                    if (!StringUtils.containsIgnoreCase(itemName, "#contact")) {
                        continue;
                    }
                    int conf = itemArray.getJSONObject(j).getInt("_conf");
                    NuanceLog.i("subcontact " + i + " conf = " + conf);
                    if (conf < 4600) {
                        contactValid = false;
                    }
                    contactValidList.add(contactValid);
                    break;
                }
            }

        } catch (Throwable ex) {
            ErrorUtil.DefaultErrorHandler(ex);
        }
        return contactValidList;
    }
}
