/*
 * Activity that shows one news item's HTML content in a WebView. initView reads the "newsId" extra
 * that News puts on its Intent and asks NewsPresenter for that item. The presenter answers through
 * loadDetail or loadError of INewsView, and only those two callbacks act here.
 */
package com.ixtalix.expert.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MNews;
import com.ixtalix.expert.presenter.NewsPresenter;

import java.util.List;

public class NewsDetail extends BaseActivity implements INewsView {
    private WebView mWebView;
    private NewsPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_newsdetail);
        initView();
        onCreateTitleBar();
        initEvents();

    }

    @Override
    protected void initView() {
        mWebView = (WebView)findViewById(R.id.webview);
        mPresenter = new NewsPresenter(this);
        // The id arrives as a String because News copies it from the text of a row's tv_id view.
        String newsId = getIntent().getStringExtra("newsId");
        mPresenter.loadDetail(newsId);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("新闻详情");
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
    public void loadNews(List<MNews> list) {

    }

    @Override
    public void loadError(final String error) {
        // The toast is posted to the UI thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(error);
            }
        });

    }

    @Override
    public void loadDetail(MNews news) {
        // The charset is stated in the MIME type, and a null encoding means the data is not
        // treated as base64.
        mWebView.loadData(news.content,"text/html; charset=UTF-8", null);
    }
}
