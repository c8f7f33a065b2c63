package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a TTS language. 
 */
public final class VocalizerLanguage implements JSONCompliant {

    /**
     * Internal identifier for language.
     */
    public final String name;

    /**
     * The human-readable language description.
     */
    public final String description;

    /**
     * The voices of this language.
     */
    public final VocalizerVoice[] voices;

    VocalizerLanguage( String name, String description, String[] voiceNames, String[] voiceDescription ) {
        this.name = name;
        this.description = description;
        this.voices = VocalizerLanguage.createVoices( voiceNames, voiceDescription, this );
    }

    @Override
    public final String toString() {
        return this.description;
    }

    @Override
    public final boolean equals( Object obj ) {
        if (obj == null)
            return false;
        if (obj instanceof VocalizerLanguage == false)
            return false;

        VocalizerLanguage other = (VocalizerLanguage)obj;
        // Languages are equal by name alone; description and voices are ignored, consistent with
        // hashCode.
        return name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("name", name);
        return json;
    }    
    
    public static VocalizerLanguage createFromJSON(JSONObject json) throws JSONException {
        String name = json.getString("name");
        // Only languages in ALL_LANGUAGES can be restored; the match is case-sensitive.
        for (VocalizerLanguage lang : LanguageDefinitions.ALL_LANGUAGES) {
            if (lang.name.equals(name)) {
                return lang;
            }
        }
        throw new JSONException("Invalid language name: " + name);
    }
    
    /**
     * descriptions must be at least as long as names, or indexing throws.
     */
    private static VocalizerVoice[] createVoices( String[] names, String[] descriptions, VocalizerLanguage language ) {
        final VocalizerVoice[] voices;
        voices = new VocalizerVoice[names.length];
        for (int i = 0; i < names.length; i++) {
            voices[i] = new VocalizerVoice(names[i], descriptions[i], language);
        }
        return voices;
    }

}
