/*
 * Dialog that shows a looping frame animation with a message, styled by the PvProgressDialog
 * theme. createDialog only stores the message. The layout is set, the text filled and the
 * animation started in onCreate, which the platform runs on the first show.
 */
package com.pelvafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.R;

/**
 * 加载框：转圈动画加提示文字
 * 布局在onCreate（第一次show）时设置，所以createDialog之后仍可requestWindowFeature
 */
public class MyProgressDialog extends Dialog {
	private String mMessage;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context, String message) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.PvProgressDialog);
		dialog.mMessage = message;
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pv_progress_dialog);
		((TextView) findViewById(R.id.pv_message)).setText(mMessage);
		// The image's background must be an AnimationDrawable, or the cast on the next line throws
		// ClassCastException.
		ImageView loading = (ImageView) findViewById(R.id.pv_loading);
		((AnimationDrawable) loading.getBackground()).start();
	}
}
