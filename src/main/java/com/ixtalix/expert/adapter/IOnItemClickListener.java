/*
 * Callback that receives the clicked row view from IndustryInfoAdapter rows.
 */
package com.ixtalix.expert.adapter;

import android.view.View;

public interface IOnItemClickListener {
	void onItemClick(View view);
}
