/*
 * Keeps link navigation inside the same WebView: every requested URL is loaded there and reported
 * as handled by returning true.
 */
package com.caltanix.sdk.login.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebUrlClient extends WebViewClient {
	final WebForm form;

	WebUrlClient(WebForm form) {
		this.form = form;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
