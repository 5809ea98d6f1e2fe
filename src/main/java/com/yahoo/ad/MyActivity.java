/*
 * Base activity that runs AdConfig.configAd on create. When AdUnit.getShare() returns "1", it
 * creates, hides, shows and removes the Share view in step with the activity lifecycle. A touch
 * hides AdConfig.tv when AdUnit.showloading is 1.
 */
package com.yahoo.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class MyActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdConfig.configAd(this);
		if(AdUnit.getShare().equals("1")){
			Share.createView(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(AdUnit.getShare().equals("1")){
			Share.removeView(this);
		}
	
		if(AdConfig.tv!=null)
		{

			// Clearing the static reference makes onTouchEvent's null check skip hiding after this
			// activity is destroyed.
			AdConfig.tv=null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(AdUnit.getShare().equals("1")){
			Share.hideView(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AdUnit.getShare().equals("1")){
		 if(Share.myFV==null){
			 Share.createView(this);
		 }
			Share.showView(this);

		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(AdUnit.showloading==1&&AdConfig.tv!=null){
			AdConfig.tv.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

}
