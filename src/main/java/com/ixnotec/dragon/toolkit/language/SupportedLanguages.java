package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

/**
 * The languages of the toolkit: each is the Elvis, Vocalizer and VoCon language of one locale with its cloud
 * language code (as {@link Language#getGrammarLanguage(java.util.Locale)} gives it) and its name.
 */
public class SupportedLanguages {
    public static final Language UNITED_STATES_ENGLISH = new Language(ElvisRecognizer.Languages.UNITED_STATES_ENGLISH, Vocalizer.Languages.UNITED_STATES_ENGLISH,
            VoconRecognizer.Languages.UNITED_STATES_ENGLISH, "eng-USA", "United States English");
    public static final Language BRITISH_ENGLISH = new Language(ElvisRecognizer.Languages.BRITISH_ENGLISH, Vocalizer.Languages.BRITISH_ENGLISH,
            VoconRecognizer.Languages.BRITISH_ENGLISH, "eng-GBR", "British English");
    public static final Language AUSTRALIAN_ENGLISH = new Language(ElvisRecognizer.Languages.AUSTRALIAN_ENGLISH, Vocalizer.Languages.AUSTRALIAN_ENGLISH,
            VoconRecognizer.Languages.AUSTRALIAN_ENGLISH, "eng-AUS", "Australian English");
    public static final Language EUROPEAN_FRENCH = new Language(ElvisRecognizer.Languages.EUROPEAN_FRENCH, Vocalizer.Languages.EUROPEAN_FRENCH,
            VoconRecognizer.Languages.EUROPEAN_FRENCH, "fra-FRA", "European French");
    public static final Language CANADIAN_FRENCH = new Language(ElvisRecognizer.Languages.CANADIAN_FRENCH, Vocalizer.Languages.CANADIAN_FRENCH,
            VoconRecognizer.Languages.CANADIAN_FRENCH, "fra-CAN", "Canadian French");
    public static final Language GERMAN = new Language(ElvisRecognizer.Languages.GERMAN, Vocalizer.Languages.GERMAN,
            VoconRecognizer.Languages.GERMAN, "deu-DEU", "German");
    public static final Language ITALIAN = new Language(ElvisRecognizer.Languages.ITALIAN, Vocalizer.Languages.ITALIAN,
            VoconRecognizer.Languages.ITALIAN, "ita-ITA", "Italian");
    public static final Language EUROPEAN_SPANISH = new Language(ElvisRecognizer.Languages.EUROPEAN_SPANISH, Vocalizer.Languages.EUROPEAN_SPANISH,
            VoconRecognizer.Languages.EUROPEAN_SPANISH, "spa-ESP", "European Spanish");
    public static final Language US_SPANISH = new Language(ElvisRecognizer.Languages.US_SPANISH, Vocalizer.Languages.LATIN_AMERICAN_SPANISH,
            VoconRecognizer.Languages.US_SPANISH, "spa-USA", "US Spanish");
    public static final Language BRAZILIAN_PORTUGUESE = new Language(ElvisRecognizer.Languages.BRAZILIAN_PORTUGUESE, Vocalizer.Languages.BRAZILIAN_PORTUGUESE,
            VoconRecognizer.Languages.BRAZILIAN_PORTUGUESE, "por-BRA", "Brazilian Portuguese");
    public static final Language EUROPEAN_PORTUGUESE = new Language(ElvisRecognizer.Languages.EUROPEAN_PORTUGUESE, Vocalizer.Languages.EUROPEAN_PORTUGUESE,
            VoconRecognizer.Languages.EUROPEAN_PORTUGUESE, "por-PRT", "European Portuguese");
    public static final Language DUTCH = new Language(ElvisRecognizer.Languages.DUTCH, Vocalizer.Languages.DUTCH,
            VoconRecognizer.Languages.DUTCH, "nld-NLD", "Dutch");
    public static final Language SWEDISH = new Language(ElvisRecognizer.Languages.SWEDISH, Vocalizer.Languages.SWEDISH,
            VoconRecognizer.Languages.SWEDISH, "swe-SWE", "Swedish");
    public static final Language DANISH = new Language(ElvisRecognizer.Languages.DANISH, Vocalizer.Languages.DANISH,
            VoconRecognizer.Languages.DANISH, "dan-DNK", "Danish");
    public static final Language NORWEGIAN = new Language(ElvisRecognizer.Languages.NORWEGIAN, Vocalizer.Languages.NORWEGIAN,
            VoconRecognizer.Languages.NORWEGIAN, "nor-NOR", "Norwegian");
    public static final Language FINNISH = new Language(ElvisRecognizer.Languages.FINNISH, Vocalizer.Languages.FINNISH,
            VoconRecognizer.Languages.FINNISH, "fin-FIN", "Finnish");
    public static final Language POLISH = new Language(ElvisRecognizer.Languages.POLISH, Vocalizer.Languages.POLISH,
            VoconRecognizer.Languages.POLISH, "pol-POL", "Polish");
    public static final Language RUSSIAN = new Language(ElvisRecognizer.Languages.RUSSIAN, Vocalizer.Languages.RUSSIAN,
            VoconRecognizer.Languages.RUSSIAN, "rus-RUS", "Russian");
    public static final Language TURKISH = new Language(ElvisRecognizer.Languages.TURKISH, Vocalizer.Languages.TURKISH,
            VoconRecognizer.Languages.TURKISH, "tur-TUR", "Turkish");
    public static final Language GREEK = new Language(ElvisRecognizer.Languages.GREEK, Vocalizer.Languages.GREEK,
            VoconRecognizer.Languages.GREEK, "ell-GRC", "Greek");
    public static final Language JAPANESE = new Language(ElvisRecognizer.Languages.JAPANESE, Vocalizer.Languages.JAPANESE,
            VoconRecognizer.Languages.JAPANESE, "jpn-JPN", "Japanese");
    public static final Language KOREAN = new Language(ElvisRecognizer.Languages.KOREAN, Vocalizer.Languages.KOREAN,
            VoconRecognizer.Languages.KOREAN, "kor-KOR", "Korean");
    public static final Language MANDARIN_TRADITIONAL = new Language(ElvisRecognizer.Languages.MANDARIN_TRADITIONAL, Vocalizer.Languages.MANDARIN_TRADITIONAL,
            VoconRecognizer.Languages.MANDARIN_TRADITIONAL, "cmn-TWN", "Mandarin Traditional");
    public static final Language CANTONESE_TRADITIONAL = new Language(ElvisRecognizer.Languages.CANTONESE_TRADITIONAL, Vocalizer.Languages.CANTONESE_TRADITIONAL,
            VoconRecognizer.Languages.CANTONESE_TRADITIONAL, "yue-CHN", "Cantonese Traditional");

    public static final Language[] ALL_LANGUAGES = {
        UNITED_STATES_ENGLISH, BRITISH_ENGLISH, AUSTRALIAN_ENGLISH, EUROPEAN_FRENCH,
        CANADIAN_FRENCH, GERMAN, ITALIAN, EUROPEAN_SPANISH,
        US_SPANISH, BRAZILIAN_PORTUGUESE, EUROPEAN_PORTUGUESE, DUTCH,
        SWEDISH, DANISH, NORWEGIAN, FINNISH,
        POLISH, RUSSIAN, TURKISH, GREEK,
        JAPANESE, KOREAN, MANDARIN_TRADITIONAL, CANTONESE_TRADITIONAL,
    };
}
