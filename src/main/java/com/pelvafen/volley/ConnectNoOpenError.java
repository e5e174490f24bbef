/*
 * VolleyError subclass that marks a request never sent because no connection was available.
 */
package com.pelvafen.volley;

import com.android.volley.VolleyError;

/**
 * 没有打开网络连接时的请求错误，HandleVolleyError直接显示它的message
 */
public class ConnectNoOpenError extends VolleyError {

	public ConnectNoOpenError(String message) {
		super(message);
	}
}
