/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded there, and returning
 * true tells the WebView the load was handled.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlWebViewClient extends WebViewClient {
    UrlWebViewClient(MOWebForm form) {
        this.form = form;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    private final MOWebForm form;
}
