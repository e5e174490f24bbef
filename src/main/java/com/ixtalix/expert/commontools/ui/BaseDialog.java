/*
 * Alert dialog that shows a caller-supplied view and sets its window width from the screen width
 * cached in DensityUtil.
 */
package com.ixtalix.expert.commontools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelvafen.utils.DensityUtil;

/**
 * 通用dialog，宽度按屏幕宽度设置
 *
 */
public class BaseDialog extends AlertDialog {
	private View view;
	
	public BaseDialog(Context context, View view) {
		super(context);
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		// WITH stays 0 until DensityUtil.setScreenSize has run; then the width is screen width
		// minus 200 px, e.g. 1080 gives 880.
		if (DensityUtil.WITH== 0) {
			lay.width = DensityUtil.dip2px(300) ;// 屏幕宽度未知时使用固定宽度
		} else {
			lay.width = DensityUtil.WITH-200;
		}
	}
	
}
