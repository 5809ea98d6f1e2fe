package com.anzhi.anzhipostersdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the anzhi ad SDK's banner view: a view that a layout can hold, showing no ad.
 */
public class AdViewLayout extends FrameLayout {

	public AdViewLayout(Context context) {
		super(context);
	}

	public void setContentSize(int size) {
	}
}
