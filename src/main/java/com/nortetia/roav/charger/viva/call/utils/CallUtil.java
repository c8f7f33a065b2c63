package com.nortetia.roav.charger.viva.call.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortevex.hsv.speech.NuanceConstants;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.DoNotHaveCallPhonePermissionEvent;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.system.LauncherUtils;
import com.nortetia.roav.utils.system.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of voice dialling: phone type labels as the grammar says them, the contacts read from
 * the phone, dialling and the permissions it needs.
 */
public final class CallUtil {

    private CallUtil() {
    }

    /**
     * The grammar's label of a ContactsContract phone type: "Mobile", "Work", "Home", else
     * "Other".
     */
    public static String getType(int phoneType) {
        switch (phoneType) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return NuanceConstants.GrammarConstants.KEY_CALL_LABEL_MOBILE;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                return NuanceConstants.GrammarConstants.KEY_CALL_LABEL_WORK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return NuanceConstants.GrammarConstants.KEY_CALL_LABEL_HOME;
            default:
                return "Other";
        }
    }

    /**
     * The phone type a spoken label names (case ignored), or -1 for none or an unknown label.
     */
    public static int findTypeWithLabel(String label) {
        if (NuanceConstants.GrammarConstants.KEY_CALL_LABEL_MOBILE.equalsIgnoreCase(label)) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (NuanceConstants.GrammarConstants.KEY_CALL_LABEL_WORK.equalsIgnoreCase(label)) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } else if (NuanceConstants.GrammarConstants.KEY_CALL_LABEL_HOME.equalsIgnoreCase(label)) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        }
        return -1;
    }

    public static boolean isEmergencyNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) VivaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager != null && telephonyManager.isEmergencyNumber(number);
        }
        return PhoneNumberUtils.isEmergencyNumber(number);
    }

    /**
     * Reads the phone's contacts that have numbers, at most limit of them (0 for all), each with
     * its numbers and English names. Null when the contacts cannot be read.
     */
    public static ArrayList<ContactModel> queryContactsWithNames(Context context, int limit) {
        Map<Long, ContactModel> contacts = new LinkedHashMap<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
        };
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                ContactModel contact = contacts.get(contactId);
                if (contact == null) {
                    if (limit > 0 && contacts.size() >= limit) {
                        continue;
                    }
                    String displayName = cursor.getString(1);
                    contact = new ContactModel(new ArrayList<>(), contactId, displayName, cursor.getString(2));
                    contact.setDisplayNameEng(toEnglishName(displayName));
                    contacts.put(contactId, contact);
                }
                contact.getPhoneModels().add(new PhoneModel(cursor.getInt(4), cursor.getString(3)));
            }
        } catch (SecurityException e) {
            AppLog.e("CallUtil", "query contacts failed: " + e.getMessage());
            return null;
        }
        String[] nameProjection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
        };
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, nameProjection,
                ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContactModel contact = contacts.get(cursor.getLong(0));
                if (contact != null) {
                    contact.setGivenNameEng(toEnglishName(cursor.getString(1)));
                }
            }
        } catch (SecurityException e) {
            AppLog.e("CallUtil", "query given names failed: " + e.getMessage());
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * The name in plain letters: accents dropped ("José" gives "Jose"), characters other than
     * letters, digits, spaces, apostrophes and hyphens removed. Null for null.
     */
    static String toEnglishName(String name) {
        if (name == null) {
            return null;
        }
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replaceAll("[^A-Za-z0-9 '\\-]", "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Dials the number after the delay, on the main thread.
     */
    public static void callPhoneDelay(final Context context, final String number, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> LauncherUtils.launchCall(context, number), delayMs);
    }

    public static boolean hasContactsPermissions(Context context) {
        return PermissionUtils.queryPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean noContactsPushed() {
        return !CallManager.getInstance().hasPushContacts();
    }

    /**
     * With the permission granted the contacts are pushed now; without it the user is asked to
     * grant it in the settings, since the context may be no activity.
     */
    public static void requestReadContactsPermissions(Context context) {
        if (hasContactsPermissions(context)) {
            CallManager.getInstance().pushContactsToNuance();
        } else {
            EventBus.getDefault().post(new DoNotHaveCallPhonePermissionEvent());
        }
    }

    public static boolean hasCallPhonePermissions(Context context) {
        return PermissionUtils.queryPermission(context, Manifest.permission.CALL_PHONE);
    }

    public static void requestCallPhonePermissions(Context context) {
        EventBus.getDefault().post(new DoNotHaveCallPhonePermissionEvent());
    }
}
