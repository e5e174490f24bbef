/*
 * Shows a static about screen; the only behaviour wired is the title bar's left button, which
 * closes it.
 */
package com.ixtalix.expert.activity.personal;

import android.os.Bundle;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;

public class Aboutus extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_aboutus);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	@Override
	protected void initView() {
		
	}
	@Override
	protected void onCreateTitleBar() {

	}
	/**
	 * Title bar handling is set up here rather than in onCreateTitleBar, which stays empty; both
	 * hooks run once from onCreate.
	 */
	@Override
	protected void initEvents() {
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

}
