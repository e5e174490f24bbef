/*
 * Converts dp to whole pixels. Example: 7dp at density 1.5 gives 10.5 + 0.5 = 11.0, cast to 11.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.content.Context;

/**
 * 加载动画用到的尺寸换算
 */
public class AnimView {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
