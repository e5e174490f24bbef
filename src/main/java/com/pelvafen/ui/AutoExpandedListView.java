/*
 * ExpandableListView that gets pull-to-refresh from an AutoListHelper, which adds the header and
 * footer rows and tracks touches. The helper's refresh callback is forwarded to the listener set
 * here. Its load callback has an empty body, so footer-triggered loads reach no one. The owner
 * ends a refresh by calling onRefreshComplete.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的ExpandableListView，头部尾部与AutoListView相同（没有加载监听）
 */
public class AutoExpandedListView extends ExpandableListView {
	private AutoListHelper mHelper;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public AutoExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHelper = new AutoListHelper(this, new AutoListHelper.Callback() {
			@Override
			public void onRefresh() {
				if (mRefreshListener != null)
					mRefreshListener.onRefresh();
			}

			@Override
			public void onLoad() {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setLoadEnable(boolean enable) {
		mHelper.setLoadEnable(enable);
	}

	public void onRefreshComplete() {
		mHelper.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch goes to the helper before normal handling, so the header follows the finger
		// while the list still handles the event as usual.
		mHelper.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
