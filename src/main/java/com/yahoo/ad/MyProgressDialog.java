/*
 * A progress dialog whose setDialogPos rewrites the message as a percentage, e.g. 42 gives
 * "Updating 42%".
 */
package com.yahoo.ad;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

	private Context ctx;

	public MyProgressDialog(Context context) {
		super(context);
		this.ctx = context;
	}

	public void setDialogPos(int pos) {
		setMessage("Updating " + pos + "%");
	}

}
