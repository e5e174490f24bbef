/*
 * Final step of sign-up and password recovery: it collects a new password twice, validates it, and
 * submits it with the userId and securityCode extras from the previous screen. The mode is read
 * from the intent's flags and compared with RegisterPhone.FORGET_PASSWORD_FLAG. On success it
 * broadcasts "close1" in recovery mode or "close" otherwise, which RegisterPhone's receiver
 * listens for to finish itself, and then this screen finishes too.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

public class RegisterPassword extends BaseActivity {

	private EditText mEtPassword;
	private EditText mEtPasswordConfirm;
	private Button mBtnSubmit;
	private String mSecurityCode;
	private String mUserId;
	private UserService mService;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_password);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mService = new UserService();
		mUserId = getIntent().getStringExtra("userId");
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		Intent intent = getIntent();
		mSecurityCode = intent.getStringExtra("securityCode");
		// getFlags returns the whole flag word, so the recovery test is an exact match with 3. If
		// any other bit is set on the intent, the sign-up branch is taken.
		flag = intent.getFlags();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			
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
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed before validation, so input made only of spaces counts
				// as empty.
				String password = mEtPassword.getText().toString().trim();
				String passwordConfirm = mEtPasswordConfirm.getText().toString().trim();
				if(!isValidy(password, passwordConfirm))
					return;
				
				mService.setResultListener(new OnResultListener() {
					
					@Override
					public void onSuccess(Object object) {
						Intent it = new Intent();
						if (flag == RegisterPhone.FORGET_PASSWORD_FLAG) {
							it.setAction("close1");
							showShortToast("设置成功");
						}else {
							showShortToast(R.string.register_success);
							it.setAction("close");	
						}
						// The broadcast goes out before finish, so the earlier phone-entry screen
						// closes along with this one.
						sendBroadcast(it);
						closeProcessDialog();
						finish();
					}
					
					@Override
					public void onError(String msg) {
						closeProcessDialog();
						showShortToast(msg);
					}
				});
				// The dialog cannot be dismissed by the user. onError closes it and shows the
				// server message, leaving the form in place for another try.
				showUnClickableProcessDialog(RegisterPassword.this, R.string.submiting);
				mService.userRegister(mUserId, password, passwordConfirm, mSecurityCode);
			}
		});
	}
	
	/**
	 * Checks run in order: password present, confirmation present, password length 6 to 16
	 * inclusive, then equality. The first failure focuses its field, shows a toast and returns
	 * false. For example, "abc12" fails on length even if the confirmation matches, and "abc123"
	 * against "abc124" passes the length check but fails equality.
	 */
	private boolean isValidy(String password, String passwordConfirm) {
		if(null == password || "".equals(password)) {
			mEtPassword.requestFocus();
			showShortToast(R.string.password_tips);
			return false;
		}
		if(null == passwordConfirm || "".equals(passwordConfirm)) {
			mEtPasswordConfirm.requestFocus();
			showShortToast(R.string.password_confirm_tips);
			return false;
		}
		if(password.length() < 6 || password.length() > 16) {
			mEtPassword.requestFocus();
			showShortToast(R.string.password_length_error);
			return false;
		}
		if(!password.equals(passwordConfirm)) {
			mEtPasswordConfirm.requestFocus();
			showShortToast(R.string.password_not_same);
			return false;
		}
		return true;
	}
}
