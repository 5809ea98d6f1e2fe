/*
 * An ImageView subclass that only passes its context to the base constructor.
 */
package com.yahoo.ad;

import android.content.Context;
import android.widget.ImageView;

/**
 * The floating share button.
 */
public class MyFloatView extends ImageView {

	public MyFloatView(Context context) {
		super(context);
	}
}
