package com.pelvafen.ui.wheelview;

/**
 * WheelView的条目：条数和每一条显示的文字
 */
public interface WheelViewAdapter {
	/**
	 * Number of items; WheelView asks for indexes 0 to this count minus 1.
	 */
	int getItemsCount();

	CharSequence getItemText(int index);
}
