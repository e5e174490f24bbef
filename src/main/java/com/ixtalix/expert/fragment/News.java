/*
 * Shows a paged, pull-to-refresh list of news items and opens a detail screen when an item is
 * tapped. onCreateView inflates the layout, then runs initView, onCreateTitleBar and initEvents in
 * that order. initView builds the list, the adapter and a NewsPresenter, and then requests page 1.
 * The presenter answers through the INewsView callbacks loadNews or loadError, and each of these
 * posts its work to the UI thread. The listeners and loadNews share mPage: a response for page 1
 * replaces the list, and a response for any higher page is appended to it.
 */
package com.ixtalix.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.ixtalix.expert.common.BannerViewPager;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.IOnItemClickListener;
import com.ixtalix.expert.adapter.NewsAdapter;
import com.ixtalix.expert.model.MNews;
import com.ixtalix.expert.presenter.NewsPresenter;

import java.util.ArrayList;
import java.util.List;

public class News extends BaseFragment implements INewsView {
    private View mView;
    private  BannerViewPager mBanner;
    private  Toolbar mToolbar;
    private TextView mTitleText;
    private AutoLoadRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private NewsAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and filled in place; the adapter shows
     * the change after notifyDataSetChanged.
     */
    private List<MNews> mList;
    private NewsPresenter presenter;
    /**
     * Page number of the latest request. loadNews reads it when a response arrives to decide
     * between replacing and appending, so it must be set before each presenter call.
     */
    private  int mPage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_first, null);
        // initView must run before initEvents, because initEvents attaches listeners to
        // mRecyclerView, mSwipeRefresh and mAdapter, which are created in initView.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout)mView.findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView)mView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerListItem(getContext(), LinearLayoutManager.VERTICAL));
        // The adapter gets the mList instance itself, not a copy, so later clear and addAll calls
        // on mList change what it displays.
        mAdapter = new NewsAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        presenter = new NewsPresenter(this);
        // Starting at page 1 makes the first response clear the list and stop the refresh
        // indicator in loadNews.
        mPage = 1;
        presenter.loadNews(mPage);
    }

    @Override
    protected void onCreateTitleBar() {
        mToolbar = (Toolbar)mView.findViewById(R.id.toolbar);
        mTitleText = (TextView)mView.findViewById(R.id.title_text);
        mTitleText.setText("要闻");
        TextView mTitleRightText = (TextView)mView.findViewById(R.id.tv_right);
        mTitleRightText.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // The back arrow is added only when the arguments carry hasArrawLeft set to true; with no
        // arguments the toolbar gets no navigation icon.
        if (bundle !=null && bundle.getBoolean("hasArrawLeft")){
            mToolbar.setNavigationIcon(R.drawable.arrow_left);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onUpLoad() {
                // Load-more step: after page 2 has loaded, reaching the end of the list requests
                // page 3, and its items are appended.
                mPage+=1;
                presenter.loadNews(mPage);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and re-enables auto-loading, so a list that
                // had stopped paging can page again after a refresh.
                mPage = 1;
                mRecyclerView.setIsLoadEnable(true);
                presenter.loadNews(mPage);
            }
        });
        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The news id is taken from the text of the tv_id view inside the tapped row; a
                // row without that view is ignored.
                TextView textView = (TextView)view.findViewById(R.id.tv_id);
                if (textView == null) return;
                String id = textView.getText().toString();
                Intent it  = new Intent(getActivity(), NewsDetail.class);
                // NewsDetail reads this id from the "newsId" extra.
                it.putExtra("newsId",id);
                startActivity(it);
            }
        });
    }

    @Override
    public void loadError(final String error) {
        // When the fragment has no activity, or its activity is finishing, the callback returns
        // without touching the views.
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(error);
                // Passes a result size of 0 to the recycler view, and stops the refresh indicator
                // only if it is showing.
                mRecyclerView.setResultSize(0);
                if (mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void loadNews(final List<MNews> list) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On page 1 the old items are dropped before appending. For example, a refresh
                // that returns 10 items leaves exactly those 10 in the list.
                if (mPage == 1) {
                    mList.clear();
                    mSwipeRefresh.setRefreshing(false);
                }
                // Passes the number of items received to the recycler view, then grows the shared
                // list and notifies the adapter.
                mRecyclerView.setResultSize(list.size());
                mList.addAll(list);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });

    }

    @Override
    public void loadDetail(MNews news) {

    }
}
