/*
 * A splash activity sets up ad config, requests remote config values, then opens GameMainScreens.
 * onCreate reads several keys through MobclickAgent and stores the "more" and "share" values in
 * AdUnit. It pauses 750 ms and then asks AdUpdate.checkUpdate. When that returns true, the game
 * starts only once a message is sent to the public goHandler. onDestroy resets AdUpdate's download
 * state and removes the DownloadManager's downloads.
 */
package com.yahoo.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fivesg.bubble.GameMainScreens;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class Weclome extends Activity{
	
	public Handler goHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		AdUnit.initVersionCode(this);
		
		AdConfig.configAd(this, false);
		
		// DownloadManager exists from API 9, one above FROYO, so on older devices mgr stays null
		// and the cleanup in onDestroy is skipped.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
          	  AdUpdate.mgr = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
	
		}
		
		MobclickAgent.updateOnlineConfig(this);
		
		MobclickAgent.getConfigParams(this, "adtype");

	    MobclickAgent.getConfigParams(this, "ads");
		
		MobclickAgent.getConfigParams(this, "enc");
		
		MobclickAgent.getConfigParams(this, "w_jh");

		MobclickAgent.getConfigParams(this, "ver_" + AdUnit.versionPre);

		MobclickAgent.getConfigParams(this, "ad_" + AdUnit.versionCode);
		
		MobclickAgent.getConfigParams(this, "pkg_name");
		
		AdUnit.more = MobclickAgent.getConfigParams(this, "more");
	
		AdUnit.share = MobclickAgent.getConfigParams(this,
				"share");
		
		AdUnit.checkMore(this);
		try {
			// This blocks the main thread for 750 ms before the update check.
			Thread.sleep(750);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} 
		 
		if(AdUpdate.checkUpdate(this)){
			// 等待消息后再进入游戏
			goHandler  = new Handler(){  
	            // Any message, whatever its content, starts the game and finishes this splash.
	            public synchronized void handleMessage(Message msg) {  
	            	  Intent intent = new Intent(Weclome.this,GameMainScreens.class);
	     			 startActivity(intent);
	     			 finish();
	            }
	    };
			   
		}else{
			Intent intent = new Intent(this, GameMainScreens.class);
			
			startActivity(intent);
			finish();
		}
	
	}
	
	protected void onDestroy() {
		AdUpdate.beDownstate = false;
		AdUpdate.ftimes = 0;
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){

			if(AdUpdate.mgr!=null){
			   // An empty Query matches all of this app's downloads, and each row's id is then
			   // removed.
			   Cursor c = AdUpdate.mgr.query(new DownloadManager.Query());  
			   if(c!=null){
				try{
			    // moveToFirst's result is not checked, so on an empty cursor getLong throws and
			    // the catch absorbs it. The cursor is still closed afterward.
			    c.moveToFirst();
			        do {
			            int idx =  c.getColumnIndex(DownloadManager.COLUMN_ID);
			            long id = c.getLong(idx);
			            AdUpdate.mgr.remove(id);
			        } while (c.moveToNext());
				}catch(Exception e){
					e.printStackTrace();
				}
			    c.close();
			   }
			}  
		}
		super.onDestroy();
		
	}

}
