/*
 * Shows a paged list of offer and supply entries from OfferSupplyPresenter and, through a
 * two-button toggle, swaps that list for a web page in a WebView. The fields mType, mPage and
 * mList are shared between the click and scroll listeners, which ask the presenter for a page, and
 * the callbacks loadSupplies, loadSells and onError, which run their work on the UI thread and
 * append, replace or drop results. onCreateView runs initView before initEvents, so the first page
 * request is sent before any listener is attached. The page script can call back into the fragment
 * through a JavaScript bridge to reload the page.
 */
package com.ixtalix.expert.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.TwiceChoiceItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.adapter.IOnItemClickListener;
import com.ixtalix.expert.adapter.OfferSupplyAdapter;
import com.ixtalix.expert.model.MOfferSupply;
import com.ixtalix.expert.presenter.OfferSupplyPresenter;

import java.util.ArrayList;
import java.util.List;

public class FragmentOfferSupply extends BaseFragment implements IOfferSupply {
    private View mView;
    private OfferSupplyPresenter presenter;
    private List<MOfferSupply> mList;
    private OfferSupplyAdapter mAdapter;
    /**
     * One-based page index: set to 1 on pull-to-refresh and on switching back to the list, and
     * incremented before each load-more request.
     */
    private int mPage;
    private Toolbar mToolbar;
    private AutoLoadRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private TwiceChoiceItem twiceChoiceItem;
    private WebView mWebView;
    /**
     * Chooses which presenter call the list listeners make and which callback may append its
     * results; the value 2 is also set while the WebView is showing.
     */
    private int mType;//1-供应，2-对接
    /**
     * Loaded into the WebView when it is shown and again whenever page script calls reload.
     */
    private String url = "http://market.example/index/fp/mobile";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because every view lookup in initView and onCreateTitleBar goes through
        // mView.
        mView = inflater.inflate(R.layout.fragment_third, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        mAdapter = new OfferSupplyAdapter(mList);
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        twiceChoiceItem = (TwiceChoiceItem) mView.findViewById(R.id.twice_choice);
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mWebView = (WebView) mView.findViewById(R.id.wv_content);
        mType = 1;
        presenter = new OfferSupplyPresenter(this);
        mPage = 1;
        mWebView.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        mRecyclerView.setIsLoadEnable(true);
        mAdapter.notifyDataSetChanged();
        presenter.loadSupplies(mPage);
    }

    @Override
    protected void onCreateTitleBar() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        ((TextView) mView.findViewById(R.id.title_text)).setText("供销对接");
        ((TextView) mView.findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        // onUpLoad increments before asking, so the first scroll to the end after the initial load
        // requests page 2. The empty onRefresh does nothing because pull-to-refresh goes through
        // mSwipeRefresh instead.
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onUpLoad() {
                mPage++;
                if (mType == 2) {
                    presenter.loadSells(mPage);
                } else {
                    presenter.loadSupplies(mPage);
                }
            }

            @Override
            public void onRefresh() {

            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not cleared here. The callback clears it while the spinner is still
                // on, so old rows stay visible until new data arrives.
                mPage = 1;
                mRecyclerView.setIsLoadEnable(true);
                if (mType == 2) {
                    presenter.loadSells(mPage);
                } else {
                    presenter.loadSupplies(mPage);
                }
            }
        });
        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The link comes from a TextView inside the tapped row. Rows without that view or
                // with empty text open nothing.
                TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
                if (null == tv_url) return;
                String url = tv_url.getText().toString();
                if (null == url || "".equals(url)) return;
                Intent intent = new Intent(getActivity(), ActWebview.class);
                intent.putExtra("title", "供销详情");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        twiceChoiceItem.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
            @Override
            public void leftButtonClick() {
                // Acts only when leaving the list. The list rows and mPage are kept, only hidden,
                // and the WebView is set up and loaded again on each switch.
                if (mType != 2) {
                    mType = 2;
                    mWebView.setVisibility(View.VISIBLE);
                    mSwipeRefresh.setVisibility(View.GONE);
                    loadWebView();
                }
            }

            @Override
            public void rightButtonClick() {
                // Returning to the list starts over: the rows are cleared and page 1 of supplies
                // is requested.
                if (mType != 1) {
                    mWebView.setVisibility(View.GONE);
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                    mRecyclerView.setIsLoadEnable(true);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mType = 1;
                    mPage = 1;
                    presenter.loadSupplies(mPage);
                }
            }
        });
    }

    @Override
    public void loadSupplies(final List<MOfferSupply> list) {
        // The presenter may answer after the fragment has lost its activity or while that activity
        // is finishing. In that case the result is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A pending refresh means the result replaces the list instead of adding to
                    // it. For example, after pages 1 to 3 a pull resets mPage to 1, and the reply
                    // clears three pages of rows and adds page 1.
                    if (mSwipeRefresh.isRefreshing()) {
                        mList.clear();
                        mSwipeRefresh.setRefreshing(false);
                    }
                    // Results are dropped if the user switched modes while the request was
                    // running, so the other mode's rows are not mixed in.
                    if (mType == 1) {
                        // Receives the size of this page before the rows are added.
                        mRecyclerView.setResultSize(list.size());
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void loadSells(final List<MOfferSupply> list) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefresh.isRefreshing()) {
                        mList.clear();
                        mSwipeRefresh.setRefreshing(false);
                    }
                    // Same as loadSupplies, but rows are accepted only in mode 2.
                    if (mType == 2) {
                        mRecyclerView.setResultSize(list.size());
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the spinner but keeps the current rows, so a failed refresh leaves the
                    // old data on screen.
                    if (mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                    showShortToast(error);
                    // Passes a result size of zero after an error.
                    mRecyclerView.setResultSize(0);
                }
            });
        }
    }

    private void loadWebView() {
        // Settings and clients are set on every call, followed by a fresh load of url.
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");//设置支持中文
        settings.setJavaScriptEnabled(true);//WebView必须设置支持Javascript，否则网页页面将无法显示出来
        settings.setDefaultFontSize(15);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Page script can reach JavaScriptObject under the name androidObject. Only its reload
        // method is exposed.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "androidObject");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link containing the marker opens another app or its download page, and
                // returning true keeps the WebView where it is. All other links load inside the
                // WebView.
                if (url.contains("protocol://ypsc")) {
                    String downAppUrl = "http://market.example/index/appdown";
                    goToAnnotherApp("com.ntcpw", downAppUrl);
                    return true;
                } else
                    return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * Opens the package's launch intent as a new task when the package is installed. Otherwise
     * opens downUrl with ACTION_VIEW.
     */
    private void goToAnnotherApp(String packageName, String downUrl) {
        if (isAvilible(getActivity(), packageName)) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getActivity().startActivity(intent);
        } else {
            Uri uri = Uri.parse(downUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Checks each installed package in turn, comparing names without regard to case. Returns false
     * when nothing matches or the list is empty.
     */
    public boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if(pn.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, so reload
     * posts loadUrl to the UI thread.
     */
    public class JavaScriptObject {
        @JavascriptInterface
        public void reload() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }
}
