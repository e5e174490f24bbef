/*
 * Shares all binding and click handling with MySimpleAdapter; only the row layout changes, to
 * item_simple_right.
 */
package com.ixtalix.expert.adapter;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

/**
 * 产业筛选弹窗右列（企业名称）：与左列相同，只是行样式不同。
 */
public class MySimpleRightAdapter extends MySimpleAdapter {

	public MySimpleRightAdapter(List<MSimple> list) {
		super(list, R.layout.item_simple_right, R.id.tv_name);
	}
}
