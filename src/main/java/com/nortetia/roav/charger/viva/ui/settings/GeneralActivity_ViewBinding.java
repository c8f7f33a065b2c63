package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the settings views and click handlers of GeneralActivity; each view that gets a listener
 * is kept in a field so unbind() can detach it.
 */
public class GeneralActivity_ViewBinding implements Unbinder {
  private GeneralActivity target;

  private View view2131296872;

  private View view2131296886;

  private View view2131296880;

  private View view2131296870;

  private View view2131296881;

  private View view2131296879;

  private View view2131296874;

  private View view2131296871;

  @UiThread
  public GeneralActivity_ViewBinding(GeneralActivity target) {
    // Binds against the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralActivity_ViewBinding(final GeneralActivity target, View source) {
    this.target = target;

    View view;
    target.mLocationState = Utils.findRequiredViewAsType(source, R.id.settings_navigation_text, "field 'mLocationState'", TextView.class);
    target.displayModeStateText = Utils.findRequiredViewAsType(source, R.id.settings_display_mode_text, "field 'displayModeStateText'", TextView.class);
    target.selectLanguage = Utils.findRequiredViewAsType(source, R.id.settings_language_text, "field 'selectLanguage'", TextView.class);
    // Looked up once because the same view is both stored in a field and given a click handler; a
    // missing id throws at bind time.
    view = Utils.findRequiredView(source, R.id.settings_language, "field 'selectLanguageLayout' and method 'toMultiLanguageActivity'");
    target.selectLanguageLayout = Utils.castView(view, R.id.settings_language, "field 'selectLanguageLayout'", FrameLayout.class);
    view2131296872 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the language screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMultiLanguageActivity();
      }
    });
    target.mLightState = Utils.findRequiredViewAsType(source, R.id.settings_light_state_text, "field 'mLightState'", TextView.class);
    target.cacheSizeView = Utils.findRequiredViewAsType(source, R.id.settings_conexant_setting_text, "field 'cacheSizeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_active_app_switch, "field 'mVoiceActiveAppSwitch' and method 'switchVoiceActiveApp'");
    target.mVoiceActiveAppSwitch = Utils.castView(view, R.id.settings_active_app_switch, "field 'mVoiceActiveAppSwitch'", Switch.class);
    view2131296886 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchVoiceActiveApp(p1);
      }
    });
    target.mWelcomeSwitch = Utils.findRequiredViewAsType(source, R.id.settings_welcome_switch, "field 'mWelcomeSwitch'", Switch.class);
    // This view has only a handler and no field, so the reference kept here is the only one
    // unbind() can reach.
    view = Utils.findRequiredView(source, R.id.settings_skin, "method 'settingSkinClick'");
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingSkinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_navigation, "method 'switchMap'");
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_switch_light, "method 'switchLight'");
    view2131296881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_clear_cache, "method 'doClearCacheAction'");
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClearCacheAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_welcome_voice, "method 'welcomeMessageClick'");
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.welcomeMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_active_app, "method 'launchSpeak'");
    view2131296871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchSpeak();
      }
    });
  }

  /**
   * Clears every bound field and detaches every listener; a second call throws because target is
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    GeneralActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the views are cleared so a repeated call fails at the check above instead of
    // touching freed views.
    this.target = null;

    target.mLocationState = null;
    target.displayModeStateText = null;
    target.selectLanguage = null;
    target.selectLanguageLayout = null;
    target.mLightState = null;
    target.cacheSizeView = null;
    target.mVoiceActiveAppSwitch = null;
    target.mWelcomeSwitch = null;

    // Detaching listeners drops the anonymous classes that capture target, so the activity is not
    // held by its views.
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
    ((CompoundButton) view2131296886).setOnCheckedChangeListener(null);
    view2131296886 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
    view2131296871.setOnClickListener(null);
    view2131296871 = null;
  }
}
