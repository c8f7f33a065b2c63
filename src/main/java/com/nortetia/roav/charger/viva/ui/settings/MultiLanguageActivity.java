package com.nortetia.roav.charger.viva.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.home.event.SwitchLanguageEvent;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;
import com.nortetia.roav.utils.ui.DimenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick the app language from Language.available(), with a check mark on the current
 * one.
 */
public class MultiLanguageActivity extends BaseRoavVivaActivity {

    private List<Language> mSupportedLanguages;

    private Language mCurrentSelectedLanguage;

    @BindView(R.id.multi_language_list)
    SkinDividerListView mLanguageListView;

    @Override
    protected int getLayout() {
        return R.layout.activity_multi_language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list order defines the adapter positions that onItemClick uses as indexes.
        mSupportedLanguages = Language.available();
        mCurrentSelectedLanguage = AppConfig.getSelectedLanguage();
        mLanguageListView.setAdapter(getAdapter());
        mLanguageListView.setOnItemClickListener(onItemClickListener);
    }

    protected ListAdapter getAdapter() {
        return new BaseArrayHolderAdapter<Language>(this, mSupportedLanguages) {

            @Override
            protected void bindDataToView(View convertView, Language language, int position) {
                TextView itemView = findView(convertView, R.id.item_text);
                itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(language.iconResId, 0, 0, 0);
                itemView.setCompoundDrawablePadding(DimenUtils.dip2px(MultiLanguageActivity.this, 15));
                itemView.setText(language.display);
                ImageView selectIconView = findView(convertView, R.id.item_select_icon);
                // Compared by reference, so the current language must be the same instance that
                // Language.available() returns.
                selectIconView.setVisibility(language == mCurrentSelectedLanguage ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }
        };
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            Language newSelectedLanguage = mSupportedLanguages.get(pos);
            // Tapping the language already selected saves nothing and posts no event.
            // mCurrentSelectedLanguage is not updated here, so the check mark stays where it was
            // until the screen is rebuilt.
            if (mCurrentSelectedLanguage != newSelectedLanguage) {
                // The language is saved before the event is posted, so handlers that read
                // AppConfig see the new choice.
                AppConfig.setLanguage(newSelectedLanguage);
                EventBus.getDefault().post(new SwitchLanguageEvent(newSelectedLanguage));
            }
        }
    };
}
