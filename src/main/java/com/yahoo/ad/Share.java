/*
 * Shows a small image button floating over other windows and sends its taps to a three-button
 * dialog. createView builds the shared MyFloatView and the language-dependent icon when they are
 * missing, wires the click handler, fills the application-wide layout params and adds the view
 * through the WindowManager. removeView, hideView and showView then act on that same static view.
 * All state lives in static fields, so one button is shared across activities. Each later call
 * first checks wm, so it does nothing until createView has run.
 */
package com.yahoo.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Share {

	public static WindowManager wm=null;
	//定义浮动窗口布局参数	
	public static WindowManager.LayoutParams wmParams=null;
	
	public static MyFloatView myFV=null;
	
	public static Drawable shareIcon;

	public static void createView(final Activity aty) {
		
		// 创建悬浮窗口
		if (myFV == null) {
			// The view is built on the application context, so it can outlive the activity that
			// first created it. Later calls reuse it, and only the click listener captures the new
			// activity.
			myFV = new MyFloatView(aty.getApplicationContext());
		}
		
		if(shareIcon ==null ){
			try {
				InputStream icon;
				// "cn" and "tw" select one asset and any other language selects the other. icon is
				// assigned inside the chosen branch, so the single close below covers both.
				if(AdUnit.getLang().equals("cn")||AdUnit.getLang().equals("tw"))
					shareIcon = Drawable.createFromStream(
							icon = aty.getResources().getAssets().open("sharecn.png"), "sharecn.png");
				else
					shareIcon = Drawable.createFromStream(
							icon = aty.getResources().getAssets().open("shareen.png"), "shareen.png");
				// If open throws, close is skipped and shareIcon stays null, so the next
				// createView tries again.
				icon.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(shareIcon!=null){
			myFV.setImageDrawable(shareIcon);
		}

		// 设置背景
		myFV.setBackgroundDrawable(null);
		myFV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹框
				
				if (!AdUnit.getLang().equals("cn") && !AdUnit.getLang().equals("tw")){
					new AlertDialog.Builder(aty).setMessage("你可以与朋友一起分享好用好玩的游戏")
					
							.setPositiveButton("分享",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("5星游戏",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).show();
				}else{
					new AlertDialog.Builder(aty).setMessage("你可以与朋友一起分享好玩的游戏")
					
							.setPositiveButton("分享",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Copies the bundled image to external storage so the
											// share intent can point at it with a file Uri. An
											// IOException from the asset or the copy skips the
											// share completely.
											try {
												AssetManager assets = aty.getResources().getAssets();
												InputStream ins = assets.open("t.jpg");
												File f = new File(Environment
														.getExternalStorageDirectory()
														.getAbsolutePath().concat(
																"/yahoo/t.jpg"));
												// mkdirs creates the folder on first use and returns
												// false when it already exists, which is ignored.
												f.getParentFile().mkdirs();
												AdUnit.inputstreamtofile(ins,f);

												Uri uri = Uri.fromFile(f);
										        
										        Intent i = new Intent(Intent.ACTION_SEND);
										        
										        i.putExtra(Intent.EXTRA_TEXT, "我正在玩安卓游戏泡泡龙世界，一起玩安卓游戏吧！下载:http://m.anzhi.com/info_759434.html");
										        i.putExtra(Intent.EXTRA_STREAM, uri);
										        i.setType("image/*");
										         
										        aty.startActivity(Intent.createChooser(i,"Send Image To:")); 
												
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("5星游戏",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent(aty,MoreGame.class);
											// NEW_TASK with CLEAR_TASK starts MoreGame in a fresh
											// task, clearing whatever task it lands in.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
											aty.startActivity(intent);
										}
									}).show();
				}

			}
		});

		// 获取WindowManager
		 wm = (WindowManager) aty.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		//设置LayoutParams(全局变量）相关参数
		wmParams = ((MyApplication)aty.getApplication()).getMywmParams();
		
		  wmParams.type = LayoutParams.TYPE_PHONE; //设置window type
          wmParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
          
          //设置Window flag
          wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
          
          //调整悬浮窗显示的停靠位置为左上角
          wmParams.gravity = Gravity.LEFT | Gravity.TOP;        
           // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
          wmParams.x = 0;
          wmParams.y = 0;

          //设置悬浮窗口长宽数据    
          wmParams.width = 70;
          wmParams.height = 28;

		// The view may still be attached for an earlier activity; addView would throw, so it is
		// removed first.
		removeView(aty);
		wm.addView(myFV, wmParams);
	}

	/**
	 * Any exception from the WindowManager, such as the view not being attached, is swallowed, so
	 * calling this when nothing is shown does nothing.
	 */
	public static void removeView(Activity aty) {
		if (wm != null) {
			if(myFV != null)
			{
				try {
					wm.removeView(myFV);
				} catch (Exception e) {
				}
			}
			
		}
	}

	/**
	 * Hiding and showing only toggle visibility, and the view stays attached to the window.
	 * wmParams is checked but not used.
	 */
	public static void hideView(Activity aty){
		if (wm != null) {
			if(myFV != null&&wmParams!=null)
			{
				myFV.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	public static void showView(Activity aty){
		if (wm != null) {
			if(myFV != null&&wmParams!=null)
			{
				myFV.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
}
