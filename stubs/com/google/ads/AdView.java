package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view: a view that a layout can hold, showing no ad.
 */
public class AdView extends FrameLayout implements Ad {

	private AdListener adListener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Unlike AdMob, this fetches no ad and never calls the listener.
	 */
	public void loadAd(AdRequest request) {
	}
}
