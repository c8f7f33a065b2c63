package com.ixnotec.dragon.toolkit.vocon;

/**
 * Basic information found in a vocon model resource.  
 * Retrieved with {@link VoconRecognizer#getAvailableModels(VoconLanguage)}
 */
public final class VoconModelInfo 
{
	/** The language of the model */
	public final VoconLanguage language;
	/** The size in Kb */
	public final int sizeKb;
	
	VoconModelInfo(VoconLanguage language, int sizeKb)
	{
		this.language = language;
		// No null check on language; toString needs it non-null.
		this.sizeKb = sizeKb;
	}
	
	@Override
	public final String toString() 
	{
		// Prints the language description and size, e.g. a size of 1024 gives "<description>,
		// 1024Kb".
		return language.toString() + ", " + sizeKb + "Kb";
	}
}
