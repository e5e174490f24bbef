/*
 * Lets the user type a reply to one consultation, named by the intent extra "consultId", and send
 * it through AskService. The consultation is locked on every resume and unlocked on every pause,
 * so each stay in the foreground falls between a lock call and an unlock call. A successful send
 * returns result code 1 to the caller and closes the screen.
 */
package com.ixtalix.expert.activity.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.DateUtil;
import com.ixtalix.expert.R;
import com.ixtalix.expert.service.AskService;
import com.ixtalix.expert.service.OnResultListener;

/**
 * 咨询待诊页 
 */
public class AskAgain extends BaseActivity {

    private Button mBtnConsultBack;
    private AskService mService;
    private String mConsultId;
    private EditText mEtContent;
    private TextView mTvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_healthy_ask_again);
        initView();
        onCreateTitleBar();
        initEvents();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mEtContent = (EditText)findViewById(R.id.content);
        mService = new AskService();
        mConsultId = getIntent().getStringExtra("consultId");
        mBtnConsultBack = (Button) findViewById(R.id.btn_consult_back);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        // Shows the time at which the screen was created, as month, day, hour and minute; the
        // label isn't refreshed later.
        mTvDate.setText(DateUtil.getCurrentDate("MM月dd日 HH:mm"));
    }
    
    protected void onResume() {
    	super.onResume();
    	// Also runs on first display, because onResume follows onCreate, so the consultation is
    	// locked as soon as the screen appears.
    	mService.updateLock(mConsultId);
    }
    
    protected void onPause(){
    	super.onPause();
    	mService.updateUnlock(mConsultId);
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
        mBtnConsultBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                // getText().toString() does not return null, so in practice the empty string is
                // the case that stops the send here.
                if(content == null || content.equals("")){
                	showShortToast("请填写回复内容");
                	return;
                }
                showUnClickableProcessDialog(AskAgain.this);
                mService.addAnswer(
                		mConsultId,
                		content, new OnResultListener() {

							@Override
							public void onSuccess(Object obj) {
								closeProcessDialog();
								Intent intent = new Intent();
								// Result code 1 with an empty intent tells the opening activity
								// that the reply was sent; leaving through the back button sets no
								// result, so the caller gets the default cancelled result.
								setResult(1, intent);
								finish();
							}

							@Override
							public void onError(String msg) {
								// On failure the dialog closes and the message shows, with the
								// typed text left in place for another try.
								closeProcessDialog();
								showShortToast(msg);
							}
                });
            }
        });
    }

}
