package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class VocalizerConfig implements JSONCompliant {

    final String language;

    final String voice;

    final int frequency;

    final int gender;

    /**
     * Creates an instance of {@code VocalizerConfig} which will be used to pass different parameters to the {@link Vocalizer}.
     * By passing in the language, the {@link Vocalizer} will load the default voice and frequency for that language. <p>
     * <b>Note:</b> The language passed in must be the {@link VocalizerLanguage} name, not to be confused with the
     * {@link VocalizerLanguage} description.
     * @param language The {@link String} name to represent the language to be used with the Vocalizer.
     */
    public VocalizerConfig( String language ) {
        // Only the language is required; the voice stays null and frequency and gender stay
        // unknown so defaults are chosen on load.
        Preconditions.checkNotNull( "language", language );
        this.language = language;
        this.voice = null;
        this.frequency = Vocalizer.Frequencies.UNKNOWN;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }

    /**
     * Creates an instance of {@code VocalizerConfig}. By passing in the language and voice name, the {@link Vocalizer} will
     * load the given language and voice.
     * @param language The {@link VocalizerLanguage} name to represent the language to be used with the Vocalizer.
     * @param voice The {@link VocalizerVoice} name to represent the voice to be used with the Vocalizer.
     */
    public VocalizerConfig( String language, String voice ) {
        // Both language and voice must be non-null.
        Preconditions.checkNotNull( "language and voice", new String[]{ language, voice } );
        this.language = language;
        this.voice = voice;
        this.frequency = Vocalizer.Frequencies.UNKNOWN;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }

    /**
     * Creates an instance of {@code VocalizerConfig}. By passing in the language name and frequency, the {@link Vocalizer} will
     * load the given language with default voice for that frequency.
     * <p>
     * <b>Note:</b> The language passed in must be the {@link VocalizerLanguage} name, not to be confused with the
     * {@link VocalizerLanguage} description.
     * @param language The {@link VocalizerLanguage} name to represent the language to be used with the Vocalizer.
     * @param frequency The frequency of the Vocalizer resource, one of the {@link Vocalizer.Frequencies} values.
     */
    public VocalizerConfig( String language, int frequency ) {
        Preconditions.checkNotNull( "language", language );
        // Frequency must be one of the Frequencies constants, with 0 meaning unknown; for example
        // 44 is rejected.
        Preconditions.checkArgument(
                "freqKhz",
                "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequency == Vocalizer.Frequencies.UNKNOWN || frequency == Vocalizer.Frequencies.FREQ_8KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_11KHZ || frequency == Vocalizer.Frequencies.FREQ_16KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_22KHZ );
        this.language = language;
        this.voice = null;
        this.frequency = frequency;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }

    /**
     * Creates an instance of {@code VocalizerConfig}. By passing in the language and voice name, the {@link Vocalizer} will
     * load the given language and voice that has the given frequency.
     * @param language The {@link VocalizerLanguage} name to represent the language to be used with the Vocalizer.
     * @param voice The {@link VocalizerVoice} name to represent the voice to be used with the Vocalizer.
     * @param frequency The frequency of the Vocalizer resource, one of the {@link Vocalizer.Frequencies} values.
     */
    public VocalizerConfig( String language, String voice, int frequency ) {
        Preconditions.checkNotNull( "language and voice", new String[]{ language, voice } );
        Preconditions.checkArgument(
                "freqKhz",
                "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequency == Vocalizer.Frequencies.UNKNOWN || frequency == Vocalizer.Frequencies.FREQ_8KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_11KHZ || frequency == Vocalizer.Frequencies.FREQ_16KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_22KHZ );
        this.language = language;
        this.voice = voice;
        this.frequency = frequency;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }

    /**
     * Creates an instance of {@code VocalizerConfig}. By passing in the language and voice name, the {@link Vocalizer} will load
     * the given language and voice that has the given frequency.
     * @param language The {@link VocalizerLanguage} name to represent the language to be used with the Vocalizer.
     * @param voice The {@link VocalizerVoice} name to represent the voice to be used with the Vocalizer.
     * @param frequency The frequency of the Vocalizer resource, one of the {@link Vocalizer.Frequencies} values.
     * @param gender The gender of the voice, one of the {@link Vocalizer.Genders} values.
     */
    public VocalizerConfig( String language, String voice, int frequency, int gender ) {
        Preconditions.checkNotNull( "language and voice", new String[]{ language, voice } );
        Preconditions.checkArgument(
                "freqKhz",
                "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequency == Vocalizer.Frequencies.UNKNOWN || frequency == Vocalizer.Frequencies.FREQ_8KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_11KHZ || frequency == Vocalizer.Frequencies.FREQ_16KHZ
                        || frequency == Vocalizer.Frequencies.FREQ_22KHZ );
        
        // Gender must be 0, 1 or 2, matching the Genders constants.
        Preconditions.checkArgument(
                "gender",
                "equals to one of the values from \"Vocalizer.Genders\" class",
                gender == Vocalizer.Genders.UNKNOWN || gender == Vocalizer.Genders.MALE
                        || gender == Vocalizer.Genders.FEMALE );
        
        this.language = language;
        this.voice = voice;
        this.gender = gender;
        this.frequency = frequency;
    }

    /**
     * Creates an instance of {@link VocalizerConfig}. The language is taken from the given voice and
     * the frequency is unknown.
     * @param voice an instance of {@link VocalizerVoice} to be used with the Vocalizer.
     */
    public VocalizerConfig( VocalizerVoice voice ) {
        Preconditions.checkNotNull( "voice", voice );
        // The language is taken from the voice's own language, so the pair always matches.
        this.language = voice.language.name;
        this.voice = voice.name;
        this.frequency = Vocalizer.Frequencies.UNKNOWN;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }

    /**
     * Creates an instance of {@link VocalizerConfig} for the given language, without a voice and with
     * an unknown frequency.
     * @param language an instance of {@link VocalizerLanguage} to be used with the Vocalizer.
     */
    public VocalizerConfig( VocalizerLanguage language ) {
        Preconditions.checkNotNull( "language", language );
        this.language = language.name;
        this.voice = null;
        this.frequency = Vocalizer.Frequencies.UNKNOWN;
        this.gender = Vocalizer.Genders.UNKNOWN;
    }
    
    @Override
    public final JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue( "language", this.language );
        // A null voice is passed on as is; createFromJSON reads an absent voice back as null.
        json.putValue( "voice", this.voice );
        json.putValue( "frequency", Integer.valueOf( this.frequency ) );
        json.putValue( "gender", Integer.valueOf( this.gender ) );
        return json;
    }
    
    public static VocalizerConfig createFromJSON( JSONObject json ) throws JSONException {
        // Missing frequency or gender fields fall back to unknown.
        int freq = json.optInt( "frequency", Vocalizer.Frequencies.UNKNOWN );
        int gender = json.optInt( "gender", Vocalizer.Genders.UNKNOWN );
        String language = json.optString( "language", null );
        // When no language is stored the voice becomes mandatory and getString throws if it is
        // absent.
        String voiceName = language == null ? json.getString( "voice" ) : json.optString( "voice", null );
        // This constructor checks language and voice together and validates frequency and gender,
        // so bad stored values fail here.
        return new VocalizerConfig( language, voiceName, freq, gender );
    }

}
