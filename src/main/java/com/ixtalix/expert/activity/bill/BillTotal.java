/*
 * Shows the total income and the unreceived amount, fetched once from BillService.getTotal when
 * the screen opens. The success callback writes "totalIncome" into mTvTotal and "unReceived" into
 * mTvThisYear. On error the message goes first to LoginUnuseHandle.handleUnLogin, and a toast
 * appears only if that call returns false. The left title button opens BillList instead of closing
 * this screen, and the right button does nothing.
 */
package com.ixtalix.expert.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.service.BillService;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnResultListener;

import java.util.Map;

public class BillTotal extends BaseActivity {

    private TextView mTvTotal, mTvThisYear;
    private BillService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_total);
        super.onCreate(savedInstanceState);
        initView();
        // onCreateTitleBar needs no fields from initView, but initData needs mService and both
        // text views, so it runs last.
        onCreateTitleBar();
        initEvents();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
//        初始化控件
        mTvThisYear = (TextView) findViewById(R.id.tv_this_year);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mService = new BillService();
    }

    @Override
    protected void onCreateTitleBar() {
        //    初始化标题栏
        TopBar titleBar = (TopBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {

            }

            @Override
            public void leftButtonOnClick() {
                // The left button starts BillList on top of this screen; this activity is not
                // finished.
                Intent intent = new Intent(BillTotal.this, BillList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * 从数据服务获得列表数据
     */
    private void initData() {
        mService.getTotal(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The map values must be CharSequence; a missing key gives null, which setText
                // accepts.
                Map<String, CharSequence> map = (Map<String, CharSequence>) data;
                mTvTotal.setText(map.get("totalIncome"));
                mTvThisYear.setText(map.get("unReceived"));
            }

            @Override
            public void onError(String message) {
                // The toast is skipped whenever handleUnLogin reports that it dealt with the
                // message itself.
                if (!LoginUnuseHandle.handleUnLogin(BillTotal.this, message))
                    showShortToast(message);
            }
        });
    }

}
