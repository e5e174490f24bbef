/*
 * Logs a user in with phone number and password through UserService. When the screen opens it
 * shows a CommitDialog: OK dismisses it and Cancel closes the whole screen. An agreement checkbox
 * switches the login button between usable and dimmed. A successful login restarts PushService and
 * closes the screen. A receiver for the "close" action also closes it; the receiver is registered
 * in onResume and unregistered in onDestroy.
 */
package com.ixtalix.expert.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivityNoSwipe;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.CommitDialog;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.common.PushService;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

public class Login extends BaseActivityNoSwipe{
	private TextView mTvForget;
	private Button mBtnLogin;
	private EditText mEtPhone, mEtPassword;
	private UserService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_login);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
		setAgreement();
	}
	@Override
	protected void initView() {
		mService=new UserService();
		mTvForget=(TextView)findViewById(R.id.tv_forget);
		mBtnLogin=(Button)findViewById(R.id.btn_login);
		mEtPhone=(EditText)findViewById(R.id.et_phone);
		mEtPassword=(EditText)findViewById(R.id.et_password);
		// A new dialog is shown each time the screen is created; it is not tied to any saved
		// choice.
		final CommitDialog dialog = new CommitDialog(this);
		dialog.setClickListener(new CommitDialog.ClickListener() {
			@Override
			public void onButtonOk() {
				dialog.dismiss();
			}
			@Override
			public void onButtonCancel() {
				Login.this.finish();
			}
		});
		dialog.show();
	}
	@Override
	protected void onCreateTitleBar() {
		TopBar bar = (TopBar) findViewById(R.id.titlebar);
		bar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {
			}
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mTvForget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forgotten passwords reuse the phone registration screen, with
				// FORGET_PASSWORD_FLAG passed through the intent flags.
				Intent intent=new Intent(Login.this,RegisterPhone.class);
				intent.addFlags(RegisterPhone.FORGET_PASSWORD_FLAG);
				startActivity(intent);
			}
		});
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phone = mEtPhone.getText().toString().trim();
				final String password = mEtPassword.getText().toString().trim();
				// An empty phone is reported first; the password is only checked once a phone is
				// entered.
				if (phone.equals("")) {
					showShortToast("请输入手机号登录");
				} else if (password.equals("")) {
					showShortToast(R.string.password_tips);
				} else {
					// The listener is set on the shared service before userLogin is called, so
					// this request's result reaches it. Each click replaces the previous listener.
					mService.setResultListener(new OnResultListener() {
						
						@Override
						public void onSuccess(Object result) {
							closeProcessDialog();
							showShortToast(R.string.login_success);
							// Stopping and then starting the same intent restarts the push service
							// after every successful login, even if it was already running.
							Intent intent=new Intent(Login.this,PushService.class);
							stopService(intent);
							startService(intent);
							finish();
						}
						
						@Override
						public void onError(String error) {
							closeProcessDialog();
							showShortToast(error);
						}
					});
					// The blocking dialog stays up until a result arrives. onDestroy also closes
					// it if the screen ends first.
					showUnClickableProcessDialog(Login.this,R.string.login_ing);
					mService.userLogin(phone, password);
				}
			}
		});
		
	}
	
	/**
	 * 收到关闭广播时结束页面
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
	    // Finishes on any intent delivered to it. The filter in onResume limits it to the "close"
	    // action.
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Login.this.finish();
	    }
	};
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the base class's teardown, then any leftover
		// progress dialog is closed.
		unregisterReceiver(receiver);
		closeProcessDialog();
		super.onDestroy();
	}

	/**
	 * 设置协议
	 */
	private void setAgreement(){
		LinearLayout llCheckBox = (LinearLayout)findViewById(R.id.ll_checkbox);
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);
		// Checked by default so login starts enabled. The listener is attached afterwards, so this
		// initial call does not trigger it.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					// Alpha 100 of 255 dims the button background; setClickable(false) stops taps
					// until the box is checked again.
					mBtnLogin.getBackground().setAlpha(100);
					mBtnLogin.setClickable(false);
				}else{
					mBtnLogin.getBackground().setAlpha(255);
					mBtnLogin.setClickable(true);
				}
			}
		});
		TextView agreement = (TextView)findViewById(R.id.agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both agreement links open ActWebview, passing the page address as "url" and the
				// heading as "title".
				Intent i = new Intent(Login.this, ActWebview.class);
				i.putExtra("url", "http://interface.example:8181/Home/Index/Disclaimer");
				i.putExtra("title", "免责声明");
				startActivity(i);
			}
		});
		TextView commitment = (TextView)findViewById(R.id.commitment);
		commitment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Login.this, ActWebview.class);
				i.putExtra("url", "http://interface.example:8181/Home/Index/Pledge");
				i.putExtra("title", "承诺书");
				startActivity(i);
			}
		});
	}
}
