package com.nortetia.roav.charger.viva.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.system.LauncherUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Decides which support channels (call, chat, email) the help screen offers, by app language and
 * local service hours.
 */
public class CustomerServiceUtils {

    /**
     * call end time (US): 17:00
     */
    private static final int HOUR_17 = 17;
    /**
     * call start time (US): 9:00
     */
    private static final int HOUR_9 = 9;
    /**
     * call end time (UK / DE): 11:00
     */
    private static final int HOUR_11 = 11;
    /**
     * call start time (UK / DE): 6:00
     */
    private static final int HOUR_6 = 6;

    /**
     * 是否在通话服务时间内
     *
     * @return true 在
     */
    public static boolean isNeedShowCall() {
        // Each region checks its own hours; languages not listed never show the call option.
        switch (AppConfig.getLanguage()) {
            case ENGLISH_US:
                // All three calendars are created separately, so they can differ by a few
                // milliseconds; only the hour, minute and second fields are reset.
                Calendar instance = getSeattleCalendar();
                Calendar start = getSeattleCalendar();
                start.set(Calendar.HOUR_OF_DAY, HOUR_9);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                Calendar end = getSeattleCalendar();
                end.set(Calendar.HOUR_OF_DAY, HOUR_17);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);

                // Monday to Friday share the same window, so the Friday branch repeats the weekday
                // rule. Saturday and Sunday fall through to false.
                if (instance.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY
                        && instance.get(Calendar.DAY_OF_WEEK) <= Calendar.THURSDAY) {
                    //周一至周四 09:00 - 17:00
                    if (instance.after(start) && instance.before(end)) {
                        return true;
                    }
                } else if (instance.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    //周五 09:00 - 17:00
                    if (instance.after(start) && instance.before(end)) {
                        return true;
                    }
                }

                return false;
            case ENGLISH_UK:
                // Locale.UK sets only week and format rules; the time zone stays the device
                // default, so the 6–11 window follows the phone's clock.
                Calendar UKDate = Calendar.getInstance(Locale.UK);
                Calendar UKStart = Calendar.getInstance(Locale.UK);
                UKStart.set(Calendar.HOUR_OF_DAY, HOUR_6);
                UKStart.set(Calendar.MINUTE, 0);
                UKStart.set(Calendar.SECOND, 0);
                Calendar UKEnd = Calendar.getInstance(Locale.UK);
                UKEnd.set(Calendar.HOUR_OF_DAY, HOUR_11);
                UKEnd.set(Calendar.MINUTE, 0);
                UKEnd.set(Calendar.SECOND, 0);
                // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so MONDAY..FRIDAY is 2..6.
                return UKDate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY
                        && UKDate.get(Calendar.DAY_OF_WEEK) <= Calendar.FRIDAY
                        && (UKDate.after(UKStart) && UKDate.before(UKEnd));

            case GERMAN:
                // As with the UK case, the locale does not change the time zone, so the window
                // uses device-local time.
                Calendar DEdate = Calendar.getInstance(Locale.GERMANY);
                Calendar DEStart = Calendar.getInstance(Locale.GERMANY);
                DEStart.set(Calendar.HOUR_OF_DAY, HOUR_6);
                DEStart.set(Calendar.MINUTE, 0);
                DEStart.set(Calendar.SECOND, 0);
                Calendar DEEnd = Calendar.getInstance(Locale.GERMANY);
                DEEnd.set(Calendar.HOUR_OF_DAY, HOUR_11);
                DEEnd.set(Calendar.MINUTE, 0);
                DEEnd.set(Calendar.SECOND, 0);

                return DEdate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY
                        && DEdate.get(Calendar.DAY_OF_WEEK) <= Calendar.FRIDAY
                        && (DEdate.after(DEStart) && DEdate.before(DEEnd));
            default:
                return false;
        }
    }

    /**
     * Chat does not depend on the hour; it is offered only for the three English variants.
     */
    public static boolean isNeedShowChat() {
        switch (AppConfig.getLanguage()) {
            case ENGLISH_US:
            case ENGLISH_UK:
            case ENGLISH_CA:
                return true;
            default:
                return false;
        }
    }

    /**
     * Pacific time, so the US hours still apply when the phone is in another zone.
     */
    private static Calendar getSeattleCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    /**
     * Returns false instead of throwing when no app can take the mailto intent or the address will
     * not parse.
     */
    public static boolean toSendEmail(Context context) {
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse(context.getString(R.string.help_email_address)));
            context.startActivity(data);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean toCall(Context context) {
        return LauncherUtils.launchCall(context, context.getString(R.string.phone_number));
    }

    /**
     * The chat page opens in the app's own web view and records a tracking event.
     */
    public static void toChat(Context context) {
        Intent intent = new Intent(context, RoavVivaWebViewActivity.class);
        intent.putExtra("uri", HttpUrls.getChatUrl(context));
        intent.putExtra("title", context.getString(R.string.chat_with_roav));
        context.startActivity(intent);
        Tracker.sendEvent("Other_LiveChat");
    }
}
