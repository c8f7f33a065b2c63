package com.dortevex.hsv.speech.engine;

import android.text.TextUtils;

import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.dortevex.hsv.speech.RecognitionResponse;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


class RecognitionResponseParser {

    public static final String TAG = "RecognitionResponseParser";

    static RecognitionResponse parseRecognitionResponse(InterpretedRecognition interpretedRecognition) {
        if (interpretedRecognition == null) {
            return parserError("there is no result", 1);
        }

        RecognitionResponse response = new RecognitionResponse();

        InterpretedRecognition.Choice choice = interpretedRecognition.getFirstChoice();
        response.intent = choice.getRecognitionType();
        response.literal = choice.toString();

        HashMap<String, String> concepts = new HashMap<>();
        if (choice.getPhrases() != null) {
            for (InterpretedRecognition.Phrase p : choice.getPhrases()) {
                StringBuilder phraseItem = new StringBuilder();
                // Phrases with the same key are joined with no separator.
                if (concepts.containsKey(p.getKey())){
                    phraseItem.append(concepts.get(p.getKey()));
                    phraseItem.append(p.toString());
                }else {
                    phraseItem.append(p.toString());
                }
                concepts.put(p.getKey(), phraseItem.toString());
            }
        }
        response.concepts = concepts;
        NuanceLog.i( "match before:" + response.concepts);


        int mode = NuanceManager.getInstance().getMode();
        // In modes 0 and 4, alternative contacts from later choices are joined with commas onto
        // the first one. They must score at least 4250, be within 500 of the top score and not
        // repeat a name already found; for example, a top score of 5000 admits 4500 but not 4499.
        boolean multiContact = mode == 0 || mode == 4;
        if (multiContact&&concepts.containsKey("contact")) {
            String contact = response.concepts.get("contact");
            List<String> list = new ArrayList<>();
            list.add(contact);

            int score = interpretedRecognition.getFirstChoice().getScore();

            for (int i=1;i<interpretedRecognition.getChoiceCount();i++) {
                InterpretedRecognition.Choice c =  interpretedRecognition.getChoice(i);
                if (c.getScore() < 4250) {
                    continue;
                }
                InterpretedRecognition.Phrase p = c.getPhrase("contact");
                if (p == null || TextUtils.isEmpty(p.toString())) {
                    continue;
                }
                if (list.contains(p.toString())) {
                    continue;
                }
                if ((score - c.getScore()) > 500) {
                    NuanceLog.i("match miss:" + p.toString() + ":" + c.getScore());
                    LocalVoconEngine.addOther(p.toString() + ":" + c.getScore());
                    continue;
                }
                NuanceLog.i("match add:" + p.toString() + ":" + c.getScore());
                LocalVoconEngine.addContext(c.toString());
                LocalVoconEngine.addOther(p.toString() + ":" + c.getScore());
                list.add(p.toString());
            }

            if (list.size() > 1) {
                StringBuilder str = new StringBuilder(contact);
                for (int j=1;j<list.size();j++) {
                    str.append(",").append(list.get(j));
                }
                response.concepts.put("contact", str.toString());
            }
        }
        NuanceLog.i( "match after:" + response.concepts);
        return response;
    }

    private static RecognitionResponse parserError(String msg, int retCode) {
        RecognitionResponse response = new RecognitionResponse();
        response.retCode = retCode;
        response.msg = msg;
        return response;
    }
}
