/*
 * Shows one industry record. It reads the industryId extra and asks IndustryInfoPresenter for the
 * detail while a blocking dialog is up, then fills the text views when loadIndustryDetail is
 * called. Either loadIndustryDetail or onError closes the dialog, and both return early without
 * touching views if the activity is finishing.
 */
package com.ixtalix.expert.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MIndustryInfo;
import com.ixtalix.expert.presenter.IndustryInfoPresenter;

public class IndustryDetail extends BaseActivity implements IIndustryDetail {
    private IndustryInfoPresenter mPresenter;
    private TextView mTvIndustryName;
    private TextView mTvCity;
    private TextView mTvCountry;
    private TextView mTvEnterpriceName;
    private TextView mTvSupportName;
    private TextView mTvTrends;
    private TextView mTvTypicCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mTvIndustryName = (TextView) findViewById(R.id.tv_industry_name);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvCountry = (TextView) findViewById(R.id.tv_country);
        mTvEnterpriceName = (TextView) findViewById(R.id.tv_enterprise_name);
        mTvSupportName = (TextView) findViewById(R.id.tv_support_name);
        mTvTrends = (TextView) findViewById(R.id.tv_trends);
        mTvTypicCase = (TextView) findViewById(R.id.tv_typical_case);
        // The id from the industryId extra is passed as is; the blocking dialog shown next stays
        // up until one of the callbacks closes it.
        String id = getIntent().getStringExtra("industryId");
        mPresenter = new IndustryInfoPresenter(this);
        showUnClickableProcessDialog(this);
        mPresenter.loadIndustryDeital(id);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText("产业详情");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow simply finishes the activity.
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
    public void loadIndustryDetail(MIndustryInfo detail) {
        // Skips all updates, including closing the dialog, once the activity is finishing.
        if (isFinishing())
            return;
        closeProcessDialog();
        mTvIndustryName.setText(detail.industry_name);
        mTvCity.setText(detail.city);
        mTvCountry.setText(detail.county);
        mTvEnterpriceName.setText(detail.enterprise_name);
        // A missing or empty support name hides that row instead of showing a blank.
        if (detail.support_name == null || "".equals(detail.support_name)) {
            mTvSupportName.setVisibility(View.GONE);
        } else {
            mTvSupportName.setText(detail.support_name);
        }
        // Trends and typical case are parsed as HTML with Html.fromHtml; a missing or empty value
        // shows a tab-indented 无 placeholder instead.
        if (detail.trends == null || "".equals(detail.trends))
            mTvTrends.setText("\t无");
        else
            mTvTrends.setText(Html.fromHtml(detail.trends));
        if (detail.typical_case == null || "".equals(detail.typical_case))
            mTvTypicCase.setText("\t无");
        else
            mTvTypicCase.setText(Html.fromHtml(detail.typical_case));
    }

    @Override
    public void onError(final String error) {
        if (isFinishing())
            return;
        // The dialog and toast work is posted with runOnUiThread, so this callback can be invoked
        // off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }
}
