package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationSentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.WordToken;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation;
import com.ixnotec.dragon.toolkit.recognition.interpretation.RecognitionResult2;
import com.ixnotec.dragon.toolkit.recognition.interpretation.ResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a dictation result document into sentences, audio statistics properties
 * and interpretations; one instance holds state for a single parse.
 */
public final class ResultHandler2 extends DefaultHandler implements XmlParser.ResultContentHandler {
    private ArrayList<DictationSentence> sentences;
    private Stack<String> tagStack;
    private Map<String, String> properties;
    private List<Interpretation> interpretations;
    private HashMap<String, ArrayList<DictationSentence>> slotSentences;
    private Interpretation currentInterpretation;
    private DictationSentence currentSentence;
    private DictationSentence postItnSentence;
    private DictationSentence preItnSentence;
    private DictationSentence currentSlot;
    private String slotName;

    private String literalText;
    private String fillName;
    private String fillValue;
    private double fillConfidence;

    /**
     * Word alternatives keyed by word index, then by alternative type; filled while inside
     * word_alternatives and drained when alternatives closes.
     */
    private Hashtable<Integer, Hashtable<String, List<String>>> alternativesByWord;
    private int wordId;
    private String alternativeType;
    private String alternativeText;

    private double confidence;

    private static final String SWI_RESULT = "result";
    private static final String MEANING_INTER = "interpretation";
    private static final String SWI_LITERAL = "SWI_literalTimings";
    private static final String SWI_INPUT_INTER = "input";
    private static final String SWI_WORD_INTER = "word";
    private static final String SWI_SUMMARY = "NSS_Audio_Statistics";
    private static final String SWI_INPUT_ITN = "input_postItn";
    private static final String SWI_INPUT_PREITN = "input_preItn";
    private static final String SWI_SLOT = "slot";
    private static final String SWI_WORD_ALTERNATIVES = "word_alternatives";
    private static final String SWI_WORD_ALTERNATIVE = "word_alternative";
    private static final String SWI_ALTERNATIVES = "alternatives";

    private static final String SWI_CONFIDENCE = "confidence";
    private static final String SWI_START_TIME = "start";
    private static final String SWI_END_TIME = "end";

    private static final String SWI_WORD_ALTERNATIVE_TYPE = "type";
    private static final String SWI_WORD_ALTERNATIVE_WORDID = "wordId";

    private static final String MEANING_SLOTNAME = "name";

    private static final String SWI_MEANING_FILLERS = "SWI_meaning_fillers";
    private static final String MEANING_DETAILS = "details";
    private static final String MEANING_FILL = "fill";

    private static final String SLOT_TYPE = "SLOT_TYPE";

    private static final String INPUT_TYPE = "type";

    private static final int RESULT_STATE = 1;
    private static final int SUMMARY_STATE = 2;
    private static final int CONTENT_STATE = 3;
    private static final int LITERAL_STATE = 4;
    private static final int INPUT_ITN_STATE = 5;
    private static final int INPUT_PREITN_STATE = 6;
    private static final int WORD_STATE = 7;
    private static final int WORD_ITN_STATE = 8;
    private static final int WORD_PREITN_STATE = 9;
    /**
     * State values are only compared for equality, so their numbering carries no order.
     */
    private static final int SLOT_STATE = 17;
    private static final int SWI_fill = 21;
    private static final int SLOT_WORD_STATE = 18;
    private static final int SLOT_TYPE_STATE = 19;
    private static final int SWI_details = 20;
    private static final int SWI_MEANING_FILLERS_STATE = 16;
    private static final int NO_STATE = 0;
    private static final int SWI_WORD_ALTERNATIVES_STATE = 22;

    /**
     * Mutable box so a token can be recorded once per word it spans, with null in the extra slots.
     */
    private static final class TokenHolder {
        Token token;

        TokenHolder(Token token) {
            this.token = token;
        }
    }

    public ResultHandler2() {
        tagStack = new Stack();
        sentences = new ArrayList();
        properties = new HashMap();
        currentSentence = null;
        postItnSentence = null;
        preItnSentence = null;
        confidence = 0.0;
        slotSentences = new HashMap();
        interpretations = new ArrayList();
        currentInterpretation = null;
        currentSlot = null;
        slotName = null;
        literalText = null;
        fillName = null;
        fillValue = null;
        fillConfidence = 0.0;

        alternativesByWord = new Hashtable<Integer, Hashtable<String, List<String>>>();
        wordId = 0;
        alternativeType = null;
        alternativeText = null;
    }

    /**
     * Adds a timed token with an empty word to the sentence; its text arrives later through
     * setWord. A null sentence throws a NullPointerException on the cast call.
     */
    private static void createWord(Sentence sentences, Attributes atts) throws SAXException {
        // Only the attribute count is checked; a missing start, end or confidence still fails
        // inside the parse calls.
        if (atts.getLength() < 3) {
            throw new SAXException("sentences is empty or attributes is missing in createWord!");
        }
        long startTime = Long.parseLong(atts.getValue(SWI_START_TIME));
        long endTime = Long.parseLong(atts.getValue(SWI_END_TIME));
        double confidence = Double.parseDouble(atts.getValue(SWI_CONFIDENCE));
        WordToken token = new WordToken("", startTime, endTime, confidence);
        ((DictationSentence) sentences).addToken(token);
    }

    /**
     * Sets the text of the last token, so character data must follow the word element that created
     * it.
     */
    private static void setWord(Sentence sentences, String word) throws SAXException {
        if (sentences.size() == 0) {
            throw new SAXException("sentence is empty in setWord!");
        }
        WordToken wordToken = (WordToken) sentences.tokenAt(sentences.size() - 1);
        wordToken.setWord(word);
    }

    /**
     * Fills the current interpretation with entries built from the fill literal text
     * (slots and tokens), or from the tokens of its sentence when there is no literal text,
     * then stores the interpretation if it has a sentence.
     */
    private void buildInterpretation() {
        if (this.literalText != null) {
            Sentence sentence = this.currentInterpretation.getSource();
            // one holder per word of each token; only the first word of a token holds it
            List<TokenHolder> holdingList = new ArrayList();
            for (int i = 0; i < sentence.size(); i++) {
                Token token = sentence.tokenAt(i);
                // A token like "New York" spans two words, giving holders [token, null], so
                // literal words stay aligned with token positions.
                int tokCount = token.toString().split(" ").length;
                for (int j = 0; j < tokCount; j++) {
                    holdingList.add(new TokenHolder((j != 0) ? null : token));
                }
            }

            String slotName = null;
            // Words split on single spaces; "[name]" opens a slot, "[/name]" closes it, other
            // words advance the token index.
            String[] tokens = this.literalText.split(" ");
            int tokenIndex = 0;
            for (String word : tokens) {
                Token token = null;
                if (word.startsWith("[") && word.endsWith("]") && !word.startsWith("[/")) {
                    // this is a slot, update the slot
                    slotName = word.substring(1, word.length() - 1);
                } else if (word.startsWith("[/") && word.endsWith("]")) {
                    // close the slot
                    DictationResultImpl slotResult = new DictationResultImpl(this.slotSentences.get(slotName), null);
                    ResultItem.ResultEntry resultEntry = new ResultItem.ResultEntry(ResultItem.ResultEntry.EntryType.DICTATION_RESULT, slotName, slotResult);
                    this.currentInterpretation.addSegment(resultEntry);
                    this.currentInterpretation.addChoice(slotName, slotResult);
                    slotName = null;
                } else {
                    // "*" stands for a word without a token to add
                    if (!word.equals("*")) {
                        // Words past the end of the held tokens produce no entry, and neither do
                        // the second and later words of a token.
                        Token sourceToken = tokenIndex < holdingList.size() ? holdingList.get(tokenIndex).token : null;

                        if (sourceToken != null) {
                            // create a new entry for the token
                            token = sourceToken;
                            ResultItem.ResultEntry resultEntry = new ResultItem.ResultEntry(ResultItem.ResultEntry.EntryType.TOKEN, "", token);
                            this.currentInterpretation.addSegment(resultEntry);
                        }
                    }
                    tokenIndex++;
                }
            }
        } else {

            Sentence sentence = this.currentInterpretation.getSource();
            if (sentence != null) {
                for (int i = 0; i < sentence.size(); i++) {
                    Token token = sentence.tokenAt(i);
                    ResultItem.ResultEntry resultEntry = new ResultItem.ResultEntry(ResultItem.ResultEntry.EntryType.TOKEN, "", token);
                    this.currentInterpretation.addSegment(resultEntry);
                }
            }
        }

        // An interpretation whose alternatives block never set a sentence is dropped.
        if (currentInterpretation.getSource() != null) {
            this.interpretations.add(this.currentInterpretation);
        }
        this.currentInterpretation = null;
    }

    /**
     * Walks the tag stack from the root and returns the state of the innermost recognised path;
     * tags it does not recognise leave the state unchanged.
     */
    private int resolveContext() {
        int state = NO_STATE;
        String tag = null;
        for (int i = 0; i < tagStack.size(); i++) {
            tag = tagStack.get(i);
            if (tag.equals(SWI_RESULT)) {
                state = RESULT_STATE;
            } else if (state == RESULT_STATE && tag.equals(SWI_SUMMARY)) {
                // Summary statistics
                if (i == tagStack.size() - 2) {
                    // if the Summary is the parent
                    return SUMMARY_STATE;
                }
            } else if (state == RESULT_STATE && tag.equals(MEANING_INTER)) {
                // Interpretation
                state = CONTENT_STATE;
                // keep parsing the contents
            } else if ((state == CONTENT_STATE && tag.equals(SWI_LITERAL)) || (state == CONTENT_STATE && tag.equals(SWI_ALTERNATIVES))) {
                state = LITERAL_STATE;
            } else if (state == CONTENT_STATE && tag.equals(SWI_MEANING_FILLERS)) {
                state = SWI_MEANING_FILLERS_STATE;
            } else if (state == SWI_MEANING_FILLERS_STATE && tag.equals(SWI_SLOT)) {
                state = SLOT_STATE;
            } else if (state == LITERAL_STATE && tag.equals(SWI_WORD_INTER)) {
                state = WORD_STATE;
            } else if ((state == LITERAL_STATE || state == SWI_MEANING_FILLERS_STATE) && tag.equals(SWI_INPUT_ITN)) {
                state = INPUT_ITN_STATE;
            } else if (state == INPUT_ITN_STATE && tag.equals(SWI_WORD_INTER)) {
                state = WORD_ITN_STATE;
            } else if (state == INPUT_ITN_STATE && tag.equals(SWI_WORD_ALTERNATIVES)) {
                state = SWI_WORD_ALTERNATIVES_STATE;
            } else if ((state == LITERAL_STATE || state == SWI_MEANING_FILLERS_STATE) && tag.equals(SWI_INPUT_PREITN)) {
                state = INPUT_PREITN_STATE;
            } else if (state == INPUT_PREITN_STATE && tag.equals(SWI_WORD_INTER)) {
                state = WORD_PREITN_STATE;
            } else if (state == SLOT_STATE && tag.equals(SWI_WORD_INTER)) {
                state = SLOT_WORD_STATE;
            } else if (state == CONTENT_STATE && tag.equals(SLOT_TYPE)) {
                state = SLOT_TYPE_STATE;
            } else if (state == CONTENT_STATE && tag.equals(MEANING_DETAILS)) {
                state = SWI_details;
            } else if (state == SWI_details && tag.equals(MEANING_FILL)) {
                state = SWI_fill;
            }
        }
        return state;
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
        String tagName = localName;

        if (tagName.equals(SWI_RESULT)) {
            // The result element must be the root.
            if (this.tagStack.size() != 0) {
                throw new SAXException("StartElement> Found result but it is not the first token.");
            }
        } else if (tagName.equals(MEANING_INTER)) {
            // The confidence persists into following sentences until a slot or alternatives close
            // resets it to 0.0.
            if (atts.getLength() > 0 && atts.getValue(SWI_CONFIDENCE) != null) {
                this.confidence = Double.parseDouble(atts.getValue(SWI_CONFIDENCE));
            }
            this.currentInterpretation = new Interpretation(this.confidence);
        } else if (tagName.equals(SWI_LITERAL)) {
            this.currentSentence = new DictationSentence();
            this.currentSentence.setConfidence(this.confidence);
        } else if (tagName.equals(SWI_WORD_ALTERNATIVE)) {
            // Outside word_alternatives the element is not pushed here and is pushed only once
            // below.
            if (SWI_WORD_ALTERNATIVES_STATE == resolveContext()) {
                if (this.tagStack.isEmpty() || !this.tagStack.peek().equals(SWI_WORD_ALTERNATIVES)) {
                    throw new SAXException("StartElement> The word_alternative token was found without a " + SWI_WORD_ALTERNATIVES + " being opened before.");
                }

                // Pushed here and again by the common push below, so the stack holds two entries;
                // endElement pops both.
                this.tagStack.push(SWI_WORD_ALTERNATIVE);
                String wordIdStr = atts.getValue(SWI_WORD_ALTERNATIVE_WORDID);
                String type = atts.getValue(SWI_WORD_ALTERNATIVE_TYPE);
                if (wordIdStr == null) {
                    throw new SAXException("StartElement> There is no " + SWI_WORD_ALTERNATIVE_WORDID + " associated with this " + SWI_WORD_ALTERNATIVE + ".");
                }
                if (type == null) {
                    throw new SAXException("StartElement> There is no " + SWI_WORD_ALTERNATIVE_TYPE + " associated with this " + SWI_WORD_ALTERNATIVE + ".");
                }

                try {
                    this.wordId = Integer.parseInt(wordIdStr);
                    this.alternativeType = type;
                } catch (NumberFormatException ex) {
                    throw new SAXException("StartElement> Could not parse the " + SWI_WORD_ALTERNATIVE_WORDID + " : " + wordIdStr, ex);
                }
            }
        } else if (tagName.equals(SWI_INPUT_INTER)) {
            // the input tag is either post-itn or not
            if (atts.getLength() > 0 && atts.getValue(INPUT_TYPE) != null) {
                boolean isInterpreted = atts.getValue(INPUT_TYPE).equals("post-itn");

                if (isInterpreted) {
                    tagName = SWI_INPUT_ITN;
                    this.postItnSentence = new DictationSentence();
                    this.postItnSentence.setConfidence(this.confidence);
                } else if (atts.getValue(INPUT_TYPE).equals("post-itn")) {
                    this.preItnSentence = new DictationSentence();
                    this.preItnSentence.setConfidence(this.confidence);
                    tagName = SWI_INPUT_PREITN;
                }
                // the confidence of a slot comes with its input tag
                if (this.currentSlot != null) {
                    // A slot input without a confidence attribute makes parseDouble throw.
                    double confidence = Double.parseDouble(atts.getValue(SWI_CONFIDENCE));
                    this.currentSlot.setConfidence(confidence);
                }
            }
        } else if (tagName.equals(SWI_SLOT)) {
            // save the slotName (the first meet)
            int nbAttrs = atts.getLength();
            String slotName = atts.getValue(MEANING_SLOTNAME);
            // A slot without a non-empty name starts no slot sentence, and its words and end are
            // ignored.
            if (nbAttrs > 0 && slotName != null && !slotName.equals("")) {
                this.slotName = slotName;
                this.currentSlot = new DictationSentence();
            }
        } else if (tagName.equals(SWI_WORD_INTER)) {
            // resolveContext runs before this tag is pushed, so the state is that of the parent
            // element.
            if (resolveContext() == LITERAL_STATE) { // is a literal sentences
                createWord(currentSentence, atts);
            } else if (resolveContext() == INPUT_ITN_STATE) { // post-itn
                createWord(postItnSentence, atts);
            } else if (resolveContext() == INPUT_PREITN_STATE) {
                createWord(preItnSentence, atts);
            } else if (resolveContext() == SLOT_STATE) {
                createWord(currentSlot, atts);
            }
        }

        // SWI fillers collection
        if (this.resolveContext() == SWI_details) {
            this.fillName = localName;

            if (atts.getLength() > 0 && atts.getValue(SWI_CONFIDENCE) != null) {
                this.fillConfidence = Double.parseDouble(atts.getValue(SWI_CONFIDENCE));
            }
        }

        // pushes the current tag on the stack
        this.tagStack.push(tagName);
    }

    @Override
    public final void endElement(String uri, String localName, String name) throws SAXException {
        // Pops the logical name pushed by startElement and maps input_postItn and input_preItn
        // back to input for the comparison.
        String tagName = tagStack.pop();
        String expectedTagName = tagName;
        String lTagName = localName;
        // verify localName is expected
        if (tagName.equals(SWI_INPUT_ITN) || tagName.equals(SWI_INPUT_PREITN)) {
            expectedTagName = SWI_INPUT_INTER;
        }
        // On a mismatch the result and properties are discarded, so getResult returns a result
        // built from nulls.
        if (!expectedTagName.equals(lTagName)) {
            sentences = null;
            properties = null;
            return;
        }

        // Slot sentences with the same name are gathered in document order for the interpretation.
        if (lTagName.equals(SWI_SLOT)) {
            if (this.slotName != null && this.currentSlot != null) {
                ArrayList<DictationSentence> slotSentenceList;
                if (!this.slotSentences.containsKey(this.slotName)) {
                    slotSentenceList = new ArrayList<DictationSentence>();
                    this.slotSentences.put(this.slotName, slotSentenceList);
                } else {
                    slotSentenceList = this.slotSentences.get(this.slotName);
                }
                slotSentenceList.add(currentSlot);
            }
            this.slotName = null;
            this.currentSlot = null;
            this.confidence = 0.0;
        }

        if (lTagName.equals(MEANING_INTER)) {
            this.buildInterpretation();
        }

        // Alternatives must be applied before the post-ITN sentence is cleared. The chosen
        // sentence prefers post-ITN, then literal, then pre-ITN; null is possible and is still
        // added.
        if (lTagName.equals(SWI_ALTERNATIVES)) {

            // must update the info on the post-ITN sentence
            this.applyWordAlternatives();

            DictationSentence currentSentence = (this.postItnSentence != null) ? this.postItnSentence : (this.currentSentence != null) ? this.currentSentence : (this.preItnSentence != null) ? this.preItnSentence : null;

            this.currentInterpretation.setSource(currentSentence);
            this.sentences.add(currentSentence);
            this.currentSentence = null;
            this.postItnSentence = null;
            this.preItnSentence = null;
            this.confidence = 0.0;
        }

        // After the pop, this is true when the closing tag was a direct child of details,
        // recording one filler per child.
        if (this.resolveContext() == SWI_details) {
            this.currentInterpretation.addChoice(this.fillName, this.fillValue, this.fillConfidence);
        }

        if (lTagName.equals(SWI_WORD_ALTERNATIVE)) {
            // Reference comparison works because both pushes use the same interned constant.
            if (this.tagStack.isEmpty() || this.tagStack.peek() != SWI_WORD_ALTERNATIVE) {
                throw new SAXException("End Element> The top of the stack does not contain the token " + SWI_WORD_ALTERNATIVE);
            }

            if (this.alternativeText == null) {
                throw new SAXException("Did not get any character from word");
            }

            Hashtable<String, List<String>> alternativeByType = this.alternativesByWord.get(this.wordId);
            if (alternativeByType == null) {
                alternativeByType = new Hashtable<String, List<String>>();
                this.alternativesByWord.put(this.wordId, alternativeByType);
            }

            List<String> alternatives = alternativeByType.get(this.alternativeType);
            if (alternatives == null) {
                alternatives = new LinkedList<String>();
                alternativeByType.put(this.alternativeType, alternatives);
            }

            alternatives.add(this.alternativeText);

            this.wordId = 0;
            this.alternativeType = null;
            this.alternativeText = null;
            // Removes the extra word_alternative entry pushed in startElement.
            this.tagStack.pop();
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        // Character data may arrive in several chunks; each chunk replaces the previous value, so
        // text split by the parser keeps only its last piece.
        String s = new String(ch, start, length);
        StringBuffer content = new StringBuffer(length);
        content.append(ch, start, length);
        int type = resolveContext();
        switch (type) {
            case SLOT_STATE:
                // do nothing
                break;
            case SUMMARY_STATE:
                String key = tagStack.peek();
                // InputAudioLength is also stored under the short key IAL.
                if (key.equals("InputAudioLength"))
                    properties.put("IAL", new String(content));
                properties.put(key, new String(content));
                break;
            case WORD_STATE:
                setWord(this.currentSentence, new String(content));
                break;
            case WORD_ITN_STATE:
                setWord(this.postItnSentence, new String(content));
                break;
            case WORD_PREITN_STATE: {
                setWord(this.preItnSentence, new String(content));
                break;
            }
            case SLOT_WORD_STATE: {
                if (this.currentSlot != null) {
                    setWord(this.currentSlot, new String(content));
                }
                break;
            }
            case SLOT_TYPE_STATE: {
                this.currentInterpretation.setRecognizedText(new String(content));
                break;
            }
            // A fill's text is also used as the literal text that buildInterpretation splits into
            // slots and tokens.
            case SWI_fill: {
                this.literalText = new String(content);
                this.fillValue = new String(content);
                break;
            }
            case SWI_details: {
                this.fillValue = new String(content);
                break;
            }
            case SWI_WORD_ALTERNATIVES_STATE: {
                this.alternativeText = new String(content);
                break;
            }
        }
    }

    // adds the collected word alternatives to the tokens of the post-ITN sentence
    private void applyWordAlternatives() throws SAXException {
        // Missing alternatives are not an error; having them without a post-ITN sentence is.
        if (this.alternativesByWord.size() == 0) {
            return;
        }

        if (this.postItnSentence == null) {
            throw new SAXException("There is no Post-ITN sentence in current context for " + "word alternatives");
        }

        for (Map.Entry<Integer, Hashtable<String, List<String>>> entry : this.alternativesByWord.entrySet()) {
            // Word ids index post-ITN tokens from zero, in the order the words appeared.
            WordToken wordToken = (WordToken) this.postItnSentence.tokenAt(entry.getKey());

            for (Map.Entry<String, List<String>> alternativeType : entry.getValue().entrySet()) {
                String type = alternativeType.getKey();
                List<String> alternatives = alternativeType.getValue();

                for (String alternative : alternatives) {
                    // Homophones go to their own list; every other type is kept with its type
                    // name.
                    if (type.equals("homophone")) {
                        wordToken.addHomophone(alternative);
                    } else {
                        wordToken.addSpokenForm(type, alternative);
                    }
                }
            }
        }

        this.alternativesByWord.clear();
    }

    @Override
    public final DictationResultImpl getResult() {
        return new DictationResultImpl(sentences, properties);
    }

    @Override
    public final RecognitionResult2 getInterpretations() {
        // Returns null rather than an empty result when no interpretation had a sentence.
        if (this.interpretations != null && this.interpretations.size() > 0) {
            return new RecognitionResult2(this.interpretations, this.properties);
        } else {
            return null;
        }
    }
}
