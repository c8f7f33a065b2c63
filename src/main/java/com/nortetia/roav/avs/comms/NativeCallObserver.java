package com.nortetia.roav.avs.comms;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports phone call state changes on Android Q and later; below Q it never registers and
 * getCallState stays idle.
 */
abstract class NativeCallObserver extends PhoneStateListener {
    private final Context mContext;
    private final TelephonyManager mTelephonyManager;
    private final Map<String, String> mCallInfoCache;
    private String mCallNumber;

    NativeCallObserver(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mCallInfoCache = new HashMap<>();
    }

    /**
     * Registers only when READ_PHONE_STATE is granted; otherwise no call states arrive.
     */
    void startObserve() {
        if (mTelephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Also gated on the permission, so if it was revoked the listener stays registered.
     */
    void stopObserve() {
        if (mTelephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    /**
     * Returns idle when the version, permission or service is missing, so idle can also mean
     * unknown.
     */
    int getCallState() {
        int callState = TelephonyManager.CALL_STATE_IDLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (mTelephonyManager != null) {
                    callState = mTelephonyManager.getCallState();
                }
            }
        }

        return callState;
    }

    /**
     * Never returns null, giving "" when no number is stored.
     */
    String getActiveCallNumber() {
        return TextUtils.isEmpty(mCallNumber) ? "" : mCallNumber;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // Subclasses are notified before mCallNumber changes, so getActiveCallNumber still returns
        // the previous number inside the callback. The caller name is always passed as "".
        onCallStateChanged(state, "", incomingNumber != null ? incomingNumber : "");

        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Idle ends the call, so the stored number is cleared.
            mCallNumber = "";
        } else {
            mCallNumber = incomingNumber;
        }
    }

    abstract void onCallStateChanged(int state, String caller, String incomingNumber);

    /**
     * Caches results per number, including empty ones, so each number hits the contacts provider
     * at most once.
     */
    private String getCallerByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        String caller = "";
        if (mCallInfoCache.containsKey(number)) {
            caller = mCallInfoCache.get(number);
        } else {
            caller = queryCallerByNumber(number);
            mCallInfoCache.put(number, caller);
        }

        return TextUtils.isEmpty(caller) ? "" : caller;
    }

    /**
     * Returns null when there is no match or the query fails; the cursor is always closed.
     */
    private String queryCallerByNumber(String number) {
        String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(number).build();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
