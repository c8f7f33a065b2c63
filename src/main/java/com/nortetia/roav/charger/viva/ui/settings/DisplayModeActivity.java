package com.nortetia.roav.charger.viva.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.home.event.SkinTimerEvent;
import com.nortetia.roav.charger.viva.home.event.SwitchSkinEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick day or night skin, or turn on automatic switching, which greys out and
 * disables the manual list.
 */
public class DisplayModeActivity extends BaseRoavVivaActivity {

    @BindView(R.id.skin_mode_listview)
    SkinDividerListView mSkinDividerListView;

    @BindView(R.id.auto_skin_switch)
    Switch mAutoSkinSwitch;

    @BindView(R.id.tv_choose_tip)
    TextView mTextView;

    /**
     * These three flags only record the user's final choice for the tracking event sent in
     * onDestroy.
     */
    private boolean isUserSelectAutoMode = false;
    private boolean isUserSelectNightMode = false;
    private boolean isUserSelectDayMode = false;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A voice-driven skin change unchecks the switch itself; this flag swallows
                    // that one callback so it is not treated as a user choice.
                    if (isFromVoiceChange) {
                        isFromVoiceChange = false;
                        return;
                    }

                    if (isChecked) {
                        EventBus.getDefault().post(new SkinTimerEvent(true));
                        // The list is disabled while auto mode is on; refreshing it lets rows
                        // redraw with the dimmed 0.3 alpha.
                        mSkinDividerListView.setEnabled(false);
                        ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged();
                        mTextView.setAlpha(0.3f);
                        isUserSelectAutoMode = true;
                    } else {
                        EventBus.getDefault().post(new SkinTimerEvent(false));
                        mSkinDividerListView.setEnabled(true);
                        mTextView.setAlpha(1);
                        isUserSelectAutoMode = false;

                        // Turning auto off keeps the current skin, so the recorded choice follows
                        // whatever mode is active now.
                        if (AppConfig.getNightSkinMode(DisplayModeActivity.this)) {
                            isUserSelectNightMode = true;
                            isUserSelectDayMode = false;
                        } else {
                            isUserSelectNightMode = false;
                            isUserSelectDayMode = true;
                        }

                        ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            };

    /**
     * Set only in onSwitchSkinChanged right before unchecking the switch, and cleared by the next
     * listener call.
     */
    private boolean isFromVoiceChange = false;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is day and 1 is night, matching the order of R.array.skin_mode.
            if (position == 0) {  // Day Mode
                isUserSelectNightMode = false;
                isUserSelectDayMode = true;
                // if open auto skin, close it.
                mAutoSkinSwitch.setChecked(false);
                // if now is night mode,change mode.
                if (AppConfig.getNightSkinMode(DisplayModeActivity.this)) {
                    // Switching skin triggers applySkin, which refreshes the list itself; only
                    // when the mode is already correct is a delayed refresh needed here.
                    EventBus.getDefault().post(new SwitchSkinEvent("DAY_MODE", false));
                } else {
                    // The 300 ms delay lets the switch change settle before rows redraw their tick
                    // marks.
                    handler.postDelayed(() -> {
                        // if the mode is right.
                        ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged();
                    }, 300);
                }
            } else if (position == 1) {  // Night Mode
                isUserSelectNightMode = true;
                isUserSelectDayMode = false;
                // if open auto skin, close it.
                mAutoSkinSwitch.setChecked(false);
                // if now is day mode,change mode.
                if (!AppConfig.getNightSkinMode(DisplayModeActivity.this)) {
                    EventBus.getDefault().post(new SwitchSkinEvent("NIGHT_MODE", false));
                } else {
                    handler.postDelayed(() -> {
                        // if the mode is right
                        ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged();
                    }, 300);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter reads AppConfig on every bind, so a notifyDataSetChanged is enough to show
        // the current mode.
        mSkinDividerListView.setAdapter(getAdapter());

        if (AppConfig.isAutoSwitchSkin()) {
            mSkinDividerListView.setEnabled(false);
            mTextView.setAlpha(0.3f);
        }

        mSkinDividerListView.setOnItemClickListener(onItemClickListener);

        mAutoSkinSwitch.setChecked(AppConfig.isAutoSwitchSkin());
        // The listener is attached after setting the initial state so restoring the switch does
        // not post a SkinTimerEvent.
        mAutoSkinSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // applySkin can run before handler is ready, hence the null check.
        if (handler != null) {
            // refresh the list after the skin change.
            handler.postDelayed(() -> ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged(), 300);
        }
    }

    @OnClick(R.id.rl_auto_skin)
    void autoSkinLayoutClick() {
        if (mAutoSkinSwitch.isChecked()) {
            mAutoSkinSwitch.setChecked(false);
        } else {
            mAutoSkinSwitch.setChecked(true);
        }
    }

    /**
     * Voice commands can change the skin while this screen is open; auto mode is then turned off
     * to match the manual choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSkinChanged(SwitchSkinEvent event) {
        AppLog.v("switch skin by hand!");
        if (event.isFromVoiceEvent) {
            if (mAutoSkinSwitch.isChecked()) {
                // Must be set before setChecked(false), which fires the listener synchronously.
                isFromVoiceChange = true;
                mAutoSkinSwitch.setChecked(false);
                mSkinDividerListView.setEnabled(true);
                mTextView.setAlpha(1);
                isUserSelectAutoMode = false;
                if (AppConfig.getNightSkinMode(this)) {
                    isUserSelectNightMode = true;
                    isUserSelectDayMode = false;
                } else {
                    isUserSelectNightMode = false;
                    isUserSelectDayMode = true;
                }
            }
            // if the mode is right
            handler.postDelayed(() -> {
                ((BaseAdapter) mSkinDividerListView.getAdapter()).notifyDataSetChanged();
            }, 250);
        }
    }

    protected ListAdapter getAdapter() {
        String[] skinModes = getResources().getStringArray(R.array.skin_mode);

        return new BaseArrayHolderAdapter<String>(this, skinModes) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }

            @Override
            protected void bindDataToView(View convertView, String data, int position) {
                TextView itemText = findView(convertView, R.id.item_text);
                itemText.setText(data);
                ImageView selectIcon = findView(convertView, R.id.item_select_icon);
                // Rows are dimmed while auto switching is on, matching the disabled list.
                if (AppConfig.isAutoSwitchSkin()) {
                    selectIcon.setAlpha(0.3f);
                    itemText.setAlpha(0.3f);
                } else {
                    selectIcon.setAlpha(1f);
                    itemText.setAlpha(1f);
                }

                if (position == 0) {  // Day Mode.
                    if (AppConfig.getNightSkinMode(DisplayModeActivity.this)) {
                        selectIcon.setVisibility(View.INVISIBLE);
                    } else {
                        selectIcon.setVisibility(View.VISIBLE);
                    }
                } else if (position == 1) {  // Night mode.
                    if (AppConfig.getNightSkinMode(DisplayModeActivity.this)) {
                        selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_display_mode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only one event is sent, with auto taking priority over night, then day; nothing is sent
        // if the user changed nothing.
        if (isUserSelectAutoMode) {
            Tracker.sendEvent("Settings_Display_Auto");
        } else if (isUserSelectNightMode) {
            Tracker.sendEvent("Settings_Display_Night");
        } else if (isUserSelectDayMode) {
            Tracker.sendEvent("Settings_Display_Day");
        }
    }
}
