package com.fivesg.bubble;

import android.os.Bundle;

import com.yahoo.ad.AdUnit;
import com.yahoo.ad.MyActivity;

/**
 * Stand-in for the game's main activity, which the host game supplies: it does the host's part,
 * the ad configuration and share button of MyActivity and the banner, and no game.
 */
public class GameMainScreens extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdUnit.initAd(this);
	}
}
