/*
 * Base for fragments that runs initView, onCreateTitleBar and initEvents, in that order, each time
 * the view is created, then returns Fragment's default view. It also holds static helpers shared
 * by every subclass: a timer-driven progress animation for a ProgressBar, a custom toast placed
 * below the title bar, and loading dialogs kept in one list so closeProcessDialog can dismiss all
 * of them at once. The timer, the task list and the dialog list are class-level, so calls from one
 * fragment act on the state seen by all others.
 */
package com.pelvafen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.ui.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment基类
 * 所有的Fragment类都必须继承此类
 * 添加了加载动画和加载自定义的动画
 *
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Last dialog created, also reused as a scratch variable by closeProcessDialog.
	 */
	private static MyProgressDialog processBar;
	private static List<MyProgressDialog> listDialog = new ArrayList<MyProgressDialog>();
	/**
	 * Bound to the looper of the thread that first loads this class, and used to hide the bar from
	 * the timer thread.
	 */
	private static Handler mHandler = new Handler();
	
	//初始化ProgressBar使用到的变量
	private static Timer timer = new Timer();
	/**
	 * Every task scheduled by startProgress and endProgress, kept so the finishing task can cancel
	 * them all.
	 */
	private static List<TimerTask> taskList = new ArrayList<TimerTask>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		onCreateTitleBar();
		initEvents();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected abstract void initView();

	protected abstract void onCreateTitleBar();

	protected abstract void initEvents();

	public static synchronized void startProgress(final ProgressBar progress) {

		progress.setVisibility(View.VISIBLE);
		progress.setProgress(0);
		// Each call makes a fresh Timer and replaces the shared field, so endProgress schedules
		// onto the timer of the latest startProgress.
		timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				int process = progress.getProgress();
				// Every 100 ms the bar gains 2 below 80 and 1 from 80 to 89, then stops at 90:
				// from 0 it reaches 80 after 40 ticks (4 s) and 90 after 10 more (1 s).
				if (process < 80) {
					progress.incrementProgressBy(2);
				} else if (process >= 80 && process < 90) {
					progress.incrementProgressBy(1);
				} else {
					progress.incrementProgressBy(0);
				}
		}
		};
		timer.schedule(task, 0, 100);
		taskList.add(task);
	}
	
	public static synchronized void  endProgress(final ProgressBar progress) {
		// Runs beside the start task and adds 20 per tick, so a bar stalled at 90 fills on its
		// first tick.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Once full, the view is hidden through mHandler because this runs on the timer
				// thread, and every listed task, this one included, is cancelled and purged from
				// the timer.
				if (progress.getProgress() >= 100) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							progress.setVisibility(View.GONE);
						}

					});
					// Takes the class monitor, the same lock the static synchronized methods use,
					// so startProgress cannot add to taskList while it is drained.
					synchronized (BaseFragment.class) {
						while (!taskList.isEmpty()) {
							taskList.remove(0).cancel();
						}
					}
					timer.purge();
				}
				progress.incrementProgressBy(20);
			}
		};
		timer.schedule(task, 0, 100);
		taskList.add(task);
	}

	private Toast mToast;

	protected void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	protected void showShortToast(String msg) {
		createToastWindow(msg);
	}

	private void createToastWindow(String text) {
		LayoutInflater inflater = LayoutInflater.from(App.getContext());
		View v = inflater.inflate(R.layout.toast_layout, null);
		TextView tView = (TextView) v.findViewById(R.id.pop_view);
		tView.setText(text);

		// One Toast is created per fragment and reused, so each message replaces the view of the
		// last one.
		if (null == mToast) {
			mToast = new Toast(App.getContext());
		}

		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		if (null == mToast)
			return;
		mToast.setView(v);

		// Pinned to the top and pushed down by the titlebarHeight dimension, so it appears below
		// the title bar.
		mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources()
				.getDimension(R.dimen.titlebarHeight));
		mToast.show();
	}

	/**
	 * 显示加载条
	 */
	public void showProcessDialog(Context context) {
		showProcessDialog(context, "加载中...");
	}

	/**
	 * 显示加载条
	 * 
	 * @param strId
	 *            提示内容Id
	 */
	public void showProcessDialog(Context context, int strId) {
		showProcessDialog(context, context.getResources().getString(strId));
	}

	/**
	 * 显示加载条
	 * 
	 * @param strMsg
	 *            提示内容
	 */
	public void showProcessDialog(Context context, String strMsg) {
		// Each call creates a new dialog and appends it to the shared list, where it stays until
		// closeProcessDialog.
		processBar = MyProgressDialog.createDialog(context, strMsg);

		listDialog.add(processBar);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The new dialog has not been shown yet, so after this dismiss the isShowing check takes
		// the first branch and shows it.
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		} else {
			processBar.dismiss();
			processBar.show();
		}

	}

	/**
	 * 显示加载条
	 */
	public void showUnClickableProcessDialog(Activity activity) {
		// A null or finishing activity skips the dialog entirely.
		if (activity == null || activity.isFinishing())
			return;
		showUnClickableProcessDialog(activity, "加载中...");
	}

	/**
	 * 显示加载条
	 * 
	 * @param strId
	 *            提示内容Id
	 */
	public void showUnClickableProcessDialog(Activity activity, int strId) {
		if (activity == null || activity.isFinishing())
			return;
		showUnClickableProcessDialog(activity, activity.getResources()
				.getString(strId));
	}

	/**
	 * 显示加载条
	 * 
	 * @param strMsg
	 *            提示内容
	 */
	public void showUnClickableProcessDialog(Context context, String strMsg) {
		processBar = MyProgressDialog.createDialog(context, strMsg);

		listDialog.add(processBar);
		// Unlike showProcessDialog, touching outside does not cancel this dialog.
		processBar.setCanceledOnTouchOutside(false);
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		} else {
			processBar.dismiss();
			processBar.show();
		}
	}

	/**
	 * 关闭加载条
	 */
	public static void closeProcessDialog() {
		// The size is read once and each pass removes the head, so every entry present at the
		// start is taken; dialogs already hidden are just dropped.
		int i = listDialog.size();
		for (int j = 0; j < i; j++) {
			processBar = listDialog.remove(0);
			if (processBar != null && processBar.isShowing()) {
				processBar.dismiss();
			}
		}
	}
}
