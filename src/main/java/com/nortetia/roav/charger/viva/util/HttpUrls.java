package com.nortetia.roav.charger.viva.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.nortetia.roav.base.netnew.ServerSetting;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.AppUtils;

import java.util.Locale;

/**
 * Builds the server, help and guide URLs. The server ones carry app, OS and device details as
 * query parameters.
 */
public class HttpUrls {

    public static final String LEARN_MORE = "https://www.amazon.com/gp/help/customer/display.html?nodeId=201809740";

    /*-----open host-----*/
    /** 版本升级 */
    public static final String UPGRADE_URL = "https://api.vendor.example/v1/roav/upgrade/app/fetch-app-upgrade";
    /** 使用条款 */
    public static final String TERMS_OF_SERVICE = "https://api.vendor.example/v1/roav/terms/terms_of_service_of_f4";
    /** 隐私协议 */
    public static final String PRIVACY_POLICY = "https://api.vendor.example/v1/roav/terms/privacy_policy_of_f4";
    /** 常见问题 */
    public static final String FAQ_URL = "https://api.vendor.example/v1/roav/terms/faq_of_f4";
    public static final String IS_SPOTIFY_OPEN_URL =
            "https://cdn.vendor.example/viva/viva_config.json";

    /** log上传*/
    public static final String UPLOAD_LOG_URL =
            "https://api.vendor.example/v1/roav/appLog/app_log_report";
    /** log自动上传 配置接口*/
    public static final String CHECK_LOG_AUTO_UPLOAD_URL =
            "https://api.vendor.example/v1/roav/user/check_append_info";
    /** 连接帮助*/
    public static final String CONNECTION_HELP_URL =
            "https://api.vendor.example/v1/roav/terms/get_help";

    /** 社区*/
    public static final String COMMUNITY_URL = "https://community.vendor.example/?utm_source=push&utm_medium=message&utm_content=roav_app";
    /*-----open end-----*/

    /**通知 IMPORTANT ALERTS - Learn More*/
    public static final String ANNOUCEMENT_GUIDE_URL = "https://www.amazon.com/gp/help/customer/display.html?nodeId=GHQLL3HFVRYKFD5C";

    /** calling */
    private static final String CALLING_GUIDE_URL = "https://www.amazon.com/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136150";
    private static final String CALLING_GUIDE_FR_URL = "https://www.amazon.fr/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136150";
    private static final String CALLING_GUIDE_DE_URL = "https://www.amazon.de/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136150";

    /** message*/
    private static final String MESSAGING_GUIDE_URL = "https://www.amazon.com/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136160";
    private static final String MESSAGING_GUIDE_FR_URL = "https://www.amazon.fr/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136160";
    private static final String MESSAGING_GUIDE_DE_URL = "https://www.amazon.de/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136160";

    /** drop guide*/
    private static final String DROP_IN_GUIDE_URL = "https://www.amazon.com/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202156840";
    private static final String DROP_IN_GUIDE_FR_URL = "https://www.amazon.fr/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202156840";
    private static final String DROP_IN_GUIDE_DE_URL = "https://www.amazon.de/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202156840";

    /** 更多功能 learn more*/
    private static final String COMMS_LEARN_MORE_URL = "https://www.amazon.com/b?node=17934681011";
    private static final String COMMS_LEARN_MORE_FR_URL = "https://www.amazon.fr/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136140";
    private static final String COMMS_LEARN_MORE_DE_URL = "https://www.amazon.de/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=202136140";

    public static String getFaqUrl(Context context){
        return buildResultUrl(FAQ_URL,context);
    }


    public static String getHelpUrl(Context context) {
        return buildResultUrl(CONNECTION_HELP_URL,context);
    }



    public static String getTermsOfServiceUrl(Context context) {
        return buildResultUrl(TERMS_OF_SERVICE,context);
    }


    public static String getPrivacyPolicyUrl(Context context) {
        return buildResultUrl(PRIVACY_POLICY,context);
    }

    /**
     * Appends the given path to the keepalive host. For French and German, the first ".html"
     * becomes "_FR.html" or "_DE.html", e.g. "/a.html" gives "/a_FR.html". Every ".html"
     * occurrence is replaced, not just the suffix.
     */
    public static String getKeepAliveUrl(Context context, String url) {
        String open = "https://api.vendor.example/static/keepalive";
        String extra="";
       final Language language =  AppConfig.getLanguage();
       switch (language){
           case FRENCH:
               extra = url.replace(".html","_FR.html");
               break;
           case GERMAN:
               extra = url.replace(".html","_DE.html");
               break;
           default:
               extra = url;
               break;
       }
       // url must begin with "/" because it is joined to the host without a separator.
       open = open+extra;
        return buildResultUrl(open,context);
    }

    /**
     * Only French and German have localized guides; every other language, including ones not
     * listed, gets the .com page.
     */
    public static String getCallingGuideUrl() {
        switch (AppConfig.getLanguage()) {
            case FRENCH:
                return CALLING_GUIDE_FR_URL;
            case GERMAN:
                return CALLING_GUIDE_DE_URL;
            case ENGLISH_US:
            case ENGLISH_UK:
            case ENGLISH_CA:
            default:
                return CALLING_GUIDE_URL;
        }
    }

    public static String getMessagingGuideUrl() {
        switch (AppConfig.getLanguage()) {
            case FRENCH:
                return MESSAGING_GUIDE_FR_URL;
            case GERMAN:
                return MESSAGING_GUIDE_DE_URL;
            case ENGLISH_US:
            case ENGLISH_UK:
            case ENGLISH_CA:
            default:
                return MESSAGING_GUIDE_URL;
        }
    }

    public static String getDropInGuideUrl() {
        switch (AppConfig.getLanguage()) {
            case FRENCH:
                return DROP_IN_GUIDE_FR_URL;
            case GERMAN:
                return DROP_IN_GUIDE_DE_URL;
            case ENGLISH_US:
            case ENGLISH_UK:
            case ENGLISH_CA:
            default:
                return DROP_IN_GUIDE_URL;
        }
    }

    public static String getCommsLearnMoreUrl() {
        switch (AppConfig.getLanguage()) {
            case FRENCH:
                return COMMS_LEARN_MORE_FR_URL;
            case GERMAN:
                return COMMS_LEARN_MORE_DE_URL;
            case ENGLISH_US:
            case ENGLISH_UK:
            case ENGLISH_CA:
            default:
                return COMMS_LEARN_MORE_URL;
        }
    }

    private static final String THINGS_TO_TRY_URL = "file:///android_asset/thingsToTry/";
    /**
     * The result is a format string: the caller must supply an int tab and a string mode through
     * String.format.
     */
    public static String getThingToTryUrl(){
        final Language language =  AppConfig.getLanguage();
        switch (language){
            case FRENCH:
                return THINGS_TO_TRY_URL+"index_fr.html?tab=%d&mode=%s";
            case GERMAN:
                return THINGS_TO_TRY_URL+"index_de.html?tab=%d&mode=%s";
            default:
                return THINGS_TO_TRY_URL+"index.html?tab=%d&mode=%s";
        }
    }

    /**
     * Tags a server URL with app, OS, locale and active-device details so the server can tailor
     * the page.
     */
    private static String buildResultUrl(String url, Context context) {
        Locale locale = AppConfig.getLanguage().toLocale();
        final String country = locale.getCountry();
        final String language = locale.getLanguage();
        // With no active device, the versions may be missing, so values such as "Roav_HW_Vnull"
        // can be sent.
        final String fwVersion= DeviceProfileUtils.getActiveProfileFirmwareVersion();
        final String hwVersion = DeviceProfileUtils.getActiveProfileHardwareVersion();

        // sn stays null when no device profile is active.
        String sn = null;
        final DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        if (deviceProfile != null) {
            sn = deviceProfile.sn;
        }
        Uri uri = Uri.parse(ServerSetting.url(url));

        String buildUrl = uri.buildUpon().appendQueryParameter("app_type", "viva")
                .appendQueryParameter("app_version", AppUtils.getVersionName(context))
                .appendQueryParameter("os_type", "android")
                .appendQueryParameter("os_version", Integer.toString(Build.VERSION.SDK_INT))
                .appendQueryParameter("language", language)
                .appendQueryParameter("country", country)
                .appendQueryParameter("device_type", "Roav_HW_V" +hwVersion)
                .appendQueryParameter("rom_version", "Roav_SW_V" +fwVersion)
                .appendQueryParameter("sn", sn)
                .toString();
        AppLog.d("buildUrl = " + buildUrl);
        return buildUrl;
    }

    /**
     * Third-party chat box URL; the session details are sent in the "enterurl" parameter.
     */
    private static final String NEW_FEEDBACK_URL = "https://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&lan=en&s=1";

    public static String getChatUrl(Context context) {
        String userEmail = SPHelper.get(context, "account")
                .getString("email");

        String firmwareVer = DeviceProfileUtils.getActiveProfileFirmwareVersion();

        String curDeviceSN = DeviceProfileUtils.getActiveProfileSN();

        // Fields are joined with '#', so a '#' inside any value makes the split ambiguous.
        // appendQueryParameter encodes the '#' so it stays inside the parameter.
        String enterurl = userEmail + "#" + Build.BRAND + "_" + Build.MODEL + "#androd API ="
                + Build.VERSION.SDK_INT + "#RoavVIVA app = " + AppUtils.getVersionName(context) + "#firmware version = "
                + firmwareVer + "#deviceSN = " + curDeviceSN;

        String chat_url = Uri.parse(NEW_FEEDBACK_URL).buildUpon()
                .appendQueryParameter("enterurl", enterurl)
                .toString();
        AppLog.d("chat_url", chat_url);
        return chat_url;
    }
}
