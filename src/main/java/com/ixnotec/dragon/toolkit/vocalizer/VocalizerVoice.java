package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a TTS voice resource.
 */
public final class VocalizerVoice implements JSONCompliant {

    /**
     * Internal identifier of the voice.
     */
    public final String name;

    /**
     * The human-readable voice description.
     */
    public final String description;

    /**
     * The language which this voice belongs to.
     */
    public final VocalizerLanguage language;

    VocalizerVoice( String name, String description, VocalizerLanguage language ) {
        this.name = name;
        this.description = description;
        this.language = language;
    }

    @Override
    public final String toString() {
        return this.description;
    }

    @Override
    public final boolean equals( Object obj ) {
        if (obj == null)
            return false;
        if (obj instanceof VocalizerVoice == false)
            return false;

        VocalizerVoice other = (VocalizerVoice)obj;
        // Voices are equal by name alone, with the same case-sensitive comparison used by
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
    
    public static VocalizerVoice createFromJSON(JSONObject json) throws JSONException {
        String name = json.getString("name");
        VocalizerVoice voice = VocalizerVoice.findByName(name);
        // An unknown name becomes a JSONException rather than a null voice.
        if (voice == null) {
            throw new JSONException("Invalid voice name: " + name);
        }
        return voice;
    }

    static VocalizerVoice findByName( String name ) {
        for (VocalizerVoice v : VoiceDefinitions.ALL_VOICES) {
            // Lookup here ignores case, unlike equals, so "Ava" finds a voice named "ava".
            if (v.name.equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

}
