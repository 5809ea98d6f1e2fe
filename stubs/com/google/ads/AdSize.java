package com.google.ads;

/**
 * Stand-in for the AdMob SDK's banner sizes; it loads no ads.
 */
public class AdSize {

	/**
	 * Carries no width or height, unlike AdMob's 320×50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
