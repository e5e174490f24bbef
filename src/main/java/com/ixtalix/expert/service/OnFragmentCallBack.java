/*
 * A single-method callback that hands an untyped object to its implementer.
 */
package com.ixtalix.expert.service;

public interface OnFragmentCallBack {
	void onCallBack(Object obj);
}
