package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the views and the click and checked handlers of ChargerSettingsActivity; each view that
 * gets a listener is kept in a field so unbind() can detach it.
 */
public class ChargerSettingsActivity_ViewBinding implements Unbinder {
  private ChargerSettingsActivity target;
  private View viewSettingsGeneralItem;
  private View viewSettingsFirmwareItem;
  private View viewSettingsChatWithRoavItem;
  private View viewTvFaq;
  private View viewSettingsCommunityItem;
  private View viewSettingsAboutItem;
  private View viewSettingsDeviceMode;
  private View viewSettingsAutoConnectItem;
  private View viewSettingsCallControl;
  private View viewTvMore;
  private View viewSettingsSpotify;
  private View viewSettingAmazonAccountItem;
  private View viewSettingsNotification;
  private View viewSettingsSwitchDeviceItem;
  private View viewIvHelp;
  private View viewSettingsAutoConnectSwitch;

  @UiThread
  public ChargerSettingsActivity_ViewBinding(ChargerSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargerSettingsActivity_ViewBinding(final ChargerSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mFirmwareVersionText = Utils.findRequiredViewAsType(source, R.id.settings_firmware_version_text, "field 'mFirmwareVersionText'", TextView.class);
    target.mOutputText = Utils.findRequiredViewAsType(source, R.id.settings_output_text, "field 'mOutputText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_auto_connect_switch, "field 'mAutoConnectionSwitch' and method 'setAutoConnect'");
    target.mAutoConnectionSwitch = Utils.castView(view, R.id.settings_auto_connect_switch, "field 'mAutoConnectionSwitch'", Switch.class);
    viewSettingsAutoConnectSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setAutoConnect(p1);
      }
    });
    target.amazonAccountStateText = Utils.findRequiredViewAsType(source, R.id.settings_account_text, "field 'amazonAccountStateText'", TextView.class);
    target.aliveFrameLayout = Utils.findRequiredViewAsType(source, R.id.settings_alive_guide, "field 'aliveFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_notification, "field 'mNotificationFrameLayout' and method 'notificationSettings'");
    target.mNotificationFrameLayout = Utils.castView(view, R.id.settings_notification, "field 'mNotificationFrameLayout'", FrameLayout.class);
    viewSettingsNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_spotify, "field 'mSpotifyLayout' and method 'enterSpotifyGuide'");
    target.mSpotifyLayout = Utils.castView(view, R.id.settings_spotify, "field 'mSpotifyLayout'", FrameLayout.class);
    viewSettingsSpotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterSpotifyGuide();
      }
    });
    target.mSpotifyTipView = Utils.findRequiredViewAsType(source, R.id.settings_spotify_text, "field 'mSpotifyTipView'", TextView.class);
    target.mAcceptSpotifyTipView = Utils.findRequiredViewAsType(source, R.id.iv_accept_spotify_red_dot, "field 'mAcceptSpotifyTipView'", ImageView.class);
    target.guideText = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'guideText'", TextView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mItemLayout'", LinearLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.ll_setting_layout, "field 'settingLayout'", LinearLayout.class);
    target.mIvUpdateDeviceRedDot = Utils.findRequiredViewAsType(source, R.id.iv_update_device_red_dot, "field 'mIvUpdateDeviceRedDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_general_item, "method 'toGeneralSettingsActivity'");
    viewSettingsGeneralItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGeneralSettingsActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_firmware_item, "method 'firmwareUpgrade'");
    viewSettingsFirmwareItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firmwareUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_chat_with_roav_item, "method 'chatWithRoav'");
    viewSettingsChatWithRoavItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatWithRoav();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_faq, "method 'faqClick'");
    viewTvFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_community_item, "method 'communityItemClick'");
    viewSettingsCommunityItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.communityItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_about_item, "method 'toAboutActivity'");
    viewSettingsAboutItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAboutActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_device_mode, "method 'toAudioModeSelectActivity'");
    viewSettingsDeviceMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAudioModeSelectActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_auto_connect_item, "method 'autoConnectionItemClick'");
    viewSettingsAutoConnectItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoConnectionItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_call_control, "method 'callControlClick'");
    viewSettingsCallControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callControlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'toGuideWebActivity'");
    viewTvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGuideWebActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_amazon_account_item, "method 'toAccountActivity'");
    viewSettingAmazonAccountItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAccountActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_switch_device_item, "method 'switchDevice'");
    viewSettingsSwitchDeviceItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'showHelpPopupWindow'");
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpPopupWindow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargerSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirmwareVersionText = null;
    target.mOutputText = null;
    target.mAutoConnectionSwitch = null;
    target.amazonAccountStateText = null;
    target.aliveFrameLayout = null;
    target.mNotificationFrameLayout = null;
    target.mSpotifyLayout = null;
    target.mSpotifyTipView = null;
    target.mAcceptSpotifyTipView = null;
    target.guideText = null;
    target.mItemLayout = null;
    target.settingLayout = null;
    target.mIvUpdateDeviceRedDot = null;

    viewSettingsGeneralItem.setOnClickListener(null);
    viewSettingsGeneralItem = null;
    viewSettingsFirmwareItem.setOnClickListener(null);
    viewSettingsFirmwareItem = null;
    viewSettingsChatWithRoavItem.setOnClickListener(null);
    viewSettingsChatWithRoavItem = null;
    viewTvFaq.setOnClickListener(null);
    viewTvFaq = null;
    viewSettingsCommunityItem.setOnClickListener(null);
    viewSettingsCommunityItem = null;
    viewSettingsAboutItem.setOnClickListener(null);
    viewSettingsAboutItem = null;
    viewSettingsDeviceMode.setOnClickListener(null);
    viewSettingsDeviceMode = null;
    viewSettingsAutoConnectItem.setOnClickListener(null);
    viewSettingsAutoConnectItem = null;
    viewSettingsCallControl.setOnClickListener(null);
    viewSettingsCallControl = null;
    viewTvMore.setOnClickListener(null);
    viewTvMore = null;
    viewSettingsSpotify.setOnClickListener(null);
    viewSettingsSpotify = null;
    viewSettingAmazonAccountItem.setOnClickListener(null);
    viewSettingAmazonAccountItem = null;
    viewSettingsNotification.setOnClickListener(null);
    viewSettingsNotification = null;
    viewSettingsSwitchDeviceItem.setOnClickListener(null);
    viewSettingsSwitchDeviceItem = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    ((CompoundButton) viewSettingsAutoConnectSwitch).setOnCheckedChangeListener(null);
    viewSettingsAutoConnectSwitch = null;
  }
}
