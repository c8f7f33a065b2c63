package com.nortetia.roav.charger.viva.tracker;

/**
 * Shared names for analytics tracking: EXTRA_* values are attribute keys attached to an event,
 * EVENT_ID_* values are the event names themselves. The strings are the identifiers the analytics
 * backend stores, so renaming a value splits an event's history into two series even when the Java
 * constant name stays the same.
 */
public interface TrackerConstant {

    String EXTRA_APP_VERSION = "AppVersion";
    String EXTRA_APP_FOREGROUND = "AppForeground";
    String EXTRA_MOBILE = "Mobile";
    String EXTRA_USERID = "UserId";
    String EXTRA_DEVICE_TYPE = "DeviceType";
    String EXTRA_SCREEN_STATE = "ScreenState";
    String EXTRA_NETWORK_TYPE = "NetworkType";
    String EXTRA_HTTP_CODE = "HttpCode";
    String EXTRA_HTTP_COST = "HttpCost";
    /**
     * Key name and value differ here ("SN"); the value is what gets recorded.
     */
    String EXTRA_DEVICE_SN = "SN";
    String EXTRA_ERROR_TYPE = "ErrorType";
    String EXTRA_ERROR_MESSAGE = "ErrorMessage";
    String EXTRA_ERROR_CODE = "ErrorCode";
    /**
     * These transmit keys have generic values ("Cost", "Data", "Rate", "Decoder") that are not
     * unique to transmit events. The constant name gives the meaning, and each value is only
     * meaningful alongside the event it is attached to.
     */
    String EXTRA_TRANSMIT_COST = "Cost";
    String EXTRA_TRANSMIT_DATA = "Data";
    String EXTRA_TRANSMIT_RATE = "Rate";
    String EXTRA_TRANSMIT_DECODER = "Decoder";
    String EXTRA_DEVICE_HARDWARE_VERSION = "HardwareVersion";
    String EXTRA_DEVICE_FIRMWARE_VERSION = "FirmwareVersion";
    String EXTRA_HTTP_MESSAGE = "HttpMessage";
    String EXTRA_LOCALE = "Locale";
    String EXTRA_USER_EMAIL = "UserEmail";
    String EXTRA_RUN_DURATION = "RunDuration";
    String EXTRA_ERROR_TIME = "ErrorTime";
    /**
     * OTA attribute keys use underscore-separated values, unlike the CamelCase style of the keys
     * above.
     */
    String EXTRA_OTA_CURRENT_VERSION = "OTA_Current_Version";
    String EXTRA_OTA_TARGET_VERSION = "OTA_Target_Version";
    String EXTRA_OTA_ERROR_CODE = "OTA_Error_Code";
    String EXTRA_OTA_ERROR_MESSAGE = "OTA_Error_Message";
    String EXTRA_OTA_TIME = "OTA_Time";
    String EXTRA_OTA_STEP = "OTA_Step";
    String EXTRA_FAST_DISCONNECTED_INTERVAL_TIMES = "Fast_Disconnected_Interval_Times";
    /**
     * The interval, step and time keys are generic and are shared by several event families.
     */
    String EXTRA_ERROR_INTERVAL = "ErrorInterval";
    String EXTRA_STEP = "Step";
    String EXTRA_TIME = "Time";

    String EVENT_ID_EULA_DISPLAY = "EULA_Display";
    String EVENT_ID_EULA_PP = "EULA_PP";
    String EVENT_ID_EULA_TERMSOFSERVICE = "EULA_TermsofService";
    String EVENT_ID_EULA_ACCEPT = "EULA_Accept";
    String EVENT_ID_EULA_LEARNMORE = "EULA_LearnMore";
    String EVENT_ID_EULA_ALEXAAPP = "EULA_AlexaApp";
    String EVENT_ID_ACCOUNT_CREATE = "Account_Create";
    String EVENT_ID_ACCOUNT_FB_LOGIN = "Account_FB_Login";
    String EVENT_ID_ACCOUNT_GOOGLE_LOGIN = "Account_Google_Login";
    String EVENT_ID_ACCOUNT_EMAIL_LOGIN = "Account_Email_Login";
    String EVENT_ID_ACCOUNT_FORGOTPW = "Account_ForgotPW";
    String EVENT_ID_ACCOUNT_FORGOTPW_NEXT = "Account_ForgotPW_Next";
    /**
     * Several connection and permission ids carry a "Get_Started_" prefix in their value that the
     * constant name leaves out, so search by the value when looking for an event in recorded data.
     */
    String EVENT_ID_CARCONNECTION_USB = "Get_Started_CarConnection_USB";
    String EVENT_ID_CARCONNECTION_AUXIN = "Get_Started_CarConnection_AUXIN";
    String EVENT_ID_CARCONNECTION_BACK = "Get_Started_CarConnection_BACK";
    String EVENT_ID_CARCONNECTION_BLUETOOTH = "Get_Started_CarConnection_Bluetooth";
    String EVENT_ID_CONNECTED = "Get_Started_Connected";
    String EVENT_ID_CONNECT_FAILED = "Get_Started_Connect_Failed";
    String EVENT_ID_CUSTOMER_CALL_CLICK = "Customer_Call_Click";
    String EVENT_ID_CUSTOMER_EMAIL_CLICK = "Customer_Email_Click";
    String EVENT_ID_CUSTOMER_LIVE_CHAT_CLICK = "Customer_Live_Chat_Click";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW = "Customer_Dialog_Show";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_CONNECTIONFAILEDTIPACTIVITY = "Customer_Dialog_Show_In_ConnectionFailedTipActivity";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_THINGS_TO_TRY = "Customer_Dialog_Show_In_Things_To_Try";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_FAQ = "Customer_Dialog_Show_In_FAQ";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_HOME = "Customer_Dialog_Show_In_Home";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_SETTINGS_TOP = "Customer_Dialog_Show_In_Settings_Top";
    String EVENT_ID_CUSTOMER_DIALOG_SHOW_IN_SETTINGS_CHAT_WITH_ROAV = "Customer_Dialog_Show_In_Settings_Chat_With_Roav";
    String EVENT_ID_CUSTOMER_DIALOG_CANCEL_CLICK = "Customer_Dialog_Cancel_Click";
    String EVENT_ID_DISCONNECTED = "Get_Started_Disconnected";
    String EVENT_ID_GUIDE_A2DPUNCONNECT = "Guide_A2DPUnConnect";
    String EVENT_ID_GUIDE_AUXMODE_AUX_PLUGOUT = "Guide_AuxMode_Aux_PlugOut";
    String EVENT_ID_GUIDE_BT_DISCONNECT = "Guide_BT_DisConnect";
    String EVENT_ID_GUIDE_FMMODE_AUX_PLUGIN = "Guide_FMMode_Aux_PlugIn";
    String EVENT_ID_GUIDE_MULTI_HFP = "Guide_Multi_HFP";
    /**
     * The hyphen in "No-VIVA" is part of the recorded name, and the matching HomeLabel and WakeUp
     * ids use the same form.
     */
    String EVENT_ID_GUIDE_NOVIVA_DEVICE_CONNECTED = "Guide_No-VIVA_Device_Connected";
    String EVENT_ID_HOMELABEL_A2DPUNCONNECT = "HomeLabel_A2DPUnConnect";
    String EVENT_ID_HOMELABEL_AUXMODE_AUX_PLUGOUT = "HomeLabel_AuxMode_Aux_PlugOut";
    String EVENT_ID_HOMELABEL_BT_DISCONNECT = "HomeLabel_BT_DisConnect";
    String EVENT_ID_HOMELABEL_FMMODE_AUX_PLUGIN = "HomeLabel_FMMode_Aux_PlugIn";
    String EVENT_ID_HOMELABEL_MULTI_HFP = "HomeLabel_Multi_HFP";
    String EVENT_ID_HOMELABEL_NOVIVA_DEVICE_CONNECTED = "HomeLabel_No-VIVA_Device_Connected";
    String EVENT_ID_LASR_INTENT_NEXT = "LASR_Intent_Next";
    String EVENT_ID_LASR_INTENT_PAUSE = "LASR_Intent_Pause";
    String EVENT_ID_LASR_INTENT_PLAYING_TITLE = "LASR_Intent_PlayingTitle";
    String EVENT_ID_LASR_INTENT_PLAY_SPECIFIC_SPOTIFY = "LASR_Intent_PlaySpecificSpotify";
    String EVENT_ID_LASR_INTENT_PLAY_SPOTIFY = "LASR_Intent_PlaySpotify";
    String EVENT_ID_LASR_INTENT_PREVIOUS = "LASR_Intent_Previous";
    String EVENT_ID_LASR_INTENT_RESUME = "LASR_Intent_Resume";
    String EVENT_ID_PERMISSION_AMAZON_CANCEL = "Get_Started_Permission_Amazon_Cancel";
    String EVENT_ID_PERMISSION_AMAZON_FAILED = "Get_Started_Permission_Amazon_Failed";
    String EVENT_ID_PERMISSION_AMAZON_START = "Get_Started_Permission_Amazon_Start";
    String EVENT_ID_PERMISSION_AMAZON_SUCCESS = "Get_Started_Permission_Amazon_Success";
    String EVENT_ID_PERMISSION_BLUETOOTH_ADVERTISE_ALLOW = "Get_Started_Permission_Bluetooth_Advertise_Allow";
    String EVENT_ID_PERMISSION_BLUETOOTH_ADVERTISE_DENY = "Get_Started_Permission_Bluetooth_Advertise_Deny";
    String EVENT_ID_PERMISSION_BLUETOOTH_CONNECT_ALLOW = "Get_Started_Permission_Bluetooth_Connect_Allow";
    String EVENT_ID_PERMISSION_BLUETOOTH_CONNECT_DENY = "Get_Started_Permission_Bluetooth_Connect_Deny";
    String EVENT_ID_PERMISSION_BLUETOOTH_SCAN_ALLOW = "Get_Started_Permission_Bluetooth_Scan_Allow";
    String EVENT_ID_PERMISSION_BLUETOOTH_SCAN_DENY = "Get_Started_Permission_Bluetooth_Scan_Deny";
    String EVENT_ID_PERMISSION_CALL_ALLOW = "Get_Started_Permission_Call_Allow";
    String EVENT_ID_PERMISSION_CALL_DENY = "Get_Started_Permission_Call_Deny";
    String EVENT_ID_PERMISSION_LOCATION_ALLOW = "Get_Started_Permission_Location_Allow";
    String EVENT_ID_PERMISSION_LOCATION_DENY = "Get_Started_Permission_Location_Deny";
    String EVENT_ID_PERMISSION_FILE_ALLOW = "Get_Started_Permission_File_Allow";
    String EVENT_ID_PERMISSION_FILE_DENY = "Get_Started_Permission_File_Deny";
    String EVENT_ID_PERMISSION_READ_PHONE_STATE_ALLOW = "Get_Started_Permission_Read_Phone_State_Allow";
    String EVENT_ID_PERMISSION_READ_PHONE_STATE_DENY = "Get_Started_Permission_Read_Phone_State_Deny";
    String EVENT_ID_PERMISSION_MICROPHONE_ALLOW = "Get_Started_Permission_Microphone_Allow";
    String EVENT_ID_PERMISSION_MICROPHONE_DENY = "Get_Started_Permission_Microphone_Deny";
    String EVENT_ID_PERMISSION_NOTIFICATION_ALLOW = "Get_Started_Permission_Notification_Allow";
    String EVENT_ID_PERMISSION_NOTIFICATION_DENY = "Get_Started_Permission_Notification_Deny";
    String EVENT_ID_PERMISSION_SKIP = "Get_Started_Permission_Skip";
    String EVENT_ID_PERMISSION_START = "Get_Started_Permission_Start";
    String EVENT_ID_CONNECT_NO_DEVICE = "Get_Started_Connect_No_Device";
    String EVENT_ID_SETTINGS_AMAZON_LOGIN = "Settings_Amazon_Login";
    String EVENT_ID_SETTINGS_AMAZON_LOGOUT = "Settings_Amazon_Logout";
    String EVENT_ID_SETTINGS_AUTOLAUNCH_OFF = "Settings_AutoLaunch_Off";
    String EVENT_ID_SETTINGS_AUTOLAUNCH_ON = "Settings_AutoLaunch_On";
    String EVENT_ID_SETTINGS_AUXMODE = "Settings_AUXMode";
    String EVENT_ID_SETTINGS_BATTERYSAVER_ON = "Settings_BatterySaver_On";
    String EVENT_ID_SETTINGS_BATTERYSAVER_OFF = "Settings_BatterySaver_Off";
    String EVENT_ID_SETTINGS_BTMODE = "Settings_BTMode";
    String EVENT_ID_CHANGEBTMODE_CLICK = "ChangeBTMode_Click";
    String EVENT_ID_CLOSEBTN_CLICK = "CloseBtn_Click";
    String EVENT_ID_GOTOSETTING_CLICK = "GotoSetting_Click";
    String EVENT_ID_SETTINGS_DISPLAY_AUTO = "Settings_Display_Auto";
    String EVENT_ID_SETTINGS_DISPLAY_DAY = "Settings_Display_Day";
    String EVENT_ID_SETTINGS_DISPLAY_NIGHT = "Settings_Display_Night";
    String EVENT_ID_SETTINGS_GEOLOCATION_ON = "Settings_Geolocation_On";
    String EVENT_ID_SETTINGS_GEOLOCATION_OFF = "Settings_Geolocation_Off";
    String EVENT_ID_SETTINGS_LED_LOW = "Settings_LED_Low";
    String EVENT_ID_SETTINGS_LED_MEDIUM = "Settings_LED_Medium";
    String EVENT_ID_SETTINGS_LED_HIGH = "Settings_LED_High";
    String EVENT_ID_SETTINGS_NAVIGATION_BUILTINMAPS = "Settings_Navigation_BuiltInMaps";
    String EVENT_ID_SETTINGS_NAVIGATION_GOOGLEMAP = "Settings_Navigation_Googlemap";
    String EVENT_ID_SETTINGS_NAVIGATION_WAZE = "Settings_Navigation_Waze";
    String EVENT_ID_SETTINGS_SWITCHDEVICE = "Settings_SwitchDevice";
    /**
     * The double underscore is only in the Java constant name; the emitted value follows the usual
     * "Settings_" pattern.
     */
    String EVENT_ID__DELETE_ACCOUNT = "Settings_Delete_Account";
    String EVENT_ID_DELETE_FOREVER = "Settings_Delete_Forever";
    String EVENT_ID_DELETE_FOREVER_BACK = "Settings_Delete_Forever_Back";
    String EVENT_ID_DELETE_FOREVER_SURE = "Settings_Delete_Forever_Sure";
    String EVENT_ID_SETTINGS_UPDATE_FAILED = "Settings_Update_Failed";
    String EVENT_ID_SETTINGS_UPDATE_SUCCESS = "Settings_Update_Success";
    String EVENT_ID_SETTINGS_USB = "Settings_USBMode";
    String EVENT_ID_SETTINGS_UPDATE_DEVICE = "Settings_Update_Device";
    String EVENT_ID_SETTINGS_UPDATE_DOWNLOAD_FAILED = "Settings_Update_Download_Failed";
    String EVENT_ID_SETTINGS_UPDATE_DOWNLOAD_SUCCESS = "Settings_Update_Download_Success";
    String EVENT_ID_SETTINGS_UPGRADE_CLICK = "Settings_Upgrade_Click";
    String EVENT_ID_SETTINGS_WELCOME_ON = "Settings_Welcome_On";
    String EVENT_ID_SETTINGS_WELCOME_OFF = "Settings_Welcome_Off";
    String EVENT_ID_WAKEUP_A2DPUNCONNECT = "WakeUp_A2DPUnConnect";
    String EVENT_ID_WAKEUP_AUXMODE_AUX_PLUGOUT = "WakeUp_AuxMode_Aux_PlugOut";
    /**
     * Casing differs from the "WakeUp_" ids above ("Wakeup" here); these are distinct strings and
     * are not interchangeable.
     */
    String EVENT_ID_WAKEUP_DEVICE = "Wakeup_Device";
    String EVENT_ID_WAKEUP_FMMODE_AUX_PLUGIN = "WakeUp_FMMode_Aux_PlugIn";
    String EVENT_ID_WAKEUP_MULTI_HFP = "WakeUp_Multi_HFP";
    String EVENT_ID_WAKEUP_NOVIVA_DEVICE_CONNECTED = "WakeUp_No-VIVA_Device_Connected";
    String EVENT_ID_WAKEUP_REJECT_LISTENING = "Wakeup_Reject_Listening";
    String EVENT_ID_WAKEUP_REJECT_THINKING = "Wakeup_Reject_Thinking";
    String EVENT_ID_WAKEUP_REJECT_LOCKED = "Wakeup_Reject_Locked";
    String EVENT_ID_WAKEUP_REJECT_RECOGNIZING = "Wakeup_Reject_Recognizing";
    String EVENT_ID_WAKEUP_REJECT_NUANCE_UNAVAILABLE = "Wakeup_Reject_Nuance_Unavailable";
    String EVENT_ID_WAKEUP_REJECT_AMAZON_UNAUTHORIZED = "Wakeup_Reject_Amazon_Unauthorized";
    String EVENT_ID_WAKEUP_REJECT_NETWORK_DISCONNECTED = "Wakeup_Reject_Network_Disconnected";
    String EVENT_ID_WAKEUP_REJECT_SELF_WAKEUP = "Wakeup_Reject_Self_Wakeup";
    String EVENT_ID_WAKEUP_REJECT_SPP_DISCONNECTED = "Wakeup_Reject_SPP_Disconnected";
    String EVENT_ID_OTA_START = "OTA_Start";
    String EVENT_ID_OTA_SUCCESS = "OTA_Success";
    String EVENT_ID_OTA_FAIL = "OTA_Fail";
    String EVENT_ID_RECOGNIZE_ERROR_NETWORK_LOST = "Recognize_Error_Network_Lost";
    String EVENT_ID_RECOGNIZE_ERROR_SERVER_ERROR = "Recognize_Error_Server_Error";
    String EVENT_ID_RECOGNIZE_ERROR_NETWORK_WEAK = "Recognize_Error_Network_Weak";
    String EVENT_ID_AUDIO_TRANSMIT_ERROR = "Audio_Transmit_Error";
    String EVENT_ID_AUDIO_TRANSMIT_LOW_RATE = "Audio_Transmit_Low_Rate";
    String EVENT_ID_AUDIO_DECODER_ERROR = "Audio_Decoder_Error";
    String EVENT_ID_COMMS_A2A_CALL_ANSWER_CHARGER = "Comms_A2A_Call_Answer_Charger";
    String EVENT_ID_COMMS_A2A_CALL_ANSWER_UI = "Comms_A2A_Call_Answer_UI";
    String EVENT_ID_COMMS_A2A_CALL_DECLINE_CHARGER = "Comms_A2A_Call_Decline_Charger";
    String EVENT_ID_COMMS_A2A_CALL_DECLINE_UI = "Comms_A2A_Call_Decline_UI";
    String EVENT_ID_COMMS_A2A_CALL_DIAL = "Comms_A2A_Call_Dial";
    String EVENT_ID_COMMS_A2A_CALL_END_CHARGER = "Comms_A2A_Call_End_Charger";
    String EVENT_ID_COMMS_A2A_CALL_END_UI = "Comms_A2A_Call_End_UI";
    String EVENT_ID_COMMS_A2A_CALL_RING = "Comms_A2A_Call_Ring";
    String EVENT_ID_COMMS_A2A_CALL_START = "Comms_A2A_Call_Start";
    String EVENT_ID_COMMS_A2A_CALL_STOP = "Comms_A2A_Call_Stop";
    String EVENT_ID_COMMS_NATIVE_CALL_ANSWER_CHARGER = "Comms_Native_Call_Answer_Charger";
    String EVENT_ID_COMMS_NATIVE_CALL_ANSWER_VOICE = "Comms_Native_Call_Answer_Voice";
    String EVENT_ID_COMMS_NATIVE_CALL_DECLINE_CHARGER = "Comms_Native_Call_Decline_Charger";
    String EVENT_ID_COMMS_NATIVE_CALL_DECLINE_VOICE = "Comms_Native_Call_Decline_Voice";
    String EVENT_ID_COMMS_NATIVE_CALL_DIAL = "Comms_Native_Call_Dial";
    String EVENT_ID_COMMS_NATIVE_CALL_END_CHARGER = "Comms_Native_Call_End_Charger";
    String EVENT_ID_COMMS_NATIVE_CALL_END_VOICE = "Comms_Native_Call_End_Voice";
    String EVENT_ID_COMMS_NATIVE_CALL_RING = "Comms_Native_Call_Ring";
    String EVENT_ID_COMMS_NATIVE_CALL_START = "Comms_Native_Call_Start";
    String EVENT_ID_COMMS_NATIVE_CALL_STOP = "Comms_Native_Call_Stop";
    /**
     * This group uses all-lowercase values, unlike most ids here. Event names are matched exactly
     * as strings, so the casing has to stay as it is to keep matching earlier data.
     */
    String EVENT_ID_COMMS_GUIDE_SETUP_NOW_BUTTON_CLICK = "comms_guide_setup_now_button_click";
    String EVENT_ID_COMMS_GUIDE_PAGE_ONE_HAS_SHOW = "comms_guide_page_one_has_show";
    String EVENT_ID_COMMS_GUIDE_PAGE_ONE_DONE_BUTTON_CLICK = "comms_guide_page_one_done_button_click";
    String EVENT_ID_COMMS_GUIDE_MESSAGING_SETUP_BUTTON_CLICK = "comms_guide_messaging_setup_button_click";
    String EVENT_ID_COMMS_GUIDE_PAGE_TWO_HAS_SHOW = "comms_guide_page_two_has_show";
    String EVENT_ID_COMMS_GUIDE_PAGE_TWO_DONE_BUTTON_CLICK = "comms_guide_page_two_done_button_click";
    String EVENT_ID_COMMS_GUIDE_CALLING_SETUP_BUTTON_CLICK = "comms_guide_calling_setup_button_click";
    String EVENT_ID_COMMS_GUIDE_PAGE_THREE_HAS_SHOW = "comms_guide_page_three_has_show";
    String EVENT_ID_COMMS_GUIDE_PAGE_THREE_DONE_BUTTON_CLICK = "comms_guide_page_three_done_button_click";
    String EVENT_ID_COMMS_GUIDE_ANNOUNCEMENT_SETUP_BUTTON_CLICK = "comms_guide_announcement_setup_button_click";
    String EVENT_ID_COMMS_GUIDE_PAGE_FOUR_HAS_SHOW = "comms_guide_page_four_has_show";
    /**
     * The value leaves out "page", unlike the other guide "done" ids; the string is the recorded
     * name, so it is kept exactly as it is.
     */
    String EVENT_ID_COMMS_GUIDE_FOUR_DONE_BUTTON_CLICK = "comms_guide_four_done_button_click";
    String EVENT_ID_COMMS_GUIDE_DROP_SETUP_BUTTON_CLICK = "comms_guide_drop_setup_button_click";
    String EVENT_ID_COMMS_GUIDE_LEARN_MORE_CLICK = "comms_guide_learn_more_click";
    String EVENT_ID_COMMS_SETUP_IN_ALEXA_CLICK = "Comms_Setup_in_Alexa_Click";
    String EVENT_ID_COMMS_GO_TO_ALEXA_APP_CLICK = "Comms_go_to_alexa_app_Click";
    String EVENT_ID_COMMS_MICROPHONE_ACCESS_ALLOW = "Comms_Microphone_Access_Allow";
    String EVENT_ID_COMMS_MICROPHONE_ACCESS_DENY = "Comms_Microphone_Access_Deny";
    String EVENT_ID_COMMS_NOTIFICATION_ACCESS_ALLOW = "Comms_Notification_Access_Allow";
    String EVENT_ID_COMMS_NOTIFICATION_ACCESS_DENY = "Comms_Notification_Access_Deny";
    String EVENT_ID_VOICE_SERVICE_VOICE_CALL_CONTACT = "Voice_Service_Voice_Call_Contact";
    String EVENT_ID_VOICE_SERVICE_VOICE_CALL = "Voice_Service_Voice_Call";
    String EVENT_ID_VOICE_SERVICE_VOICE_CALL_CLOSE = "Voice_Service_Voice_Call_Close";
    String EVENT_ID_VOICE_MIC_CLICK = "Voice_Service_Voice_Mic_Click";
    /**
     * The only EVENT_ constant without the "ID_" part in its name; its value follows the normal
     * event format.
     */
    String EVENT_SPOTIFY_TOKEN_NULL = "Spotify_Token_Null";
    String EVENT_ID_SPOTIFY_GUIDE_SHOW = "Spotify_Guide_Show";
    String EVENT_ID_SPOTIFY_GUIDE_GOTIT = "Spotify_Guide_GotIt";
    /**
     * Ends with an underscore, so it is a prefix to which a suffix is appended to form the full
     * event name, not a complete event id on its own.
     */
    String EVENT_ID_NO_REPLY = "No_Reply_";
    /**
     * Format template with two %s slots, meant for String.format with two arguments; for example,
     * formatting with "A" and "B" gives "Device_Error_A_B". Calling format with fewer arguments
     * throws MissingFormatArgumentException, while extra arguments are ignored.
     */
    String EVENT_ID_DEVICE_ERROR = "Device_Error_%s_%s";
    String EVENT_ID_APPREVIEW_SHOW = "AppReview_Show";
    String EVENT_ID_APPREVIEW_LIKE = "AppReview_Like";
    String EVENT_ID_APPREVIEW_HATE = "AppReview_Hate";
    String EVENT_ID_APPREVIEW_RATE = "AppReview_Rate";
    String EVENT_ID_APPREVIEW_NORATE = "AppReview_NoRate";
    String EVENT_ID_APPREVIEW_FEEDBACK = "AppReview_Feedback";
    String EVENT_ID_APPREVIEW_NOFEEDBACK = "AppReview_NoFeedback";
    String EVENT_ID_OPTIMIZE_BLUETOOTH_CONNECTION_BREAK = "Optimize_Bluetooth_Connection_Break";
    String EVENT_ID_OTHER_AVATAR_CLICK = "Other_Avatar_Click";
    String EVENT_ID_OTHER_LIVECHAT = "Other_LiveChat";
    String EVENT_ID_OTHER_HELP = "Other_Help";
    String EVENT_ID_OTHER_ABOUT = "Other_About";
    String EVENT_ID_OTHER_CLEARCACHE = "Other_ClearCache";
    String EVENT_ID_OTHER_LOGOUT = "Other_Logout";
    String EVENT_ID_WAKEUP_REJECT_TOO_INTENSIVE = "Wakeup_Reject_Too_Intensive";
    String EVENT_ID_WAKEUP_REJECT_ROAV_NOT_LOGIN = "Wakeup_Reject_Roav_Not_Login";
    String EVENT_ID_WAKEUP_REJECT_THREAD_CONCURRENCY = "Wakeup_Reject_Thread_Concurrency";
    String EVENT_ID_EXTRA_KEEP_ALIVE_OPTIMIZE_STEP = "Extra_Keep_Alive_Optimize_Step";
    String EVENT_ID_EXTRA_KEEP_ALIVE_FAILED = "Extra_Keep_Alive_Failed";
    String EVENT_ID_EXTRA_KEEP_ALIVE_TIP_CLICK = "Extra_Keep_Alive_Tip_Click";
    /**
     * "Dailog" is spelled this way inside the stored value itself; correcting it would create a
     * new, separate event name.
     */
    String EVENT_ID_EXTRA_KEEP_ALIVE_DAILOG_DISMISS = "Extra_Keep_Alive_Dailog_Dismiss";
    String EVENT_ID_EXTRA_APP_KILLED_WHEN_CONNECTED = "Extra_App_Killed_When_Connected";
    String EVENT_ID_EXTRA_KEEP_ALIVE_TIP_CLICK_FROM_SETTINGS = "Extra_Keep_Alive_Tip_Click_From_Settings";
    String EVENT_ID_EXTRA_AUTO_CONNECT_BEHIND_SCHEDULE = "Extra_Auto_Connect_Behind_Schedule";
    String EVENT_ID_EXTRA_AUTO_CONNECT_UNKNOWN_DEVICE = "Extra_Auto_Connect_Unknown_Device";
    /**
     * Prefix like EVENT_ID_NO_REPLY: the trailing underscore expects an appended suffix, and it is
     * separate from the EXTRA_FAST_DISCONNECTED_INTERVAL_TIMES attribute key.
     */
    String EVENT_ID_FAST_DISCONNECTED = "Fast_Disconnected_";
    /**
     * Short source labels for HTTP tracking, likely used together with the EXTRA_HTTP_CODE,
     * EXTRA_HTTP_COST and EXTRA_HTTP_MESSAGE keys.
     */
    String EVENT_ID_HTTP_AVS = "AVS";
    String EVENT_ID_HTTP_ROAV = "Roav";
}
