package com.nortetia.roav.charger.viva.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.call.adapter.TypeAdapter;
import com.nortetia.roav.charger.viva.call.model.CallEndEvent;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static ContactModel contact(String name, PhoneModel... phones) {
        ContactModel contact = new ContactModel(new ArrayList<>(Arrays.asList(phones)), name.hashCode(), name, null);
        contact.setDisplayNameEng(name);
        return contact;
    }

    private static Intent intentWith(ContactModel... contacts) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class);
        intent.putExtra("contacts", new ArrayList<>(Arrays.asList(contacts)));
        return intent;
    }

    @Test
    public void showsTheCandidatesThenTheNumbersAndClosesWhenTheDialogEnds() {
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class,
                intentWith(contact("Ann Lee", new PhoneModel(Phone.TYPE_MOBILE, "5550101")),
                        contact("Ann Ray", new PhoneModel(Phone.TYPE_HOME, "5550102")))).setup();
        CallActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_call_candidates);
        assertEquals(2, list.getAdapter().getCount());

        controller.newIntent(intentWith(contact("Ann Lee", new PhoneModel(Phone.TYPE_MOBILE, "5550101"),
                new PhoneModel(Phone.TYPE_WORK, "5550109"))));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter() instanceof TypeAdapter);
        assertFalse(activity.isFinishing());

        EventBus.getDefault().post(new CallEndEvent());
        assertTrue(activity.isFinishing());
    }
}
