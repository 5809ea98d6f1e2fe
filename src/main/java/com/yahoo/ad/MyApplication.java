package com.yahoo.ad;

import android.app.Application;
import android.view.WindowManager;

/**
 * Holds the one set of layout parameters of the floating share window.
 */
public class MyApplication extends Application {

	/**
	 * Made once with the application, so every caller of getMywmParams gets this same object and
	 * its changes.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
