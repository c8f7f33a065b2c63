package com.nortetia.roav.charger.viva.skin.support;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.login.EmailLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import skin.support.SkinCompatManager;

@RunWith(RobolectricTestRunner.class)
public class SkinSwitchTest {

    @After
    public void tearDown() {
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    @Test
    public void nightSkinRecoloursTheOpenScreenAndTheNextOne() {
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText email = activity.findViewById(R.id.et_login_email);
        int day = ContextCompat.getColor(activity, R.color.app_theme_bg);
        int night = ContextCompat.getColor(activity, R.color.app_theme_bg_night);
        assertEquals(day, ((ColorDrawable) root.getBackground()).getColor());

        SkinCompatManager.getInstance().loadSkin("night", null, SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        assertEquals(night, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.textColorPrimary_night), email.getCurrentTextColor());

        EmailLoginActivity next = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        View nextRoot = ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(night, ((ColorDrawable) nextRoot.getBackground()).getColor());

        SkinCompatManager.getInstance().restoreDefaultTheme();
        assertEquals(day, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.textColorPrimary), email.getCurrentTextColor());
    }
}
