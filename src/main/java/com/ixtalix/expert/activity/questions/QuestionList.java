/*
 * Main list screen with three tabs (waiting, dealing and over), each showing a new DealingAsk
 * fragment whose "type" argument is 0, 1 or 2. The waiting tab is selected when the window
 * attaches, and tab clicks go through onClick to setSelection, which resets every indicator before
 * highlighting one. During setup it asks SetupService for a newer build and offers to download it
 * through UpdateServiceComponent. Fragments report a total through onCallBack, which drives a
 * count badge, and returning from Personal with result code 4 sends the user to Login. The back
 * key needs two presses within one second to close the screen.
 */
package com.ixtalix.expert.activity.questions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.BaseActivityNoSwipe;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.PreferenceUtils;
import com.pelvafen.volley.RequestManager;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.personal.Personal;
import com.ixtalix.expert.common.UpdateServiceComponent;
import com.ixtalix.expert.fragment.DealingAsk;
import com.ixtalix.expert.model.MUpdates;
import com.ixtalix.expert.service.OnFragmentCallBack;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.SetupService;

/**
 * 问题列表
 */
public class QuestionList extends BaseActivityNoSwipe implements View.OnClickListener, OnFragmentCallBack {
    /**
     * Waiting tab container; it is a FrameLayout, unlike the other two tabs.
     */
    private FrameLayout mLlWaiting;
    private LinearLayout mLlDealing;
    private LinearLayout mLlOver;
    /**
     * Badge container, hidden when the reported count is zero.
     */
    private LinearLayout mLlSum;
    private TextView mTvWaiting;
    private TextView mTvDealing;
    private TextView mTvOver;
    private TextView mTvSum;
    /**
     * Indicator under each tab; only the selected tab's indicator is visible.
     */
    private View mVWaiting;
    private View mVDealing;
    private View mVOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_healthy_ask_list);
        initView();
        onCreateTitleBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mLlWaiting = (FrameLayout) findViewById(R.id.ll_waiting);
        mLlDealing = (LinearLayout) findViewById(R.id.ll_dealing);
        mLlOver = (LinearLayout) findViewById(R.id.ll_over);
        mLlSum = (LinearLayout) findViewById(R.id.ll_sum);
        mTvWaiting = (TextView) findViewById(R.id.tv_waiting);
        mTvDealing = (TextView) findViewById(R.id.tv_dealing);
        mTvOver = (TextView) findViewById(R.id.tv_over);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mVWaiting = findViewById(R.id.img_waiting);
        mVDealing = findViewById(R.id.img_dealing);
        mVOver = findViewById(R.id.img_over);
        mLlWaiting.setOnClickListener(this);
        mLlDealing.setOnClickListener(this);
        mLlOver.setOnClickListener(this);

        checkUpdate();
        // Clears the hasPush flag in the "push" preference store each time the screen is set up.
        PreferenceUtils.getInstance("push").setPrefBoolean("hasPush", false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tab is chosen when the window attaches, not in onCreate; each attach builds a
        // fresh waiting fragment.
        setSelection(0);
    }

    @Override
    protected void onCreateTitleBar() {
        ((TopBar) findViewById(R.id.titlebar)).setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(QuestionList.this, Personal.class);
                // Request code 4. onActivityResult checks only the result code, so any screen
                // started here that returns 4 leads to Login.
                startActivityForResult(intent, 4);
            }

            @Override
            public void leftButtonOnClick() {
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds; 0 means there has
     * been none yet.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: a first press at 5000 ms gives 5000 - 0 > 1000, so the hint shows and
            // exitTime becomes 5000. A second press at 5600 gives 600 and finishes. Repeats from a
            // held key are ignored.
            if ((System.currentTimeMillis() - exitTime > 1000)) {
                Toast.makeText(QuestionList.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
        // Returns false for every key, including the back presses handled above.
        return false;
    }

    @Override
    protected void initEvents() {
    }

    private void setSelection(int num) {
        // Clears all tabs first, so only the chosen one ends up highlighted.
        resetImg();
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        switch (num) {
            case 0:
                mVWaiting.setVisibility(View.VISIBLE);
                mTvWaiting.setTextColor(getResources().getColor(
                        R.color.btn_blue));
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                DealingAsk fragment1 = new DealingAsk();
                fragment1.setArguments(bundle);
                ft.replace(R.id.fragment_container, fragment1);
                // Only the waiting tab uses commitAllowingStateLoss, which does not throw if the
                // activity state was already saved; the other two use commit, which does. Each
                // call builds a new fragment, even when the same tab is tapped again.
                ft.commitAllowingStateLoss();
                break;
            case 1:
                mVDealing.setVisibility(View.VISIBLE);
                mTvDealing.setTextColor(getResources().getColor(R.color.btn_blue));
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                DealingAsk fragment2 = new DealingAsk();
                fragment2.setArguments(bundle2);
                ft.replace(R.id.fragment_container, fragment2);
                ft.commit();
                break;
            case 2:
                mVOver.setVisibility(View.VISIBLE);
                mTvOver.setTextColor(getResources().getColor(R.color.btn_blue));
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 2);
                DealingAsk fragment3 = new DealingAsk();
                fragment3.setArguments(bundle3);
                ft.replace(R.id.fragment_container, fragment3);
                ft.commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_waiting) {
            setSelection(0);

        } else if (i == R.id.ll_dealing) {
            setSelection(1);

        } else if (i == R.id.ll_over) {
            setSelection(2);

        }
    }

    /**
     * 判断是否有更新
     */
    public void checkUpdate() {
        PackageManager manager = getPackageManager();
        String code = null;
        try {
            // The version code is sent as a string; if the package lookup fails, an empty code is
            // sent instead.
            code = String.valueOf(manager.getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            code = "";
        }
        SetupService service = new SetupService();
        service.setResultListener(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                MUpdates updates = (MUpdates) data;
                // Whatever onSuccess receives is cast to MUpdates. Its apk_url is appended after
                // the server base, whose trailing slash is already part of the constant.
                final String apkUrl = "http://interface.example:8181/" + updates.apk_url;
                final String update_message = updates.update_message;
                // No dialog if the screen is already finishing when the reply arrives.
                if (QuestionList.this != null && !QuestionList.this.isFinishing()) {
                    showDialog(update_message, apkUrl);
                }
            }

            // Errors are ignored and no dialog is shown.
            @Override
            public void onError(String errorMessage) {

            }
        });
        service.checkUpdate(code);
    }

    private void showDialog(final String message, final String apkUrl) {
        // The server message is shown under a fixed upgrade heading. Confirming passes it and
        // apkUrl to UpdateServiceComponent, with the file named expert.apk.
        final MyDialog dialog = new MyDialog(this, "升级提示\n" + message);
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                dialog.dismiss();
                Intent intent = new Intent(QuestionList.this, UpdateServiceComponent.class);
                intent.putExtra("apkUrl", apkUrl);
                intent.putExtra("apkName", "expert.apk");
                intent.putExtra("updateMsg", message);
                startService(intent);
            }

            @Override
            public void onButtonCancel() {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; the request code is not compared.
        if (resultCode == 4) {
            startActivity(new Intent(QuestionList.this, Login.class));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetImg() {
        mVDealing.setVisibility(View.INVISIBLE);
        mVWaiting.setVisibility(View.INVISIBLE);
        mVOver.setVisibility(View.INVISIBLE);
        mTvDealing.setTextColor(getResources().getColor(R.color.textBlack));
        mTvWaiting.setTextColor(getResources().getColor(R.color.textBlack));
        mTvOver.setTextColor(getResources().getColor(R.color.textBlack));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests queued under the tag "QuestionList".
        RequestManager.cancelAll("QuestionList");
    }

    @Override
    public void onCallBack(Object totleCount) {
        // totleCount must be an Integer. For example, 0 hides the badge, 42 shows "42", and 150
        // shows "99+".
        Integer count = (Integer) totleCount;
        String msg = count.toString();
        if (count == 0) {
            mLlSum.setVisibility(View.GONE);
        } else {
            mLlSum.setVisibility(View.VISIBLE);
        }
        if (count > 99) {
            msg = "99+";
        }
        mTvSum.setText(msg);
    }
}
