package com.nortetia.roav.charger.viva.config;

/**
 * Keys for SharedPreferences entries. Changing a value orphans data already stored under the old
 * key.
 */
public interface F4SPKeys {

    String WELCOME_VOICE = "welcome_voice";

    String NAVIGATE_MAP = "navigate_map";

    String SKIN_MODE = "skin_mode";

    /**
     * Some keys are upper case and others lower case. Keys are case sensitive, so keep each
     * exactly as stored.
     */
    String AUTO_SWITCH_SKIN = "AUTO_SWITCH_SKIN";

    String SUNRISE = "SUNRISE";

    String SUNSET = "SUNSET";

    String AUTO_CONNECTION = "AUTO_CONNECTION";

    String FIRMWARE_VERSION = "firmware_version";

    String HARDWARE_VERSION = "hardware_version";

    String LANGUAGE_CONFIGURED = "languageConfigured";

    String REMOTE_DEVICE_ADDRESS = "remote_device_address";

    String REMOTE_DEVICE_NAME = "remote_device_name";

    String AUDIO_OUTPUT_MODE = "audio_output_mode";

    String BL_AUDIO_DECODER = "bl_audio_decoder";

    String NEED_AUTO_CONNECT = "need_auto_connect";

    String RECOGNIZE_ENGINE = "recognize_engine";

    String HAS_SHOW_EULA = "has_show_eula";

    String IS_PLAYED_SPOTIFY = "is_played_spotify";

    String IS_SHOWED_APP_REVIEW = "is_showed_app_review";

    String IS_SHOWED_CAMPAIGN = "is_showed_campaign";

    String F4_SN = "F4_SN";

    String IS_NEW_USER = "is_new_user";

    String INIT_FINISH = "init_finish";

    String COMMAND_GUIDE_VIEW_SHOW = "command_guide_view_show";

    String TEST_FEEDBACK_VIEW_SHOW = "test_feedback_view_show";

    String TEST_COMMAND_VIEW_SHOW = "test_command_view_show";

    String IS_CAN_USE_SPOTIFY = "is_can_use_spotify";

    String KEY_LAST_DEVICE_SN = "key_last_device_sn";

    String KEY_IS_JUDGED_USE_NUANCE = "key_is_judged_use_nuance";

    String IS_NEED_SHOW_CUSTOMER_SERVICE = "is_need_show_customer_service";

    String IS_BETA_ZONE_DIALOG_SHOW = "is_beta_zone_dialog_show";

    String IS_CUSOMTER_SERVICE_DIALOG_SHOW = "is_cusomter_service_dialog_show";

    String IS_SPOTIFY_REMOVE_SHOW = "is_spotify_remove_show";

    String NOT_SHOW_COMMS_GUIDE = "not_show_comms_guide";

    /**
     * The value is spelled "premission"; the key must keep that spelling to find existing data.
     */
    String PERMISSION_IS_RUN = "premission_is_run";

    String SETTINGS_WAKEUP_SOUNDS = "settings_wakeup_sounds";

    String SETTINGS_BATTERY_SAVE_MODE = "settings_battery_save_mode";

    String SETTINGS_LIGHT_LEVEL = "settings_light_level";

    String SETTINGS_VOICE_ACTIVE_APP = "settings_voice_active_app";

    String SETTINGS_TEST_VOICE_PLAY = "settings_test_voice_play";

    String SETTINGS_WELCOME_VOICE_PLAY = "settings_welcome_voice_play";

    String SETTINGS_LANGUAGE = "settings_language";

    String SETTINGS_LOCATION = "settings_location";

    String SETTINGS_WELCOME = "settings_welcome";

    String SETTINGS_WRITE_LOG = "settings_write_log";

    String SETTINGS_FETCH_DEVICE_LOG = "settings_fetch_device_log";

    String COMMS_GUIDE_FIRMWAREUPDATE_ACTIVITY_HAS_RUN = "comms_guide_firmwareUpdate_activity_has_run";

    String COMMS_GUIDE_COMMSINSTRUCTIONGUIDE_ACTIVITY_HAS_RUN = "comms_guide_commsInstructionGuide_activity_has_run";

    String COMMS_GUIDE_ALEXAAPPCONFIG_ACTIVITY_HAS_RUN = "comms_guide_alexaAppConfig_activity_has_run";

    String COMMS_GUIDE_MICROPHONEPERMISSION_ACTIVITY_HAS_RUN = "comms_guide_microphonePermission_activity_has_run";

    String SCAN_PAGE_HAS_RUN = "scan_page_has_run";

    String MODE_SELECT_PAGE_HAS_RUN = "mode_select_has_run";

    String AMAZON_AUTHORIZE_PAGE_HAS_RUN = "amazon_authorize_has_run";

    String NEED_UPDATE_FIRMWARE = "need_update_firmware";

    String ACCESS_PAGE_HAS_RUN = "access_page_has_run";

    String FM_HZ = "FM_HZ";

    String FM_HZ_SELECTS = "FM_HZ_SELECTS";

    String AMAZON_RELOGIN = "amazon_relogin";

    /**
     * A format pattern that gives one key per version, e.g. 3 gives
     * "show_update_dialog_version_3".
     */
    String SHOWED_UPDATE_DIALOG_VERSION = "show_update_dialog_version_%d";

    String NEED_SHOW_LOGOUT_DIALOG = "need_show_logout_dialog";

    String DEVICE_PROFILE_NAMES = "device_profile_names";

    String ACTIVE_DEVICE_PROFILE_NAMES = "active_device_profile_names";

    String CONNECT_MODE = "connect_mode";
    String CALL_CONTROL_DEVICE = "call_control_device";

    String ACTIVE_DEVICE_PROFILE_NAME = "active_device_profile_name";

    String KEY_IS_CHECK_HAVE_SYSTEM_ALERT_WINDOW_PERMISSION = "key_is_check_have_system_alert_window_permission";

    String SET_MAX_VOLUME_ADDRESS_IN_FM_MODE = "set_max_volume_address_in_fm_mode";

    String LAST_RECOGNIZE_TIME = "last_recognize_time";

    String KEY_SUGGEST_SHOW_TIME = "KEY_SUGGEST_SHOW_TIME";

    /**
     * Used as a prefix, with an identifier appended to form the full key.
     */
    String LOG_UPLOADED_RECORD = "log_upload_";

    String SHOW_KEEP_ALIVE_GUIDE = "show_keep_alive_guide";

    String IS_NEED_TO_SHOW_REMOVE_SPOTIFY_DIALOG = "is_need_to_show_remove_spotify_dialog";

    String LOGIN_STATE = "login_state";

    String ACTIVITY_LIST_DATA = "activity_list_data";

    String UPLOAD_DATA = "upload_data";

    String WAKEUP_APP_TO_FRONT_TIME = "wakeup_app_to_front_time";

    String DEVICE_CATEGORY = "device_category";

    String INIT_FROM_SETTINGS = "init_from_settings";

    String IS_APP_KILLED_WHEN_CONNECTED = "is_app_killed_when_connected";

    String IS_SPOTIFY_AGREEMENT_ACCEPT = "is_spotify_agreement_accept";

    String SHOW_THINGS_TO_TRY_TAB = "has_show_things_to_try_tab";

    String IS_SPOTIFY_OPEN = "is_spotify_open";

    String IS_SPOTIFY_DIALOG_SHOW = "is_spotify_dialog_show";

    String IS_SPOTIFY_TIP_DIALOG_SHOW = "is_spotify_tip_dialog_show";

    String REMOVE_SPOTIFY_TITLE = "remove_spotify_title";

    String REMOVE_SPOTIFY_CONTENT = "remove_spotify_content";

    String IS_HAS_CRASH_REOPEN = "is_has_crash_reopen";

}
