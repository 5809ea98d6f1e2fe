/*
 * Checks a remotely configured version number against the app's own. If the remote one is newer,
 * it asks the user to update, downloads the APK and opens the package installer. checkUpdate
 * builds downhandler, the Handler that handles the UPDATE_PERCENT, UPDATE_MAX, UPDATE_FINISH and
 * UPDATE_FAILED messages, and it must run before StartDown. StartDown also needs mgr to be
 * non-null when it takes the DownloadManager path. On releases newer than Froyo the download goes
 * through DownloadManager and DownstateTask polls its status once a second; older devices use
 * DownloadTask, which reports through a listener. All state is static and shared, and ctx, dialog,
 * lastdown, useIp and ftimes tie a first failure to an automatic retry on sv2 and any later
 * failure to a manual server choice.
 */
package com.yahoo.ad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.yahoo.downloader.DownloadTask;
import com.yahoo.downloader.DownloadTaskEvent;
import com.yahoo.downloader.DownloadTaskListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class AdUpdate {
	static public final int UPDATE_START_ACTIVITY = 9991;
	static public final int UPDATE_TIP = 9990;

	/**
	 * Message.what codes read by downhandler; the DownloadManager poller, the DownloadTask
	 * listener and the startDown failure path post them.
	 */
	static public final int UPDATE_FAILED = 1;
	static public final int UPDATE_FINISH = 2;
	static public final int UPDATE_PERCENT = 3;
	static public final int UPDATE_MAX = 4;
	/**
	 * Context from the last checkUpdate call; the dialogs, the installer intent and the Weclome
	 * cast in the No handlers all use it.
	 */
	static public Context ctx;
	static public MyProgressDialog dialog = null;

	/**
	 * checkUpdate replaces this with <external storage>/yahoo before a download can start, and
	 * both download paths build local file names under it.
	 */
	static public String mFilePath = "/sdcard/";
	static public Handler downhandler = null;
	static public boolean downloading = false;
	/**
	 * Mirror host that StartDown substitutes into download URLs; empty means the URL is used as
	 * given.
	 */
	static public String useIp = "";
	static public String error = "error!";
	/**
	 * checkUpdate replaces sv1 and sv2 with the result of ErrorProcess.getError before either can
	 * be picked as useIp.
	 */
	static public String sv1 = "955987958aaf6935413c536ba2f0e548";
	static public String sv2 = "918fe201de4a2275413c536ba2f0e548";

	static public boolean checkUpdate(Context ctx) {
		// If this fails, sv1 and sv2 keep their current values and the version check still goes
		// on.
		try {
			ErrorProcess ep = new ErrorProcess(error);
			sv1 = ep.getError(sv1);
			sv2 = ep.getError(sv2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AdUpdate.ctx = ctx;
		
		String newVersion = MobclickAgent.getConfigParams(ctx, "ver_"+AdUnit.versionPre);
		if (newVersion.equals("") ||AdUnit.versionCode.equals("")  ) {
			return false;
		} else if (!isNumeric(newVersion) || !isNumeric(AdUnit.versionCode)) {
			return false;
		} else {
			int ver = Integer.parseInt(newVersion);
			int curVer = Integer.parseInt(AdUnit.versionCode);
			// Only a strictly greater number offers an update: remote 12 against current 11 goes
			// on, while 11 against 11 returns false.
			if (ver > curVer) {
				downhandler = new Handler() {

					// On both finish and failure the progress dialog is closed first, then the
					// code decides whether to install, retry or ask for a server.
					synchronized public void handleMessage(Message msg) {
						switch (msg.what) {

						case UPDATE_FINISH:// 下载完成
							downloading = false;
							dialog.cancel();
							dialog.dismiss();
							// A finished download resets the failure count, so the next failure
							// again retries on sv2 automatically before asking.
							ftimes = 0;
							// Swf and mp3 downloads stop here; only an apk is handed to the
							// installer, located under mFilePath by the last path segment of
							// lastdown.
							if (!lastdown.equals("")) {
								if (lastdown.endsWith("swf")
										|| lastdown.endsWith("mp3")) {
									return;
								}
								if (lastdown.endsWith("apk")) {// 安装下载的apk
									File f = new File(mFilePath + "/"
											+ getfilename(lastdown));
									openApk(f);
								}
							}
							break;

						case UPDATE_FAILED:// 更新失败
							downloading = false;
							dialog.cancel();
							dialog.dismiss();
							// First failure switches to sv2 and retries lastdown at once without
							// asking; ftimes then stays 1, so every later failure shows the server
							// choice dialog until a download finishes.
							if (ftimes == 0) {
								ftimes++;
								useIp = sv2;
								showWaitDialog("Downloading");
								StartDown(lastdown);
							} else {
								// The two branches differ only in language; each button sets useIp
								// to sv1 or sv2 and restarts the download of lastdown.
								if (AdUnit.isChina) {
									new AlertDialog.Builder(AdUpdate.ctx)
											.setTitle("提示")
											.setMessage("更新失败，请选择其他服务器更新")
											.setPositiveButton(
													"服务器1",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															useIp = sv1;
															showWaitDialog("Downloading");
															StartDown(lastdown);
														}
													})
											.setNegativeButton(
													"服务器2",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															useIp = sv2;
															showWaitDialog("Downloading");
															StartDown(lastdown);
														}
													}).show();
								} else {
									new AlertDialog.Builder(AdUpdate.ctx)
											.setTitle("Tip")
											.setMessage(
													"Update failed,select other server")
											.setPositiveButton(
													"Server1",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															useIp = sv1;
															showWaitDialog("Downloading");
															StartDown(lastdown);
														}
													})
											.setNegativeButton(
													"Server2",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															useIp = sv2;
															showWaitDialog("Downloading");
															StartDown(lastdown);
														}
													}).show();
								}
							}
							break;

						case UPDATE_PERCENT:

							// The percent arrives boxed as an Integer; any exception while
							// applying it to the dialog is swallowed.
							if (msg.obj != null) {
								try {
									dialog.setProgress((Integer) msg.obj);
									dialog.setDialogPos((Integer)msg.obj);
									// downloading becomes true only once progress is reported, not
									// when the download is queued.
									downloading = true;
								} catch (Exception e) {

								}
							}

							break;
						case UPDATE_MAX:
							if (dialog != null)
								dialog.setMax((Integer) msg.obj);
							break;
						}
					}
				};

				// Downloads go to a yahoo folder on external storage, which is created if it is
				// not already a directory.
				mFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath().concat("/yahoo");
				File localFile = new File(mFilePath);
				if (!localFile.isDirectory())
					localFile.mkdirs();

				if (AdUnit.isChina) {
					new AlertDialog.Builder(AdUpdate.ctx)
							.setTitle("提示")
							.setMessage("发现新版本是否更新？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Yes starts the download from AdUnit.apkUrl; No posts
											// an empty message (what 0) to the Weclome activity's
											// goHandler if it has one.
											showWaitDialog("Downloading");
											StartDown(AdUnit.apkUrl);
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Message m = new Message();
											if (((Weclome) AdUpdate.ctx).goHandler != null) {
												((Weclome) AdUpdate.ctx).goHandler
														.sendMessage(m);
											}
										}
									}).show();
				} else {
					new AlertDialog.Builder(AdUpdate.ctx)
							.setTitle("Tip")
							.setMessage("New version found,update now?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											showWaitDialog("Downloading");
											StartDown(AdUnit.apkUrl);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Message m = new Message();
											if (((Weclome) AdUpdate.ctx).goHandler != null) {
												((Weclome) AdUpdate.ctx).goHandler
														.sendMessage(m);
											}
										}
									}).show();
				}
				// true only means the update prompt was shown; the user's answer is handled later
				// by the button listeners.
				return true;
			}
		}
		return false;
	}
	/**
	 * Matches zero or more ASCII digits across the whole string, so "" and "007" pass while "-1"
	 * and " 7" fail.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static long downid = 0;

	static public void StartDown(String fn) {
		lastdown = fn;
		if (!useIp.equals("")) {
			// the longer host first, so it is not partly replaced by the shorter one
			fn = fn.replace("edown.update-mirror.example", useIp);
			fn = fn.replace("down.update-mirror.example", useIp);
		}
		// The local name is the URL's last segment with %20 turned into spaces by getfilename and
		// the rest URL-decoded, e.g. "My%20Game%21.apk" gives "My Game!.apk".
		String ffn = URLDecoder.decode(getfilename(fn));
		
		// Releases newer than Froyo (API 8) use the platform DownloadManager; older ones fall back
		// to DownloadTask.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// Leftover copies, both in mFilePath and in its down/ subfolder, are removed before
			// the new request is enqueued.
			File f = new File(mFilePath + "/" + ffn);
			if (f.exists())
				f.delete();

			File f0 = new File(mFilePath + "/down/" + ffn);
			if (f0.exists())
				f0.delete();

			Environment.getExternalStoragePublicDirectory("/yahoo").mkdirs();
			Uri uri = Uri.parse(fn);
			// Roaming is excluded, and the file is written straight into mFilePath under its
			// decoded name.
			DownloadManager.Request request = new DownloadManager.Request(uri)
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false)
				.setTitle(ffn)
				.setVisibleInDownloadsUi(true)
				.setShowRunningNotification(true)
				.setDescription("")
				.setDestinationUri(Uri.fromFile(f));

			// downid identifies this download for DownstateTask's status query and for its removal
			// after a failure.
			downid = mgr.enqueue(request);

			// The poller runs off the UI thread and reports back only through downhandler.
			new DownstateTask().execute("");
		} else {

			DownloadTask.setDebug(false);
			DownloadTask task = new DownloadTask(fn, mFilePath + "/" + ffn, 5);
			task.addTaskListener(new DownloadTaskListener() {
				@Override
				public void autoCallback(DownloadTaskEvent event) {
					// Percent is received over total times 100, truncated, e.g. 512 of 2048 bytes
					// gives 25; reaching 100 also posts UPDATE_FINISH right after that progress
					// message.
					int progress = (int) (event.getReceivedCount() * 100.0 / event
							.getTotalCount());
					Message m = new Message();
					m.what = UPDATE_PERCENT;
					m.obj = progress;
					if (downhandler != null) {
						downhandler.sendMessage(m);
					}
					if (progress >= 100) {
						m = new Message();
						m.what = UPDATE_FINISH;
						if (downhandler != null) {
							downhandler.sendMessage(m);
						}
					}
				}
			});

			// An exception from startDown becomes UPDATE_FAILED, which goes into the same retry
			// path as a failed DownloadManager download.
			try {
				task.startDown(downhandler);
			} catch (Exception e) {
				Message m = new Message();
				m.what = UPDATE_FAILED;
				if (downhandler != null) {
					downhandler.sendMessage(m);
				}
			}
		}
	}

	/**
	 * beDownstate keeps DownstateTask's loop running; mgr is the DownloadManager shared by
	 * StartDown's enqueue and DownstateTask's queries.
	 */
	static public String lastdown = "";
	static public boolean beDownstate = true;
	static public DownloadManager mgr = null;

	static public String getfilename(String filename) {
		String fn = "";
		String[] filenameArr = filename.split("/");
		if (filenameArr.length > 0)
			fn = filenameArr[filenameArr.length - 1];
		else
			fn = filename;
		return fn.replace("%20", " ");
	}

	/**
	 * Does nothing when ctx is null; FLAG_ACTIVITY_NEW_TASK lets the installer be started from a
	 * context that is not an activity.
	 */
	static public void openApk(File f) {
		if (ctx != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			ctx.startActivity(intent);
		}
	}

	static public String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {

			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}

		return type;
	}

	/**
	 * Failures since the last finished download; 0 means the next failure retries on sv2 without
	 * asking.
	 */
	static public int ftimes = 0;

	/**
	 * Each call replaces the static dialog with a new one, and the handler closes whichever is
	 * current; max 100 matches the percent messages.
	 */
	static public void showWaitDialog(String s) {

		dialog = new MyProgressDialog(ctx);
		dialog.setMessage(s);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMax(100);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

	}

	@SuppressLint("NewApi")
	static public class DownstateTask extends AsyncTask<String, Integer, String> {
		Cursor c;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Set again here, so a flag cleared by an earlier run does not end this loop at once.
			beDownstate = true;
			int status;
			String retstr = "";
			long totalSize;
			c = mgr.query(new DownloadManager.Query().setFilterById(downid));
			// Pending and paused states fall through to the sleep and requery, so the loop keeps
			// waiting without reporting progress.
			while (beDownstate) {

				// an empty cursor (the download was removed) ends the watch like a missing one
				if (c != null && c.moveToFirst()) {
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_FAILED) {
					
						retstr = "failed";
						break;
					} else if (status == DownloadManager.STATUS_RUNNING) {

						totalSize = c.getLong(c.getColumnIndex(

								DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

						// Bytes so far over the total size times 100, e.g. 3145728 of 6291456
						// gives 50.
						int progress =( int) (c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100.0 / totalSize);
						Message m = new Message();
						m.what = UPDATE_PERCENT;
						m.obj = progress;
						if (downhandler != null) {
							downhandler.sendMessage(m);
						}

					} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
						retstr = "success";
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Refreshes the same cursor so the next pass reads the current status.
					c.requery();

				}

				else {
					beDownstate = false;
					if (c != null)
						c.close();
					break;
				}

			}
			return retstr;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure the entry is also removed from DownloadManager, and the handler decides
			// between the automatic retry and the server dialog.
			if (result.equals("failed")) {
				Message m = new Message();
				m.what = UPDATE_FAILED;
				if (downhandler != null) {
					downhandler.sendMessage(m);
				}
				downloading = false;
				beDownstate = false;
				if (mgr != null) {
					mgr.remove(downid);
				}
			} else if (result.equals("success")) {
				Message m = new Message();
				m.what = UPDATE_FINISH;
				if (downhandler != null) {
					downhandler.sendMessage(m);
				}
				downloading = false;
				beDownstate = false;
			}else{
				downloading = false;
				beDownstate = false;
			}
			if (c != null) {
				c.close();
			}
		}

	}
}
