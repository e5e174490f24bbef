/*
 * An AlertDialog that inflates a caller-supplied layout, shows the given content text, and offers
 * three reason buttons and a cancel button. Each reason button passes its own label text to the
 * matching ConsultClickListener method, so the label is the reason string. The layout must contain
 * tv_content, btn_no_time, btn_not_good, btn_other and btn_cancel. setClickListener must be called
 * before any button is tapped, because every handler calls the listener directly. In onCreate, the
 * window width becomes the screen width minus 200 px, or 300 dp when the screen width is still 0.
 */
package com.ixtalix.expert.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.R;

/**
 * 咨询回复原因选择对话框
 */
public class ConsultBackDialog extends AlertDialog {
	private String mcontent;
	private int layoutId;
	private ConsultClickListener onClickListener;

	public void setClickListener(ConsultClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public ConsultBackDialog(Context context, String content, int layout) {
		super(context);
		mcontent = content;
		layoutId = layout;
	}

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(mcontent);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// DensityUtil.WITH stays 0 until ActImageShow records the screen size; with WITH 1080 the
		// width becomes 880 px.
		if (DensityUtil.WITH == 0) {
			layoutParams.width = DensityUtil.dip2px(300);
		} else {
			layoutParams.width = DensityUtil.WITH - 200;
		}
		Button btnNoTime = (Button) findViewById(R.id.btn_no_time);
		Button btnNotGood = (Button) findViewById(R.id.btn_not_good);
		Button btnOther = (Button) findViewById(R.id.btn_other);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnNoTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason sent is whatever text the button currently shows.
				onClickListener.OnNoTime(btnNoTime.getText().toString());
			}
		});
		
		btnNotGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onNotGood(btnNotGood.getText().toString());
			}
		});
		btnOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onOther(btnOther.getText().toString());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel passes no text and does not dismiss the dialog itself.
				onClickListener.onCancel();
			}
		});
	}

	public interface ConsultClickListener {
		public void OnNoTime(String content);

		public void onNotGood(String content);

		public void onOther(String content);

		public void onCancel();
	}
}
