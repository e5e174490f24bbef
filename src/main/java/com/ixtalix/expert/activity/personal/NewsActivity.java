/*
 * Hosts the News fragment in the container layout, passing "hasArrawLeft" set to true in its
 * arguments; the title bar and event hooks are empty.
 */
package com.ixtalix.expert.activity.personal;

import android.os.Bundle;

import com.pelvafen.BaseActivity;
import com.ixtalix.expert.R;
import com.ixtalix.expert.fragment.News;

public class NewsActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the other screens in this package, super.onCreate runs before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_newslist);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	@Override
	protected void initView() {
		News news=new News();
		Bundle bundle=new Bundle();
		bundle.putBoolean("hasArrawLeft", true);
		news.setArguments(bundle);
		// replace swaps out any fragment already in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, news).commit();
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void onCreateTitleBar() {
	}
}
