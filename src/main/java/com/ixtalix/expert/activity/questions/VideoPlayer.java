/*
 * Plays the video at the "url" extra in a VideoView with standard MediaController controls and
 * shows the "title" extra in the top bar. Playback starts while the screen is created and stops
 * when it is destroyed.
 */
package com.ixtalix.expert.activity.questions;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;

/**
 * 视频播放：播放 url 处的视频，标题为 title
 */
public class VideoPlayer extends BaseActivity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video_player);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setTitle(getIntent().getStringExtra("title"));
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
		// initView has already set mVideoView; start() is called right after the URI is set,
		// before the video is prepared.
		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		// Stops playback before the activity goes away, so the player does not outlive the screen.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
