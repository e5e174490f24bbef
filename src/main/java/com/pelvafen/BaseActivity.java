/*
 * Abstract base for the app's FragmentActivity screens, giving them a reusable top-anchored toast,
 * a progress dialog that touches outside can't close, and a permission check. Dialogs opened from
 * any activity are recorded in one static list. The static closeProcessDialog drains that list, so
 * it dismisses every open dialog across all activities, not only this one's. Subclasses implement
 * initView, onCreateTitleBar and initEvents and decide when to call them.
 */
package com.pelvafen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.ui.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 * 子类自己调用initView、onCreateTitleBar、initEvents（在super.onCreate之前或之后）
 * 提示和加载框与BaseFragment相同
 */
public abstract class BaseActivity extends FragmentActivity {
	/** 所有Activity共用，closeProcessDialog关闭全部 */
	private static MyProgressDialog processBar;
	/**
	 * Each show call appends its dialog here. Only closeProcessDialog removes entries, so a dialog
	 * dismissed some other way stays listed until the next close.
	 */
	private static List<MyProgressDialog> listDialog = new ArrayList<MyProgressDialog>();

	private Toast mToast;

	protected abstract void initView();

	protected abstract void onCreateTitleBar();

	protected abstract void initEvents();

	protected void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	protected void showShortToast(String msg) {
		// A fresh view is inflated for every message and swapped into the reused toast below.
		View v = LayoutInflater.from(App.getContext()).inflate(R.layout.toast_layout, null);
		TextView tView = (TextView) v.findViewById(R.id.pop_view);
		tView.setText(msg);
		// 每个Activity一个Toast，新提示替换旧的内容
		if (null == mToast) {
			mToast = new Toast(App.getContext());
		}
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mToast.setView(v);
		// 显示在标题栏下方
		mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources()
				.getDimension(R.dimen.titlebarHeight));
		mToast.show();
	}

	/**
	 * 显示加载条，点击外部不关闭
	 */
	public void showUnClickableProcessDialog(Activity activity) {
		// A null or finishing activity gets no dialog, and nothing is added to the list.
		if (activity == null || activity.isFinishing())
			return;
		showUnClickableProcessDialog(activity, "加载中...");
	}

	/**
	 * @param strId 提示内容Id
	 */
	public void showUnClickableProcessDialog(Activity activity, int strId) {
		if (activity == null || activity.isFinishing())
			return;
		showUnClickableProcessDialog(activity, activity.getResources().getString(strId));
	}

	/**
	 * @param strMsg 提示内容
	 */
	public void showUnClickableProcessDialog(Context context, String strMsg) {
		// processBar always ends up pointing at the newest dialog; older ones are reachable only
		// through listDialog. This overload itself does no null or finishing check.
		processBar = MyProgressDialog.createDialog(context, strMsg);
		listDialog.add(processBar);
		processBar.setCanceledOnTouchOutside(false);
		processBar.show();
	}

	/**
	 * 关闭所有加载条
	 */
	public static void closeProcessDialog() {
		// Removes entries from the front until the list is empty, and dismisses only those still
		// showing; null or already-closed entries are just dropped. An empty list means nothing
		// happens.
		while (!listDialog.isEmpty()) {
			processBar = listDialog.remove(0);
			if (processBar != null && processBar.isShowing()) {
				processBar.dismiss();
			}
		}
	}

	/**
	 * 是否缺少其中任一权限
	 */
	public boolean isLackPermission(String[] permissions) {
		for (String permission : permissions) {
			// Returns true at the first denied permission. An empty array returns false, meaning
			// nothing is lacking.
			if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
