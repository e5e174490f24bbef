/*
 * Callback pair: the response body as text on success, or the Volley error on failure.
 */
package com.pelvafen.volley;

import com.android.volley.VolleyError;

/**
 * 请求结果回调，在主线程调用
 */
public interface RequestListener {
	void requestSuccess(String response);

	void requestError(VolleyError error);
}
