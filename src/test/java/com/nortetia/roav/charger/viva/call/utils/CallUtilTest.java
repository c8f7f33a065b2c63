package com.nortetia.roav.charger.viva.call.utils;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallUtilTest {

    @Test
    public void spokenLabelsMapToPhoneTypesAndBack() {
        assertEquals(Phone.TYPE_MOBILE, CallUtil.findTypeWithLabel("mobile"));
        assertEquals(Phone.TYPE_WORK, CallUtil.findTypeWithLabel("Work"));
        assertEquals(Phone.TYPE_HOME, CallUtil.findTypeWithLabel("Home"));
        assertEquals(-1, CallUtil.findTypeWithLabel("fax"));
        assertEquals(-1, CallUtil.findTypeWithLabel(null));
        assertEquals("Mobile", CallUtil.getType(Phone.TYPE_MOBILE));
        assertEquals("Work", CallUtil.getType(Phone.TYPE_WORK_MOBILE));
        assertEquals("Other", CallUtil.getType(Phone.TYPE_FAX_HOME));
    }

    @Test
    public void englishNamesKeepPlainLettersOnly() {
        assertEquals("Jose Nunez", CallUtil.toEnglishName("José  Núñez"));
        assertEquals("O'Neil-Smith", CallUtil.toEnglishName("O'Neil-Smith ☎"));
        assertEquals("", CallUtil.toEnglishName("王伟"));
    }
}
