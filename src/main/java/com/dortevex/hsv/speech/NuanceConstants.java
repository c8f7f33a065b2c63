package com.dortevex.hsv.speech;

/**
 * Constants shared by the speech recognizer and its callers; every field here is implicitly public
 * static final, so changing a value changes every class compiled against it.
 */
public interface NuanceConstants {
    String TAG = "#nuance";
    String WAKE_UP = "Alexa";

    /**
     * Scenario ids 0 to 5 pair up by name with the grammar names in GrammarConstants, e.g.
     * RECOGNITION_CALL_WHO goes with GRAMMAR_CALL_WHO.
     */
    int RECOGNITION_SCENARIO_MAIN = 0;
    int RECOGNITION_SCENARIO_MAIN_PLAYED = 1;
    int RECOGNITION_SCENARIO_MAIN_PLAYING = 2;
    int RECOGNITION_CALL_CANDIDATE = 3;
    int RECOGNITION_CALL_WHO = 4;
    int RECOGNITION_CALL_WHICH_PHONE_NUMBER = 5;

    /**
     * Digit counts for phone numbers, seven for a local number and ten for a number with area
     * code.
     */
    int NUMBER_LENGTH_7 = 7;
    int NUMBER_LENGTH_10 = 10;
    int MAX_CONTACT = 5;
    int CALL_DELAY = 0;

    /**
     * Confidence values share one scale with MAX_CONFIDENCE as the top, so 4250 is 42.5 percent of
     * the maximum.
     */
    int MAX_CONFIDENCE = 10000;
    int CONF_TOTAL_ALL = 4250;
    int CONF_TOTAL_ONLY_CALL = 5000;
    int CONF_TOTAL_CALL = 4500;

    /**
     * A gap of 500 on the confidence scale, one twentieth of MAX_CONFIDENCE.
     */
    int CONF_TOTAL_CONTACT_DIFF = 500;

    /**
     * Per-item thresholds; the HIGH and LOW pairs bound the same condition, so each LOW must stay
     * at or below its HIGH.
     */
    int CONF_ITEM_CONDITION_NUMBER = 4250;
    int CONF_ITEM_CONDITION_CONTACT_HIGH = 5000;
    int CONF_ITEM_CONDITION_CONTACT_LOW = 4600;

    int CONF_ITEM_MIN_CONTACT = 3400;
    int CONF_ITEM_MIN_NUMBER = 4000;

    int CONF_ITEM_CALL_GIVE = 3000;

    int CONF_ITEM_CALL_FOR_ONLY_CALL = 5000;
    int CONF_ITEM_CALL_BESEECH = 3000;
    int CONF_ITEM_CALL_SINGLE = 3000;
    int CONF_ITEM_CALL_FOR_NUMBER_HIGH = 5000;
    int CONF_ITEM_CALL_FOR_NUMBER_LOW = 4250;
    int CONF_ITEM_CALL_FOR_CONTACT_HIGH = 5000;
    int CONF_ITEM_CALL_FOR_CONTACT_LOW = 4250;
    int CONF_ITEM_CALL_FOR_CONTACT_MIDDLE = 4250;

    /**
     * These values repeat thresholds above (4000 as CONF_ITEM_MIN_NUMBER, 4600 as
     * CONF_ITEM_CONDITION_CONTACT_LOW, 3400 as CONF_ITEM_MIN_CONTACT), and changing one does not
     * change the other.
     */
    int CONF_ITEM_INVALID_NUMBER = 4000;
    int CONF_ITEM_INVALID_CONTACT = 4600;
    int CONF_ITEM_INVALID_THIRD_NUMBER = 3400;

    String ACTION_SPEECH_REBOOT_NOTIFY = "action_speech_reboot_notify";
    boolean NEED_HANDLE_RESULT = true;

    /**
     * String ids that must match the names of grammars, intents, rules and slots exactly, since a
     * renamed constant will no longer match what the grammar returns.
     */
    interface GrammarConstants {
        String GRAMMAR_MAIN = "main_scenario";
        String GRAMMAR_MAIN_PLAYED = "main_played_scenario";
        String GRAMMAR_MAIN_PLAYING = "main_playing_scenario";
        String GRAMMAR_CALL_CANDIDATE = "call_candidate";
        String GRAMMAR_CALL_WHO = "call_who";
        String GRAMMAR_CALL_WHICH_PHONE_NUMBER = "call_which_phone_number";

        //#grammar intent
        String INTENT_CALL = "call";
        /**
         * Some intent and rule names share one string, for example INTENT_NAME_OR_NUMBER and
         * KEY_RULE_NAME_OR_NUMBER are both name_or_number.
         */
        String INTENT_NAME_OR_NUMBER = "name_or_number";
        String INTENT_CALL_CANDIDATE_WORDS = "call_candidate_words";
        String INTENT_CALL_WHICH_PHONE_NUMBER_WORDS = "call_which_phone_number_words";
        String INTENT_OPEN = "open";
        String INTENT_SPOTIFT = "spotify";
        String INTENT_UI_MODE = "ui_mode";
        String INTENT_STOP = "stop";
        String INTENT_BLACKLIST = "blacklist";
        String INTENT_SPECIAL = "special";
        String INTENT_MEDIA_CONTROL = "media_control_idle";
        String INTENT_MEDIA_CONTROL_PLAYED = "media_control_played";
        String INTENT_MEDIA_CONTROL_PLAYING = "media_control_playing";


        //#grammar value for call
        String WORDLIST_ID_CONTACT = "contact";
        String WORDLIST_ID_SUB_CONTACT = "sub_contact";
        /**
         * Separator used when contact names are joined into a single string.
         */
        String CONTACT_INTERVAL = ",";
        String VALUE_CALL_TO = "call to";
        /**
         * Spoken ordinals in English and French, all variants of one position kept side by side so
         * that first, premier and première mean the same choice.
         */
        String VALUE_SEQ_FIRST = "first";
        String VALUE_SEQ_FIRST2 = "premier";
        String VALUE_SEQ_FIRST3 = "première";
        String VALUE_SEQ_SECOND = "second";
        String VALUE_SEQ_SECOND2 = "seconde";
        String VALUE_SEQ_SECOND3 = "deuxième";
        String VALUE_SEQ_THIRD = "third";
        String VALUE_SEQ_THIRD2 = "troisième";
        String VALUE_SEQ_FOURTH = "fourth";
        String VALUE_SEQ_FOURTH2 = "quatrième";
        String VALUE_SEQ_FIFTH = "fifth";
        String VALUE_SEQ_FIFTH2 = "cinquième";
        String VALUE_SEQ_LAST = "last";
        String VALUE_SEQ_LAST2 = "dernier";
        String VALUE_SEQ_LAST3 = "dernière";

        //#grammar slot for call
        String KEY_CALL_CONTACT = "contact";
        String KEY_CALL_SUB_CONTACT = "sub_contact";
        String KEY_CALL_SEARCH_NAME_DIGITS = "digits";
        String KEY_CALL_SEARCH_NAME_CALL_SINGLE = "call_single";
        String KEY_CALL_SEARCH_NAME_CALL_BESEECH = "call_beseech";

        String KEY_NUMBER_LABER = "phonenumber_label_cmd";
        String KEY_CALL_CANCEL_CMD = "call_cancel_cmd";
        String KEY_CALL_CONFIRM_CMD = "call_confirm_cmd";
        String KEY_CALL_OTHERS_CMD = "call_others_cmd";
        String KEY_SEQUENCE_CMD = "sequence_cmd";
        /**
         * Labels are capitalised, unlike the lower-case slot keys around them, so any comparison
         * with them is case sensitive unless made otherwise.
         */
        String KEY_CALL_LABEL_MOBILE = "Mobile";
        String KEY_CALL_LABEL_WORK = "Work";
        String KEY_CALL_LABEL_HOME = "Home";

        //#grammar value for open
        String KEY_APP_NAME = "app_name";
        String KEY_MUSIC_APP = "music_app";
        String VALUE_APP_SPOTIFY = "Spotify";
        String VALUE_APP_PANDORA = "Pandora";
        String VALUE_APP_GOOGLE = "Google Maps";
        String VALUE_APP_MAPS = "Maps";
        String VALUE_APP_SELF_ROAV = "ROAV";
        String VALUE_APP_SELF_VIVA = "Viva";
        String VALUE_APP_WAZE = "Waze";
        String VALUE_APP_SELF = "ROAV Viva";

        //#grammar slot for open
        String KEY_OPEN_ACTION = "open_action";
        String KEY_RESUME_ACTION = "resume_action";
        String KEY_STOP_ACTION = "stop_music_app_cmd";
        String KEY_FUNCTION_NAVIGATION_WORDS = "navigation_words";
        String KEY_STOP_NAVIGATION = "stop_navigation";

        //#grammar slot for ui mode
        String KEY_DAY_MODE = "day_mode";

        String KEY_NIGHT_MODE = "night_mode";
        String KEY_NEXT_ACTION = "next_action";

        String KEY_PLAY_SPOTIFY = "mc_play";
        String KEY_SPECIFIC_SPOTIFY = "any_speech";
        String KEY_CONNECT_TO_SPOTIFY = "mc_connect_to";

        String KEY_OPEN_SPOTIFY = "mc_open";
        String KEY_MUSIC_SPOTIFY = "mc_music";
        String KEY_CONNECT_SPOTIFY = "mc_connect";
        String KEY_LAUNCH_SPOTIFY = "mc_launch";

        String KEY_RULE_NAME_OR_NUMBER = "name_or_number";
        String KEY_RULE_CALL = "call";
        String KEY_RULE_CALL_CANDIDATE_WORDS = "call_candidate_words";
        String KEY_RULE_CALL_WHICH_PHONE_NUMBER_WORDS = "call_which_phone_number_words";

        //#grammar slot for playing
        String KEY_MC_PREVIOUS = "mc_previous_cmd";
        String KEY_REVIOUS_ACTION = "previous_action";

        String KEY_MC_NEXT = "mc_next_cmd";
        String KEY_MC_PREVIOUS_WITH_PLAY = "mc_previous_with_play";
        String KEY_MC_NEXT_WITH_PLAY = "mc_next_with_play";
        String KEY_MC_RESUME = "mc_resume_cmd";
        String KEY_MC_STOP = "mc_stop_cmd";
        String KEY_MC_STOP_IT = "mc_stop_it";
        String KEY_MC_NEXT_IT = "mc_next_it";
        String KEY_MC_RESUME_IT = "mc_resume_it";
        String KEY_MC_PLAYING_TITLE = "mc_playing_title";

    }

    /**
     * Action codes are grouped by hundreds, one hundred per type, e.g. ACTION_OPEN 200 plus 3
     * gives ACTION_OPEN_GOOGLE_MAPS 203.
     */
    interface ResultConstants {
        int ACTION_CALL = 100;
        int ACTION_CALL_WHO = 101;
        int ACTION_CALL_CONTACT = 102;
        String KEY_CALL_SEARCH_NAME_CONCEPT = "contact";
        String KEY_CALL_SEARCH_NAME_ORIGIN = "origin_contact";
        String KEY_CALL_SEARCH_LABEL = "label";
        int ACTION_CALL_CONFIRM = 103;
        int ACTION_CALL_CANCEL = 104;
        int ACTION_CALL_SEQUENCE = 105;
        int ACTION_CALL_LABLE = 106;
        int ACTION_CALL_OTHERS = 107;

        int ACTION_OPEN = 200;
        int ACTION_OPEN_SPOTIFY = ACTION_OPEN + 1;
        int ACTION_OPEN_PANDORA = ACTION_OPEN + 2;
        int ACTION_OPEN_GOOGLE_MAPS = ACTION_OPEN + 3;
        int ACTION_OPEN_WAZE = ACTION_OPEN + 4;
        int ACTION_OPEN_MAPS = ACTION_OPEN + 5;
        int ACTION_OPEN_SELF = ACTION_OPEN + 6;

        int ACTION_STOP = 300;
        int ACTION_NAVIGATE_STOP = ACTION_STOP + 1;

        int ACTION_SPOTIFY = 400;
        int ACTION_SPOTIFY_PLAY = ACTION_SPOTIFY + 1;

        int ACTION_UI_MODE = 500;
        int ACTION_DAY_MODE = ACTION_UI_MODE + 1;
        int ACTION_NIGHT_MODE = ACTION_UI_MODE + 2;

        int ACTION_SPECIAL = 600;
        int ACTION_DROP_IN = ACTION_SPECIAL + 1;
        int ACTION_MEDIA_CONTROL = 700;
        int ACTION_PLAY_SPOTIFY = ACTION_MEDIA_CONTROL + 1;
        int ACTION_PLAY_SPECIFIC_SPOTIFY = ACTION_MEDIA_CONTROL + 2;
        int ACTION_STOP_MC = ACTION_MEDIA_CONTROL + 3;
        /**
         * Previous is plus 5 and next is plus 4, so the numeric order differs from the listing
         * order here.
         */
        int ACTION_PRE_MC = ACTION_MEDIA_CONTROL + 5;
        int ACTION_NEXT_MC = ACTION_MEDIA_CONTROL + 4;
        int ACTION_RESUME_MC = ACTION_MEDIA_CONTROL + 6;
        int ACTION_PLAYING_TITLE = ACTION_MEDIA_CONTROL + 7;

        /**
         * Intent platform
         */
        String INTENT_CALL = "call";
        String INTENT_OPEN = "open";
        String INTENT_STOP = "stop";
        String INTENT_SPOTIFY = "spotify";
        String INTENT_UI_MODE = "ui_mode";
        String INTENT_SPECIAL = "special";
        String INTENT_MEDIA_CONTROL = "media_control_idle";
        String INTENT_NAME_OR_NUMBER = "name_or_number";
        String INTENT_CALL_CANDIDATE_WORDS = "call_candidate_words";
        String INTENT_CALL_WHICH_PHONE_NUMBER_WORDS = "call_which_phone_number_words";

        /**
         * Type for differ action
         */
        int TYPE_CALL = 0;
        int TYPE_OPEN = 1;
        int TYPE_STOP = 2;
        int TYPE_SPTOFY = 3;
        int TYPE_UI_MODE = 4;
        int TYPE_SPECIAL = 5;
        int TYPE_MEDIA_CONTROL = 6;

        /**
         * The hundred step between action groups.
         */
        int factor = 100;

    }
}
