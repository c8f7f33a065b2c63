package com.nortetia.roav.charger.viva.ui.cards.weather;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.nortetia.roav.avs.data.Image;
import com.nortetia.roav.avs.data.RenderTemplate;
import com.nortetia.roav.avs.data.WeatherTemplate;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaFragment;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

import java.util.ArrayList;

/**
 * Card for a weather template: current temperature, high and low with arrows, current icon, titles
 * and a forecast grid.
 */
public class WeatherFragment extends BaseRoavVivaFragment {
    private static final String EXTRA_TEMPLATE = "template";
    @BindView(R.id.gv_weather_days)
    GridView mWeatherGridView;
    @BindView(R.id.tv_current_temperature)
    TextView mCurrentTemperatureView;
    @BindView(R.id.tv_highTemperature)
    TextView mHighTemperature;
    @BindView(R.id.tv_lowTemperature)
    TextView mLowTemperature;
    @BindView(R.id.iv_current_weather)
    ImageView mCurrentWeatherIcon;
    @BindView(R.id.tv_main_title)
    TextView mMainTitle;
    @BindView(R.id.tv_sub_title)
    TextView mSubTitle;
    @BindView(R.id.iv_high_arrow)
    ImageView mhighArrow;
    @BindView(R.id.iv_low_arrow)
    ImageView mlowArrow;
    /**
     * The first arrow sources are kept so switchSkin can reload them; they stay null when the
     * template has no arrow.
     */
    private Image.Source highImageSource, lowImageSource;


    private Typeface lightTypeFace;
    private Typeface regularTypeFace;
    private Typeface thinTypeFace;

    public static WeatherFragment newInstance(RenderTemplate template) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TEMPLATE, template);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_weather_card;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes newInstance was given a WeatherTemplate; any other RenderTemplate
        // throws ClassCastException here.
        WeatherTemplate weatherTemplate = (WeatherTemplate) getArguments().getSerializable(EXTRA_TEMPLATE);
        if (weatherTemplate == null) {
            return;
        }
        // Typefaces are kept in fields because the forecast adapter reads them when binding each
        // item.
        lightTypeFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Amazon-Ember-Light.ttf");
        regularTypeFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Amazon-Ember-Regular.ttf");
        thinTypeFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Amazon-Ember-Thin.ttf");


        mCurrentTemperatureView.setTypeface(thinTypeFace);
        mCurrentTemperatureView.setText(weatherTemplate.currentWeather);

        if (weatherTemplate.lowTemperature != null) {
            mLowTemperature.setTypeface(lightTypeFace);
            mLowTemperature.setText(weatherTemplate.lowTemperature.value);
        }
        if (weatherTemplate.highTemperature != null) {
            mHighTemperature.setTypeface(lightTypeFace);
            mHighTemperature.setText(weatherTemplate.highTemperature.value);
        }

        // Each link is checked because the low temperature, its arrow and its sources may all be
        // absent; the night skin uses the dark-background url.
        if ( weatherTemplate.lowTemperature != null &&  weatherTemplate.lowTemperature.arrow != null &&weatherTemplate.lowTemperature.arrow.sources != null && weatherTemplate.lowTemperature.arrow.sources.size() > 0) {

            lowImageSource = weatherTemplate.lowTemperature.arrow.sources.get(0);
          if(AppConfig.getNightSkinMode(mActivity)){
              Glide.with(mActivity).asBitmap().load(lowImageSource.darkBackgroundUrl).into(mlowArrow);

          }else {
              Glide.with(mActivity).asBitmap().load(lowImageSource.url).into(mlowArrow);
          }
        }
        if (weatherTemplate.highTemperature != null &&  weatherTemplate.highTemperature.arrow != null &&weatherTemplate.highTemperature.arrow.sources != null && weatherTemplate.highTemperature.arrow.sources.size() > 0) {
            highImageSource = weatherTemplate.highTemperature.arrow.sources.get(0);
            if(AppConfig.getNightSkinMode(mActivity)){
                Glide.with(mActivity).asBitmap().load(highImageSource.darkBackgroundUrl).into(mhighArrow);

            }else {
                Glide.with(mActivity).asBitmap().load(highImageSource.url).into(mhighArrow);
            }

        }
        // the second icon source is the one shown for the current weather
        if (weatherTemplate.currentWeatherIcon != null && weatherTemplate.currentWeatherIcon.sources != null && weatherTemplate.currentWeatherIcon.sources.size() > 1) {
            // Needs at least two sources, so a one-entry list shows no current icon.
            String url = weatherTemplate.currentWeatherIcon.sources.get(1).url;
            Glide.with(this).asBitmap().load(url).into(mCurrentWeatherIcon);

        }
        if (weatherTemplate.title != null) {
            mMainTitle.setTypeface(regularTypeFace);
            mSubTitle.setTypeface(lightTypeFace);

            mMainTitle.setText(weatherTemplate.title.mainTitle);
            mSubTitle.setText(weatherTemplate.title.subTitle);
        }
        // The forecast list goes to the adapter without a null check.
        mWeatherGridView.setAdapter(getWeatherAdapter(weatherTemplate.weatherForecast));
    }

    /**
     * Reloads both arrows for the current night/day setting; it does nothing for an arrow whose
     * source was never set, such as before onViewCreated.
     */
    public void switchSkin() {
        if(AppConfig.getNightSkinMode(mActivity)){
            if (highImageSource != null) {
                Glide.with(mActivity).asBitmap().load(highImageSource.darkBackgroundUrl).into(mhighArrow);
            }
            if (lowImageSource != null) {
                Glide.with(mActivity).asBitmap().load(lowImageSource.darkBackgroundUrl).into(mlowArrow);
            }

        }else {
            if (highImageSource != null) {
                Glide.with(mActivity).asBitmap().load(highImageSource.url).into(mhighArrow);
            }
            if (lowImageSource != null) {
                Glide.with(mActivity).asBitmap().load(lowImageSource.url).into(mlowArrow);
            }
        }
    }

    /**
     * Grid adapter for the forecast days; uses the typefaces set in onViewCreated, so it must be
     * built after them.
     */
    private BaseAdapter getWeatherAdapter(ArrayList<WeatherTemplate.WeatherForecast> weatherForecast) {
        BaseAdapter faceAdapter = new BaseArrayHolderAdapter<WeatherTemplate.WeatherForecast>(mActivity, weatherForecast) {
            @Override
            protected int getLayoutId() {
                return R.layout.griview_weather_item;
            }

            @Override
            protected void bindDataToView(View itemHolder, WeatherTemplate.WeatherForecast bean, int position) {
                // As with the current icon, the second source is used and fewer than two leaves
                // the item image unchanged.
                if (bean.image != null && bean.image.sources != null && bean.image.sources.size() > 1) {
                    String url = bean.image.sources.get(1).url;
                    ImageView view = itemHolder.findViewById(R.id.iv_weather);
                    Glide.with(mContext).asBitmap().load(url).into(view);
                }
                TextView day = itemHolder.findViewById(R.id.tv_day);
                day.setTypeface(regularTypeFace);
                day.setText(bean.day);
                TextView lowTemperature = itemHolder.findViewById(R.id.tv_lowTemperature);
                lowTemperature.setText(bean.lowTemperature);
                lowTemperature.setTypeface(lightTypeFace);
                TextView highTemperature = itemHolder.findViewById(R.id.tv_highTemperature);
                highTemperature.setText(bean.highTemperature);
                highTemperature.setTypeface(lightTypeFace);
                AppLog.d("init weather days", "DAY = "+bean.day);
            }
        };
        return faceAdapter;
    }

}
