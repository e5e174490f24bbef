/*
 * Shows a modal dialog that stays open on outside taps and back presses, offers a text link that
 * opens a web page in ActWebview, and forwards its OK and Cancel buttons to a caller-supplied
 * ClickListener. The layout is inflated and wired in onCreate, and both button handlers call the
 * listener directly, so the caller must set it before the user can press a button.
 */
package com.ixtalix.expert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.activity.ActWebview;

public class CommitDialog extends AlertDialog {
    private Context context;
    /**
     * Receives the OK and Cancel presses; null until setClickListener is called.
     */
    private ClickListener onClickListener;
    private TextView tvRead;
    public interface ClickListener {
        void onButtonOk();
        void onButtonCancel();
    }
    public void setClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public CommitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commit);
        // 设置显示的对话框大小
        WindowManager.LayoutParams params =getWindow().getAttributes();

        // Width in pixels: when DensityUtil.WITH is 0, a fixed 300 dp is converted to pixels;
        // otherwise WITH minus 150 is used, so a WITH of 1080 gives 930.
        if (DensityUtil.WITH==0){
            params.width=DensityUtil.dip2px(300) ;
        }else{
            params.width = DensityUtil.WITH-150;
        }

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {//拦截返回键，防止对话框被取消
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog is not cancelled; only events
                // with a repeat count of 0 are consumed, while repeats of a held key return false
                // and go on to default handling.
                if (keyCode ==  KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // 如果对话框不需要取消的话，直接返回就行。默认是参数true的
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        tvRead=(TextView)findViewById(R.id.tv_read);

        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "url" and "title" extras match the keys ActWebview reads in initView.
                Intent intent=new Intent(context, ActWebview.class);
                intent.putExtra("url","http://interface.example:8181/Home/Index/Pledge");
                intent.putExtra("title","承诺书");
                context.startActivity(intent);
            }
        });
        Button buttonOk = (Button)findViewById(R.id.button_ok);
        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onButtonOk();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onButtonCancel();
            }
        });
    }
}
