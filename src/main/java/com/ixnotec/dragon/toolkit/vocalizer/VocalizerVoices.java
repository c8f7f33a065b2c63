package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Named handles onto entries of each VocalizerLanguage's voices array. Each constant is the same
 * object as the array entry it reads, not a copy.
 */
class VocalizerVoices {

    /**
     * Each index must exist in that language's voices array. An out-of-range index throws while
     * this class initializes, and then no constant here can be used. Reordering a language's
     * voices silently rebinds these names to other voices.
     */
    public static final VocalizerVoice ALICE = LanguageDefinitions.ITALIAN.voices[0];
    public static final VocalizerVoice FEDERICA = LanguageDefinitions.ITALIAN.voices[1];
    public static final VocalizerVoice LUCA = LanguageDefinitions.ITALIAN.voices[2];
    public static final VocalizerVoice PAOLA = LanguageDefinitions.ITALIAN.voices[3];
    public static final VocalizerVoice MEI_JIA = LanguageDefinitions.MANDARIN_TRADITIONAL.voices[0];
    public static final VocalizerVoice FELIPE = LanguageDefinitions.BRAZILIAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice LUCIANA = LanguageDefinitions.BRAZILIAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice IOANA = LanguageDefinitions.ROMANIAN.voices[0];
    public static final VocalizerVoice TIAN_TIAN = LanguageDefinitions.MANDARIN_SIMPLIFIED.voices[0];
    public static final VocalizerVoice CATARINA = LanguageDefinitions.EUROPEAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice JOANA = LanguageDefinitions.EUROPEAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice AMELIE = LanguageDefinitions.CANADIAN_FRENCH.voices[0];
    public static final VocalizerVoice NICOLAS = LanguageDefinitions.CANADIAN_FRENCH.voices[1];
    public static final VocalizerVoice SORA = LanguageDefinitions.KOREAN.voices[0];
    public static final VocalizerVoice AUDREY = LanguageDefinitions.EUROPEAN_FRENCH.voices[0];
    public static final VocalizerVoice THOMAS = LanguageDefinitions.EUROPEAN_FRENCH.voices[1];
    public static final VocalizerVoice LAURA = LanguageDefinitions.SLOVAK.voices[0];
    public static final VocalizerVoice ELLEN = LanguageDefinitions.BELGIAN_DUTCH.voices[0];
    public static final VocalizerVoice SATU = LanguageDefinitions.FINNISH.voices[0];
    public static final VocalizerVoice ALVA = LanguageDefinitions.SWEDISH.voices[0];
    public static final VocalizerVoice OSKAR = LanguageDefinitions.SWEDISH.voices[1];
    public static final VocalizerVoice CARMIT = LanguageDefinitions.HEBREW.voices[0];
    public static final VocalizerVoice MAGNUS = LanguageDefinitions.DANISH.voices[0];
    public static final VocalizerVoice SARA = LanguageDefinitions.DANISH.voices[1];
    public static final VocalizerVoice HENRIK = LanguageDefinitions.NORWEGIAN.voices[0];
    public static final VocalizerVoice NORA = LanguageDefinitions.NORWEGIAN.voices[1];
    /**
     * UNSPECIFIED is read like any other voice and is listed in ALL_VOICES, so code walking
     * ALL_VOICES meets it too.
     */
    public static final VocalizerVoice UNSPECIFIED = LanguageDefinitions.UNSPECIFIED.voices[0];
    public static final VocalizerVoice MARISKA = LanguageDefinitions.HUNGARIAN.voices[0];
    public static final VocalizerVoice ANNA = LanguageDefinitions.GERMAN.voices[0];
    public static final VocalizerVoice YANNICK = LanguageDefinitions.GERMAN.voices[1];
    public static final VocalizerVoice PETRA = LanguageDefinitions.GERMAN.voices[2];
    public static final VocalizerVoice SIN_JI = LanguageDefinitions.CANTONESE_TRADITIONAL.voices[0];
    public static final VocalizerVoice CEM = LanguageDefinitions.TURKISH.voices[0];
    public static final VocalizerVoice YELDA = LanguageDefinitions.TURKISH.voices[1];
    public static final VocalizerVoice JORDI = LanguageDefinitions.CANADIAN_ENGLISH.voices[0];
    public static final VocalizerVoice MONTSERRAT = LanguageDefinitions.CANADIAN_ENGLISH.voices[1];
    public static final VocalizerVoice KYOKO = LanguageDefinitions.JAPANESE.voices[0];
    public static final VocalizerVoice OTOYA = LanguageDefinitions.JAPANESE.voices[1];
    public static final VocalizerVoice TARIK = LanguageDefinitions.ARABIC.voices[0];
    public static final VocalizerVoice JUAN = LanguageDefinitions.LATIN_AMERICAN_SPANISH.voices[0];
    public static final VocalizerVoice PAULINA = LanguageDefinitions.LATIN_AMERICAN_SPANISH.voices[1];
    public static final VocalizerVoice DIEGO = LanguageDefinitions.ARGENTINIAN_SPANISH.voices[0];
    public static final VocalizerVoice IVETA = LanguageDefinitions.CZECH.voices[0];
    public static final VocalizerVoice ZUZANA = LanguageDefinitions.CZECH.voices[1];
    public static final VocalizerVoice CARLOS = LanguageDefinitions.COLOMBIAN_SPANISH.voices[0];
    public static final VocalizerVoice JORGE = LanguageDefinitions.EUROPEAN_SPANISH.voices[0];
    public static final VocalizerVoice MONICA = LanguageDefinitions.EUROPEAN_SPANISH.voices[1];
    public static final VocalizerVoice KAREN = LanguageDefinitions.AUSTRALIAN_ENGLISH.voices[0];
    public static final VocalizerVoice LEE = LanguageDefinitions.AUSTRALIAN_ENGLISH.voices[1];
    public static final VocalizerVoice MIREN = LanguageDefinitions.BASQUE.voices[0];
    public static final VocalizerVoice MOIRA = LanguageDefinitions.IRISH_ENGLISH.voices[0];
    public static final VocalizerVoice DANIEL = LanguageDefinitions.BRITISH_ENGLISH.voices[0];
    public static final VocalizerVoice SERENA = LanguageDefinitions.BRITISH_ENGLISH.voices[1];
    public static final VocalizerVoice MELINA = LanguageDefinitions.GREEK.voices[0];
    public static final VocalizerVoice NIKOS = LanguageDefinitions.GREEK.voices[1];
    public static final VocalizerVoice FIONA = LanguageDefinitions.SOUTH_AFRICAN_ENGLISH.voices[0];
    public static final VocalizerVoice ALLISON = LanguageDefinitions.UNITED_STATES_ENGLISH.voices[0];
    public static final VocalizerVoice AVA = LanguageDefinitions.UNITED_STATES_ENGLISH.voices[1];
    public static final VocalizerVoice SAMANTHA = LanguageDefinitions.UNITED_STATES_ENGLISH.voices[2];
    public static final VocalizerVoice TOM = LanguageDefinitions.UNITED_STATES_ENGLISH.voices[3];
    public static final VocalizerVoice ZOE = LanguageDefinitions.UNITED_STATES_ENGLISH.voices[4];
    public static final VocalizerVoice TESSA = LanguageDefinitions.NEW_ZEALAND_ENGLISH.voices[0];
    public static final VocalizerVoice EWA = LanguageDefinitions.POLISH.voices[0];
    public static final VocalizerVoice MILENA = LanguageDefinitions.RUSSIAN.voices[0];
    public static final VocalizerVoice YURI = LanguageDefinitions.RUSSIAN.voices[1];
    public static final VocalizerVoice CLAIRE = LanguageDefinitions.DUTCH.voices[0];
    public static final VocalizerVoice XANDER = LanguageDefinitions.DUTCH.voices[1];
    public static final VocalizerVoice KANYA = LanguageDefinitions.THAI.voices[0];
    public static final VocalizerVoice CARMELA = LanguageDefinitions.GAELIC.voices[0];
    public static final VocalizerVoice DAMAYANTI = LanguageDefinitions.HINDI.voices[0];
    /**
     * Static fields initialize in textual order, so this array must stay below every constant it
     * lists; moved above them it would hold nulls. A new voice constant must also be added here,
     * or ALL_VOICES will not contain it. The order follows the declarations above.
     */
    public static final VocalizerVoice[] ALL_VOICES = new VocalizerVoice[]{ALICE, FEDERICA, LUCA, PAOLA, MEI_JIA, FELIPE, LUCIANA, IOANA, TIAN_TIAN, CATARINA, JOANA, AMELIE, NICOLAS, SORA, AUDREY, THOMAS, LAURA, ELLEN, SATU, ALVA, OSKAR, CARMIT, MAGNUS, SARA, HENRIK, NORA, UNSPECIFIED, MARISKA, ANNA, YANNICK, PETRA, SIN_JI, CEM, YELDA, JORDI, MONTSERRAT, KYOKO, OTOYA, TARIK, JUAN, PAULINA, DIEGO, IVETA, ZUZANA, CARLOS, JORGE, MONICA, KAREN, LEE, MIREN, MOIRA, DANIEL, SERENA, MELINA, NIKOS, FIONA, ALLISON, AVA, SAMANTHA, TOM, ZOE, TESSA, EWA, MILENA, YURI, CLAIRE, XANDER, KANYA, CARMELA, DAMAYANTI};
}
