/*
 * Reports the active connection's type, or -1 when nothing is connected.
 */
package com.pelvafen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkHandle {

	/**
	 * 当前连接的类型：-1 没有连接，0 移动网络（ConnectivityManager.TYPE_MOBILE），
	 * 1 WIFI（TYPE_WIFI），其它为对应的TYPE_值
	 */
	public static int getNetWorkStates(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but isn't connected yet counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
