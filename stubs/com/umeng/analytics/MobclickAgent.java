package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng online-parameter service. The parameters that the operator would set
 * online are kept in the app's SharedPreferences file "mobclick_online_config", where a run or a
 * test writes them; nothing is fetched.
 */
public class MobclickAgent {

	public static final String PREFS = "mobclick_online_config";

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * The parameter that the operator set, or "" when there is none.
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
