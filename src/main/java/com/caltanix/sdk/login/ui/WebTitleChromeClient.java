/*
 * Copies each page title the WebView reports into the given title view, after the base
 * WebChromeClient has handled it first.
 */
package com.caltanix.sdk.login.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class WebTitleChromeClient extends WebChromeClient {
	final WebForm form;
	final TextView titleView;

	WebTitleChromeClient(WebForm form, TextView titleView) {
		this.form = form;
		this.titleView = titleView;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		titleView.setText(title);
	}
}
