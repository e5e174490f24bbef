/*
 * NumberPicker used as a wheel. setViewAdapter copies each adapter text into the displayed values
 * over the range 0 to count minus 1 and selects the first, so the picker's value is the item
 * index.
 */
package com.pelvafen.ui.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器（NumberPicker），条目来自WheelViewAdapter，getCurrentItem是选中条目的下标
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocking descendant focus stops the picker's inner text field from taking focus and
		// opening the keyboard.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		String[] texts = new String[adapter.getItemsCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = String.valueOf(adapter.getItemText(i));
		}
		// 先清空旧的文字，否则新的范围可能超出旧数组
		setDisplayedValues(null);
		setMinValue(0);
		// An empty adapter still leaves the range 0 to 0 with no texts, so getCurrentItem returns
		// 0 even though no item exists.
		setMaxValue(Math.max(texts.length - 1, 0));
		setDisplayedValues(texts.length == 0 ? null : texts);
		setValue(0);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
