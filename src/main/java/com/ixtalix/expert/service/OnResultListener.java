/*
 * An async outcome callback: a parsed object on success, message text on error.
 */
package com.ixtalix.expert.service;

public interface OnResultListener {
	void onSuccess(Object obj);
	void onError(String msg);
}
