/*
 * Dialog wrapping a WebView whose back, close and message events go to a WebFormListener taken
 * from the argument map. The constructor wires the Back and Close buttons, the title view and the
 * WebView clients, and enables JavaScript. It then lets the listener see the form through onCreate
 * and loads the start URL. The methods marked @JavascriptInterface form the form's control
 * surface: loading pages or script, history, a toast, button visibility, the title, and forwarding
 * events to the listener.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.annotation.SuppressLint;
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

import java.util.HashMap;

public class MOWebForm extends ActivityDialog implements PTConstants {

  public interface WebFormListener {
    void onCreate(MOWebForm mo);
    void onBack(MOWebForm mo);
    void onClose(MOWebForm mo);
    void onMessage(MOWebForm form, String message);
  }

  private WebFormListener mListener;
  private TextView mTV;
  private WebView mWebView;
  private ImageButton mBack;
  private ImageButton mClose;

  @SuppressLint("SetJavaScriptEnabled")
  public MOWebForm(PTActivity activity, HashMap<String, Object> arguments) {
    super(activity);
    WebFormListener listener;
    String url;
    WebView wv;

    getContext();
    setContentView(R.layout.mosdk_platform_web);

    // argument
    {
      Object arg;

      arg = arguments.get("arg.listener");
      // A missing or wrongly typed listener or URL aborts construction before any view is wired.
      if (null == arg || !(arg instanceof WebFormListener)) {
        PTLog.info("WebForm.<init>: invalid listener");
        return;
      }
      listener = (WebFormListener) arg;
      mListener = listener;

      arg = arguments.get("arg.url");
      if (null == arg || !(arg instanceof String)) {
        PTLog.info("WebForm.<init>: invalid url");
        return;
      }
      url = (String) arg;
    }

    // elements
    {
      ImageButton btn;
      TextView tv;

      btn = (ImageButton) findViewById(R.id.mosdk_id_back);
      btn.setOnClickListener(new BackClickListener(this));
      mBack = btn;

      btn = (ImageButton) findViewById(R.id.mosdk_id_close);
      btn.setOnClickListener(new CloseClickListener(this));
      mClose = btn;

      tv = (TextView) findViewById(R.id.mosdk_tb_title);
      mTV = tv;

      wv = (WebView) findViewById(R.id.mosdk_wv_web);
      wv.setWebChromeClient(new TitleWebChromeClient(this, tv));
      wv.setWebViewClient(new UrlWebViewClient(this));
      wv.getSettings().setJavaScriptEnabled(true);
      mWebView = wv;
    }

    {
      // onCreate runs before the first load, so the listener can act on the form before the page
      // starts; an empty URL loads nothing.
      listener.onCreate(this);
      if (null != url && !url.isEmpty()) { load(url); }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and sent to the listener instead of triggering the dialog's default
    // dismissal.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      onBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    onBack();
  }

  /**
   * Null or empty URLs are ignored.
   */
  @JavascriptInterface
  public void load(String url) {
    if (null == url || url.isEmpty()) { return; }
    mWebView.loadUrl(url);
  }

  @JavascriptInterface
  public void javascript(String script) {
    final WebView wv;
    wv = mWebView;
    wv.loadUrl("javascript:" + script);
  }

  @JavascriptInterface
  public boolean canGoBack() {
    final WebView wv;
    wv = mWebView;
    return wv.canGoBack();
  }

  @JavascriptInterface
  public boolean goBack() {
    final WebView wv;
    wv = mWebView;
    if (wv.canGoBack()) {
      wv.goBack();
      return true;
    }
    return false;
  }

  @JavascriptInterface
  public void showToast(String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * onBack, onClose and onMessage do nothing when construction aborted before a listener was
   * stored.
   */
  @JavascriptInterface
  public void onBack() {
    WebFormListener l;
    l = mListener;
    if (null == l) { return; }
    l.onBack(this);
  }

  @JavascriptInterface
  public void onClose() {
    WebFormListener l;
    l = mListener;
    if (null == l) { return; }
    l.onClose(this);
  }

  @JavascriptInterface
  public void onMessage(String message) {
    WebFormListener l;
    l = mListener;
    if (null == l) { return; }
    l.onMessage(this, message);
  }

  /**
   * INVISIBLE keeps the button's layout space, so hiding it does not shift the other views.
   */
  @JavascriptInterface
  public void showBackButton(boolean show) {
    mBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  @JavascriptInterface
  public void showCloseButton(boolean show) {
    mClose.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  @JavascriptInterface
  public void setTitle(String title) {
    TextView tv;
    // A null title is shown as empty text.
    if (null == title) { title = ""; }
    tv = mTV;
    tv.setText(title);
  }
}
