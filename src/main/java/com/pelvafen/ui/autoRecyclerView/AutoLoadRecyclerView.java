/*
 * RecyclerView that asks its listener for the next page when the last attached child is the
 * adapter's final position; refresh is left to an enclosing layout. mIsLoading blocks repeat
 * requests until setResultSize or setIsLoadEnable clears it. The adapter is cast to
 * AutoLoadAdapter on every scroll and every setter call.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑到底部自动加载的RecyclerView，adapter必须是AutoLoadAdapter
 * footer行出现在屏幕上、可以加载且列表有数据时调用onUpLoad；下拉刷新由外层SwipeRefreshLayout负责
 */
public class AutoLoadRecyclerView extends RecyclerView {
	/** 一页的条数 */
	private static final int PAGE_SIZE = 15;
	private OnRefreshAndLoadListener mListener;
	private boolean mIsLoadEnable = true;
	private boolean mIsLoading;

	public interface OnRefreshAndLoadListener {
		void onRefresh();

		void onUpLoad();
	}

	public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				AutoLoadAdapter adapter = (AutoLoadAdapter) getAdapter();
				// The check is skipped if there is no listener, no adapter, loading is off or
				// pending, the adapter is empty, or no children are attached yet.
				if (mListener == null || adapter == null || !mIsLoadEnable || mIsLoading
						|| adapter.GetItemCount() == 0 || getChildCount() == 0)
					return;
				View last = getChildAt(getChildCount() - 1);
				// onScrolled also runs with dx and dy of 0 after a layout change. So a list too
				// short to scroll can still trigger a load once its last position is on screen.
				if (getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
					mIsLoading = true;
					mListener.onUpLoad();
				}
			}
		});
	}

	public void setListener(OnRefreshAndLoadListener listener) {
		mListener = listener;
	}

	/**
	 * 打开时footer恢复为“加载中”
	 */
	public void setIsLoadEnable(boolean enable) {
		mIsLoadEnable = enable;
		// Any pending load is forgotten whether loading is turned on or off.
		mIsLoading = false;
		if (getAdapter() != null)
			((AutoLoadAdapter) getAdapter()).setmIsFooterEnable(enable);
	}

	/**
	 * 本次结果条数：不足一页时不再加载，footer显示没有数据
	 */
	public void setResultSize(int size) {
		mIsLoading = false;
		// Example: a 15-item page keeps loading on. A page of 14 or 0 turns it off until
		// setIsLoadEnable(true) is called.
		if (size < PAGE_SIZE) {
			mIsLoadEnable = false;
			if (getAdapter() != null)
				((AutoLoadAdapter) getAdapter()).setNoDataFooter();
		}
	}
}
