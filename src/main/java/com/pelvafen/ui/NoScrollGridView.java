/*
 * GridView for use inside another scrolling view: it measures tall enough to hold all its rows
 * instead of scrolling itself.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：测量出全部条目的高度，用在其它滚动视图里
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height limit is replaced with a very large AT_MOST. Shifting right by two
		// keeps the size inside the bits MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
