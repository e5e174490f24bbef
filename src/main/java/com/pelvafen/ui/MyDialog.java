/*
 * An AlertDialog that shows a message with OK and Cancel buttons, using the confirm_dialog layout
 * or one passed in, and forwards each button press to a ClickListener. The content is built in
 * onCreate, so the text is applied only when the dialog is first shown. setClickListener has to be
 * called before a button is pressed, since the handlers call the listener directly.
 */
package com.pelvafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvafen.R;
import com.pelvafen.utils.DensityUtil;

/**
 * 自定义弹出框
 * 带确定和取消按钮的监听器listener
 *
 */
public class MyDialog extends AlertDialog {
	private TextView tv_content;
	/**参数传过来的text*/
	private String mcontent;
	/**自定义布局*/
	private Integer mLayoutId;
	private ClickListener onClickListener;
	/**
	 * 监听器接口
	 */
	public interface ClickListener{
		void onButtonOk();
		void onButtonCancel();
	}
	/**
	 * 设置监听器
	 * @param onClickListener 监听器
	 */
	public void setClickListener(ClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	/**
	 * 构造
	 */
	public MyDialog(Context context,String text) {
		this(context,text,null);
	}
	
	/**
	 * 构造
	 */
	public MyDialog(Context context,String text,Integer layoutId) {
		super(context);
		this.mcontent = text;
		this.mLayoutId = layoutId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom layout must still contain tv_content, button_ok and button_cancel, since those
		// ids are looked up below.
		if(mLayoutId == null)
			setContentView(R.layout.confirm_dialog);
		else
			setContentView(mLayoutId);
		
		
	    tv_content = (TextView)findViewById(R.id.tv_content);
	    
	    tv_content.setText(mcontent);
	    
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    // WITH of 0 falls back to 300dp; otherwise the width is WITH less 200 px, so 1080 gives
	    // 880.
	    if(DensityUtil.WITH == 0)
	    	params.width = DensityUtil.dip2px(300f);
	    else
	    	params.width = DensityUtil.WITH - 200;
	  
	    Button button_ok = (Button)findViewById(R.id.button_ok);
	    Button button_cancel = (Button)findViewById(R.id.button_cancel);
	    
	    button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		/** 确定 */				
				onClickListener.onButtonOk();
			}
		});
	    button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/** 取消 */
				onClickListener.onButtonCancel();
			}
		});
	}
	

}
