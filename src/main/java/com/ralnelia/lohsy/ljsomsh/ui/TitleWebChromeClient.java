/*
 * Chrome client that lets the base class handle each page title the WebView reports, then copies
 * that title into the given TextView.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class TitleWebChromeClient extends WebChromeClient {
    TitleWebChromeClient(MOWebForm form, TextView titleView) {
        this.form = form;
        this.titleView = titleView;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.titleView.setText(title);
    }

    private final MOWebForm form;
    private final TextView titleView;
}
