package com.nortetia.roav.charger.viva.ui.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortetia.roav.avs.data.BodyTemplate1;
import com.nortetia.roav.avs.data.ListTemplate1;
import com.nortetia.roav.avs.data.RenderTemplate;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.cards.text.TextTemplateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A rendered template opens the card for its kind; one with no card closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayCardsActivityTest {

    private static Intent cardIntent(RenderTemplate template) {
        return new Intent(RuntimeEnvironment.getApplication(), DisplayCardsActivity.class)
                .putExtra("template", template);
    }

    @Test
    public void aBodyTemplateShowsTheTextCardAndAListTemplateNothing() {
        BodyTemplate1 body = new BodyTemplate1();
        body.title = new RenderTemplate.Title();
        body.title.mainTitle = "Who is the president";
        body.textField = "An answer";
        DisplayCardsActivity activity = Robolectric.buildActivity(DisplayCardsActivity.class, cardIntent(body)).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_cards) instanceof TextTemplateFragment);
        assertEquals("Who is the president",
                ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());

        DisplayCardsActivity list = Robolectric.buildActivity(DisplayCardsActivity.class,
                cardIntent(new ListTemplate1())).setup().get();
        assertTrue(list.isFinishing());
    }
}
