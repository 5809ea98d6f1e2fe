/*
 * Holds the shared static ad state that AdConfig fills, and places a banner ad in an activity.
 * initAd stores the activity, reads online parameters, and chooses an AdMob or Anzhi banner from
 * showAd, adupd, isChina and "adtype". The banner goes either into the window at gravity gty or
 * into a supplied LinearLayout. setAdmobKey picks one key/package slot per install and remembers
 * it in default shared preferences. The class also has helpers for locale, connectivity, version
 * meta-data and copying a stream to a file. Because aty is shared, initAd must run before the
 * methods that use it.
 */
package com.yahoo.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anzhi.anzhipostersdk.AdManager;
import com.anzhi.anzhipostersdk.AdViewLayout;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

public class AdUnit {
	/**
	 * Assigned in setAdmobKey from aty's default preferences.
	 */
	public static SharedPreferences mSettings;
	/**
	 * Set by initAd; getPkgName and getShare return their defaults while it is null.
	 */
	public static Activity aty = null;
	public static boolean isChina;// is or is not China
	/**
	 * Filled by initVersionCode from the FANER_MARKET meta-data, or "error" if that lookup throws.
	 */
	public static String versionCode = "0";// verCode
	public static String versionPre = "88";// versionCode pre
	/**
	 * Empty means no per-version online value, and initAd then falls back to the "adtype"
	 * parameter.
	 */
	public static String showAd = "";// is show ad or not
	public static String adupd = "";// is show ad update or not, port
									// setting,from server
	public static String apkUrl = "";// apkurl, no usage now
	/***
	 * youmiKey no usage now
	 */
	public static String youmiKey = "";// youmi key
	public static String diandongKey = "";// diandong key
	public static String admobKey = "";// admob key
	/**
	 * Filled by AdConfig according to the config layout; setAdmobKey copies one slot into
	 * admobKey.
	 */
	public static String admobKeys[] = { "", "", "", "", "", "", "", "", "", "" };// admob
																					// key
	public static String guoneiKey = "";// guonei key
	public static String guowaiKey = "";// guowai key
	public static String pkg_name = "";// package name
	/**
	 * AdConfig replaces this with the split list when pkg_name holds a comma, so its length can
	 * differ from 10.
	 */
	public static String pkg_names[] = { "", "", "", "", "", "", "", "", "", "" };// pkg_name
	public static String more = "";// "1" shows more games
	public static String share = "";// share setting
	public static Context ctx = null;
	public static int showloading = 1;// 1 shows loading text
	/**
	 * AdConfig sets this to Gravity.TOP; the window-level init methods use it.
	 */
	public static int gty = Gravity.BOTTOM;// layout gravity
	/**
	 * Set by getVersionCode when the GAME_ADBG meta-data is 1.
	 */
	public static boolean isAdDebug = false;

	/**
	 * Country CN gives "cn"; country TW or any Chinese language gives "tw" (zh_HK gives "tw");
	 * everything else gives "en".
	 */
	public static String getLang() {
		Locale l = Locale.getDefault();
		String co = "en";
		if (l.getCountry().equals("CN")) {
			co = "cn";
		} else if (l.getCountry().equals("TW") || l.getLanguage().equals("zh")) {
			co = "tw";
		}
		return co;
	}

	/**
	 * The argument is ignored and overwritten with a fixed default. When aty is set, an online
	 * pkg_name is fetched on first use and cached.
	 */
	public static String getPkgName(String pkgName) {
		pkgName = "com.appgame7.candystar";
		if (aty != null) {
			if (!pkg_name.equals("")) {
				pkgName = pkg_name;
			} else {
				pkg_name = MobclickAgent.getConfigParams(aty, "pkg_name");
				if (!pkg_name.equals("")) {
					pkgName = pkg_name;
				}
			}
		}
		return pkgName;
	}

	/**
	 * Returns "" until aty is set; a non-empty online value is cached so later calls skip the
	 * lookup.
	 */
	public static String getShare() {
		String s = "";
		if (aty == null)
			return s;
		if (!share.equals("")) {
			s = share;
		} else {
			share = MobclickAgent.getConfigParams(aty, "share");
			if (!share.equals("")) {
				s = share;
			}
		}
		return s;
	}

	/**
	 * With no key yet, reruns AdConfig.configAd on aty to fill it; if the key is still empty,
	 * returns "".
	 */
	public static String getAdmobId() {
		String sp = "";
		if (!admobKey.equals("")) {
			sp = admobKey;
			if (isAdDebug) {
				System.out.println("######################DEBUG######################");
				System.out.println(admobKey);
			}
		} else {
			if (isAdDebug) {
				System.out.println("######################DEBUG######################");
				System.out.println(admobKey);
			}
			AdConfig.configAd(aty);
			sp = admobKey;
		}
		return sp;
	}

	/**
	 * Opens MoreGame only when "more" is exactly "1" and a network is up; the flags start it in a
	 * fresh task that clears the existing one.
	 */
	public static void checkMore(Activity aty) {
		if (more.equals("1") && isConnect(aty)) {
			Intent intent = new Intent(aty, MoreGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			aty.startActivity(intent);
		}
	}

	/**
	 * True only when an active network exists, reports connected and is in the CONNECTED state.
	 */
	public static boolean isConnect(Context context) {
		try {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// treated as not connected
		}
		return false;
	}

	/**
	 * AdManager.init must receive both regional keys before the AdViewLayout is built.
	 */
	public static void initAnz(LinearLayout ad) {
		/* anz init part */
		AdManager.init(aty, guoneiKey, guowaiKey);
		AdViewLayout adViewLayout = new AdViewLayout(aty);
		adViewLayout.setContentSize(5);
		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ad.addView(adViewLayout, adViewLayoutParams);

	}

	/**
	 * Same as the layout version, but adds the view straight to the activity window, positioned by
	 * gty.
	 */
	public static void initAnz() {
		/* anz init part */
		AdManager.init(aty, guoneiKey, guowaiKey);
		AdViewLayout adViewLayout = new AdViewLayout(aty);
		adViewLayout.setContentSize(5);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.gravity = gty;
		aty.addContentView(adViewLayout, adViewLayoutParams);
	}

	/**
	 * The label is added before the banner and stays visible until the first ad is received.
	 */
	public static void initAdmob(LinearLayout ad) {
		/* admob init part */
		setAdmobKey();
		// setAdmobKey must run first, because the key is fixed when the AdView is constructed.
		AdView adView = new AdView(aty, AdSize.BANNER, admobKey);
		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Declared final so the listener can hide it; it is added first, so it sits above the
		// banner.
		final TextView tv = new TextView(aty);
		tv.setText("Loading");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
		ad.addView(tv, adViewLayoutParams);
		ad.addView(adView, adViewLayoutParams);
		// Only a received ad hides the label; after a failure it stays visible.
		adView.setAdListener(new AdListener() {
			public void onReceiveAd(Ad a) {
				tv.setVisibility(View.GONE);
			}

			public void onFailedToReceiveAd(Ad a, AdRequest.ErrorCode error) {
			}

			public void onPresentScreen(Ad a) {
			}

			public void onDismissScreen(Ad a) {
			}

			public void onLeaveApplication(Ad a) {
			}
		});
		adView.loadAd(new AdRequest());
	}

	/**
	 * The first call draws a random slot and saves it under "adad", so every later call on this
	 * install reuses the same slot. Slots run 0..4 when pkg_names has 5 entries and 0..9
	 * otherwise.
	 */
	public static void setAdmobKey() {
		// pkg_names repeat mode
		mSettings = PreferenceManager.getDefaultSharedPreferences(aty);
		// Counts how many of the two values came from the chosen slot.
		int rnd = 0;
		int ok = 0;
		String adad = mSettings.getString("adad", "");
		if (adad.equals("")) {
			Random random = new Random();
			if (pkg_names.length == 5) {
				for (int i = 0; i < 10; i++) {
					// Only the final draw of the loop survives.
					rnd = Math.abs(random.nextInt()) % 5;
				}
			} else {
				for (int i = 0; i < 10; i++) {
					rnd = Math.abs(random.nextInt()) % 10;
				}
			}
			adad = String.valueOf(rnd);
			mSettings.edit().putString("adad", String.valueOf(rnd)).commit();
		}
		// This branch covers five package names with slots 0..4; for example, adad "3" picks
		// admobKeys[3] and pkg_names[3].
		if (admobKeys.length == 5 && pkg_names.length == 5 || admobKeys.length == 10 && pkg_names.length == 5) {
			for (int i = 0; i < 5; i++) {
				if (adad.equals(String.valueOf(i))) {
					if (!admobKeys[i].equals("")) {
						admobKey = admobKeys[i];
						ok++;
					}
					if (!pkg_names[i].equals("")) {
						pkg_name = pkg_names[i];
						ok++;
					}
				}
			}
			// If either chosen value was empty, both fall back to slot 0 where it is non-empty.
			// For example, slot 3 with an empty key but a set package gives ok 1, so pkg_name is
			// overwritten by slot 0's value too.
			if (ok != 2) {
				if (!admobKeys[0].equals("")) {
					admobKey = admobKeys[0];
				}
				if (!pkg_names[0].equals("")) {
					pkg_name = pkg_names[0];
				}
			}

		} else if (admobKeys.length == 10 && pkg_names.length == 10) {
			// Ten-entry lists use the full 0..9 range. Any other pkg_names length, such as 3,
			// matches neither branch and leaves admobKey and pkg_name unchanged.
			for (int i = 0; i < 10; i++) {
				if (adad.equals(String.valueOf(i))) {
					if (!admobKeys[i].equals("")) {
						admobKey = admobKeys[i];
						ok++;
					}
					if (!pkg_names[i].equals("")) {
						pkg_name = pkg_names[i];
						ok++;
					}
				}
			}
			if (ok != 2) {
				if (!admobKeys[0].equals("")) {
					admobKey = admobKeys[0];
				}
				if (!pkg_names[0].equals("")) {
					pkg_name = pkg_names[0];
				}
			}
		}
	}

	/**
	 * Unlike the layout version, this adds no loading label or listener; the banner goes straight
	 * into the window at gravity gty.
	 */
	public static void initAdmob() {
		/* admob init part */
		setAdmobKey();
		AdView adView = new AdView(aty, AdSize.BANNER, admobKey);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.gravity = gty;
		aty.addContentView(adView, adViewLayoutParams);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Runs only when the display height is positive. Without showAd, China uses "adtype" ("anz"
	 * gives Anzhi, anything else AdMob), and other regions get AdMob whatever "w_jh" holds. With
	 * showAd set, China first lets a non-empty adupd override it, then "admob" or "anz" choose,
	 * "off" shows nothing, and any other value gives AdMob.
	 */
	public static void initAd(Activity activity) {
		/* guonei/guowai init part */
		aty = activity;
		if (aty != null && aty.getWindowManager().getDefaultDisplay().getHeight() > 0) {

			String guowai_juhe = MobclickAgent.getConfigParams(aty, "w_jh");
			if (guowai_juhe.equals("")) {
				// Both outcomes of the later "w_jh" check call initAdmob.
				guowai_juhe = "off";
			}
			String adtype = MobclickAgent.getConfigParams(aty, "adtype");

			if (AdUnit.showAd.equals("")) {
				if (isChina) {
					if (adtype.equals("admob")) {
						initAdmob();
					} else if (adtype.equals("anz")) {
						initAnz();
					} else {
						initAdmob();
					}
				} else {
					if (!guowai_juhe.equals("off")) {
						initAdmob();
					} else {
						initAdmob();
					}
				}
			} else {
				if (isChina) {
					if (!adupd.equals("")) {
						// This overwrites the shared showAd, so later calls see the adupd value.
						showAd = adupd;
					}
					if (showAd.equals("admob")) {
						initAdmob();
					} else if (showAd.equals("anz")) {
						initAnz();
					} else if (!showAd.equals("off")) {
						initAdmob();
					}
				} else {
					if (!guowai_juhe.equals("off")) {
						initAdmob();
					} else {
						initAdmob();
					}
				}

			}
			if (isAdDebug) {
				Log.e("Debug", "#############DEBUG###############");
				Log.e("Debug", "guowai_juhe:" + guowai_juhe);
				Log.e("Debug", "guowai_juhe:" + guowai_juhe);
				Log.e("Debug", "ak:" + admobKey);
				Log.e("Debug", "pn:" + pkg_name);
				Log.e("Debug", "dd:" + diandongKey);
				Log.e("Debug", "gn:" + guoneiKey);
				Log.e("Debug", "gw:" + guowaiKey);
			}
		}
	}

	/**
	 * Mirrors initAd but places banners inside ad. It reads "adtype" only in the China branch
	 * without showAd, and hides ad when showAd resolves to "off".
	 */
	public static void initAd(Activity activity, LinearLayout ad) {
		/* guonei/guowai init part */
		aty = activity;
		if (aty != null && aty.getWindowManager().getDefaultDisplay().getHeight() > 0) {

			String guowai_juhe = MobclickAgent.getConfigParams(aty, "w_jh");
			if (guowai_juhe.equals("")) {
				guowai_juhe = "off";
			}
			if (AdUnit.showAd.equals("")) {
				if (isChina) {
					String adtype = MobclickAgent.getConfigParams(aty, "adtype");
					if (adtype.equals("admob")) {
						initAdmob(ad);
					} else if (adtype.equals("anz")) {
						initAnz(ad);
					} else {
						initAdmob(ad);
					}
				} else {
					if (!guowai_juhe.equals("off")) {
						initAdmob(ad);
					} else {
						initAdmob(ad);
					}
				}
			} else {
				if (isChina) {
					if (!adupd.equals("")) {
						showAd = adupd;
					}
					if (showAd.equals("admob")) {
						initAdmob(ad);
					} else if (showAd.equals("anz")) {
						initAnz(ad);
					} else if (!showAd.equals("off")) {
						initAdmob(ad);
					} else {
						ad.setVisibility(View.GONE);
					}
				} else {
					if (!guowai_juhe.equals("off")) {
						initAdmob(ad);
					} else {
						initAdmob(ad);
					}
				}

			}
		}
	}

	/**
	 * Uses the same rule as getLang: country CN or TW, or any zh language, gives true.
	 */
	@SuppressWarnings("deprecation")
	public static void CheckChina() {
		Locale l = Locale.getDefault();
		String c = l.getCountry().toLowerCase();
		if (c.equals("cn")) {
			isChina = true;
		} else if (c.equals("tw") || l.getLanguage().equals("zh")) {
			isChina = true;
		} else {
			isChina = false;
		}
	}

	/**
	 * Bundle.getInt yields 0 for a missing key, so an absent FANER_MARKET gives "0". When the app
	 * has no meta-data at all, the exception path returns "error".
	 */
	public static String getVersionCode(Context ctx) {
		String s = "";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			s = String.valueOf(appInfo.metaData.getInt("FANER_MARKET"));
			String s2 = String.valueOf(appInfo.metaData.getInt("GAME_ADBG"));
			if (s2.equals("1"))
				isAdDebug = true;
		} catch (Exception e) {
			e.printStackTrace();
			s = "error";
		}
		return s;
	}

	/**
	 * Must run before AdConfig.configAd, whose "ad_" key uses versionCode.
	 */
	public static void initVersionCode(Context ctx) {
		versionCode = getVersionCode(ctx);
	}

	/**
	 * Both streams are closed, after an exception too.
	 */
	public static void inputstreamtofile(InputStream ins, File file) {
		// Stays null when opening the file fails, so the finally block skips closing it.
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, and each write uses only bytesRead bytes. A
			// 10000-byte stream is written as 8192 bytes, then 1808.
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell a partial file from a complete
			// one.
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
				ins.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
}
