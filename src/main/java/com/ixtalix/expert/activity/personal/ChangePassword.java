/*
 * Changes the user's password. The screen reads old, new and confirm fields, checks them locally,
 * then sends the change through UserService with an inline listener. A progress dialog that blocks
 * touches covers the request. On success the returned message is shown and the screen closes; on
 * error the text is shown and the user can retry. The IChangePassword callbacks repeat the same
 * close, toast and finish steps.
 */
package com.ixtalix.expert.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

public class ChangePassword extends BaseActivity implements IChangePassword{
	/**
	 * Input fields; their text is trimmed before it is validated or submitted.
	 */
	private EditText mEtOldPassword,mEtPassword,mEtConfirmPassword;
	private Button mBtnSubmit;
	private UserService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_chanage_password);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	@Override
	protected void initView() {
		mEtOldPassword=(EditText)findViewById(R.id.et_old_password);
		mEtPassword=(EditText)findViewById(R.id.et_password);
		mEtConfirmPassword=(EditText)findViewById(R.id.et_password_confirm);
		mBtnSubmit=(Button)findViewById(R.id.btn_submit);
		mService=new UserService();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar bar=(TopBar)findViewById(R.id.titlebar);
		bar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}
			@Override
			public void rightButtonOnClick() {
				
			}
		});
	}

	@Override
	protected void initEvents() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword=mEtOldPassword.getText().toString().trim();
				// Trimming means "abc " and "abc" count as equal passwords, and a field holding
				// only spaces counts as empty.
				final String newPasswrod=mEtPassword.getText().toString().trim();
				String confirmPassword=mEtConfirmPassword.getText().toString().trim();
				if(isValide(oldPassword,newPasswrod,confirmPassword)){
					// The dialog blocks a second submit while the request is pending; both result
					// paths close it.
					showUnClickableProcessDialog(ChangePassword.this);
					mService.changePassword(oldPassword,newPasswrod,new OnResultListener() {
						
						@Override
						public void onSuccess(Object result) {
							closeProcessDialog();
							// The success result is cast to String, so any other type would throw
							// ClassCastException here.
							String message=(String)result;
							showShortToast(message);
							finish();
						}
						
						@Override
						public void onError(String error) {
							closeProcessDialog();
							showShortToast(error);
						}
					});
				}
			}
		});
		
	}
	/**
	 * Checks run in order and stop at the first failure, which shows a toast and focuses that
	 * field. Example: old "a", new "b", confirm "c" passes the three empty checks, fails the match
	 * check, and focuses the confirm field.
	 */
	private boolean isValide(String oldPassword,String newPassword,String confirmPassword){
		if("".equals(oldPassword)){
			showShortToast("原密码不能为空！");
			mEtOldPassword.requestFocus();
			return false;
		}
		else if("".equals(newPassword)){
			showShortToast("新密码不能为空！");
			mEtPassword.requestFocus();
			return false;
		}
		else if("".equals(confirmPassword)){
			showShortToast("确认新密码不能为空！");
			mEtConfirmPassword.requestFocus();
			return false;
		}
		else if(!newPassword.equals(confirmPassword)){
			showShortToast("两次密码不一致");
			mEtConfirmPassword.requestFocus();
			return false;
		}else 
			return true;
	}
	@Override
	public void changeSuccess(String message) {
		closeProcessDialog();
		showShortToast(message);
		finish();
	}
	
	@Override
	public void onError(final String error) {
		// Posts the dialog close and the toast to the main thread, so this callback may be invoked
		// from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProcessDialog();
				showShortToast(error);
			}
		});	
	}
}
