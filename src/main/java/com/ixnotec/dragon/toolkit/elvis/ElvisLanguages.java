package com.ixnotec.dragon.toolkit.elvis;

import java.util.regex.Matcher;

/**
 * Language codes and display names, plus helpers that build and parse model file names.
 */
class ElvisLanguages
{
    public static final ElvisLanguage CANTONESE_TRADITIONAL = new ElvisLanguage("zhhk", "Cantonese Traditional");
    public static final ElvisLanguage EUROPEAN_FRENCH = new ElvisLanguage("frfr", "European French");
    public static final ElvisLanguage MANDARIN_TRADITIONAL = new ElvisLanguage("zhtw", "Mandarin Traditional");
    public static final ElvisLanguage FINNISH = new ElvisLanguage("fifi", "Finnish");
    public static final ElvisLanguage TURKISH = new ElvisLanguage("trtr", "Turkish");
    public static final ElvisLanguage BRITISH_ENGLISH = new ElvisLanguage("engb", "British English");
    /**
     * Shares code "esus" with US_SPANISH, so the code alone does not tell the two apart.
     */
    public static final ElvisLanguage LATIN_AMERICAN_SPANISH = new ElvisLanguage("esus", "Latin American Spanish");
    public static final ElvisLanguage CANADIAN_FRENCH = new ElvisLanguage("frca", "Canadian French");
    public static final ElvisLanguage JAPANESE = new ElvisLanguage("jajp", "Japanese");
    public static final ElvisLanguage US_SPANISH = new ElvisLanguage("esus", "US Spanish");
    public static final ElvisLanguage UNITED_STATES_ENGLISH = new ElvisLanguage("enus", "United States English");
    public static final ElvisLanguage MANDARIN_ENGLISH_TRADITIONAL = new ElvisLanguage("zetw", "Mandarin/English Traditional");
    public static final ElvisLanguage AUSTRALIAN_ENGLISH = new ElvisLanguage("enau", "Australian English");
    public static final ElvisLanguage POLISH = new ElvisLanguage("plpl", "Polish");
    public static final ElvisLanguage SWEDISH = new ElvisLanguage("svse", "Swedish");
    public static final ElvisLanguage GERMAN = new ElvisLanguage("dede", "German");
    public static final ElvisLanguage UKRAINIAN = new ElvisLanguage("ukua", "Ukrainian");
    /**
     * Placeholder entry with code "xxxx".
     */
    public static final ElvisLanguage UNSPECIFIED = new ElvisLanguage("xxxx", "Unspecified");
    public static final ElvisLanguage RUSSIAN = new ElvisLanguage("ruru", "Russian");
    public static final ElvisLanguage CANTONESE_SIMPLIFIED = new ElvisLanguage("zhct", "Cantonese Simplified");
    public static final ElvisLanguage EUROPEAN_SPANISH = new ElvisLanguage("eses", "European Spanish");
    public static final ElvisLanguage DANISH = new ElvisLanguage("dadk", "Danish");
    public static final ElvisLanguage DUTCH = new ElvisLanguage("nlnl", "Dutch");
    public static final ElvisLanguage NORWEGIAN = new ElvisLanguage("nono", "Norwegian");
    public static final ElvisLanguage ITALIAN = new ElvisLanguage("itit", "Italian");
    public static final ElvisLanguage MANDARIN_ENGLISH_SIMPLIFIED = new ElvisLanguage("zecn", "Mandarin/English Simplified");
    public static final ElvisLanguage CANTONESE_ENGLISH_TRADITIONAL = new ElvisLanguage("zehk", "Cantonese/English Traditional");
    public static final ElvisLanguage CANTONESE_ENGLISH_SIMPLIFIED = new ElvisLanguage("zect", "Cantonese/English Simplified");
    public static final ElvisLanguage EUROPEAN_PORTUGUESE = new ElvisLanguage("ptpt", "European Portuguese");
    public static final ElvisLanguage BRAZILIAN_PORTUGUESE = new ElvisLanguage("ptbr", "Brazilian Portuguese");
    public static final ElvisLanguage GREEK = new ElvisLanguage("elgr", "Greek");
    public static final ElvisLanguage KOREAN = new ElvisLanguage("kokr", "Korean");
    /**
     * Order follows the field declarations; duplicates by code are kept.
     */
    public static final ElvisLanguage[] ALL_LANGUAGES = new ElvisLanguage[] { ElvisLanguages.CANTONESE_TRADITIONAL, ElvisLanguages.EUROPEAN_FRENCH, ElvisLanguages.MANDARIN_TRADITIONAL, ElvisLanguages.FINNISH, ElvisLanguages.TURKISH, ElvisLanguages.BRITISH_ENGLISH, ElvisLanguages.LATIN_AMERICAN_SPANISH, ElvisLanguages.CANADIAN_FRENCH, ElvisLanguages.JAPANESE, ElvisLanguages.US_SPANISH, ElvisLanguages.UNITED_STATES_ENGLISH, ElvisLanguages.MANDARIN_ENGLISH_TRADITIONAL, ElvisLanguages.AUSTRALIAN_ENGLISH, ElvisLanguages.POLISH, ElvisLanguages.SWEDISH, ElvisLanguages.GERMAN, ElvisLanguages.UKRAINIAN, ElvisLanguages.UNSPECIFIED, ElvisLanguages.RUSSIAN, ElvisLanguages.CANTONESE_SIMPLIFIED, ElvisLanguages.EUROPEAN_SPANISH, ElvisLanguages.DANISH, ElvisLanguages.DUTCH, ElvisLanguages.NORWEGIAN, ElvisLanguages.ITALIAN, ElvisLanguages.MANDARIN_ENGLISH_SIMPLIFIED, ElvisLanguages.CANTONESE_ENGLISH_TRADITIONAL, ElvisLanguages.CANTONESE_ENGLISH_SIMPLIFIED, ElvisLanguages.EUROPEAN_PORTUGUESE, ElvisLanguages.BRAZILIAN_PORTUGUESE, ElvisLanguages.GREEK, ElvisLanguages.KOREAN };
    
    /**
     * Placeholders are filled in order: "enus", "med", 16 gives "lvr_enus_med_16k.bin".
     */
    static String buildModelFileName(final String language, final String quality, final int rate_khz) {
        return "~type~_~language~_~quality~_~rate_khz~k.bin".replace("~type~", "lvr").replace("~language~", language).replace("~quality~", quality).replace("~rate_khz~", String.valueOf(rate_khz));
    }
    
    /**
     * Group 2 of a matcher over a model file name holds the language.
     */
    static String getLanguage(final Matcher matcher) {
        return matcher.group(2);
    }
    
    /**
     * Group 3 holds the quality.
     */
    static String getQuality(final Matcher matcher) {
        return matcher.group(3);
    }
    
    /**
     * Group 4 holds the rate digits without the trailing "k".
     */
    static String getRate(final Matcher matcher) {
        return matcher.group(4);
    }
}
