/*
 * A full-screen, swipeable image viewer. It reads a list of pictures and a starting index from the
 * launching Intent. GuidePageAdapter builds one black page holding a DragImageView for each
 * picture, loaded from Consts.HTTPURL plus the picture path. GuidePageChangeListener keeps the
 * "n/total" title and the description in step with the selected page. Tapping an image or pressing
 * back closes the activity. onCreate also stores the screen size in the static DensityUtil.WITH
 * and DensityUtil.HEIGHT, which BannerViewPager and ConsultBackDialog read later.
 */
package com.ixtalix.expert.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.R;
import com.ixtalix.expert.common.comment.BasePagerAdapter;
import com.ixtalix.expert.common.comment.BaseViewPager;
import com.ixtalix.expert.model.MPicture;

import java.util.List;

public class ActImageShow extends Activity {
	private List<MPicture> listPicture=null;
	/**
	 * Holds only the most recently built page's image view, because getView overwrites it for each
	 * page.
	 */
	private DragImageView imageView = null;
	public BaseViewPager viewPager;
	/**
	 * Zero-based index, set only from the Intent extra or the setter; swiping pages does not
	 * update it.
	 */
	private int currentPosition = 0;
	// 标题
	private TextView titleBar;
	private TextView description;
	public int getcurrentPosition() {
		return currentPosition;
	}

	public void setcurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.muti_image_flipper);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen pixel size is published to shared statics that other views use for sizing.
		DensityUtil.WITH = dm.widthPixels;
		DensityUtil.HEIGHT = dm.heightPixels;

		// 得到intent参数
		Intent intent = getIntent();
		// The extra must be a Serializable list of MPicture; its size drives the adapter count and
		// the title.
		listPicture=(List<MPicture>)intent.getSerializableExtra("pictureList");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		
		viewPager = (BaseViewPager) findViewById(R.id.view_pager);
		
		viewPager.setAdapter(new GuidePageAdapter());
		
		// The adapter is set first so the pager has items to jump to.
		viewPager.setCurrentItem(currentPosition);
		
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// them.
		viewPager.setOffscreenPageLimit(3);
		
		this.titleBar = (TextView) findViewById(R.id.titlebar);
		
		// The index is shown one-based, e.g. index 0 of 5 pictures displays "1/5".
		this.titleBar.setText(String.valueOf((currentPosition + 1)) + "/" + String.valueOf(listPicture.size()));
		
		this.description = (TextView) findViewById(R.id.description);
		this.description.setText(listPicture.get(currentPosition).description);
		
	}

	/**
	 * Wraps one picture in a black container; the image cache key is the decimal hash code of the
	 * full URL string.
	 */
	public View getView(MPicture mPicture) {
		LinearLayout view = new LinearLayout(this);
		view.setBackgroundDrawable(this.getResources().getDrawable(
				R.color.black));
		imageView = new DragImageView(this);
		 String src = Consts.HTTPURL+mPicture.path;
		 imageView.setImage(src,src.hashCode()+"");

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageView.setLayoutParams(layoutParams);
		imageView.setOnClickListener(new ClickListener());
		view.addView(imageView);
		return view;
	}

	class GuidePageAdapter extends BasePagerAdapter {
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Builds a new page for every position requested, adds it to the pager and returns the
			// view itself as the page key.
			View view = getView(listPicture.get(position));
			((ViewPager) container).addView(view);
			return view;
		}

		public GuidePageAdapter() {
			// The page count is fixed from the list size at construction.
			super(listPicture.size());
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int selectItem) {
			// Same one-based title as onCreate, e.g. selecting index 2 of 4 shows "3/4".
			titleBar.setText(String.valueOf((selectItem + 1)) + "/"
					+ String.valueOf(listPicture.size()));
			description.setText(listPicture.get(selectItem).description);
		}
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the activity; held-key repeats are ignored, and false
		// is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;
	}
	
	
}
