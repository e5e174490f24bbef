/*
 * Feedback screen: the title bar's right button trims the text, rejects an empty entry with a
 * toast and refocuses the field, and otherwise submits it through UserService. Success closes the
 * screen with a toast, an error shows the server message, and the left button simply closes.
 */
package com.ixtalix.expert.activity.personal;

import android.os.Bundle;
import android.widget.EditText;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

/**
 * 功能：意见反馈
 */
public class Suggestion extends BaseActivity {
	//反馈内容
	private EditText mEtSuggestion;
	private UserService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		this.initView();
		this.onCreateTitleBar();
		this.initEvents();
	}
	/**
	 * 作用：初始化业务数据和界面元素
	 */
	@Override
	protected void initView() {
		mService = new UserService();
		mEtSuggestion = (EditText) findViewById(R.id.et_suggestion);
	}
	/**
	 * 作用:topbar的事件
	 */
	@Override
	protected void onCreateTitleBar(){
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				// Trimming makes whitespace-only text count as empty in isValidate.
				String suggestion = mEtSuggestion.getText().toString().trim();
				if(isValidate(suggestion)){
					mService.setResultListener(new OnResultListener() {
						
						@Override
						public void onSuccess(Object info) {
							// The toast is still raised after finish, so the user sees the
							// confirmation on the previous screen.
							Suggestion.this.finish();
							showShortToast(R.string.suggestion_success);
						}
						
						@Override
						public void onError(String errorMsg) {
							showShortToast(errorMsg);
						}
					});
					mService.submitSuggestion(suggestion);
				}
			}
			
			@Override
			public void leftButtonOnClick() {
				Suggestion.this.finish();
			}
		});
	}
	/**
	 * 作用：验证建议是否为空
	 * @return
	 */
	private boolean isValidate(String suggestion){
		// Returning false also moves focus back to the input so the user can type at once.
		if(suggestion == null || suggestion.equals("")){
			showShortToast(R.string.suggestion_not_null);
			mEtSuggestion.requestFocus();
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 作用：事件
	 */
	@Override
	protected void initEvents() {
		
	}

}
