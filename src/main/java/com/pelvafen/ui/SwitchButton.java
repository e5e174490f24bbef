/*
 * Switch subclass that adds no behaviour and offers only the constructor that layout inflation
 * uses.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：setChecked、setOnCheckedChangeListener沿用CompoundButton
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
