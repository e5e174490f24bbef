/*
 * Activity that shows one technology-supply record in a set of labelled text fields. initView
 * binds the TextViews, shows a blocking progress dialog and asks TechnologySupplyDetailPresenter
 * for the record named by the "idStr" extra. The presenter answers through ITechSupplyDetail.
 * loadDetail fills the fields and closes the dialog; onError closes the dialog and shows a toast.
 * The dialog opened in initView stays up until one of these callbacks runs.
 */
package com.ixtalix.expert.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MTechnologySupply;
import com.ixtalix.expert.presenter.TechnologySupplyDetailPresenter;

/**
 * 技术供给详情
 */
public class TechnologySupplyDetail extends BaseActivity implements ITechSupplyDetail {
    private TextView mTvTechName;
    private TextView mTvIndustryFieldname;
    private TextView mTvCategoryName;
    private TextView mTvSuitable;
    private TextView mTvContactName;
    private TextView mTvMobile;
    private TextView mTvWorkUnit;
    private TextView mTvTechOwner;
    private TextView mTvTechIntro;
    private TextView mTvTechCase;
    private TechnologySupplyDetailPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technology_supply_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        // The record id is read from the "idStr" extra. It is passed to the presenter only after
        // all views are bound, so the callbacks always find the fields set.
        String id = getIntent().getStringExtra("idStr");
        mTvTechName = (TextView) findViewById(R.id.tv_tech_name);
        mTvIndustryFieldname = (TextView) findViewById(R.id.tv_industry_fieldname);
        mTvCategoryName = (TextView) findViewById(R.id.tv_category_name);
        mTvSuitable = (TextView) findViewById(R.id.tv_suitable);
        mTvContactName = (TextView) findViewById(R.id.tv_contact_name);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvWorkUnit = (TextView) findViewById(R.id.tv_work_unit);
        mTvTechOwner = (TextView) findViewById(R.id.tv_tech_owner);
        mTvTechIntro = (TextView) findViewById(R.id.tv_tech_intro);
        mTvTechCase = (TextView) findViewById(R.id.tv_tech_case);
        mPresenter = new TechnologySupplyDetailPresenter(this);
        // The unclickable dialog is shown before the request, which blocks input until loadDetail
        // or onError closes it.
        showUnClickableProcessDialog(this);
        mPresenter.loadDeital(id);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("技术详情");
        Toolbar mToolBar = (Toolbar)findViewById(R.id.toolbar);
        mToolBar.setNavigationIcon(R.drawable.arrow_left);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void loadDetail(MTechnologySupply detail) {
        // The dialog is closed first, so it goes away before the fields are filled.
        closeProcessDialog();
        mTvTechName.setText(detail.tech_name);
        mTvCategoryName.setText(detail.category_name);
        mTvSuitable.setText(detail.suitable);
        mTvIndustryFieldname.setText(detail.industry_fieldname);
        // Contact name and mobile are joined with a tab in one TextView. For example, the name "A"
        // and the mobile "123" show as "A", a tab, then "123".
        mTvContactName.setText(detail.contact_name+"\t"+detail.contact_mobile);
        mTvTechOwner.setText(detail.tech_owner);
        mTvWorkUnit.setText(detail.work_unit);
        // The intro and typical case hold HTML, and Html.fromHtml turns the tags into styled text
        // instead of showing them literally.
        mTvTechIntro.setText(Html.fromHtml(detail.tech_intro));
        mTvTechCase.setText(Html.fromHtml(detail.typical_case));
    }

    @Override
    public void onError(final String error) {
        // The dialog is closed and the toast shown on the UI thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }
}
