/*
 * ViewPager subclass that adds no behaviour and offers only the constructor that layout inflation
 * uses.
 */
package com.ixtalix.expert.common.comment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览的 ViewPager，在布局中以全类名使用。
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
