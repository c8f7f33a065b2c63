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
    public static final VocalizerVoice ALICE = VocalizerLanguage.ITALIAN.voices[0];
    public static final VocalizerVoice FEDERICA = VocalizerLanguage.ITALIAN.voices[1];
    public static final VocalizerVoice LUCA = VocalizerLanguage.ITALIAN.voices[2];
    public static final VocalizerVoice PAOLA = VocalizerLanguage.ITALIAN.voices[3];
    public static final VocalizerVoice MEI_JIA = VocalizerLanguage.MANDARIN_TRADITIONAL.voices[0];
    public static final VocalizerVoice FELIPE = VocalizerLanguage.BRAZILIAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice LUCIANA = VocalizerLanguage.BRAZILIAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice IOANA = VocalizerLanguage.ROMANIAN.voices[0];
    public static final VocalizerVoice TIAN_TIAN = VocalizerLanguage.MANDARIN_SIMPLIFIED.voices[0];
    public static final VocalizerVoice CATARINA = VocalizerLanguage.EUROPEAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice JOANA = VocalizerLanguage.EUROPEAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice AMELIE = VocalizerLanguage.CANADIAN_FRENCH.voices[0];
    public static final VocalizerVoice NICOLAS = VocalizerLanguage.CANADIAN_FRENCH.voices[1];
    public static final VocalizerVoice SORA = VocalizerLanguage.KOREAN.voices[0];
    public static final VocalizerVoice AUDREY = VocalizerLanguage.EUROPEAN_FRENCH.voices[0];
    public static final VocalizerVoice THOMAS = VocalizerLanguage.EUROPEAN_FRENCH.voices[1];
    public static final VocalizerVoice LAURA = VocalizerLanguage.SLOVAK.voices[0];
    public static final VocalizerVoice ELLEN = VocalizerLanguage.BELGIAN_DUTCH.voices[0];
    public static final VocalizerVoice SATU = VocalizerLanguage.FINNISH.voices[0];
    public static final VocalizerVoice ALVA = VocalizerLanguage.SWEDISH.voices[0];
    public static final VocalizerVoice OSKAR = VocalizerLanguage.SWEDISH.voices[1];
    public static final VocalizerVoice CARMIT = VocalizerLanguage.HEBREW.voices[0];
    public static final VocalizerVoice MAGNUS = VocalizerLanguage.DANISH.voices[0];
    public static final VocalizerVoice SARA = VocalizerLanguage.DANISH.voices[1];
    public static final VocalizerVoice HENRIK = VocalizerLanguage.NORWEGIAN.voices[0];
    public static final VocalizerVoice NORA = VocalizerLanguage.NORWEGIAN.voices[1];
    /**
     * UNSPECIFIED is read like any other voice and is listed in ALL_VOICES, so code walking
     * ALL_VOICES meets it too.
     */
    public static final VocalizerVoice UNSPECIFIED = VocalizerLanguage.UNSPECIFIED.voices[0];
    public static final VocalizerVoice MARISKA = VocalizerLanguage.HUNGARIAN.voices[0];
    public static final VocalizerVoice ANNA = VocalizerLanguage.GERMAN.voices[0];
    public static final VocalizerVoice YANNICK = VocalizerLanguage.GERMAN.voices[1];
    public static final VocalizerVoice PETRA = VocalizerLanguage.GERMAN.voices[2];
    public static final VocalizerVoice SIN_JI = VocalizerLanguage.CANTONESE_TRADITIONAL.voices[0];
    public static final VocalizerVoice CEM = VocalizerLanguage.TURKISH.voices[0];
    public static final VocalizerVoice YELDA = VocalizerLanguage.TURKISH.voices[1];
    public static final VocalizerVoice JORDI = VocalizerLanguage.CANADIAN_ENGLISH.voices[0];
    public static final VocalizerVoice MONTSERRAT = VocalizerLanguage.CANADIAN_ENGLISH.voices[1];
    public static final VocalizerVoice KYOKO = VocalizerLanguage.JAPANESE.voices[0];
    public static final VocalizerVoice OTOYA = VocalizerLanguage.JAPANESE.voices[1];
    public static final VocalizerVoice TARIK = VocalizerLanguage.ARABIC.voices[0];
    public static final VocalizerVoice JUAN = VocalizerLanguage.LATIN_AMERICAN_SPANISH.voices[0];
    public static final VocalizerVoice PAULINA = VocalizerLanguage.LATIN_AMERICAN_SPANISH.voices[1];
    public static final VocalizerVoice DIEGO = VocalizerLanguage.ARGENTINIAN_SPANISH.voices[0];
    public static final VocalizerVoice IVETA = VocalizerLanguage.CZECH.voices[0];
    public static final VocalizerVoice ZUZANA = VocalizerLanguage.CZECH.voices[1];
    public static final VocalizerVoice CARLOS = VocalizerLanguage.COLOMBIAN_SPANISH.voices[0];
    public static final VocalizerVoice JORGE = VocalizerLanguage.EUROPEAN_SPANISH.voices[0];
    public static final VocalizerVoice MONICA = VocalizerLanguage.EUROPEAN_SPANISH.voices[1];
    public static final VocalizerVoice KAREN = VocalizerLanguage.AUSTRALIAN_ENGLISH.voices[0];
    public static final VocalizerVoice LEE = VocalizerLanguage.AUSTRALIAN_ENGLISH.voices[1];
    public static final VocalizerVoice MIREN = VocalizerLanguage.BASQUE.voices[0];
    public static final VocalizerVoice MOIRA = VocalizerLanguage.IRISH_ENGLISH.voices[0];
    public static final VocalizerVoice DANIEL = VocalizerLanguage.BRITISH_ENGLISH.voices[0];
    public static final VocalizerVoice SERENA = VocalizerLanguage.BRITISH_ENGLISH.voices[1];
    public static final VocalizerVoice MELINA = VocalizerLanguage.GREEK.voices[0];
    public static final VocalizerVoice NIKOS = VocalizerLanguage.GREEK.voices[1];
    public static final VocalizerVoice FIONA = VocalizerLanguage.SOUTH_AFRICAN_ENGLISH.voices[0];
    public static final VocalizerVoice ALLISON = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[0];
    public static final VocalizerVoice AVA = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[1];
    public static final VocalizerVoice SAMANTHA = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[2];
    public static final VocalizerVoice TOM = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[3];
    public static final VocalizerVoice ZOE = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[4];
    public static final VocalizerVoice TESSA = VocalizerLanguage.NEW_ZEALAND_ENGLISH.voices[0];
    public static final VocalizerVoice EWA = VocalizerLanguage.POLISH.voices[0];
    public static final VocalizerVoice MILENA = VocalizerLanguage.RUSSIAN.voices[0];
    public static final VocalizerVoice YURI = VocalizerLanguage.RUSSIAN.voices[1];
    public static final VocalizerVoice CLAIRE = VocalizerLanguage.DUTCH.voices[0];
    public static final VocalizerVoice XANDER = VocalizerLanguage.DUTCH.voices[1];
    public static final VocalizerVoice KANYA = VocalizerLanguage.THAI.voices[0];
    public static final VocalizerVoice CARMELA = VocalizerLanguage.GAELIC.voices[0];
    public static final VocalizerVoice DAMAYANTI = VocalizerLanguage.HINDI.voices[0];
    /**
     * Static fields initialize in textual order, so this array must stay below every constant it
     * lists; moved above them it would hold nulls. A new voice constant must also be added here,
     * or ALL_VOICES will not contain it. The order follows the declarations above.
     */
    public static final VocalizerVoice[] ALL_VOICES = new VocalizerVoice[]{ALICE, FEDERICA, LUCA, PAOLA, MEI_JIA, FELIPE, LUCIANA, IOANA, TIAN_TIAN, CATARINA, JOANA, AMELIE, NICOLAS, SORA, AUDREY, THOMAS, LAURA, ELLEN, SATU, ALVA, OSKAR, CARMIT, MAGNUS, SARA, HENRIK, NORA, UNSPECIFIED, MARISKA, ANNA, YANNICK, PETRA, SIN_JI, CEM, YELDA, JORDI, MONTSERRAT, KYOKO, OTOYA, TARIK, JUAN, PAULINA, DIEGO, IVETA, ZUZANA, CARLOS, JORGE, MONICA, KAREN, LEE, MIREN, MOIRA, DANIEL, SERENA, MELINA, NIKOS, FIONA, ALLISON, AVA, SAMANTHA, TOM, ZOE, TESSA, EWA, MILENA, YURI, CLAIRE, XANDER, KANYA, CARMELA, DAMAYANTI};
}
