package com.ixnotec.dragon.toolkit.vocon;

import java.util.regex.Matcher;

/**
 * Language codes with display names, plus helpers that build regex patterns for acoustic model and
 * domain data file names.
 */
class VoconLanguages
{
    public static final VoconLanguage EUROPEAN_FRENCH = new VoconLanguage("frf", "European French");
    public static final VoconLanguage CANADIAN_FRENCH = new VoconLanguage("frc", "Canadian French");
    public static final VoconLanguage FINNISH = new VoconLanguage("fif", "Finnish");
    public static final VoconLanguage BRITISH_ENGLISH = new VoconLanguage("eng", "British English");
    public static final VoconLanguage AUSTRALIAN_ENGLISH = new VoconLanguage("ena", "Australian English");
    public static final VoconLanguage UNITED_STATES_ENGLISH = new VoconLanguage("enu", "United States English");
    public static final VoconLanguage JAPANESE = new VoconLanguage("jpj", "Japanese");
    public static final VoconLanguage KOREAN = new VoconLanguage("kok", "Korean");
    public static final VoconLanguage EUROPEAN_SPANISH = new VoconLanguage("spe", "European Spanish");
    public static final VoconLanguage MEXICAN_SPANISH = new VoconLanguage("spm", "Spanish Mexico");
    public static final VoconLanguage US_SPANISH = new VoconLanguage("spu", "US Spanish");
    public static final VoconLanguage SWEDISH = new VoconLanguage("sws", "Swedish");
    public static final VoconLanguage RUSSIAN = new VoconLanguage("rur", "Russian");
    public static final VoconLanguage EUROPEAN_PORTUGUESE = new VoconLanguage("ptp", "European Portuguese");
    public static final VoconLanguage BRAZILIAN_PORTUGUESE = new VoconLanguage("ptb", "Brazilian Portuguese");
    public static final VoconLanguage POLISH = new VoconLanguage("plp", "Polish");
    public static final VoconLanguage GERMAN = new VoconLanguage("ged", "German");
    public static final VoconLanguage DUTCH = new VoconLanguage("dun", "Dutch");
    public static final VoconLanguage CANTONESE_SIMPLIFIED = new VoconLanguage("cac", "Cantonese Simplified");
    public static final VoconLanguage CANTONESE_TRADITIONAL = new VoconLanguage("cah", "Cantonese Traditional");
    public static final VoconLanguage MANDARIN_TRADITIONAL = new VoconLanguage("mnt", "Mandarin Traditional");
    public static final VoconLanguage MANDARIN_SIMPLIFIED = new VoconLanguage("mnc", "Mandarin Simplified");
    public static final VoconLanguage UKRAINIAN = new VoconLanguage("uku", "Ukrainian");
    public static final VoconLanguage DANISH = new VoconLanguage("dad", "Danish");
    public static final VoconLanguage NORWEGIAN = new VoconLanguage("non", "Norwegian");
    public static final VoconLanguage ITALIAN = new VoconLanguage("iti", "Italian");
    public static final VoconLanguage GREEK = new VoconLanguage("grg", "Greek");
    public static final VoconLanguage TURKISH = new VoconLanguage("trt", "Turkish");
    public static final VoconLanguage GULF_ARABIC = new VoconLanguage("arg", "Gulf Arabic");
    public static final VoconLanguage INDONESIAN_ENGLISH = new VoconLanguage("eni", "Indonesian English");
    public static final VoconLanguage BULGARIAN = new VoconLanguage("bgb", "Bulgarian");
    public static final VoconLanguage CZECH = new VoconLanguage("czc", "Czech");
    public static final VoconLanguage THAI = new VoconLanguage("tht", "Thai");
    public static final VoconLanguage UNSPECIFIED = new VoconLanguage("xxx", "Unspecified");

    /**
     * Listed in its own order rather than the order of declaration; every language, including
     * UNSPECIFIED, must be added here by hand.
     */
    public static final VoconLanguage[] ALL_LANGUAGES = {
        CANTONESE_TRADITIONAL,
        EUROPEAN_FRENCH,
        FINNISH,
        BRITISH_ENGLISH,
        AUSTRALIAN_ENGLISH,
        JAPANESE,
        SWEDISH,
        RUSSIAN,
        EUROPEAN_PORTUGUESE,
        POLISH,
        GERMAN,
        DUTCH,
        MANDARIN_TRADITIONAL,
        CANADIAN_FRENCH,
        US_SPANISH,
        UNITED_STATES_ENGLISH,
        EUROPEAN_SPANISH,
        MEXICAN_SPANISH,
        BRAZILIAN_PORTUGUESE, 
        UKRAINIAN,
        CANTONESE_SIMPLIFIED,
        DANISH,
        NORWEGIAN,
        ITALIAN,
        MANDARIN_SIMPLIFIED,
        GREEK,
        KOREAN,
        TURKISH,
        GULF_ARABIC,
        INDONESIAN_ENGLISH,
        BULGARIAN,
        CZECH,
        THAI,
        UNSPECIFIED,
    };

    /**
     * The language is inserted without quoting, so regex metacharacters in it change the pattern.
     * For example, "enu" and 512 give acmod(\d+)_512_enu_([a-z]+)_([a-z]+)_f(\d+)(.*)\.dat.
     */
    static String createAcousticModelPattern(String language, int sizeInKB)
    {
        String str = "acmod(\\d+)_~size_kb~_~language~_([a-z]+)_([a-z]+)_f(\\d+)(.*)\\.dat";
        str = str.replace("~language~", language);
        str = str.replace("~size_kb~", String.valueOf(sizeInKB));

        return str;
    }

    /**
     * Groups refer to a matcher built from the acoustic model pattern: group 2 is the variant and
     * group 3 is the domain.
     */
    static String getDomain(Matcher m) {
        return m.group(3);
    }
    
    static String getVariant(Matcher m) {
        return m.group(2);
    }

    static String createDomainPattern(String language, String domain)
    {
        String str = "clc_~language~_~domain~(.*)\\.dat";
        str = str.replace("~language~", language);
        str = str.replace("~domain~", domain);
        
        return str;
    }

    /**
     * Groups refer to a matcher built from a pattern with two capture groups; the domain pattern
     * alone has only group 1, so asking for group 2 on it throws.
     */
    static String getEntryName(Matcher m) {
        return m.group(1);
    }
    static String getEntryExtra(Matcher m) {
        return m.group(2);
    }
}
