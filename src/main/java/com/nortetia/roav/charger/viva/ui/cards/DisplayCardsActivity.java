package com.nortetia.roav.charger.viva.ui.cards;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nortetia.roav.avs.data.BodyTemplate1;
import com.nortetia.roav.avs.data.BodyTemplate2;
import com.nortetia.roav.avs.data.RenderTemplate;
import com.nortetia.roav.avs.data.WeatherTemplate;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.interaction.audio.MusicTrack;
import com.nortetia.roav.charger.viva.ui.cards.music.MusicFragment;
import com.nortetia.roav.charger.viva.ui.cards.text.TextTemplateFragment;
import com.nortetia.roav.charger.viva.ui.cards.weather.WeatherFragment;

/**
 * Shows an Alexa display card: the playing track (extra {@code play_info}, a {@link MusicTrack}) or
 * a rendered template (extra {@code template}: weather, or a body text card). A new track for the
 * music card already shown updates it in place; anything else replaces the card. Templates with no
 * card (lists) are ignored.
 */
public class DisplayCardsActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_TEMPLATE = "template";
    public static final String EXTRA_MUSICTRACK = "play_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCard(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCard(intent);
    }

    private void showCard(Intent intent) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_cards);
        MusicTrack musicTrack = intent.getParcelableExtra(EXTRA_MUSICTRACK);
        if (musicTrack != null) {
            if (current instanceof MusicFragment) {
                ((MusicFragment) current).reflashMusicShow(musicTrack);
            } else {
                replaceCard(MusicFragment.newInstance(musicTrack));
            }
            return;
        }
        RenderTemplate template = (RenderTemplate) intent.getSerializableExtra(EXTRA_TEMPLATE);
        if (template instanceof WeatherTemplate) {
            replaceCard(WeatherFragment.newInstance(template));
        } else if (template instanceof BodyTemplate1 || template instanceof BodyTemplate2) {
            replaceCard(TextTemplateFragment.newInstance(template));
        } else {
            AppLog.w("DisplayCardsActivity: no card for " + template);
            if (current == null) {
                finish();
            }
        }
    }

    private void replaceCard(Fragment card) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_cards, card)
                .commitAllowingStateLoss();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_cards);
        if (current instanceof WeatherFragment) {
            ((WeatherFragment) current).switchSkin();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_display_cards;
    }
}
