package com.nortetia.roav.charger.viva.ui.cards.weather;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the nine WeatherFragment views by id; each is required, so a missing id or wrong view type
 * fails at bind time.
 */
public class WeatherFragment_ViewBinding implements Unbinder {
  private WeatherFragment target;

  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    target.mWeatherGridView = Utils.findRequiredViewAsType(source, R.id.gv_weather_days, "field 'mWeatherGridView'", GridView.class);
    target.mCurrentTemperatureView = Utils.findRequiredViewAsType(source, R.id.tv_current_temperature, "field 'mCurrentTemperatureView'", TextView.class);
    target.mHighTemperature = Utils.findRequiredViewAsType(source, R.id.tv_highTemperature, "field 'mHighTemperature'", TextView.class);
    target.mLowTemperature = Utils.findRequiredViewAsType(source, R.id.tv_lowTemperature, "field 'mLowTemperature'", TextView.class);
    target.mCurrentWeatherIcon = Utils.findRequiredViewAsType(source, R.id.iv_current_weather, "field 'mCurrentWeatherIcon'", ImageView.class);
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mMainTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mSubTitle'", TextView.class);
    target.mhighArrow = Utils.findRequiredViewAsType(source, R.id.iv_high_arrow, "field 'mhighArrow'", ImageView.class);
    target.mlowArrow = Utils.findRequiredViewAsType(source, R.id.iv_low_arrow, "field 'mlowArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a repeated unbind throw rather than clear fields twice.
    WeatherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the old views be collected; the fragment's fields are null
    // after this until the next bind.
    target.mWeatherGridView = null;
    target.mCurrentTemperatureView = null;
    target.mHighTemperature = null;
    target.mLowTemperature = null;
    target.mCurrentWeatherIcon = null;
    target.mMainTitle = null;
    target.mSubTitle = null;
    target.mhighArrow = null;
    target.mlowArrow = null;
  }
}
