package com.nortetia.roav.charger.viva.ui.presettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.fm.FMScaleLineView;

public class FMPairActivity_ViewBinding implements Unbinder {
  private FMPairActivity target;

  private View addFavoriteClickView;
  private View rightClickView;
  private View leftClickView;
  private View voiceTestClickView;

  @UiThread
  public FMPairActivity_ViewBinding(FMPairActivity target) {
    // Binds from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FMPairActivity_ViewBinding(final FMPairActivity target, View source) {
    this.target = target;

    View view;
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_channels_select, "field 'mRadioGroup'", RadioGroup.class);
    target.mFMValue = Utils.findRequiredViewAsType(source, R.id.tv_fm_value, "field 'mFMValue'", TextView.class);
    target.fmScaleLineView = Utils.findRequiredViewAsType(source, R.id.fm_cursor, "field 'fmScaleLineView'", FMScaleLineView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_favorite, "field 'mAddFavorite' and method 'addToFavorite'");
    target.mAddFavorite = Utils.castView(view, R.id.tv_add_favorite, "field 'mAddFavorite'", TextView.class);
    addFavoriteClickView = view;
    // Debounced listeners ignore a second click posted before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fm_right, "field 'mImageViewRight' and method 'plusFmValue'");
    target.mImageViewRight = Utils.castView(view, R.id.iv_fm_right, "field 'mImageViewRight'", ImageView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusFmValue();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fm_left, "field 'mImageViewLeft' and method 'minusFmValue'");
    target.mImageViewLeft = Utils.castView(view, R.id.iv_fm_left, "field 'mImageViewLeft'", ImageView.class);
    leftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusFmValue();
      }
    });
    target.mMinValueView = Utils.findRequiredViewAsType(source, R.id.tv_fm_min, "field 'mMinValueView'", TextView.class);
    target.mMaxValueView = Utils.findRequiredViewAsType(source, R.id.tv_fm_max, "field 'mMaxValueView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_voice_test, "method 'speak'");
    voiceTestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.speak();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FMPairActivity target = this.target;
    // unbind may be called only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null so the activity does not keep views after unbinding. Any use of them
    // later throws NullPointerException.
    target.mRadioGroup = null;
    target.mFMValue = null;
    target.fmScaleLineView = null;
    target.mAddFavorite = null;
    target.mImageViewRight = null;
    target.mImageViewLeft = null;
    target.mMinValueView = null;
    target.mMaxValueView = null;

    addFavoriteClickView.setOnClickListener(null);
    addFavoriteClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    voiceTestClickView.setOnClickListener(null);
    voiceTestClickView = null;
  }
}
