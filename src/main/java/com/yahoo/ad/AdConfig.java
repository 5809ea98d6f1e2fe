/*
 * Reads online configuration parameters through MobclickAgent and copies them into AdUnit's static
 * fields, so it must run before AdUnit's ad methods read them. The two-argument configAd records
 * whether the caller is the loading activity, then delegates to the one-argument form. The
 * comma-separated "ads" parameter is split into ad keys, and its field count picks one of three
 * layouts. When no online value exists, a built-in value is passed through ErrorProcess instead. A
 * red "Loading" label may be added, at most once, to the loading activity.
 */
package com.yahoo.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class AdConfig {
	/**
	 * Created at most once, because the null check in configAd stops repeated calls from adding a
	 * second label.
	 */
	public static TextView tv = null;// loading text view
	/**
	 * Only the two-argument configAd sets this, so it keeps its last value across later
	 * one-argument calls.
	 */
	public static boolean isloadaty = false;// in game's loading aty
	
	public static void configAd(Activity aty, boolean b) {
		isloadaty = b;
		configAd(aty);
	}

	public static void configAd(Activity aty) {
		MobclickAgent.updateOnlineConfig(aty);
		AdUnit.gty = Gravity.TOP;
		// The key depends on AdUnit.versionCode, so initVersionCode should run first; with the
		// default "0" the key is "ad_0".
		AdUnit.showAd = MobclickAgent.getConfigParams(aty, "ad_" + AdUnit.versionCode);
		AdUnit.adupd = MobclickAgent.getConfigParams(aty, "adupd");
		String ads = MobclickAgent.getConfigParams(aty, "ads");
		AdUnit.pkg_name = MobclickAgent.getConfigParams(aty, "pkg_name");
		// pkg_names is replaced only when the value holds a comma, and its length becomes the item
		// count: "a,b,c" gives 3, which setAdmobKey compares against 5 and 10.
		if(AdUnit.pkg_name.contains(",")) {
			AdUnit.pkg_names = AdUnit.pkg_name.split(",");
		}
		AdUnit.more = MobclickAgent.getConfigParams(aty, "more");
		AdUnit.share = MobclickAgent.getConfigParams(aty, "share");
		// isChina is refreshed here, before initAd branches on it.
		AdUnit.CheckChina();
		if (AdUnit.showloading == 1 && tv == null && isloadaty) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			tv = new TextView(aty);
			tv.setText("Loading");
			tv.setTextColor(Color.RED);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			aty.addContentView(tv, params);
		}
		if (AdUnit.isAdDebug) {
			System.out.println("#############DEBUG###############");
			System.out.println("ads:" + ads);
			System.out.println("pkg_name:" + AdUnit.pkg_name);
			System.out.println("showAd:" + AdUnit.showAd);
		}
		// If decoding throws, ads keeps the built-in value and is split as it stands.
		if (ads.equals("")) {
			ads = "6bcf9e98886fe62e183795f78091c2b9db692b8b4d87dc1f829ff0ede06bcff57b6c7db0c60c8a7f02f4afa616e84868deac138c784394597306a6fde000cac648a106dc476f53f09e61291d38d3814f84e86b10d2106161235fe9ee3b4d1d1f88c470aa170e1107c15ee2cabe1328d8fa1ec26846c16ae65521ae7d18d35c3e93dbda742c7da656f494fb318303aac6b50438ed09295c7739cc7a9f673fb21e";
			try {
				ErrorProcess ep = new ErrorProcess("error!");
				ads = ep.getError(ads);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (!ads.equals("")) {
			// Index 0 is never read. With 16 or more fields, all ten admobKeys come from 4..13 and
			// the regional keys from 14 and 15. With 11..15 fields, slots 0..4 come from 4..8 and
			// the regional keys from 9 and 10. With 7..10 fields, only the single keys are set.
			// Fewer than 7 fields change nothing.
			String[] adsArr = ads.split(",");
			// apkurl,youmi,dd,admob,gnad,gwad
			if (adsArr.length >= 16) {
				AdUnit.apkUrl = adsArr[1];
				AdUnit.youmiKey = adsArr[2];
				// admobKey starts equal to slot 0, and setAdmobKey may later replace it.
				AdUnit.admobKey = adsArr[4];
				AdUnit.admobKeys[0] = adsArr[4];
				AdUnit.admobKeys[1] = adsArr[5];
				AdUnit.admobKeys[2] = adsArr[6];
				AdUnit.admobKeys[3] = adsArr[7];
				AdUnit.admobKeys[4] = adsArr[8];
				AdUnit.admobKeys[5] = adsArr[9];
				AdUnit.admobKeys[6] = adsArr[10];
				AdUnit.admobKeys[7] = adsArr[11];
				AdUnit.admobKeys[8] = adsArr[12];
				AdUnit.admobKeys[9] = adsArr[13];
				AdUnit.diandongKey = adsArr[3];
				AdUnit.guoneiKey = adsArr[14];
				AdUnit.guowaiKey = adsArr[15];
			} else if (adsArr.length >= 11) {
				AdUnit.apkUrl = adsArr[1];
				AdUnit.youmiKey = adsArr[2];
				AdUnit.admobKey = adsArr[4];
				AdUnit.admobKeys[0] = adsArr[4];
				AdUnit.admobKeys[1] = adsArr[5];
				AdUnit.admobKeys[2] = adsArr[6];
				AdUnit.admobKeys[3] = adsArr[7];
				AdUnit.admobKeys[4] = adsArr[8];
				AdUnit.diandongKey = adsArr[3];
				AdUnit.guoneiKey = adsArr[9];
				AdUnit.guowaiKey = adsArr[10];
			} else if (adsArr.length >= 7) {
				AdUnit.apkUrl = adsArr[1];
				AdUnit.youmiKey = adsArr[2];
				AdUnit.admobKey = adsArr[4];
				AdUnit.diandongKey = adsArr[3];
				AdUnit.guoneiKey = adsArr[5];
				AdUnit.guowaiKey = adsArr[6];
			}
		}
	}
}
