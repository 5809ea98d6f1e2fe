/*
 * Activity that shows a web page of more apps in Chinese or English, chosen by AdUnit.isChina,
 * under a centered row of two buttons. Exit just closes the activity. The other button also stores
 * "nodisplay" = true in the private preferences file "fe_more_game", so later launches finish at
 * once.
 */
package com.yahoo.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class MoreGame extends Activity {
	private SharedPreferences mSettings=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout ly = new LinearLayout(this);
		ly.setBackgroundColor(Color.WHITE);
		ly.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(this);
		
		if (mSettings == null) {
			mSettings = this.getSharedPreferences("fe_more_game", MODE_PRIVATE);
		}
		// Once the user has opted out, onCreate finishes without building any view.
		if(mSettings.getBoolean("nodisplay", false))
		{
			this.finish();
		}
		else{
			// CheckChina runs before isChina is read; that flag picks both the list page and the
			// button labels.
			AdUnit.CheckChina();
			if(AdUnit.isChina)
				webView.loadUrl("http://www.applist-site.example/cnapklist.html");
			else
				webView.loadUrl("http://www.applist-site.example/enapklist.html");
			LinearLayout ly2 = new LinearLayout(this);
			ly2.setGravity(Gravity.CENTER);
		// Both rows fill the width; the centered button row puts the opt-out button to the left of
		// Exit.
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		Button bt1 = new Button(this);
		if(AdUnit.isChina) 
			bt1.setText("  关     闭  ");
		else
			bt1.setText("  Exit  ");
		bt1. setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MoreGame.this.finish();
			}
		});
		Button bt2 = new Button(this);
		if(AdUnit.isChina) 
			bt2.setText("不再提示更多游戏");
		else
			bt2.setText("No display again");
		bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// commit writes the flag synchronously, so it is stored before the activity
				// closes.
				mSettings.edit().putBoolean("nodisplay", true).commit();
				MoreGame.this.finish();
			}
		});
		LinearLayout.LayoutParams lParams2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ly2.addView(bt2,lParams2);
		ly2.addView(bt1,lParams2);
		ly.addView(ly2,lParams);
		ly.addView(webView,lParams);
		setContentView(ly);
		}
	}
}
