package com.nortetia.roav.charger.viva.spotify;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Butter Knife binding: it wires the button click and looks up both views, failing if either id is
 * missing from the layout.
 */
public class BetaZoneActivity_ViewBinding implements Unbinder {
	private BetaZoneActivity target;

	private View acceptSpotifyView;

	@UiThread
	public BetaZoneActivity_ViewBinding(BetaZoneActivity target) {
		// Binding against the decor view means setContentView must have run already.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BetaZoneActivity_ViewBinding(final BetaZoneActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btn_spotify_accept, "field 'mAcceptSpotify' and method 'acceptButtonClick'");
		target.mAcceptSpotify = Utils.castView(view, R.id.btn_spotify_accept, "field 'mAcceptSpotify'", Button.class);
		acceptSpotifyView = view;
		// The debouncing listener drops rapid repeat taps, so acceptButtonClick is not run twice
		// for one double-tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.acceptButtonClick();
			}
		});
		target.mFeedbackDesView = Utils.findRequiredViewAsType(source, R.id.tv_feedback_des, "field 'mFeedbackDesView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BetaZoneActivity target = this.target;
		// unbind may only be called once; a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mAcceptSpotify = null;
		target.mFeedbackDesView = null;

		// The listener is cleared so the view no longer holds a reference to the activity.
		acceptSpotifyView.setOnClickListener(null);
		acceptSpotifyView = null;
	}
}
