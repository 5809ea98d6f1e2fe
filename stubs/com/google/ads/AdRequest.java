package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad request; it asks for no ads.
 */
public class AdRequest {

	/** Why no ad came; no value is sent here. */
	public enum ErrorCode {
	}
}
