/*
 * First step shared by sign-up, password recovery and mobile change: it reads a phone number, asks
 * the server for a security code and forwards the result to RegisterSecurityCode. The mode comes
 * from the intent's flags and sets the title. In change-mobile mode the field holds the bound old
 * number and cannot be edited. A receiver finishes this screen when a "close" or "close1"
 * broadcast arrives, as RegisterPassword sends on success.
 */
package com.ixtalix.expert.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

public class RegisterPhone extends BaseActivity {

	//申明标识，注册和忘记密码都需要调用此界面
	private EditText mEtPhone;
	/**
	 * Set on each click and read again inside the success callback to pass the number on.
	 */
	private String mPhone;
	private Button mBtnGetSecurity;
	private UserService mService;
	/**
	 * The mode values 1, 2 and 3 are compared with == against the whole flag word of the intent.
	 */
	public static final int REGISTER_FLAG = 1;
	
	public static int CHANGE_MOBILE = 2;
	public static final int FORGET_PASSWORD_FLAG = 3;
	private int flag;//根据不同的标识有不同的头标题
	private String mOldPhone;

	/**
	 * Finishes this screen for either action, ignoring the intent contents.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pesonal_register_phone);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mService = new UserService();
		mBtnGetSecurity = (Button) findViewById(R.id.btn_get_security);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		Intent intent = getIntent();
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
		// Recovery, old-number and new-number modes get their own titles. REGISTER_FLAG or any
		// other value leaves the title unchanged.
		if (flag == RegisterPhone.FORGET_PASSWORD_FLAG) {//标识为忘记密码
			topBar.setTitle("找回密码");
		}else if(flag == RegisterPhone.CHANGE_MOBILE) {
			topBar.setTitle("输入旧手机");
			// The bound number is prefilled and locked, so the user can only confirm it.
			mOldPhone = getIntent().getStringExtra("oldMobile");
			mEtPhone.setText(mOldPhone);
			mEtPhone.setEnabled(false);
		}else if(flag == RegisterSecurityCode.NEW_PHONE){
			topBar.setTitle("输入新手机");
		}
	}
	
	@Override
	protected void initEvents() {
		mBtnGetSecurity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhone = mEtPhone.getText().toString().trim();
				// In change mode the trimmed input must equal the bound number exactly, and a null
				// oldMobile extra rejects every input. This check comes before the empty check, so
				// an empty field in this mode gets the mismatch message.
				if(flag == CHANGE_MOBILE) {
					if (mOldPhone == null || !mOldPhone.equals(mPhone)) {
						showShortToast("输入的手机号不正确,请输入您已经绑定的手机号");
						return;
					}
				}
				if(mPhone.equals("")) {
					showShortToast(R.string.register_hint);					
					return;
				}
				mService.setResultListener(new OnResultListener() {
					
					@Override
					public void onSuccess(Object object) {
						closeProcessDialog();
						MUser user = (MUser) object;
						Intent intent = new Intent(RegisterPhone.this, RegisterSecurityCode.class);
						intent.putExtra("userId", user.userId);
						intent.putExtra("securityCode", user.securityCode);
						intent.putExtra("phone", mPhone);
						// The same mode flag goes on to RegisterSecurityCode with the returned
						// userId and securityCode and the phone number, so later screens can
						// branch on it.
						intent.addFlags(flag);
						startActivity(intent);
					}
					
					@Override
					public void onError(String msg) {
						closeProcessDialog();
						showShortToast(msg);
					}
				});
				showUnClickableProcessDialog(RegisterPhone.this, R.string.get_security_coding);
				// The mode is also sent to the server with the number.
				mService.getSecurityCode(mPhone,flag);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers for both close actions on each resume. The receiver is unregistered in
		// onDestroy.
		IntentFilter it = new IntentFilter();
		it.addAction("close");
		it.addAction("close1");
		registerReceiver(receiver, it);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
