/*
 * Shows one year's bill records with their totals, starting with the current calendar year.
 * initView stores that year in mYear, and initData shows a blocking progress dialog before getData
 * asks BillService for that year. The success callback replaces mList, builds a new adapter and
 * fills the sum views from the result map; both callbacks close the dialog and end any
 * pull-to-refresh. The title bar's right button opens a popup listing the current year and the
 * three before it. Picking one stores it in mYear, shows it in the title bar and reloads.
 */
package com.ixtalix.expert.activity.bill;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.AutoExpandedListView;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.ExBillAdapter;
import com.ixtalix.expert.model.MBill;
import com.ixtalix.expert.service.BillService;
import com.ixtalix.expert.service.OnResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BillList extends BaseActivity {

    private AutoExpandedListView mListView;
    private ExBillAdapter mAdapter;
    private List<MBill> mList;
    private BillService mService;
    private TopBar titleBar;
    private LinearLayout mLlSubitem;      // 不能定义成局部变量
    /**
     * Year sent to BillService as a decimal string; it is set in initView and changed only by a
     * year tap in the popup.
     */
    private String mYear;
    private TextView mTvTotal, mTvThisYear, mTvAreadySum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_list);
        super.onCreate(savedInstanceState);
        // initView must run first, because the title bar, events and data steps all use mListView,
        // mService or mYear that it sets.
        initView();
        onCreateTitleBar();
        initEvents();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        //    初始化控件
        mTvThisYear = (TextView) findViewById(R.id.tv_this_year);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mListView = (AutoExpandedListView) findViewById(R.id.expandable_listView);
        mListView.setGroupIndicator(null);
        mService = new BillService();
        mList = new ArrayList<>();
        // The current year is stored as text, so the first request and the title bar's right text
        // (set in onCreateTitleBar) show the same year.
        mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        mTvAreadySum = (TextView) findViewById(R.id.tv_aready_sum);
    }

    @Override
    protected void onCreateTitleBar() {
        //    初始化标题栏
        titleBar = (TopBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choose_year_item, null);
                mLlSubitem = (LinearLayout) view.findViewById(R.id.ll_subitem);

                final BasePopupWindow window = new BasePopupWindow(BillList.this, view, android.R.style.Animation, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0);
                // DensityUtil is given this activity before addSubItem calls dip2px and before
                // DensityUtil.WITH is read for the offset.
                DensityUtil.setScreenSize(BillList.this);
                // The year items are added before the window is shown, so the popup opens already
                // filled.
                addSubItem(window);
                // 弹窗靠右对齐显示在标题栏下方
                int xOffset = DensityUtil.WITH - window.getWidth();
                window.showAsDropDown(titleBar, xOffset, 0);
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
        // 设置年份
        TextView tv_right = titleBar.getRightTextView();
        tv_right.setTextColor(getResources().getColor(R.color.white));
        tv_right.setTextSize(20);
        // This starting text is the same current year that initView stored in mYear.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        titleBar.setRightText(String.valueOf(year));
    }

    //    往PopoView里增加子item
    private void addSubItem(final PopupWindow window) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Four entries, oldest first: for current year Y the popup lists Y-3, Y-2, Y-1 and Y, so
        // no later year can be picked.
        for (int i = year - 3; i <= year; i++) {
            TextView tv = new TextView(getApplicationContext());
            // Each item is 40 by 100 dp, converted to pixels by DensityUtil.
            tv.setHeight(DensityUtil.dip2px(40));
            tv.setWidth(DensityUtil.dip2px(100));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setText(String.valueOf(i));
            mLlSubitem.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the reload, and the tapped item's own text becomes
                    // the new mYear.
                    window.dismiss();
                    mYear = tv.getText().toString();
                    titleBar.setRightText(mYear);
                    // initData shows the blocking dialog again, then fetches the chosen year.
                    initData();
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        // Load is switched off; only pull-to-refresh triggers a fetch here, and it calls getData
        // directly, so no progress dialog is shown.
        mListView.setLoadEnable(false);
        mListView.setOnRefreshListener(new AutoExpandedListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * 从数据服务获得列表数据
     */
    private void initData() {
        // The dialog blocks input until getData's success or error callback closes it.
        showUnClickableProcessDialog(this);
        getData();
    }


    private void getData() {
        mService.getAccountInfoByDoctor(mYear, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();
                mListView.onRefreshComplete();
                Map map = (Map) data;
                // The map needs a non-null "list" entry; addAll would throw a NullPointerException
                // otherwise.
                List<MBill> list = (List<MBill>) map.get("list");
                mList.clear();
                mList.addAll(list);
                // A new adapter is built on every success instead of notifying the old one, so the
                // list view always rebinds to the refreshed mList.
                mAdapter = new ExBillAdapter(mList);
                mListView.setAdapter(mAdapter);

                // An empty year still clears the old rows and updates the sums; it only adds a
                // toast.
                if (mList.isEmpty()) {
                    showShortToast("当前年份没有收益");
                }
                // "sum" and "already_sum" must be CharSequence values, or these casts throw a
                // ClassCastException.
                mTvTotal.setText((CharSequence) map.get("sum"));
                mTvAreadySum.setText((CharSequence) map.get("already_sum"));
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                mListView.onRefreshComplete();
                showShortToast(message);
            }
        });
    }

}
