package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.util.internal.EqualityUtil;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

import java.util.Locale;

/**
 * This class represents a Language that is provided together with its counter parts in different services
 */
public class Language {
    /**
     * The Elvis, Vocalizer and Vocon languages may be null, since hashCode guards each of them.
     * The cloud language must be non-null, because equals and hashCode call methods on it
     * directly.
     */
    private final ElvisLanguage elvisLanguage;
    private final VocalizerLanguage vocalizerLanguage;
    private final VoconLanguage voconLanguage;
    private final String cloudLanguage;
    private final String displayName;

    /**
     * This constructor is package-private, so only code in this package creates Language
     * instances.
     */
    Language(ElvisLanguage elvisLanguage, VocalizerLanguage vocalizerLanguage, VoconLanguage voconLanguage,
            String cloudLanguage, String displayName) {
        super();
        this.elvisLanguage = elvisLanguage;
        this.vocalizerLanguage = vocalizerLanguage;
        this.voconLanguage = voconLanguage;
        this.cloudLanguage = cloudLanguage;
        this.displayName = displayName;
    }

    /**
     * Elvis language associated to the language
     * 
     * @return reference to the elvis language
     */
    public ElvisLanguage getElvisLanguage() {
        return elvisLanguage;
    }

    /**
     * Vocalizer language associated to the language
     * 
     * @return reference to the vocalizer language
     */
    public VocalizerLanguage getVocalizerLanguage() {
        return vocalizerLanguage;
    }

    /**
     * Vocon language associated to the language
     * 
     * @return reference to the vocon language
     */
    public VoconLanguage getVoconLanguage() {
        return voconLanguage;
    }

    /**
     * Cloud language associated to this language
     * 
     * @return reference to the cloud language
     */
    public String getCloudLanguage() {
        return cloudLanguage;
    }

    /**
     * @return Grammar language string associate to the current language
     */
    public String getGrammarLanguage() {
        // This returns the cloud language field, so the grammar and cloud lookups in Languages
        // compare against the same string.
        return cloudLanguage;
    }

    /**
     * This method is used to calculate the grammar language for the given locale.
     * 
     * @param locale The locale
     * @return Grammar language string (such as "eng-USA") associate to the provided locale, null if no match is found
     *         or if the language is not supported
     */
    public static String getGrammarLanguage(Locale locale) {
        if (locale == null) {
            return null;
        } // endif

        // Both codes must be exactly two letters or the method returns null. For example, a locale
        // with no country gives an empty country and so returns null.
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ((language == null) || (2 != language.length()) || (country == null) || (2 != country.length())) {
            return null;
        } // endif

        // The result is built as a three-letter language code, a hyphen and a three-letter country
        // code. For example, en/US gives "eng-USA".
        String gl = "";

        if (language.equals("de")) {
            gl += "deu";
        } else if (language.equals("en")) {
            gl += "eng";
        } else if (language.equals("es")) {
            gl += "spa";
        } else if (language.equals("fr")) {
            gl += "fra";
        } else if (language.equals("it")) {
            gl += "ita";
        } else if (language.equals("ja")) {
            gl += "jpn";
        } else if (language.equals("ko")) {
            gl += "kor";
        } else if (language.equals("zh")) {
            // For Chinese, the language part depends on the country: CT, GD and HK give "yue", and
            // every other country gives "cmn".
            if (country.equals("CT") || // CN-Cantonese
                    country.equals("GD") || // CN-Guangdong
                    country.equals("HK")) { // HK-Hong Kong
                gl += "yue";
            } else {
                gl += "cmn";
            }
        } else if (language.equals("tr")) {
            gl += "tur";
        } else if (language.equals("no")) {
            gl += "nor";
        } else if (language.equals("sv")) {
            gl += "swe";
        } else if (language.equals("pl")) {
            gl += "pol";
        } else if (language.equals("pt")) {
            gl += "por";
        } else if (language.equals("fi")) {
            gl += "fin";
        } else if (language.equals("da")) {
            gl += "dan";
        } else if (language.equals("nl")) {
            gl += "nld";
        } else if (language.equals("uk")) {
            gl += "ukr";
        } else if (language.equals("el")) {
            gl += "ell";
        } else if (language.equals("ru")) {
            gl += "rus";
        } else {
            // An unsupported language returns null before the country is examined.
            return null;
        } // endif

        gl += "-";

        // The country is mapped independently of the language, so any supported pair combines. For
        // example, fr/CA gives "fra-CAN" and de/US gives "deu-USA".
        if (country.equals("CA")) {
            gl += "CAN";
        } else if (country.equals("CN")) {
            gl += "CHN";
        } else if (country.equals("DE")) {
            gl += "DEU";
        } else if (country.equals("ES")) {
            gl += "ESP";
        } else if (country.equals("FR")) {
            gl += "FRA";
        } else if (country.equals("GB")) {
            gl += "GBR";
        } else if (country.equals("IT")) {
            gl += "ITA";
        } else if (country.equals("JP")) {
            gl += "JPN";
        } else if (country.equals("KR")) {
            gl += "KOR";
        } else if (country.equals("TW")) {
            gl += "TWN";
        } else if (country.equals("US")) {
            // Spanish in the US maps to "spa-XLA". Every other language with US maps to
            // "<lang>-USA".
            if (language.equals("es")) {
                gl += "XLA";
            } else {
                gl += "USA";
            }
        } else if (country.equals("TR")) {
            gl += "TUR";
        } else if (country.equals("NO")) {
            gl += "NOR";
        } else if (country.equals("SE")) {
            gl += "SWE";
        } else if (country.equals("AU")) {
            gl += "AUS";
        } else if (country.equals("PL")) {
            gl += "POL";
        } else if (country.equals("BR")) {
            gl += "BRA";
        } else if (country.equals("PT")) {
            gl += "PRT";
        } else if (country.equals("FI")) {
            gl += "FIN";
        } else if (country.equals("DK")) {
            gl += "DNK";
        } else if (country.equals("NL")) {
            gl += "NLD";
        } else if (country.equals("UA")) {
            gl += "UKR";
        } else if (country.equals("GR")) {
            gl += "GRC";
        } else if (country.equals("RU")) {
            gl += "RUS";
        } else if (country.equals("CT")) { // CN-Cantonese
            gl += "CHS";
        } else if (country.equals("GD")) { // CN-Guangdong
            gl += "CHS";
        } else if (country.equals("HK")) { // HK-Hong Kong
            gl += "CHN";
        } else {
            // An unknown country returns null even when the language is supported.
            return null;
        } // endif

        return gl;
    }

    /**
     * @return Return the language in text format
     */
    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * The display name is ignored, so two instances with the same service languages but different
     * names are equal. hashCode ignores it too, which keeps the two consistent.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Because equals is final and uses instanceof, a subclass instance can equal a Language
        // and the result stays symmetric.
        if (!(obj instanceof Language)) {
            return false;
        }
        final Language that = (Language) obj;

        return this.cloudLanguage.equals(that.cloudLanguage)
                && EqualityUtil.areEqual(this.elvisLanguage, that.elvisLanguage)
                && EqualityUtil.areEqual(this.vocalizerLanguage, that.vocalizerLanguage)
                && EqualityUtil.areEqual(this.voconLanguage, that.voconLanguage);
    }

    @Override
    public final int hashCode() {
        // The hash is a sum over the same four fields that equals compares.
        int hashCode = cloudLanguage.hashCode();

        hashCode += elvisLanguage == null ? 0 : elvisLanguage.hashCode();
        hashCode += vocalizerLanguage == null ? 0 : vocalizerLanguage.hashCode();
        hashCode += voconLanguage == null ? 0 : voconLanguage.hashCode();

        return hashCode;
    }
}
