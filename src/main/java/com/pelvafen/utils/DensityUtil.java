/*
 * Converts between dp and px using the application context's display density, caches the screen
 * width and height in pixels, and shows short toasts.
 */
package com.pelvafen.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelvafen.App;

/**
 * 屏幕分辨率相关
 * 
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = App.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result: 10 dp at density 1.75 gives 17.5 + 0.5
		// = 18.0, so 18.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		final float scale = App.getContext().getResources()
				.getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 屏幕的宽和高
	 */
	public static int WITH;
	public static int HEIGHT;

	/**
	 * WITH and HEIGHT stay 0 until this runs; each call overwrites both from the activity's
	 * default display.
	 */
	public static void setScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WITH = dm.widthPixels;
		HEIGHT = dm.heightPixels;

	}

	/**
	 * 屏幕的宽（像素），同时记下宽和高
	 */
	public static int getWITH(Activity activity) {
		setScreenSize(activity);
		return WITH;
	}

	/***
	 * 显示短提示信息
	 * 
	 * @param info 提示内容
	 */
	public static void showToast(String info) {
		Toast.makeText(App.getContext(), info, Toast.LENGTH_SHORT).show();
	}
}
