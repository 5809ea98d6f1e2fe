package com.anzhi.anzhipostersdk;

import android.content.Context;

/**
 * Stand-in for the anzhi ad SDK's set-up; it does no ad work.
 */
public class AdManager {

	public static void init(Context context, String guoneiKey, String guowaiKey) {
	}
}
