package com.nortetia.roav.charger.viva.ui.cards.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.nortetia.roav.avs.data.BodyTemplate1;
import com.nortetia.roav.avs.data.BodyTemplate2;
import com.nortetia.roav.avs.data.Image;
import com.nortetia.roav.avs.data.RenderTemplate;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaFragment;
import com.nortetia.roav.charger.viva.config.AppLog;

import java.util.List;

/**
 * Card that shows a text render template; a BodyTemplate1 gives text only and any other template
 * is cast to BodyTemplate2, which also carries an image.
 */
public class TextTemplateFragment extends BaseRoavVivaFragment {
    private static final String EXTRA_TEMPLATE = "template";
    @BindView(R.id.tv_main_title)
    TextView mMainTitleView;
    @BindView(R.id.tv_sub_title)
    TextView mSubTitleView;
    @BindView(R.id.tv_content)
    TextView mContentView;
    @BindView(R.id.iv_logo)
    ImageView logoView;

    /**
     * The template travels in the arguments bundle, so RenderTemplate must be Serializable; a null
     * template is stored as given and makes onViewCreated return early.
     */
    public static TextTemplateFragment newInstance(RenderTemplate template) {
        TextTemplateFragment fragment = new TextTemplateFragment();
        Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TEMPLATE, template);
        fragment.setArguments(bundle);
        AppLog.d("TextTemplateFragment has instance !");
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_card;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is assumed non-null here, which holds only for instances built through
        // newInstance.
        RenderTemplate renderTemplate = (RenderTemplate) getArguments().getSerializable(EXTRA_TEMPLATE);
        if (renderTemplate == null) {
            return;
        }
        Typeface lightTypeFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Amazon-Ember-Light.ttf");
        Typeface regularTypeFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Amazon-Ember-Regular.ttf");

        mMainTitleView.setTypeface(regularTypeFace);
        mSubTitleView.setTypeface(lightTypeFace);
        mContentView.setTypeface(lightTypeFace);

        // title is read without a null check, so a template with no title throws here.
        mMainTitleView.setText(renderTemplate.title.mainTitle);
        mSubTitleView.setText(renderTemplate.title.subTitle);


        // Any template that is not a BodyTemplate1 throws ClassCastException on the cast below
        // unless it is a BodyTemplate2.
        if (renderTemplate instanceof BodyTemplate1) {
            BodyTemplate1 bodyTemplate1 = (BodyTemplate1) renderTemplate;
            mContentView.setText(bodyTemplate1.textField);
        } else     {
            // any other template is treated as a BodyTemplate2, which carries an image
            BodyTemplate2 bodyTemplate = (BodyTemplate2) renderTemplate;
            mContentView.setText(bodyTemplate.textField);

            // image and its sources list must be non-null; an empty list leaves the logo view at
            // its layout visibility.
            List<Image.Source> sources = bodyTemplate.image.sources;
            if(sources.size()>0) {
                logoView.setVisibility(View.VISIBLE);
                // Only the first image source is loaded.
                Glide.with(mActivity).asBitmap().load(sources.get(0).url).into(logoView);
            }
        }

    }

}
