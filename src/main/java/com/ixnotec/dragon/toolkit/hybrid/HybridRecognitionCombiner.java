package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;

/**
 * Default implementation of an InterpretedRecognitionCombiner based on the combination of two results.
 * The unrecognized phrases of each choice of the primary result are resolved using the secondary result.
 *
 */
public class HybridRecognitionCombiner implements InterpretedRecognitionCombiner {
	/**
	 * Combines two interpreted recognitions into one.
	 * @param primary the primary interpreted recognition
	 * @param secondary the secondary interpreted recognition
	 * @return the combined recognition 
	 * @throws InterpretException if neither recognition has any choice
	 */
	@Override
	public InterpretedRecognition combine(InterpretedRecognition primary, InterpretedRecognition secondary)
			throws InterpretException {
		// If only one side has choices, that same instance is returned as is.
		if ((primary == null || primary.getChoiceCount() == 0)&&
		    (secondary == null || secondary.getChoiceCount() == 0))
		{	
			throw new InterpretException("No results to combine");
		}
		if(primary == null || primary.getChoiceCount() == 0)
			return secondary;
		if(secondary == null || secondary.getChoiceCount() == 0)
			return primary;
		InterpretedRecognition combined = new InterpretedRecognition();
		// Keeps primary order and stops at 10 combined choices. Choices that resolve to null are
		// dropped.
		for(int i=0; i< primary.getChoiceCount() && combined.getChoiceCount() < 10; ++i)
		{
			InterpretedRecognition.Choice resolved = primary.getChoice(i).resolveUnrecognizedPhrases(secondary, true);
			if(resolved != null)
			{
				combined.addChoice(resolved.toString(), resolved.getRecognitionType(), resolved.getScore(), 
						resolved.getPhrases(), resolved.getExtra());
			}
		}
		
		// When no choice resolved, primary is returned unchanged rather than an empty result.
		if(combined.getChoiceCount() == 0)
			return primary;
		
		return combined;
	}
}
