/*
 * Lists loan offers, filtered by a chosen city and county. On create it loads with both ids empty.
 * Tapping the city row asks the presenter for type 1 regions; the county row needs a city id and
 * asks for type 2 regions under it. The presenter's reply reaches getCityCounty, which opens a
 * Filter wheel. Picking a city stores its id and clears the county, and picking a county stores
 * its id and reloads the list. The registration and detail callbacks are empty.
 */
package com.ixtalix.expert.activity.newpersonal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.NoScrollListView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.LoanInfoAdapter;
import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.CommonService;
import com.ixtalix.expert.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MainLoadActivity extends BaseActivity implements IRegister, IPersonalDetail {

    @BindView(R.id.listview)
    NoScrollListView listview;
    private LoanInfoAdapter loanInfoAdapter;
    private List<Object> mList;
    private TextView mTvCity;
    private CommonService commonService;
    private LinearLayout mLlCity;
    private LinearLayout mLlCounty;
    private TextView mTvCounty;
    private PersonalDetailPresenter mPersonalDetailPresenter;
    /**
     * Empty means no city chosen; the county row checks for this before asking for counties.
     */
    private String mCurrentCityId = "";
    /**
     * Starts empty, but becomes null after each city pick, so getLoanInfo can receive either value
     * for "no county".
     */
    private String mCurrentCountyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        // Binding must come before initView, which hands listview its adapter.
        ButterKnife.bind(this);
        commonService = new CommonService();
        onCreateTitleBar();
        initView();
        initEvents();
        getData();
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mLlCity = (LinearLayout) findViewById(R.id.ll_city);
        mLlCounty = (LinearLayout) findViewById(R.id.ll_county);
        mTvCounty = (TextView) findViewById(R.id.tv_county);
        mPersonalDetailPresenter = new PersonalDetailPresenter(this);
        // mList is shared with the adapter, so getData fills it in place and then only notifies.
        loanInfoAdapter = new LoanInfoAdapter(mList, this);
        loanInfoAdapter.setOnItemClck(new LoanInfoAdapter.onItemClck() {
            @Override
            public void btnGoLoan(String url, int code) {
                // Every item's button only shows a toast; the url and code are not used.
                showShortToast("功能暂未开放");
            }
        });
        listview.setAdapter(loanInfoAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("贷款流程");
    }

    @Override
    protected void initEvents() {
        mLlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnClickableProcessDialog(MainLoadActivity.this);
                // Type 1 with a null parent id requests the city list.
                mPersonalDetailPresenter.getCityCounty(null,1);
            }
        });
        mLlCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both null and empty count as no city, so counties are never requested without a
                // parent id.
                if (mCurrentCityId == null || mCurrentCityId.equals("")) {
                    showShortToast("请先选择所在市州");
                    return;
                }
                showUnClickableProcessDialog(MainLoadActivity.this);
                mPersonalDetailPresenter.getCityCounty(mCurrentCityId,2);
            }
        });
    }

    @Override
    public void loadPersonalDetail(MUser user) {

    }

    @Override
    public void onError(String message) {
        closeProcessDialog();
        showShortToast(message);
    }

    @Override
    public void editPersonalInfoSuccess(String message) {

    }

    @Override
    public void getCityCounty(List<MSimple> list, int type) {
        // The region reply arrives later, so a closing activity gets no dialog call or popup.
        if(!isFinishing()) {
            closeProcessDialog();
            createPopWindow(list, type);
        }
    }


    public void createPopWindow(final List<MSimple> list, final int type) {
        Filter filter = new Filter(MainLoadActivity.this);
        // Both city and county pickers anchor to the city row, and the listener can be set after
        // this call because Filter reads it only when a choice is confirmed.
        filter.initSimple(mLlCity, list);
        filter.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object obj) {
                MSimple simple = (MSimple) obj;

                // A city pick does not reload the list; the county text and id are cleared so an
                // old county is not sent with a new city.
                if(type==1){
                    mTvCity.setText(simple.name);
                    mCurrentCityId = simple.id;
                    mTvCounty.setText("");
                    mCurrentCountyId = null;

                }else if(type==2){
                    mCurrentCountyId =  simple.id;
                    mTvCounty.setText(simple.name);
                    showUnClickableProcessDialog(MainLoadActivity.this);
                    // Only a county pick reloads, sending both the city id and the county id.
                    getData();

                }

            }
        });
    }

    private void getData() {
        showUnClickableProcessDialog(this);
        commonService.getLoanInfo(mCurrentCityId,mCurrentCountyId,new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                mList.clear();
                // The data must be a List; it replaces mList's contents in place, and
                // notifyDataSetChanged redraws the rows.
                mList.addAll((List<Object>) data);
                loanInfoAdapter.notifyDataSetChanged();
                closeProcessDialog();
            }

            @Override
            public void onError(String message) {
                showShortToast(message);
                closeProcessDialog();
            }
        });
    }

    @Override
    public void getVertifyCodeSuccess(String message) {

    }

    @Override
    public void registerSuccess(String message) {

    }
}
