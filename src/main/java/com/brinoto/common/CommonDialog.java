/*
 * Keeps one app-wide loading dialog in a static field. showLoadingDialog first dismisses any
 * visible dialog, then builds a non-cancelable one on the given Context with a running frame
 * animation. hiddenLoadingDialog dismisses and forgets it.
 */
package com.brinoto.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class CommonDialog {
	
	private static Dialog progressDialog;
	
	public static void showLoadingDialog(Context context) {
		hiddenLoadingDialog();
		// A dialog that exists but is not showing is not cleared by hiddenLoadingDialog, so it is
		// reused here with its first Context.
		if(progressDialog == null) {
			progressDialog = new Dialog(context, R.style.common_loading_dialog);
			progressDialog.setContentView(R.layout.loading_progress);
			ImageView imageView = (ImageView)progressDialog.findViewById(R.id.iv_loading);
			// The drawable of iv_loading must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
			animationDrawable.start();
			progressDialog.setCancelable(false);
		}
		
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	public static void hiddenLoadingDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
