package com.nortetia.roav.charger.viva.util;

import android.text.TextUtils;

import com.nortetia.roav.utils.string.StringUtils;

/**
 * Versions pack three parts into one int, 1000 per part: "1.2.3" becomes 1002003.
 */
public class VersionUtils {
    private static final int FACTOR = 1000;
    public static final int INVALID_VERSION = -1;

    //use 3 segmentation version.
    public static String translateVersion(int version) {
        int factor2 = FACTOR * FACTOR;
        int vF = version / factor2;
        int subV = version - factor2 * vF;
        int vS = subV / FACTOR;
        subV = subV - vS * FACTOR;
        int vT = subV;
        return vF + "." + vS + "." + vT;
    }

    public static int translateVersion(String versionStr) {
        if (TextUtils.isEmpty(versionStr)) {
            return INVALID_VERSION;
        }
        final String[] versions = versionStr.split("\\.");
        if (versions.length != 3) {
            return INVALID_VERSION;
        }
        int vF = StringUtils.parseInt(versions[0], INVALID_VERSION);
        int vS = StringUtils.parseInt(versions[1], INVALID_VERSION);
        int vT = StringUtils.parseInt(versions[2], INVALID_VERSION);
        // A part that fails to parse comes back as -1, so this also rejects non-numeric parts.
        if (vF < 0 || vS < 0 || vT < 0) {
            return INVALID_VERSION;
        }
        // The first part must stay at 2147 or below, or the int overflows.
        return vF * FACTOR * FACTOR
            + vS * FACTOR
            + vT;
    }
}
