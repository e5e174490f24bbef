/*
 * Static helper that hands url and imageView to the ImageLoader singleton configured in App, which
 * applies its default caching options.
 */
package com.pelvafen;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载，使用App中初始化的ImageLoader
 */
public class ImageManager {

	public static void load(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
