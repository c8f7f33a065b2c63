package com.nortetia.roav.charger.viva.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.call.effect.GlideCircleTransform;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.utils.CallUtil;
import com.nortetia.roav.charger.viva.util.ProfilePictureUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemContactView extends LinearLayout {
    private Context mContext;
    private View mView;
    private ImageView mImage;
    private TextView mTxtName, mTxtType;
    private ContactModel mContactModel;

    /**
     * This constructor skips inflation and leaves mContext null, so the views and Glide call in
     * refreshLayout would fail; build items with the one-argument constructor.
     */
    public ItemContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemContactView(Context context) {
        super(context);
        mContext = context;
        loadLayout(mContext);
    }

    private void loadLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.view_contact_item, this, true);

        mImage = mView.findViewById(R.id.view_contact_item_image);
        mTxtName = mView.findViewById(R.id.view_contact_item_txt_name);
        mTxtType = mView.findViewById(R.id.view_contact_item_txt_type);
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactModel != null) {
                    EventBus.getDefault().post(mContactModel);
                }
            }
        });

    }

    /**
     * A null model returns early and leaves whatever the view showed before, unlike
     * ItemContactTypeView, which clears its text.
     */
    private void refreshLayout() {
        if (mContactModel == null) {
            return;
        }
        mTxtName.setText(TextUtils.isEmpty(mContactModel.getDisplayName()) ? "" : mContactModel.getDisplayName());
        List<PhoneModel> phoneModels = mContactModel.getPhoneModels();
        // The type label comes only from the first phone entry; with no phones the label keeps its
        // previous text.
        if (phoneModels != null && phoneModels.size() > 0) {
            PhoneModel phoneModel = phoneModels.get(0);
            int phoneType = phoneModel.getPhoneType();
            mTxtType.setText(CallUtil.getType(phoneType));
        }

        // The fallback avatar is keyed on the first letter of the lowercased English name, so an
        // empty name throws StringIndexOutOfBoundsException and a null one a NullPointerException.
        final int picture = ProfilePictureUtil.getProfilePicture(mContactModel.getDisplayNameEng().toLowerCase().charAt(0));
        if (mContactModel.getPhotoUri() != null) {
            // The letter avatar doubles as placeholder and error image, so a failed photo load
            // still shows a picture, cropped to a circle by GlideCircleTransform.
            Glide.with(mContext)
                .load(mContactModel.getPhotoUri())
                .apply(new RequestOptions().transforms(new GlideCircleTransform(mContext)).placeholder(picture).error(picture))
                .into(mImage);
        } else {
            mImage.setImageResource(picture);
        }

    }

    public void loadData(ContactModel contactModel) {
        mContactModel = contactModel;
        refreshLayout();
    }

}
