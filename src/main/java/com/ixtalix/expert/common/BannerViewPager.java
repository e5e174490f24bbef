/*
 * An auto-cycling banner: a RelativeLayout holding a ViewPager and a row of indicator dots. Items
 * are URL Strings, loaded through listener.displayImage, or Bitmaps set directly. With more than
 * one item, the adapter reports Integer.MAX_VALUE pages and maps each position onto the data by
 * modulo, which gives endless forward paging. A Runnable on a Handler advances one page after
 * scrollTime, using a 500 ms scroller injected by reflection. Page selection moves the highlighted
 * dot. Reaching the idle scroll state restarts the timer, and detaching from the window cancels
 * it.
 */
package com.ixtalix.expert.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播组件
 */
public class BannerViewPager extends RelativeLayout {
	/**
	 * Mixed Strings and Bitmaps; the same list instance is handed to the adapter, so appends here
	 * are what it pages over.
	 */
	private List<Object> mViewList;
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	private LinearLayout mDotLinearlayout;
	/**
	 * Delay between automatic page advances, in milliseconds (5 s).
	 */
	private int scrollTime = 5 * 1000;
	/**
	 * Written only by stopImageTimerTask, which sets it to true.
	 */
	private boolean isStop;
	private Context mContext;

	public BannerViewPager(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public BannerViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initView(context);
	}

	public BannerViewPager(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the parent does not fix the height, the banner takes half the screen width, e.g.
		// DensityUtil.WITH 1080 gives 1080x540.
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			setMeasuredDimension(widthMeasureSpec, height);
		} else {
			height = DensityUtil.WITH/2;
			setMeasuredDimension(DensityUtil.WITH, height);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView(Context context) {
		mViewList = new ArrayList<Object>();
		mViewPager = new ViewPager(context);
		mAdapter = new ViewPagerAdapter(mViewList);
		addView(mViewPager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new PageChangeListener());
		
		mDotLinearlayout = new LinearLayout(context);
		LayoutParams lp_dot = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_dot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_dot.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Dots sit 30 px above the bottom edge, centred horizontally.
		lp_dot.setMargins(0, 0, 0, 30);
		addView(mDotLinearlayout, lp_dot);
	}

	/**
	 * Used for both click callbacks and URL loading, so it must be set before any String page is
	 * instantiated.
	 */
	ImageCycleViewListener listener;
	/**
	 * 添加网络图片集合
	 * @param paths
	 * @param mListener
	 */
	public void setPicsPath(List<String> paths, ImageCycleViewListener mListener) {
		// The listener is stored even when paths is null.
		this.listener = mListener;
		if (paths == null)
			return;
		// One dot per path, with the first shown as selected; repeated calls append more dots and
		// items.
		for (int i = 0; i < paths.size(); i++)
			addDot(i);
		mViewList.addAll(paths);
		mAdapter.notifyDataSetChanged();
		// The timer starts only when there is more than one image to cycle through.
		if (paths.size() > 1)
			startImageTimerTask();
	}

	/**
	 * 
	 * 添加本地图片集合
	 * @param resIds
	 * @param mListener
	 */
	public void setPicsBitmap(List<Bitmap> resIds, ImageCycleViewListener mListener) {
		this.listener = mListener;
		if (resIds == null)
			return;
		for (int i = 0; i < resIds.size(); i++)
			addDot(i);
		mViewList.addAll(resIds);
		mAdapter.notifyDataSetChanged();
		if (resIds.size() > 1)
			startImageTimerTask();
	}
	
	/**
	 * 添加指示点
	 * @param index
	 */
	private void addDot(int index) {
		ImageView dotImageView = new ImageView(mContext);
		// Only the first dot starts as selected.
		if (index == 0)
			dotImageView.setImageResource(R.drawable.dot_selected);
		else
			dotImageView.setImageResource(R.drawable.dot_unselected);
		mDotLinearlayout.addView(dotImageView);
	}

	private Handler mHandler = new Handler();
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Each tick replaces ViewPager's private mScroller with a FixedSpeedScroller, so the
			// programmatic advance animates over 500 ms whatever duration the pager asks for.
			if (mViewList != null) {
				/**
				 * 利用反射强制修改scroller
				 */
				Field mField = null;
				try {
					mField = ViewPager.class.getDeclaredField("mScroller");
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				mField.setAccessible(true);
				FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());
				try {

					mField.set(mViewPager, scroller);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				scroller.setmDuration(500);

				// Moving to current + 1 keeps going forward; with the Integer.MAX_VALUE count, the
				// modulo in the adapter wraps back to the first image.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

				if (!isStop)
					mHandler.postDelayed(mImageTimerTask, scrollTime);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending tick so nothing scrolls this pager after it leaves the window.
		stopImageTimerTask();
		super.onDetachedFromWindow();
	}

	private void startImageTimerTask() {
		// Removing any pending tick first keeps at most one queued.
		stopImageTimerTask();
		// 图片滚动
		mHandler.postDelayed(mImageTimerTask, scrollTime);
	}

	private void stopImageTimerTask() {
		isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@SuppressWarnings("deprecation")
	class ViewPagerAdapter extends PagerAdapter {
		private List<Object> mList;

		private List<ImageView> mImageViewCacheList;

		public ViewPagerAdapter(List<Object> viewList) {
			mList = viewList;
			mImageViewCacheList = new ArrayList<ImageView>();

		}

		@Override
		public int getCount() {
			// For example, with 3 images the pager can scroll almost endlessly. With 0 or 1 item
			// the count is 1, and an empty list makes instantiateItem return null.
			if (mViewList.size() > 1) {
				return Integer.MAX_VALUE;
			}
			return 1;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			if(mList.size() == 0){
				return null;
			}
			
			// Maps the virtual position onto the data, e.g. position 7 with 3 items shows item 1.
			final int dataPosition = position % mList.size();
			Object object = mList.get(dataPosition);
			
			ImageView iv;
			// Reuses views that destroyItem released; otherwise it creates a centre-cropped
			// ImageView.
			if (mImageViewCacheList.isEmpty()) {
				iv = new ImageView(mContext);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				iv = mImageViewCacheList.remove(0);
			}
			
			// Re-bound on every instantiation because a recycled view would otherwise report its
			// old data index.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(dataPosition, v);
				}
			});
			container.addView(iv);
			
			if (object instanceof Bitmap) {
				iv.setImageBitmap((Bitmap)object);
		    }else if(object instanceof String){
		    	listener.displayImage((String)object, iv);
		    }
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			// Released views go into the cache for the next instantiateItem.
			mImageViewCacheList.add(view);
		}
	}

	public class FixedSpeedScroller extends Scroller {
		/**
		 * Defaults to 1500 ms; the timer task sets it to 500.
		 */
		private int mDuration = 1500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Both overloads discard the requested duration, so every scroll this scroller runs takes
		 * mDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			clearSelectedDot();
			// Converts the virtual page to its dot index, e.g. page 10 with 4 images highlights
			// dot 2.
			position %= mViewList.size();
			((ImageView)mDotLinearlayout.getChildAt(position)).setImageResource(R.drawable.dot_selected);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Restarting on idle resets the 5 s countdown after each finished scroll, including
			// manual swipes.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (mViewList.size() > 1) {
					startImageTimerTask();
				}
			}
		}

		/*
		 * 清除所有点的选中状态
		 */
		private void clearSelectedDot() {
			int childCount = mDotLinearlayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				((ImageView)mDotLinearlayout.getChildAt(i)).setImageResource(R.drawable.dot_unselected);
			}
		}
	}

	/**
	 * The host supplies click handling and URL image loading.
	 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
		void displayImage(String url, ImageView imageView);
	}
}
