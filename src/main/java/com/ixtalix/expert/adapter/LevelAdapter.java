/*
 * Reuses MySimpleAdapter's binding and click handling, swapping in the item_level layout and its
 * button as the text view.
 */
package com.ixtalix.expert.adapter;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

/**
 * 筛选弹窗的网格格子：与 MySimpleAdapter 相同，格子 R.id.button 显示 name。
 */
public class LevelAdapter extends MySimpleAdapter {

	public LevelAdapter(List<MSimple> list) {
		super(list, R.layout.item_level, R.id.button);
	}
}
