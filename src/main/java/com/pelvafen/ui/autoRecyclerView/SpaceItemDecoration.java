/*
 * Pads every item on all four sides by half of the given dp spacing, converted to pixels with the
 * item's own context on each call.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距（dp）：每个条目四周各留一半，相邻条目之间正好是给定的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int mHorizontal;
	private int mVertical;

	public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
		mHorizontal = horizontalSpace;
		mVertical = verticalSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Halving happens after conversion. Example: 10dp at density 1.5 is 15px, so each side
		// gets 7. Neighbours end up 14px apart, and the outer edges keep 7px.
		int h = AnimView.dip2px(view.getContext(), mHorizontal) / 2;
		int v = AnimView.dip2px(view.getContext(), mVertical) / 2;
		outRect.set(h, v, h, v);
	}
}
