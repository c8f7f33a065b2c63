package com.nortetia.roav.charger.viva.config;

import com.nortetia.roav.utils.string.StringUtils;

public interface DirectiveConstants {

    /**
     * Every directive travels wrapped between this prefix and the suffix below, so a payload is
     * "<roav>" + command + "</roav>".
     */
    String DATA_PRE = "<roav>";
    String DATA_SUF = "</roav>";

    /**
     * getBytes() with no charset uses the platform default; both tags are ASCII, so the bytes are
     * the same under any ASCII-compatible default.
     */
    byte[] DATA_PRE_BYTES = DATA_PRE.getBytes();
    byte[] DATA_SUF_BYTES = DATA_SUF.getBytes();

    /**
     * Hex forms of the tags, for matching framing in hex-encoded traffic; they are computed once,
     * when the interface is first initialised.
     */
    String DATA_PRE_HEX = StringUtils.bytesToHexString(DATA_PRE_BYTES);
    String DATA_SUF_HEX = StringUtils.bytesToHexString(DATA_SUF_BYTES);

    /**
     * Commands ending in ':' are prefixes, and the caller appends the value after the colon.
     */
    String DEVICE_BRIGTNESS = "set:led:current:";

    String DEVICE_TIME = "device:t:";

    String DEVICE_VOL = "device:vol:";

    String DEVICE_TYPE = "device:android";

    String DEVICE_TYPE_OK = "device:android:ok";

    String DEVICE_NO_CARKIT = "device:nocarkit";

    String DEVICE_NO_CARKIT_OK = "device:nocarkit:ok";

    String DEVICE_CARKIT = "device:carkit";

    String DEVICE_CARKIT_OK = "device:carkit:ok";

    String DEBUG_INFO = "device:debug_info";

    String DEVICE_DISCONNECT = "device:disconnect";

    String DEBUG_CONEXANT_VERSION = "device:dg:ctx:version:";

    String DEBUG_CONEXANT_GET_VEISION = "device:dg:ctx:get_version";

    // 返回”0”表示normal模式

    //返回”1”表示bypass模式

    //返回”2”表示call模式

    String DEBUG_CONEXANT_GET_CTX_MODE = "device:dg:ctx:get_mode";
    // 调试模式指令

    String DEBUG_CONEXANT_SET_CTX_MODE = "device:dg:ctx:set_mode";

    /**
     * Replies to get_mode carry the mode digit 0, 1 or 2 after "mode:", as listed above.
     */
    String DEBUG_CONEXANT_CTX_MODE_NORMAL = "device:dg:ctx:mode:0";

    String DEBUG_CONEXANT_CTX_MODE_BYPASS = "device:dg:ctx:mode:1";

    String DEBUG_CONEXANT_CTX_MODE_CALL = "device:dg:ctx:mode:2";

    String DEBUG_CONEXANT_COLOR_SET_OK = "device:dg:color:set:ok";
    String DEBUG_CONEXANT_COLOR_SET_ERROR = "device:dg:color:set:error";
    String DEBUG_CONEXANT_COLOR_SET_RED = "device:dg:color:set:red:";
    String DEBUG_CONEXANT_COLOR_SET_BLUE = "device:dg:color:set:blue:";
    String DEBUG_CONEXANT_COLOR_SET_WBLUE = "device:dg:color:set:wblue:";
    String DEBUG_CONEXANT_COLOR_SET_CYAN = "device:dg:color:set:cyan:";


    String DEBUG_CONEXANT_WAKE_UP_CLRAR = "device:dg:wakeup:clear";

    String DEBUG_CONEXANT_WAKE_UP_CLRAR_OK = "device:dg:wakeup:clear:ok";

    String DEBUG_CONEXANT_WAKE_UP_CLRAR_ERROR = "device:dg:wakeup:clear:error";

    /**
     * The two assist constants differ only in the last field, 01 versus 02.
     */
    String SENSORY_INFO = "device:assist:12:01";

    String SENSORY_INFO_V2 = "device:assist:12:02";

    String DEBUG_CONEXANT_SET_SENSORY_LOAD = "device:dg:sensory:load:";

    String DEBUG_CONEXANT_SET_SENSORY_OK = "device:dg:sensory:load:ok";

    String DEBUG_CONEXANT_SET_SENSORY_ERROR = "device:dg:sensory:load:error";

    // 手机状态指令
    String PHONE_ON = "device:phone:on";
    String PHONE_OFF = "device:phone:off";
    String PHONE_RING = "device:phone:ring";
    String PHONE_PICK = "device:phone:pick";
    String PHONE_REJECT = "device:phone:reject";
    String PHONE_DIAL = "device:phone:dial";
    String PHONE_HANG = "device:phone:hang";

    String HFP_ENABLE = "hfp:enable";
    String HFP_DISABLE = "hfp:disable";

    String HFP_CONNECT = "hfp:connect";

    String GET_DEVICE_AUX_STATE = "device:aux:getstate";
    String DEVICE_AUX_IN = "device:aux:plugin";
    String DEVICE_AUX_OUT = "device:aux:plugout";
    String DEVICE_AUX_MODE = "device:mode:aux";
    // FM frequency 调整
    String FM_VALUE_SCAN = "device:fm:scan:";
    String FM_VALUE_SCAN_FAIL = "device:fm:scan:f";
    /**
     * "%0.1f" sets a zero flag with no width, which java.util.Formatter rejects with an exception,
     * so this string cannot be passed to String.format as written.
     */
    String FM_VALUE_SCAN_SUCCESS = "device:fm:scan:%0.1f";

    String FM_GET_VALUE = "device:fm:g_freq";
    String FM_GETFREQ_OK = "device:fm:g_freq:%0.1f";
    String FM_GETFREQ_FAIL = "device:fm:g_freq:f";

    /**
     * Formatted with one decimal, e.g. 87.5 gives "device:fm:s_freq:87.5".
     */
    String FM_SET_VAULE = "device:fm:s_freq:%.1f";
    String FM_SET_OK = "device:fm:s_freq:ok";
    String FM_SET_FAIL = "device:fm:s_freq:f";

    String FM_GET_STEP = "device:fm:g_step";
    /**
     * %d takes an integer, e.g. 2 gives "device:fm:s_step:2".
     */
    String FM_SET_STEP = "device:fm:s_step:%d";
    String FM_SETSTEP_OK = "device:fm:s_step:ok";
    String FM_SETSTEP_FAIL = "device:fm:s_step:f";

    // state指令
    String STATE_LISTEN_START = "alexa:listen-start";

    String STATE_LISTEN_END = "alexa:listen-end";

    String STATE_THINK_START = "alexa:think-start";

    String STATE_THINK_END = "alexa:think-end";

    String STATE_SPEAK_START = "alexa:speak-start";

    String STATE_SPEAK_END = "alexa:speak-end";

    String STATE_MUSIC_START = "alexa:music-start";

    String STATE_MUSIC_PAUSE = "alexa:music-pause";

    String STATE_MUSIC_RESUME = "alexa:music-resume";

    String STATE_MUSIC_END = "alexa:music-end";

    String STATE_ALARM_START = "alexa:alarm-start";

    String STATE_ALARM_STOP = "alexa:alarm-stop";

    String STATE_ALARM_END = "alexa:alarm-end";

    String STATE_LISTENING = "alexa:listening";

    String STATE_THINKING = "alexa:thinking";

    String STATE_SPEAKING = "alexa:speaking";

    String STATE_ALARMING = "alexa:alarming";

    String STATE_SERVER_ON = "alexa:server-on";

    String STATE_SERVER_OFF = "alexa:server-off";

    String STATE_NET_ERROR = "alexa:net-error";

    String STATE_4G_ON = "alexa:4g-on";

    String STATE_4G_OFF = "alexa:4g-off";

    String FETCH_INFO = "ota:fetch-info";

    String HARDWARE_INFO = "device:sys_info:hv";
    String HARDWARE_PRE = "device:sys_info:hv:";
    String HARDWARE_VERSION_PRE = "ota:hard-";
    /**
     * Empty suffix: the version string is the prefix followed directly by the version text.
     */
    String HARDWARE_VERSION_SUF = "";


    String FIRMWARE_VERSION_PRE = "ota:soft-";
    String FIRMWARE_VERSION_SUF = "";

    String CONEXANT = "ota:conexant";
    String CONEXANT_INFO = "ota:infoconexant";
    String CONEXANT_INFO_VERSION = "ota:infoconexant:";
    String CONEXANT_EOF = "ota:conexant-eof";
    /**
     * Same text as OTA_READY and OTA_FAIL below, so an incoming "ota:ready" or "ota:fail" matches
     * both constants; reply handling cannot tell them apart by text.
     */
    String CONEXANT_READY = "ota:ready";
    String CONEXANT_FAIL = "ota:fail";

    //device sn
    String DEVICE_SN_PRE = "device:sys_info:sn:";

    String DEVICE_SN = "device:sys_info:sn";

    String LOG_START = "device:f4_log:req";

    String LOG_LENGTH = "device:f4_log:upload:";

    String LOG_OPEN = "device:f4_log:spp_open";

    String LOG_EMPTY = "device:f4_log:empty";

    String LOG_RECV = "device:f4_log:recv:";

    String OTA_READY = "ota:ready";

    String OTA_FINISH = "ota:finish";

    String OTA_REJECT = "ota:reject";

    String OTA_ABORT = "ota:abort";

    String OTA_TIME_OUT = "ota:timeout";

    String OTA_TERMINATE = "ota:terminate";

    String OTA_OK = "ota:ok";

    String OTA_FAIL = "ota:fail";

    String OTA_SKIP = "ota:skip";

    /**
     * Together with OTA_EOF_SUF this builds "ota:" + name + "-eof", for example
     * "ota:conexant-eof", which equals CONEXANT_EOF.
     */
    String OTA_EOF_PRE = "ota:";

    String OTA_EOF_SUF = "-eof";

    String OTA_START = "ota:start";

    String OTA_REBOOT = "ota:reboot";

    /**
     * "ota:" is also the prefix of every OTA reply, so startsWith checks on this value match all
     * of them, including the eof forms.
     */
    String OTA_PRE = "ota:";

    String OTA_SUF = "";

    String DEVICE_DC_WHAT = "device:dc:?";

    String DEVICE_DC_OK = "device:dc:ok";

    String DEVICE_DC_ADPCM = "device:dc:adpcm";

    String DEVICE_DC_OPUS = "device:dc:opus";

    String DEVICE_DC_RESET = "device:dc:reset";

    String ALEXA_FINISH = "alexa:finish";

    String ALEXA_CONTINUE = "alexa:continue";

    String ALEXA_FORCE_BREAK = "alexa:force-break";

    String ALEXA_BREAK_OK = "alexa:break-ok";

    String ALEXA_BREAK_ERR = "alexa:break-err";

    String ALEXA_REJECT = "alexa:reject";

    String ALEXA_OVER = "alexa:over";

    String DEVICE_MIC = "device:sys_info:mic";

    String DEVICE_INFO_MIC_ON = "device:sys_info:mic:on";
    String DEVICE_INFO_MIC_OFF = "device:sys_info:mic:off";

    String DEVICE_MIC_ON = "device:mic:on";

    String DEVICE_MIC_OFF = "device:mic:off";

    String DEVICE_FM_MODE = "device:mode:fm";

    String SWITCH_LANGUAGE_EN = "lg:sw:EN";

    String SWITCH_LANGUAGE_FR = "lg:sw:FR";

    String SWITCH_LANGUAGE_DE = "lg:sw:DE";

    String SWITCH_LANGUAGE_JP = "lg:sw:JP";

    String SWITCH_LANGUAGE_OK = "lg:sw:ok";

    String DEBUG_CONEXANT_GET_SYSTEM_MODE = "device:dg:mode:get";

    String DEBUG_CONEXANT_SET_SYSTEM_MODE = "device:dg:mode:set:";

    String DEBUG_CONEXANT_SYSTEM_MODE_NORMAL = "device:dg:mode:0";

    String DEBUG_CONEXANT_SYSTEM_MODE_DEBUG = "device:dg:mode:1";

    /**
     * Device error replies start with this prefix, and the error text follows the colon.
     */
    String DEVICE_ERROR = "err:";

    /**
     * The size is appended after the colon.
     */
    String ALEXA_SEND_WITH_SIZE = "alexa:send:";

    String ALEXA_NTF = "alexa:ntf";

    String ALEXA_NTF_ASK = "alexa:ntf:?";

    String ALEXA_NTF_EMPTY = "alexa:ntf:empty";

    String ALEXA_NTF_EXIST = "alexa:ntf:exist";
}
