/*
 * Loads each requested URL into the same view itself and returns true, telling WebView the load
 * has been handled.
 */
package com.ixtalix.expert.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接在同一个 WebView 中打开，不交给外部浏览器。
 */
public class WebViewLocalFilter extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
