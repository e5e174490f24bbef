/*
 * A PagerAdapter whose page count is fixed at construction. Pages are matched by identity, so a
 * subclass's instantiateItem must return the very view it added, which destroyItem then removes.
 */
package com.ixtalix.expert.common.comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定页数的 PagerAdapter；子类在 instantiateItem 中把页面加入容器，移除由这里完成。
 */
public class BasePagerAdapter extends PagerAdapter {
	private int count;

	public BasePagerAdapter(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
