/*
 * Displays a web page in a WebView, taking the address and the title bar text from the launching
 * Intent's "url" and "title" extras. onCreate runs initView first, so both extras are read before
 * onCreateTitleBar sets the title and initEvents configures the WebView and loads the page. A
 * blocking progress dialog is shown before each load and closed when the page reports full
 * progress. Page JavaScript can trigger a reload through the object registered as "androidObject".
 */
package com.ixtalix.expert.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.common.WebViewLocalFilter;

public class ActWebview extends BaseActivity {
    WebView mWebView = null;
    String url =null;
    String title=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        setContentView(R.layout.activity_webview);

        initView();
        onCreateTitleBar();
        initEvents();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onCreateTitleBar() {
        TopBar mTopBar = (TopBar) findViewById(R.id.titlebar);
        mTopBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void leftButtonOnClick() {
				finish();
			}
			
			@Override
			public void rightButtonOnClick() {
			}
		});
        mTopBar.setTitle(title);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.wv_content);
        // Each extra is null when the launching Intent omits it.
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");

    }




    @Override
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    protected void initEvents() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultFontSize(getResources().getInteger(R.integer.webViewDefaultSize));

        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 不显示webview缺省的白色背景

        // Exposes JavaScriptObject to page scripts under the name androidObject; only its methods
        // marked @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "androidObject");

        mWebView.setWebViewClient(new WebViewLocalFilter());
        // The dialog opened here is closed only when onProgressChanged reaches 100.
        showUnClickableProcessDialog(this);
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; intermediate values leave the dialog up.
                if (newProgress == 100) {
                    closeProcessDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    public class JavaScriptObject {
        @JavascriptInterface
        public void reload() {
            // Calls from page script arrive off the main thread, so showing the dialog and calling
            // loadUrl are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnClickableProcessDialog(ActWebview.this);
                    // Reloads the address taken from the Intent, not the page currently shown.
                    mWebView.loadUrl(url);
                }
            });
        }
    }



}
