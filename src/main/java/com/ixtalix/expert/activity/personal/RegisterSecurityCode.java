/*
 * Shows the masked phone number and a 60-second countdown before the user may ask for another SMS
 * code, then checks the typed code against the expected code that arrived in the intent. On a
 * match, the intent's flags choose the next step: CHANGE_MOBILE opens RegisterPhone in NEW_PHONE
 * mode, NEW_PHONE asks UserService to change the mobile, and any other value opens
 * RegisterPassword. A Timer thread ticks once a second and posts the remaining seconds to a
 * main-thread Handler, which updates the views. A receiver registered in onResume finishes the
 * screen on a "close" or "close1" broadcast.
 */
package com.ixtalix.expert.activity.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册短信验证码
 */
public class RegisterSecurityCode extends BaseActivity {
	/**
	 * 更换新手机
	 */
	public final static int NEW_PHONE = 4;
	// 发送的验证码
	private String mRealSercurityCode;
	// 用户Id
	private String mUserId;
	// 手机号
	private String mPhone;
	// 发送验证码按钮
	private Button mBtnSendAgain;
	// 提交按钮
	private Button mBtnSubmit;
	// 验证码输入框
	private TextView mTvSecurity;
	// 发送验证码
	private TextView mTvSendSercurity;
	// 验证码容器
	private LinearLayout mLlCounter;
	// 剩余时间
	private TextView mTvLeftTime;
	// 验证码注册
	private UserService mService;
	// 判断来自于哪个activity
	private int flag;
	// 总时间
	private int totalTime = 60;
	// 计时器
	private Timer timer;
	/**
	 * msg.what carries the seconds left, so the Timer thread never touches views itself; a value
	 * of 0 means the countdown is over and the counter is swapped for the resend button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mLlCounter.setVisibility(View.GONE);
				mBtnSendAgain.setVisibility(View.VISIBLE);
			}else{
				mTvLeftTime.setText(String.valueOf(msg.what));
			}
		};
	};
	/**
	 * Finishes this screen when a "close" broadcast arrives, such as the one sent after the mobile
	 * change succeeds.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_security_code);
		super.onCreate(savedInstanceState);
		this.initView();
		this.onCreateTitleBar();
		this.initEvents();
	}
	/**
	 * 作用：初始化业务数据和界面元素
	 */
	@Override
	protected void initView() {
		Intent intent = getIntent();
		// The expected code is compared in plain text on submit and is replaced when a resend
		// succeeds.
		mRealSercurityCode = intent.getStringExtra("securityCode");
		mUserId = intent.getStringExtra("userId");
		mPhone = intent.getStringExtra("phone");
		mService = new UserService();
		String phone = subStringPhone();
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mTvSecurity = (TextView) findViewById(R.id.tv_security);
		mTvSendSercurity = (TextView) findViewById(R.id.tv_send_security);
		mLlCounter = (LinearLayout) findViewById(R.id.ll_counter);
		mTvLeftTime = (TextView) findViewById(R.id.left_time);
		mLlCounter = (LinearLayout) findViewById(R.id.ll_counter);
		mBtnSendAgain = (Button) findViewById(R.id.btn_send_again);
		mTvSendSercurity.setText("已经向"+phone+"发送了短信验证码");
		// The intent flags double as a mode selector, compared with RegisterPhone.CHANGE_MOBILE
		// and NEW_PHONE (4) on submit.
		flag = getIntent().getFlags();
		startCountTimer();
	}
	/**
	 * 作用：开始计数
	 */
	private void startCountTimer(){
		mLlCounter.setVisibility(View.VISIBLE);
		mBtnSendAgain.setVisibility(View.GONE);
		timer = new Timer();
		// Delay 0 and period 1000 make the first tick run at once: 60 becomes 59 immediately, and
		// after 60 ticks 0 is posted; the next tick takes the else branch, posts 0 again and stops
		// the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(totalTime >0){
					totalTime--;
					handler.sendEmptyMessage(totalTime);
				}else{
					handler.sendEmptyMessage(0);
					this.cancel();
					timer.cancel();
				}
			}
		}, 0, 1000);
	}
	/**
	 * 作用：截取手机号
	 * @return
	 */
	private String subStringPhone(){
		String phone = "";
		try {
			int length = mPhone.length();
			// Keeps the first 3 and last 4 characters, e.g. "12345678901" becomes "123***8901"; a
			// null or shorter-than-4 number throws, is caught, and yields the empty string.
			phone = mPhone.substring(0, 3) + "***" + mPhone.substring(length - 4, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}
	/**
	 * 作用:topbar点击事件
	 */
	@Override
	protected void onCreateTitleBar(){
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				
			}
			
			@Override
			public void leftButtonOnClick() {
				RegisterSecurityCode.this.finish();
			}
		});
	}
	/**
	 * 作用：提交，发送验证码点击事件
	 */
	@Override
	protected void initEvents() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String securityCode = mTvSecurity.getText().toString();
				// Exact, case-sensitive match against the code received from the intent or from
				// the last successful resend.
				if(securityCode.equals(mRealSercurityCode)){
					if(flag == RegisterPhone.CHANGE_MOBILE){
						Intent intent = new Intent(RegisterSecurityCode.this, RegisterPhone.class);
						// The value 4 is ORed into the intent flags so the next screen is opened
						// in new-phone mode.
						intent.addFlags(NEW_PHONE);
						RegisterSecurityCode.this.startActivity(intent);
					}else if(flag == NEW_PHONE){
						mService.setResultListener(new OnResultListener() {
							
							@Override
							public void onSuccess(Object info) {
								Intent intent = new Intent();
				    			// Every registered receiver for "close" runs, including this
				    			// screen's own, so it finishes too.
				    			intent.setAction("close");
				    			sendBroadcast(intent);
								showShortToast("设置成功");
							}
							
							@Override
							public void onError(String errorMsg) {
								showShortToast(errorMsg);
							}
						});
						mService.changeMobile(mPhone, securityCode);
					}else{
						Intent intent = new Intent(RegisterSecurityCode.this, RegisterPassword.class);
						intent.putExtra("userId", mUserId);
						intent.putExtra("securityCode", mRealSercurityCode);
						// Passes the same mode flag on so the password screen knows which flow it
						// is in.
						intent.addFlags(flag);
						RegisterSecurityCode.this.startActivity(intent);
					}
				}else{
					showShortToast(getResources().getString(R.string.security_error));
				}
			}
		});
		mBtnSendAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful resend replaces the expected code; a failure stops the countdown
				// and shows the resend button at once.
				mService.getSecurityCode(mPhone, flag);
				mService.setResultListener(new OnResultListener() {
					
					@Override
					public void onSuccess(Object info) {
						MUser user = (MUser) info;
						mRealSercurityCode = user.securityCode;
					}
					
					@Override
					public void onError(String errorMsg) {
						showShortToast(errorMsg);
						// 未发送：结束计数，可再次发送
						timer.cancel();
						handler.sendEmptyMessage(0);
					}
				});
				// 重新计数
				totalTime = 60;
				// Resets to 60 first, then starts a fresh Timer, because the earlier one has
				// cancelled itself.
				startCountTimer();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close");
		filter.addAction("close1");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
