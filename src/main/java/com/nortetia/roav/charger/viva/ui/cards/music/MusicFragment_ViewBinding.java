package com.nortetia.roav.charger.viva.ui.cards.music;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the fragment's views by id and routes the three button clicks to its handlers.
 */
public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment target;

  private View previousClickTarget;

  private View nextClickTarget;

  private View playClickTarget;

  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    target.mMusicImg = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'mMusicImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_previous, "field 'mPreviousMusic' and method 'playPreviousMusic'");
    target.mPreviousMusic = Utils.castView(view, R.id.btn_previous, "field 'mPreviousMusic'", Button.class);
    // The clicked views are kept so unbind can detach their listeners.
    previousClickTarget = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not send two media
    // broadcasts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPreviousMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextMusic' and method 'playNextMusic'");
    target.mNextMusic = Utils.castView(view, R.id.btn_next, "field 'mNextMusic'", Button.class);
    nextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playNextMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'mMusicPlayControl' and method 'musicPlayControl'");
    target.mMusicPlayControl = Utils.castView(view, R.id.btn_play, "field 'mMusicPlayControl'", Button.class);
    playClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.musicPlayControl();
      }
    });
    target.mMusicProgress = Utils.findRequiredViewAsType(source, R.id.music_progressbar, "field 'mMusicProgress'", ProgressBar.class);
    target.mMusicStartTimeView = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mMusicStartTimeView'", TextView.class);
    target.mMusicEndTimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mMusicEndTimeView'", TextView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mHeader'", TextView.class);
    target.mSubHeader = Utils.findRequiredViewAsType(source, R.id.tv_sub_header, "field 'mSubHeader'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.subTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_sub_title1, "field 'subTitle1'", TextView.class);
    target.subTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_sub_title2, "field 'subTitle2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws; target is cleared first so a second call is detected.
    MusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops references to the destroyed view hierarchy; code running
    // afterward, such as event subscribers, sees nulls.
    target.mMusicImg = null;
    target.mPreviousMusic = null;
    target.mNextMusic = null;
    target.mMusicPlayControl = null;
    target.mMusicProgress = null;
    target.mMusicStartTimeView = null;
    target.mMusicEndTimeView = null;
    target.mHeader = null;
    target.mSubHeader = null;
    target.mTitle = null;
    target.subTitle1 = null;
    target.subTitle2 = null;

    // Listeners are removed so the views no longer call back into the fragment.
    previousClickTarget.setOnClickListener(null);
    previousClickTarget = null;
    nextClickTarget.setOnClickListener(null);
    nextClickTarget = null;
    playClickTarget.setOnClickListener(null);
    playClickTarget = null;
  }
}
