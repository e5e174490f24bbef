/*
 * RecyclerView decoration that reserves mSize pixels after every child and paints a filled
 * rectangle in that gap. The gap is below the child for vertical lists and to its right otherwise.
 * Any orientation value other than VERTICAL is treated as horizontal.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：每个条目后面一条1px浅灰线
 * orientation为LinearLayoutManager.VERTICAL时画横线，HORIZONTAL时画竖线
 */
public class DividerListItem extends RecyclerView.ItemDecoration {
	private Paint mPaint = new Paint();
	private int mOrientation;
	private int mSize = 1;

	public DividerListItem(Context context, int orientation) {
		mOrientation = orientation;
		// Opaque light grey; the leading 0xFF is full alpha in ARGB.
		mPaint.setColor(0xFFE0E0E0);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			// The reserved offset matches the drawn thickness, so the line fills the gap exactly
			// without covering the next child.
			outRect.set(0, 0, 0, mSize);
		} else {
			outRect.set(0, 0, mSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only attached children are drawn, and the last one gets a line too. Lines span the
		// parent's width or height minus its padding.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				c.drawRect(parent.getPaddingLeft(), child.getBottom(),
						parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize, mPaint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mSize,
						parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
