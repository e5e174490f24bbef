/*
 * Shows a server-rendered exam conclusion page in a WebView for the row and exam user given in the
 * launching Intent. onCreate wires the title bar, then initView reads the extras, then initEvents
 * builds the page address from them and the login values in Consts and loads it. MyWebViewClient
 * intercepts each navigation. Links to the same server get the credentials appended,
 * knowledge-detail links open in a separate ActWebview screen, and consultation links are dropped.
 * A progress dialog covers each page load, and page script can ask for a reload through the object
 * registered as androidObject.
 */
package com.ixtalix.expert.activity.questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.common.Consts;

/**
 * 结论
 *
 */
public class Conclution extends BaseActivity {

    private WebView mWebView;
    private String idRow = null;
    private String mUserIdStr;
    /**
     * Address of the conclusion page, built in initEvents. It is also the base for isServerUrl and
     * the target of reload, and it stays null when no idRow extra was given.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_archive_conclution);
        onCreateTitleBar();
        // initView must run before initEvents, because initEvents reads mWebView and idRow, which
        // are both set in initView.
        initView();
        initEvents();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.wv_archive);
        Intent intent = getIntent();
        idRow = intent.getStringExtra("idRow");
        mUserIdStr = intent.getStringExtra("examUserId");
    }

    @Override
    protected void onCreateTitleBar() {
        ((TopBar) findViewById(R.id.titlebar)).setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    @Override
    protected void initEvents() {
        // Without an idRow extra nothing is configured or loaded, so the WebView stays empty and
        // url stays null.
        if (idRow == null){
            return;
        }
        url = "http://interface.example:8181//healthy/exam2/html_getExamSuggestionHtml.action?idRow=" + idRow + "&userId=" + Consts.userId + "&token=" + Consts.token + "&examUserId=" + mUserIdStr;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(getResources().getInteger(R.integer.webViewDefaultSize));
        // Fully transparent background, so the layout behind the WebView shows through while the
        // page is blank or loading.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    closeProcessDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // Exposes JavaScriptObject to page script as the global androidObject, so a page can call
        // androidObject.reload().
        mWebView.addJavascriptInterface(new JavaScriptObject(this, mWebView), "androidObject");

        mWebView.loadUrl(url);
    }

    /**
     * True only when target has the same host (ignoring case), the same port and the same scheme
     * as url. For example, with url on http port 8181, a link on the same host and port matches,
     * while one on port 80 or over https does not. If url has no host, nothing matches.
     */
    private boolean isServerUrl(String target) {
        Uri base = Uri.parse(url);
        Uri uri = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort()
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Here url is the parameter, not the field. Credentials are added only to links on the
            // conclusion page's own server, and they are appended as raw text starting with '&',
            // so they rely on the link already having a query string.
            String credentials = isServerUrl(url)
                    ? "&userId=" + Consts.userId + "&token=" + Consts.token + "&examUserId=" + mUserIdStr
                    : "";
            if (url.contains("/healthy/knowledge/html_getKnowledgeDetailHtml.action")) {
                url = url + credentials;
                Intent intent = new Intent(Conclution.this, ActWebview.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "名词解释");
                startActivity(intent);
            } else if (!url.contains("/healthy/consultation.action")) {
                view.loadUrl(url + credentials);
            }
            // Always true, so the WebView never navigates on its own; every load goes through the
            // branches above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with a bundled error page; reload in JavaScriptObject loads
            // url again, not this error page.
            view.loadUrl("file:///android_asset/fail_page.html");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showUnClickableProcessDialog(Conclution.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeProcessDialog();
        }
    }

    public class JavaScriptObject {
        Context mContext;
        WebView mWebView;

        public JavaScriptObject(Context context, WebView webView) {
            mContext = context;
            mWebView = webView;
        }

        /**
         * Page script calls this on a WebView background thread, so the dialog and the load are
         * posted to the UI thread. It reloads the field url with its credentials, not whatever
         * page is currently shown.
         */
        @JavascriptInterface
        public void reload() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnClickableProcessDialog(Conclution.this);
                    mWebView.loadUrl(url);
                }
            });

        }

    }

}
