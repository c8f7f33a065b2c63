package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Phrase;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;
import com.ixnotec.dragon.toolkit.recognition.interpretation.RecognitionResult2;
import com.ixnotec.dragon.toolkit.recognition.interpretation.ResultItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.util.internal.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a cloud result dictionary into an InterpretedRecognition. Only the "interp_xml_results"
 * format is accepted.
 */
public class NvcAsrCloudInterpreter implements
		RecognitionInterpreter<CloudRecognitionResult> {
	@Override
	public boolean processForCloud(CloudRecognitionResult result,
			List<DataParam> dataParams) {
		// No extra data parameters are added, and the call always succeeds.
		return true;
	}

	/**
	 * Returns the distinct ids of flag entries whose force_upload is 1, in first-seen order.
	 * Returns an empty list when the dictionary or the flags are missing or of the wrong type.
	 * Entries that are not dictionaries are skipped.
	 */
	@Override
	public List<String> getUpdateRequiredList(CloudRecognitionResult result) {
		Data.Dictionary dict = result.getDictionary();
		// type 224 marks a dictionary, type 16 a sequence
		if (dict != null && dict.getType() == 224) {
			Data flagsData = dict.get("force_upload_flags");
			if (flagsData == null || flagsData.getType() != 16) {
				return new ArrayList<String>(0);
			}
			Data.Sequence flags = (Data.Sequence) flagsData;
			ArrayList<String> models = new ArrayList<String>(flags.size());
			for (int i = 0; i < flags.size(); i++) {
				Data value = flags.get(i);
				if (value.getType() != 224) {
					continue;
				}
				Data.Dictionary valueData = (Data.Dictionary) value;
				Data.Integer forceUpload = valueData.getInt("force_upload");
				if (forceUpload == null || forceUpload.value != 1) {
					continue;
				}
				Data.String id = valueData.getString("id");
				// Keeps ids unique while preserving the order of first appearance.
				if (!models.contains(id.value)) {
					models.add(id.value);
				}
			}
			return models;
		}
		return new ArrayList<String>(0);

	}

	@Override
	public com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition getInterpretedResult(
			CloudRecognitionResult recognitionResult)
			throws InterpretException {

		Data.Dictionary dict = recognitionResult.getDictionary();
		// Throws InterpretException when the top-level dictionary, the expected format, the XML,
		// the interpretation or any choice is missing.
		if (dict != null && dict.getType() == 224) {

			dict.toString();

			// create our result object "r"

			Data.String prompt = dict.getString("prompt");
			final InterpretedRecognition r;
			if (prompt != null) {
				r = new InterpretedRecognition(prompt.value);
			} else {
				r = new InterpretedRecognition();
			}

			Data.String resultType = dict.getString("result_format");
			if (resultType != null
					&& resultType.value.equals("interp_xml_results")) {
				final Data.String interpText = dict.getString("xml_results");
				if (interpText != null) {

					RecognitionResult2 interpretedRecognition = DictationResultManager.createInterpretationResult(StringUtil.encode(interpText.value));

					if (interpretedRecognition == null) {
						throw new InterpretException(
								"No interpretation result!");
					}

					List<ResultItem> interpChoices = interpretedRecognition
							.getChoices();

					if (interpChoices.isEmpty()) {
						throw new InterpretException(
								"No interpretations found");
					}

					// for each choice in interp
					for (ResultItem choice : interpChoices) {
						// create a phrase for each formattedText
						final List<Phrase> phrases = new ArrayList<Phrase>();

						List<ResultItem.Choice> choiceItems = choice.getChoices();
						for (ResultItem.Choice interpretedPhrase : choiceItems) {
							String key = interpretedPhrase.text;
							String pron = null;
							boolean isRecognized = true;
							Data.Dictionary extra = null;

							List<Word> words = new ArrayList<Word>();
							String word = interpretedPhrase.formattedText;
							// Each phrase gets one word with offsets 0 and 0, so the word reports
							// no timing.
							Word w = new Word(word, null, pron, 0, 0);
							words.add(w);
							DictationResult dictResult = interpretedPhrase.dictationResult;
							// "fill" items are dropped, so phrase positions in the choice can
							// differ from item positions.
							if (!"fill".equals(key)) {
								phrases.add((dictResult != null) ? new Phrase(key, dictResult, extra) : new Phrase(key,
										word, words, extra, isRecognized));
							}
						}

						// Every choice gets score 0, so getScore on the result is always 0.
						r.addChoice(choice.toString(),
								choice.getRecognizedText(), 0, phrases, null);
					}

				} else {
					throw new InterpretException("Expected xml_results");
				}
			} else {
				throw new InterpretException(
						"Expected result_format == interp_xml_results");
			}
			return r;

		} else {
			throw new InterpretException(
					"Couldn't find top-level result dictionary");
		}
	}
}
