package com.ixnotec.dragon.toolkit.nvsl;

import java.util.ArrayList;

class ResultJni {
	private final boolean withDetails;
	private final ArrayList<NVSLResult.Speaker> speakers = new ArrayList<NVSLResult.Speaker>();
	private final ArrayList<NVSLResult.Language> languages = new ArrayList<NVSLResult.Language>();

	ResultJni(boolean withDetails) {
		this.withDetails = withDetails;
	}

        /**
         * Creates empty speakers; indexes used by the setters below must be less than the total
         * added, or get throws.
         */
        void addSpeakers(int numEnroll) {
		for (int i = 0; i < numEnroll; i++) {
			speakers.add(new NVSLResult.Speaker());
		}
	}

	void setGenderResult(int index, char gender, int confidence) {
		speakers.get(index).setGender(gender, confidence);
	}	
	
        void addLanguage(String langStr, String vtag, int confidence) {
		languages.add(new NVSLResult.Language(langStr, vtag, confidence));
	}

	void addEntry(int index, String vtag, int start, int duration,
			float score) {
		speakers.get(index).addEntry(new NVSLResult.IdentEntry(vtag, start, duration, score));
	}
	
	void addInterval(int index, float speechStart, float speechEnd) {
		speakers.get(index).addInterval(new NVSLResult.Interval(speechStart, speechEnd));
	}

	/**
	 * Returns null when neither speakers nor languages were reported.
	 */
	NVSLResult createNVSLResult(String configsetName) {
	    if (!speakers.isEmpty() || !languages.isEmpty()) {
	        NVSLResult result = new NVSLResult(withDetails);
	        for (NVSLResult.Speaker speaker : speakers) {
	            for (NVSLResult.IdentEntry entry : speaker.getRanking()) {
	                // Removes the "_<configset>" suffix that buildVpFileName adds, e.g.
	                // "spk_tag_set" becomes "spk_tag". Every occurrence is removed, not just the
	                // trailing one.
	                entry.voiceId = entry.voiceId.replace("_" + configsetName, "");
	            }
	            result.addSpeaker(speaker);
	        }
	        for (NVSLResult.Language lang:languages) {
	        	result.addLanguage(lang);
	        }
	        return result;
		}	
		
		return null;
	}
}
