package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * The languages of the Vocalizer engines, with their voices. The voice order of each language is
 * the one {@link VocalizerVoices} indexes.
 */
class LanguageDefinitions {

    public static final VocalizerLanguage ITALIAN = new VocalizerLanguage("it-IT", "Italian",
            new String[] {"Alice", "Federica", "Luca", "Paola"}, new String[] {"Alice", "Federica", "Luca", "Paola"});
    public static final VocalizerLanguage MANDARIN_TRADITIONAL = new VocalizerLanguage("zh-TW", "Mandarin Traditional",
            new String[] {"Mei Jia"}, new String[] {"Mei Jia"});
    public static final VocalizerLanguage BRAZILIAN_PORTUGUESE = new VocalizerLanguage("pt-BR", "Brazilian Portuguese",
            new String[] {"Felipe", "Luciana"}, new String[] {"Felipe", "Luciana"});
    public static final VocalizerLanguage ROMANIAN = new VocalizerLanguage("ro-RO", "Romanian",
            new String[] {"Ioana"}, new String[] {"Ioana"});
    public static final VocalizerLanguage MANDARIN_SIMPLIFIED = new VocalizerLanguage("zh-CN", "Mandarin Simplified",
            new String[] {"Tian Tian"}, new String[] {"Tian Tian"});
    public static final VocalizerLanguage EUROPEAN_PORTUGUESE = new VocalizerLanguage("pt-PT", "European Portuguese",
            new String[] {"Catarina", "Joana"}, new String[] {"Catarina", "Joana"});
    public static final VocalizerLanguage CANADIAN_FRENCH = new VocalizerLanguage("fr-CA", "Canadian French",
            new String[] {"Amelie", "Nicolas"}, new String[] {"Amelie", "Nicolas"});
    public static final VocalizerLanguage KOREAN = new VocalizerLanguage("ko-KR", "Korean",
            new String[] {"Sora"}, new String[] {"Sora"});
    public static final VocalizerLanguage EUROPEAN_FRENCH = new VocalizerLanguage("fr-FR", "European French",
            new String[] {"Audrey", "Thomas"}, new String[] {"Audrey", "Thomas"});
    public static final VocalizerLanguage SLOVAK = new VocalizerLanguage("sk-SK", "Slovak",
            new String[] {"Laura"}, new String[] {"Laura"});
    public static final VocalizerLanguage BELGIAN_DUTCH = new VocalizerLanguage("nl-BE", "Belgian Dutch",
            new String[] {"Ellen"}, new String[] {"Ellen"});
    public static final VocalizerLanguage FINNISH = new VocalizerLanguage("fi-FI", "Finnish",
            new String[] {"Satu"}, new String[] {"Satu"});
    public static final VocalizerLanguage SWEDISH = new VocalizerLanguage("sv-SE", "Swedish",
            new String[] {"Alva", "Oskar"}, new String[] {"Alva", "Oskar"});
    public static final VocalizerLanguage HEBREW = new VocalizerLanguage("he-IL", "Hebrew",
            new String[] {"Carmit"}, new String[] {"Carmit"});
    public static final VocalizerLanguage DANISH = new VocalizerLanguage("da-DK", "Danish",
            new String[] {"Magnus", "Sara"}, new String[] {"Magnus", "Sara"});
    public static final VocalizerLanguage NORWEGIAN = new VocalizerLanguage("nb-NO", "Norwegian",
            new String[] {"Henrik", "Nora"}, new String[] {"Henrik", "Nora"});
    public static final VocalizerLanguage UNSPECIFIED = new VocalizerLanguage("xx-XX", "Unspecified",
            new String[] {"Unspecified"}, new String[] {"Unspecified"});
    public static final VocalizerLanguage HUNGARIAN = new VocalizerLanguage("hu-HU", "Hungarian",
            new String[] {"Mariska"}, new String[] {"Mariska"});
    public static final VocalizerLanguage GERMAN = new VocalizerLanguage("de-DE", "German",
            new String[] {"Anna", "Yannick", "Petra"}, new String[] {"Anna", "Yannick", "Petra"});
    public static final VocalizerLanguage CANTONESE_TRADITIONAL = new VocalizerLanguage("zh-HK", "Cantonese Traditional",
            new String[] {"Sin Ji"}, new String[] {"Sin Ji"});
    public static final VocalizerLanguage TURKISH = new VocalizerLanguage("tr-TR", "Turkish",
            new String[] {"Cem", "Yelda"}, new String[] {"Cem", "Yelda"});
    public static final VocalizerLanguage CANADIAN_ENGLISH = new VocalizerLanguage("en-CA", "Canadian English",
            new String[] {"Jordi", "Montserrat"}, new String[] {"Jordi", "Montserrat"});
    public static final VocalizerLanguage JAPANESE = new VocalizerLanguage("ja-JP", "Japanese",
            new String[] {"Kyoko", "Otoya"}, new String[] {"Kyoko", "Otoya"});
    public static final VocalizerLanguage ARABIC = new VocalizerLanguage("ar-WW", "Arabic",
            new String[] {"Tarik"}, new String[] {"Tarik"});
    public static final VocalizerLanguage LATIN_AMERICAN_SPANISH = new VocalizerLanguage("es-MX", "Latin American Spanish",
            new String[] {"Juan", "Paulina"}, new String[] {"Juan", "Paulina"});
    public static final VocalizerLanguage ARGENTINIAN_SPANISH = new VocalizerLanguage("es-AR", "Argentinian Spanish",
            new String[] {"Diego"}, new String[] {"Diego"});
    public static final VocalizerLanguage CZECH = new VocalizerLanguage("cs-CZ", "Czech",
            new String[] {"Iveta", "Zuzana"}, new String[] {"Iveta", "Zuzana"});
    public static final VocalizerLanguage COLOMBIAN_SPANISH = new VocalizerLanguage("es-CO", "Colombian Spanish",
            new String[] {"Carlos"}, new String[] {"Carlos"});
    public static final VocalizerLanguage EUROPEAN_SPANISH = new VocalizerLanguage("es-ES", "European Spanish",
            new String[] {"Jorge", "Monica"}, new String[] {"Jorge", "Monica"});
    public static final VocalizerLanguage AUSTRALIAN_ENGLISH = new VocalizerLanguage("en-AU", "Australian English",
            new String[] {"Karen", "Lee"}, new String[] {"Karen", "Lee"});
    public static final VocalizerLanguage BASQUE = new VocalizerLanguage("eu-ES", "Basque",
            new String[] {"Miren"}, new String[] {"Miren"});
    public static final VocalizerLanguage IRISH_ENGLISH = new VocalizerLanguage("en-IE", "Irish English",
            new String[] {"Moira"}, new String[] {"Moira"});
    public static final VocalizerLanguage BRITISH_ENGLISH = new VocalizerLanguage("en-GB", "British English",
            new String[] {"Daniel", "Serena"}, new String[] {"Daniel", "Serena"});
    public static final VocalizerLanguage GREEK = new VocalizerLanguage("el-GR", "Greek",
            new String[] {"Melina", "Nikos"}, new String[] {"Melina", "Nikos"});
    public static final VocalizerLanguage SOUTH_AFRICAN_ENGLISH = new VocalizerLanguage("en-ZA", "South African English",
            new String[] {"Fiona"}, new String[] {"Fiona"});
    public static final VocalizerLanguage UNITED_STATES_ENGLISH = new VocalizerLanguage("en-US", "United States English",
            new String[] {"Allison", "Ava", "Samantha", "Tom", "Zoe"}, new String[] {"Allison", "Ava", "Samantha", "Tom", "Zoe"});
    public static final VocalizerLanguage NEW_ZEALAND_ENGLISH = new VocalizerLanguage("en-NZ", "New Zealand English",
            new String[] {"Tessa"}, new String[] {"Tessa"});
    public static final VocalizerLanguage POLISH = new VocalizerLanguage("pl-PL", "Polish",
            new String[] {"Ewa"}, new String[] {"Ewa"});
    public static final VocalizerLanguage RUSSIAN = new VocalizerLanguage("ru-RU", "Russian",
            new String[] {"Milena", "Yuri"}, new String[] {"Milena", "Yuri"});
    public static final VocalizerLanguage DUTCH = new VocalizerLanguage("nl-NL", "Dutch",
            new String[] {"Claire", "Xander"}, new String[] {"Claire", "Xander"});
    public static final VocalizerLanguage THAI = new VocalizerLanguage("th-TH", "Thai",
            new String[] {"Kanya"}, new String[] {"Kanya"});
    public static final VocalizerLanguage GAELIC = new VocalizerLanguage("gd-GB", "Gaelic",
            new String[] {"Carmela"}, new String[] {"Carmela"});
    public static final VocalizerLanguage HINDI = new VocalizerLanguage("hi-IN", "Hindi",
            new String[] {"Damayanti"}, new String[] {"Damayanti"});

    public static final VocalizerLanguage[] ALL_LANGUAGES = new VocalizerLanguage[] {
        ITALIAN, MANDARIN_TRADITIONAL, BRAZILIAN_PORTUGUESE, ROMANIAN,
        MANDARIN_SIMPLIFIED, EUROPEAN_PORTUGUESE, CANADIAN_FRENCH, KOREAN,
        EUROPEAN_FRENCH, SLOVAK, BELGIAN_DUTCH, FINNISH,
        SWEDISH, HEBREW, DANISH, NORWEGIAN,
        UNSPECIFIED, HUNGARIAN, GERMAN, CANTONESE_TRADITIONAL,
        TURKISH, CANADIAN_ENGLISH, JAPANESE, ARABIC,
        LATIN_AMERICAN_SPANISH, ARGENTINIAN_SPANISH, CZECH, COLOMBIAN_SPANISH,
        EUROPEAN_SPANISH, AUSTRALIAN_ENGLISH, BASQUE, IRISH_ENGLISH,
        BRITISH_ENGLISH, GREEK, SOUTH_AFRICAN_ENGLISH, UNITED_STATES_ENGLISH,
        NEW_ZEALAND_ENGLISH, POLISH, RUSSIAN, DUTCH,
        THAI, GAELIC, HINDI,
    };
}
