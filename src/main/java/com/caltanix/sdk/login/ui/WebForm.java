/*
 * Shows a web page in a dialog, taking the URL from "arg.url" and whether the dialog may be closed
 * from "arg.closable". Page titles reach the title view through WebTitleChromeClient. The back key
 * and the back button first step back through the WebView's history. The public methods carry
 * @JavascriptInterface, so once the object is registered with a WebView, page scripts can call
 * them to load pages, run script, show a toast, toggle the buttons or set the title.
 */
package com.caltanix.sdk.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class WebForm extends ActivityDialog implements PTConstants {

	@SuppressLint("SetJavaScriptEnabled")
	public WebForm(PTActivity activity, HashMap<String, Object> args) {
		super(activity);

		final Context context = getContext();

		setContentView(R.layout.mosdk_form_web);
		
		Object urlobj = args.get("arg.url");
		// Both arguments must be present with the right types; if either is missing, the
		// constructor returns before any button or WebView is wired up.
		if (urlobj == null || !(urlobj instanceof String)) {
			
			PTLog.info("WebForm.<init>: invalid url");
			return;
		}
		
		String url = (String)urlobj;

		Object closeableobj = args.get("arg.closable");
		if (closeableobj == null || !(closeableobj instanceof Boolean)) {
			
			PTLog.info("WebForm.<init>: invalid closable");
			return;
		}

		boolean closeable = (Boolean)closeableobj;
		this.mCanClose = closeable;

		// The back button is shown only when the hosting activity has a previous state to return
		// to.
		boolean canBack = activity.canBack();
		
		ImageButton bBack = (ImageButton)findViewById(R.id.mosdk_id_back);
		bBack.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
		bBack.setOnClickListener(new WebBackClickListener(this));
		this.mBack = bBack;
		
		ImageButton bClose = (ImageButton)findViewById(R.id.mosdk_id_close);
		bClose.setVisibility(closeable ? View.VISIBLE : View.INVISIBLE);
		bClose.setOnClickListener(new WebCloseClickListener(this));
		this.mClose = bClose;
		
		this.mTV = (TextView)findViewById(R.id.mosdk_tv_title);
		
		this.mWebView = (WebView)findViewById(R.id.wvWeb);

		this.mWebView.setWebChromeClient(new WebTitleChromeClient(this, this.mTV));
		this.mWebView.setWebViewClient(new WebUrlClient(this));
		this.mWebView.getSettings().setJavaScriptEnabled(true);

		if (url != null && !url.isEmpty()) {

			load(url);
		}
	}
	
	private boolean mCanClose;
	private TextView mTV;
	private WebView mWebView;
	private ImageButton mBack;
	private ImageButton mClose;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed only when the WebView can go back in its history; otherwise the
		// dialog's default handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode && goBack()) {
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {

		// When there is no page history, the press is ignored, so back does not dismiss this
		// dialog.
		if (goBack()) {return;}
	}

	@JavascriptInterface public void load(String url) {
		
		if (url == null || url.isEmpty()) {return;}

		WebView webView = this.mWebView;
		webView.loadUrl(url);
	}

	@JavascriptInterface public void javascript(String js) {
		
		WebView webView = this.mWebView;
		// Runs the given script in the current page by loading it as a javascript: URL.
		webView.loadUrl("javascript:" + js);
	}
	
	@JavascriptInterface public boolean canGoBack() {
		
		return this.mWebView.canGoBack();
	}

	@JavascriptInterface public boolean goBack() {
		
		WebView webView = this.mWebView;
		if (webView.canGoBack()) {webView.goBack(); return true;} else {return false;}
	}

	@JavascriptInterface public void showToast(String str) {
		
		Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
		toast.show();
	}

	@JavascriptInterface public void onBack() {

		// Returns to the previous activity state only when one exists.
		if (!getActivity().canBack()) {return;}

		getActivity().back();
	}

	@JavascriptInterface public void onClose() {

		// A close request from script is honoured only when the form was opened with
		// "arg.closable" set to true.
		if (!this.mCanClose) {return;}

		getActivity().dismiss();
	}

	@JavascriptInterface public void showBackButton(boolean b) {
		
		this.mBack.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	@JavascriptInterface public void showCloseButton(boolean b) {
		
		this.mClose.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}
	
	@JavascriptInterface public void setTitle(String title) {
		
		// A null title is shown as empty text.
		if (title == null) {title = "";}
		this.mTV.setText(title);
	}
}
