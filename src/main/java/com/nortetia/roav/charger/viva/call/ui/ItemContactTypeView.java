package com.nortetia.roav.charger.viva.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.utils.CallUtil;

import org.greenrobot.eventbus.EventBus;

public class ItemContactTypeView extends RelativeLayout {
    private Context mContext;
    private View mView;
    private TextView mTxtContent;
    private PhoneModel mPhoneModel;

    /**
     * This constructor neither inflates the layout nor stores the context, so mTxtContent stays
     * null and loadData would throw; only the one-argument constructor yields a usable item.
     */
    public ItemContactTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemContactTypeView(Context context) {
        super(context);
        mContext = context;
        loadLayout(mContext);
    }

    private void loadLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.view_contact_type_item, this, true);
        mTxtContent = mView.findViewById(R.id.view_contact_type_txt);
        // Taps are published on the default EventBus as the PhoneModel itself, so any subscriber
        // to PhoneModel receives the chosen number; a tap before loadData posts nothing.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneModel != null) {
                    EventBus.getDefault().post(mPhoneModel);
                }
            }
        });
    }

    /**
     * A null model clears the text rather than leaving a stale number from an earlier bind.
     */
    private void refreshLayout() {
        if (mPhoneModel == null) {
            mTxtContent.setText("");
        } else {
            String type = CallUtil.getType(mPhoneModel.getPhoneType());
            // Shows the type label and number separated by three spaces, for example a mobile
            // label followed by the number.
            mTxtContent.setText(type + "   " + mPhoneModel.getPhoneNum());
        }
    }

    public void loadData(PhoneModel phoneModel) {
        mPhoneModel = phoneModel;
        refreshLayout();
    }

}
