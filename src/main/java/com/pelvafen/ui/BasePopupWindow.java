/*
 * A focusable PopupWindow with a translucent dark background that shows a given view; the two
 * shorter constructors default to full-screen size and the platform Animation style. A touch
 * listener on the content view closes the popup on ACTION_UP when the touch's y lies above or
 * below the child whose id is menuId. With menuId 0, which both shorter constructors pass, or when
 * that child is absent, touches are consumed and the popup stays open.
 */
package com.pelvafen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出框
 *
 */
@SuppressLint("InflateParams")
public class BasePopupWindow extends PopupWindow {

	/**
	 * 构造周期
	 * 
	 * @param context
	 */
	public BasePopupWindow(Context context, final View mMenuView) {
		this(context, mMenuView, android.R.style.Animation);
	}

	/**
	 * 构造周期
	 * 
	 * @param context
	 * @param animationStyle
	 *            动画效果
	 */
	public BasePopupWindow(Context context, final View mMenuView,
			int animationStyle) {
		this(context, mMenuView, animationStyle,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0);
	}

	/**
	 * 构造周期
	 * 
	 * @param context
	 * @param mMenuView
	 *            显示内容
	 * @param animationStyle
	 *            动画效果
	 * @param width
	 * @param height
	 * @param menuId
	 *            菜单的id
	 */
	@SuppressLint("ClickableViewAccessibility")
	public BasePopupWindow(Context context, final View mMenuView,
			int animationStyle, int width, int height, final int menuId) {
		super(context);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(animationStyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				if (menuId == 0) {
					return true;
				}
				// 弹框对应的id
				View view = mMenuView.findViewById(menuId);
				if (view == null) {
					return true;
				}
				int mbottom = view.getBottom();// 底边对应的y
				int mtop = view.getTop();// 顶边对应的y
				int y = (int) event.getY();
				// Only y is compared, so a tap beside the menu but within its vertical band keeps
				// the popup open; every event is consumed either way.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 点击位置不在弹窗内
					if (y > mbottom || y < mtop) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
