package com.nortetia.roav.charger.viva.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

/**
 * Lets the user pick an LED brightness level; the list position is the level stored in AppConfig.
 */
public class LEDBrigtnessActivity extends BaseRoavVivaActivity {
    @BindView(R.id.light_level_list)
    ListView lightLevelListView;
    /**
     * -1 until onCreate reads the stored level, so the back-press check only compares against a
     * real level.
     */
    private int beforeLevel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before the stored level is read; bindDataToView reads AppConfig
        // directly, so the mark is still right.
        lightLevelListView.setAdapter(getAdapter());
        lightLevelListView.setOnItemClickListener(onItemClickListener);
        beforeLevel = AppConfig.getLightLevel();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the current level sends nothing and rewrites nothing.
            if (position == AppConfig.getLightLevel()) {
                return;
            }
            // the charger numbers its LED levels from 1
            int index = position + 1;
            AppLog.d("LED light", "light change to level" + index);
            // When the charger is not connected the level is still saved locally, but no command
            // is sent.
            if (ChargerConnectionManager.getInstance().isConnected()) {
                CommandSppManager.getInstance().sendString("set:led:current:" + index);
            }
            // Saved after the send attempt; refreshing the list then moves the check mark to the
            // new row.
            AppConfig.setLightLevel(position);
            ((BaseAdapter) lightLevelListView.getAdapter()).notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        // Only a level that differs from the one on entry is tracked; levels other than 0 to 2
        // send no event.
        int brightnessLevel = AppConfig.getLightLevel();
        if(brightnessLevel!=beforeLevel){
            switch (brightnessLevel){
                case 0:
                    Tracker.sendEvent("Settings_LED_Low");
                    break;
                case 1:
                    Tracker.sendEvent("Settings_LED_Medium");
                    break;
                case 2:
                    Tracker.sendEvent("Settings_LED_High");
                    break;
            }
        }
        super.onBackPressed();
    }

    protected ListAdapter getAdapter() {
        String[] brightArray = getResources().getStringArray(R.array.brightness);
        return new BaseArrayHolderAdapter<String>(this, brightArray) {
            @Override
            protected void bindDataToView(View convertView, String data, int position) {
                ((TextView) findView(convertView, R.id.item_text)).setText(data);
                ((ImageView) findView(convertView, R.id.item_select_icon)).setVisibility(position == AppConfig.getLightLevel() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }
        };
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ledbrigtness;
    }
}
