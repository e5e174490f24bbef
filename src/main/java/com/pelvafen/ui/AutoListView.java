/*
 * ListView with pull-to-refresh and automatic next-page loading, both delegated to an
 * AutoListHelper built in the constructor. The helper's callbacks go to the optional refresh and
 * load listeners, and a missing listener just drops the event. After a refresh the owner calls
 * onRefreshComplete. After each page it calls setResultSize and onLoadComplete, which update the
 * footer text and clear the load guard.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部自动加载的ListView
 * 头部占第一行，条目position比数据下标大1
 */
public class AutoListView extends ListView {
	private AutoListHelper mHelper;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHelper = new AutoListHelper(this, new AutoListHelper.Callback() {
			@Override
			public void onRefresh() {
				if (mRefreshListener != null)
					mRefreshListener.onRefresh();
			}

			@Override
			public void onLoad() {
				if (mLoadListener != null)
					mLoadListener.onLoad();
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		mHelper.setRefreshEnable(enable);
	}

	public void setLoadEnable(boolean enable) {
		mHelper.setLoadEnable(enable);
	}

	/**
	 * 设置本次查询结果条数：0 暂无数据，不足15条 已全部加载，15条 还有下一页
	 */
	public void setResultSize(int size) {
		mHelper.setResultSize(size);
	}

	public void onRefreshComplete() {
		mHelper.onRefreshComplete();
	}

	public void onLoadComplete() {
		mHelper.onLoadComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches reach the helper before ListView's own scrolling, so the header tracks the drag.
		mHelper.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
