/*
 * Opening screen that first shows the CommitDialog; its Cancel button closes this activity and its
 * OK button only dismisses the dialog. Below it, a banner pager cycles three bundled images sized
 * from the screen width, and the enter button opens MainActivity and finishes this screen. A timer
 * thread with a Handler is also defined: after a one-second sleep it posts message 0, which opens
 * QuestionList, or message 1 with the exception text, which shows a toast.
 */
package com.ixtalix.expert.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvafen.BaseActivity;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.CommitDialog;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.questions.QuestionList;
import com.ixtalix.expert.common.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActWelcome extends BaseActivity {
    /**
     * Delay in milliseconds for the sleep in setDelayTread.
     */
    private static long welcome_time = 1000;
    private Button mBtnIn;
    private RecyclerView mRecyclerView;
    private BannerViewPager mBanner;
    private boolean isFirstOpen = false;
    /**
     * Written by the timer thread before it posts message 1, and read by the Handler for the toast
     * text.
     */
    private String error;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        initView();
        onCreateTitleBar();
        initEvents();

    }

    @Override
    protected void initView() {
        // Declared final so the anonymous listener can dismiss it.
        final CommitDialog dialog=new CommitDialog(this);
        dialog.setClickListener(new CommitDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                dialog.dismiss();
            }
            @Override
            public void onButtonCancel() {
                dialog.dismiss();
                // Declining in the dialog closes the whole welcome screen.
                finish();
            }
        });
        dialog.show();
        DensityUtil.setScreenSize(this);
        mBanner=(BannerViewPager)findViewById(R.id.banner_viewpager);
        LinearLayout.LayoutParams miBanner= (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        // Banner height is half the width returned by getWITH, so a width of 1080 gives 540.
        miBanner.height=DensityUtil.getWITH(this)/2;
        // Both callbacks are empty; the images arrive as already decoded bitmaps from getList
        // rather than as URLs.
        mBanner.setPicsBitmap(getList(), new BannerViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {

            }
        });

        mBtnIn = (Button)findViewById(R.id.btn_in);
        mBtnIn.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                              Intent intent = new Intent(ActWelcome.this, MainActivity.class);
                                              startActivity(intent);
                                              finish();


                                      }
                                  });
                ImageView imageView=(ImageView)findViewById(R.id.img_bottom);
                // Bottom image height is five sixths of DensityUtil.WITH with integer division, so
                // 1080 gives 900.
                imageView.getLayoutParams().height=DensityUtil.WITH*5/6;


    }
@Override
protected void initEvents() {

}

    @Override
    protected void onCreateTitleBar() {

    }

    /**
     * Decodes the three banner drawables into memory at once, in display order.
     */
    private List<Bitmap> getList(){
        List<Bitmap> bitmaps=new ArrayList<>();
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.banner1));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.banner2));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.banner4));


        return bitmaps;
    }

    private void setDelayTread() {

        new Thread() {
            public void run() {
                // msg.what tells the Handler which outcome happened: 1 for an exception during the
                // sleep, 0 after a normal wait.
                Message msg=new Message();
                try{
                    sleep(ActWelcome.welcome_time);
                }
                catch (Exception e)
                {
                    // error is set before sendMessage so the Handler can read it for the toast.
                    error=e.getMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    // Returning here keeps a second message with what 0 from being sent.
                    return;
                }
                msg.what=0;

                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread, where starting activities and showing toasts happen.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg){

            switch (msg.what)
            {
                case 0: //正常进入主菜单
                    SharedPreferences sp=getSharedPreferences("share", Context.MODE_PRIVATE);
                    // Reads isFirstRun from the "share" preferences, defaulting to true, but the
                    // next screen is QuestionList either way.
                    isFirstOpen=sp.getBoolean("isFirstRun", true);
                        Intent intent;

                        intent = new Intent(ActWelcome.this, QuestionList.class);
                        startActivity(intent);
                        finish();

                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "程序异常结束："+error, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
