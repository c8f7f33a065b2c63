package com.dortevex.hsv.speech.engine;

/**
 * Each entry names the acoustic model file, the context file and the grammar language code for
 * that locale; toString shows only the language name.
 */
public enum NuanceLanguage {
    ENG_US("ENG_US", "acmod5_4000_enu_gen_car_f16_v2_0_0.dat", "clc_enu_cfg3_v6_0_4.dat", "eng-USA"),
    ENG_GB("ENG_GB", "acmod5_4000_eng_gen_car_f16_v2_0_0.dat", "clc_eng_cfg3_v6_5_000000.dat", "eng-GBR"),
    ENG_AU("ENG_AU", "acmod5_4000_ena_gen_car_f16_v1_0_0.dat", "clc_ena_cfg3_v6_5_000000.dat", "eng-AUS"),
    FRA("FRA", "acmod5_4000_frf_gen_car_f16_v2_0_0.dat", "clc_frf_cfg3_v6_2_0.dat", "fra-FRA"),
    DE("DE", "acmod5_4000_ged_gen_car_f16_v2_0_0.dat", "clc_ged_cfg3_v6_0_8.dat", "deu-DEU");

    String mLanguageName;
    String mAcmodFileName;
    String mClcFileName;
    String mGrammarLanguage;

    public String getLanguageName() {
        return mLanguageName;
    }

    public String getAcmodFileName() {
        return mAcmodFileName;
    }

    public String getClcFileName() {
        return mClcFileName;
    }

    public String getGrammarLanguage() {
        return mGrammarLanguage;
    }

    NuanceLanguage(String languageName, String acmodFileName, String clcFileName, String grammarLanguage) {
        mLanguageName = languageName;
        mAcmodFileName = acmodFileName;
        mClcFileName = clcFileName;
        mGrammarLanguage = grammarLanguage;
    }

    @Override
    public String toString() {
        return "NuanceLanguage{" +
                "mLanguageName='" + mLanguageName + '\'' +
                '}';
    }
}
