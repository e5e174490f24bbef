/*
 * Pull-to-refresh and load-more logic attached to a ListView. The header starts hidden by a
 * negative top padding equal to its own height. onTouch moves it through NONE, PULL, RELEASE and
 * REFRESHING, and fires Callback.onRefresh on release. As the list's scroll listener, the helper
 * calls Callback.onLoad when the footer comes into view. Owners reset state with onRefreshComplete
 * and onLoadComplete, and call setResultSize after each page.
 */
package com.pelvafen.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvafen.R;

/**
 * AutoListView和AutoExpandedListView共用：下拉刷新的头部和加载更多的尾部。
 * 头部是列表的第一行（不可点击），所以条目的position比数据下标大1。
 */
class AutoListHelper implements AbsListView.OnScrollListener {
	/** 一页的条数 */
	private static final int PAGE_SIZE = 15;
	/** 头部状态：隐藏、下拉中、可松开、刷新中 */
	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	interface Callback {
		void onRefresh();

		void onLoad();
	}

	private ListView mList;
	private Callback mCallback;
	private View mHeader, mFooter;
	private TextView mTip, mMore;
	private ProgressBar mRefreshing, mLoading;
	private int mHeaderHeight;
	private int mState = NONE;
	/** 在顶部按下时的y，不在顶部为-1 */
	private float mStartY = -1;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	private boolean mIsLoading;
	private boolean mLoadFull;

	AutoListHelper(ListView list, Callback callback) {
		mList = list;
		mCallback = callback;
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		mHeader = inflater.inflate(R.layout.auto_list_header, list, false);
		mTip = (TextView) mHeader.findViewById(R.id.auto_tip);
		mRefreshing = (ProgressBar) mHeader.findViewById(R.id.auto_refreshing);
		// measure(0, 0) passes UNSPECIFIED specs, which gives the header's natural height before
		// layout. That height is exactly how far it must be pushed up to hide.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderTop(-mHeaderHeight);
		list.addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.auto_list_footer, list, false);
		mMore = (TextView) mFooter.findViewById(R.id.auto_more);
		mLoading = (ProgressBar) mFooter.findViewById(R.id.auto_loading);
		list.addFooterView(mFooter, null, false);
		// This replaces any scroll listener the list already had. If another listener is set
		// later, onScroll stops being called and load-more never fires.
		list.setOnScrollListener(this);
	}

	void setRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	/** 关闭时去掉尾部 */
	void setLoadEnable(boolean enable) {
		mLoadEnable = enable;
		if (!enable) {
			mList.removeFooterView(mFooter);
		} else if (mList.getFooterViewsCount() == 0) {
			mList.addFooterView(mFooter, null, false);
		}
	}

	/**
	 * 0：暂无数据；不足一页：已全部加载；满一页：还有更多，尾部出现时加载
	 */
	void setResultSize(int size) {
		// Example: size 15 is not below 15, so more pages may load and the spinner shows. Size 7
		// or 0 marks the list full and hides the spinner.
		mLoadFull = size < PAGE_SIZE;
		mLoading.setVisibility(mLoadFull ? View.GONE : View.VISIBLE);
		if (size == 0) {
			mMore.setText("暂无数据");
		} else if (mLoadFull) {
			mMore.setText("已全部加载");
		} else {
			mMore.setText("加载中...");
		}
	}

	void onRefreshComplete() {
		setState(NONE);
	}

	void onLoadComplete() {
		// Clears the guard that onScroll sets. Until this is called, no further page is requested.
		mIsLoading = false;
	}

	/** 由列表的onTouchEvent调用 */
	void onTouch(MotionEvent ev) {
		// A pull only counts while position 0, the header row, is the first visible row.
		boolean atTop = mList.getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the press lands with the list at its top. Otherwise the
			// start is marked unknown with -1.
			mStartY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While a refresh is running, or when refresh is disabled, moves leave the header
			// alone.
			if (!mRefreshEnable || mState == REFRESHING)
				break;
			// If the press began mid-list, the first move after the list scrolls back to the top
			// becomes the start point.
			if (mStartY < 0) {
				if (atTop)
					mStartY = ev.getY();
				break;
			}
			// 拉动距离减半，头部跟着露出
			int space = (int) ((ev.getY() - mStartY) / 2);
			// Dragging back to or above the start cancels the pull. Example with a 60px header: a
			// 150px move gives space 75, padding 15 and RELEASE; a 100px move gives space 50,
			// padding -10 and PULL.
			if (space <= 0) {
				setState(NONE);
			} else {
				setHeaderTop(space - mHeaderHeight);
				setState(space >= mHeaderHeight ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Releasing in RELEASE starts the refresh and keeps the header fully shown until
			// onRefreshComplete. Releasing in PULL snaps it back.
			if (mState == RELEASE) {
				setState(REFRESHING);
				mCallback.onRefresh();
			} else if (mState == PULL) {
				setState(NONE);
			}
			break;
		}
	}

	private void setState(int state) {
		mState = state;
		// The spinner shows only in REFRESHING. PULL and RELEASE change only the text and keep the
		// padding that onTouch set.
		mRefreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case NONE:
			setHeaderTop(-mHeaderHeight);
			mTip.setText("下拉刷新");
			break;
		case PULL:
			mTip.setText("下拉刷新");
			break;
		case RELEASE:
			mTip.setText("松开刷新");
			break;
		case REFRESHING:
			setHeaderTop(0);
			mTip.setText("正在刷新...");
			break;
		}
	}

	private void setHeaderTop(int top) {
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 尾部出现在屏幕上（最后一行可见）且列表有数据时加载下一页
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// first + visible == total means the last row, the footer, is on screen. A total above the
		// header and footer count means at least one data row exists. For example, with 1 header,
		// 1 footer and 15 items, the total is 17.
		if (mLoadEnable && !mIsLoading && !mLoadFull
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > mList.getHeaderViewsCount() + mList.getFooterViewsCount()) {
			mIsLoading = true;
			mCallback.onLoad();
		}
	}
}
