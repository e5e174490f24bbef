/*
 * Shows one message, taking its title and content from the "title" and "content" intent extras;
 * the top bar's left button closes the screen and its right button does nothing.
 */
package com.ixtalix.expert.activity.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;

/**
 * 消息详情：显示一条消息的标题和内容
 */
public class MessageDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_detail);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	/**
	 * Both texts are read straight from the intent, and a missing extra leaves its view empty.
	 */
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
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
	}
}
