package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Phrase;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple implementation of RecognitionInterpreter for VoCon hybrid results
 */

public class VoconInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {

    /**
     * Builds one choice per JSON entry, in list order. One malformed entry aborts the whole call
     * with InterpretException, and no partial result is returned.
     */
    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult voconRawResult) throws InterpretException {
        Preconditions.checkArgument("voconResult", "instanceof VoconResult", voconRawResult instanceof VoconResult);

        VoconResult voconResult = (VoconResult) voconRawResult;
        InterpretedRecognition recogResult = new InterpretedRecognition();

        // Parse the JSON choice list
        JSONArray jsonArray = voconResult.getChoiceList();
        // Read once, so an out-of-grammar result marks every phrase of every choice as not in
        // grammar.
        boolean isOog = voconResult.isOutOfGrammar();

        for (int i =0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonSingleChoice = jsonArray.getJSONObject(i);

                int _score = jsonSingleChoice.getInt("_score");
                String _startRule = jsonSingleChoice.getString("_startRule");
                // Keeps the text after the first '#'. With no '#', indexOf gives -1 and the whole
                // name is kept. For example, "g#main" gives "main".
                String startRule = _startRule.substring(_startRule.indexOf('#') + 1);

                String text = "";

                List<Phrase> phrases = new ArrayList<Phrase>();
                List<Word> words = new ArrayList<Word>();

                JSONArray _items = jsonSingleChoice.getJSONArray("_items");
                for (int j = 0; j < _items.length(); j++) {
                    JSONObject itemObj = _items.getJSONObject(j);

                    String ruleName;
                    boolean isInGrammar;
                    String phraseText;

                    if (itemObj.getString("_type").equals("terminal")) {
                        String orthograph = itemObj.getString("_orthography");
                        isInGrammar = !orthograph.equals("<...>") || itemObj.getInt("_conf") == 0;

                        // in grammar unless it's <...> with a non-zero confidence score,
                        // or the whole result is out of grammar
                        isInGrammar = isInGrammar && !isOog;
                        Word word = new Word(orthograph, orthograph, null, itemObj.getInt("_beginTimeMs"), itemObj.getInt("_endTimeMs"));

                        // Each word adds a trailing space to both texts; trim() at phrase and
                        // choice creation removes the last one.
                        text += orthograph + " ";
                        phraseText = orthograph + " ";
                        ruleName = null;
                        words.add(word);
                    } else {
                        // not a terminal: a rule/phrase with its own items
                        String _ruleName = itemObj.getString("_name");
                        // Same '#' stripping as for the start rule.
                        ruleName = _ruleName.substring(_ruleName.indexOf('#') + 1);
                        JSONArray _itemsForPhrase = itemObj.getJSONArray("_items");

                        phraseText = "";
                        isInGrammar = true;

                        for (int k = 0; k < _itemsForPhrase.length(); k++) {
                            JSONObject _itemForPhrase = _itemsForPhrase.getJSONObject(k);

                            String orthograph = _itemForPhrase.getString("_orthography");

                            // && binds tighter than ||, so isOog alone is enough to clear the
                            // flag.
                            if (orthograph.equals("<...>") && _itemForPhrase.getInt("_conf") != 0 || isOog) {
                                // not in grammar if it's <...> with a non-zero confidence score, or the result is OOG
                                isInGrammar = false;
                            } else {
                                isInGrammar = true;
                            }
                            Word word = new Word(orthograph, orthograph, null, _itemForPhrase.getInt("_beginTimeMs"), _itemForPhrase.getInt("_endTimeMs"));

                            text += orthograph + " ";
                            phraseText += orthograph + " ";
                            words.add(word);
                        }
                    }
                    Phrase phrase = new Phrase(ruleName, phraseText.trim(), words, null, isInGrammar);
                    words.clear();
                    phrases.add(phrase);
                }
                recogResult.addChoice(text.trim(), startRule, _score, phrases, null);
            } catch (JSONException e) {
                Logger.error(this, "Failing to parse VoCon result", e);
                throw new InterpretException("Failing to parse VoCon result");
            }
        } // for loop getting choices for one result
        return recogResult;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult result, List<DataParam> cloudParams) {
        Preconditions.checkArgument("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        VoconResult voconResult = (VoconResult) result;
        // The cloud is requested on generic speech or out of grammar; cloudParams is not modified.
        return (voconResult.hasGenericSpeech(0) || voconResult.isOutOfGrammar());
    }

    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult result) {
        // A new empty list on every call, so callers may modify it freely.
        return new ArrayList<String>(0);
    }
}
