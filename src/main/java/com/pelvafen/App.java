/*
 * Application subclass that stores the application context in a static field when the process
 * starts. It also initialises the shared ImageLoader once, with memory and disk caching as the
 * default for every display call.
 */
package com.pelvafen;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application基类
 * 保存全局Context，初始化图片加载器（内存和磁盘缓存）
 */
public class App extends Application {
	private static Context mContext;

	/**
	 * Returns null until onCreate has run. ImageManager, PreferenceUtils and RequestManager all
	 * read the context through this method.
	 */
	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
