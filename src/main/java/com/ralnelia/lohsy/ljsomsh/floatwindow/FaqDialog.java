/*
 * Shows a dialog holding a WebView that loads a page URL taken from the controller's values. The
 * close button and the back key both re-enable the float window for the owning activity as the
 * dialog goes away. onCreate inflates the layout, wires the close listener, sets the WebView's
 * margins from the screen orientation and density, and then loads the page.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

public final class FaqDialog extends Dialog {
  /**
   * Kept so the close listener and the cancel listener can hand the same activity to the
   * controller.
   */
  Activity activity;

  public FaqDialog(Activity activity) {
    super(activity, R.style.mosdk_style_update_tipDialog);
    this.activity = activity;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mosdk_sv_activity_layout);

    Button buttonClose = (Button) findViewById(R.id.id_mosdk_fw_sv_close_button);
    buttonClose.setOnClickListener(new CloseClickListener(this));
    // The back key cancels the dialog without the close button; it re-enables the float window too.
    setOnCancelListener(dialog -> PTController.instance().enableFloatWondowToShow(activity));

    final float density = activity.getResources().getDisplayMetrics().density;
    int ori = activity.getResources().getConfiguration().orientation; //获取屏幕方向
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    // Landscape keeps only a 25dp bottom margin, while portrait insets 25dp left and right and
    // 150dp top and bottom. At density 1.5 these become 38 and 225 px, because ceil rounds 37.5
    // up. Any other orientation keeps all margins at zero.
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      bottom = (int) Math.ceil(25.0 * density);
    } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      left = (int) Math.ceil(25.0 * density);
      top = (int) Math.ceil(150.0 * density);
      right = (int) Math.ceil(25.0 * density);
      bottom = (int) Math.ceil(150.0 * density);
    }

    WebView webView = (WebView) findViewById(R.id.id_mosdk_fw_sv_webview);
    WebSettings setting = webView.getSettings();
    setting.setJavaScriptEnabled(true);
    // Copies the WebView's current layout params so that only the margins change and the width and
    // height stay as inflated.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webView.getLayoutParams());
    layoutParams.setMargins(left, top, right, bottom);
    webView.setLayoutParams(layoutParams);

    // A plain WebViewClient makes followed links load inside this WebView instead of in an
    // external browser.
    webView.setWebViewClient(new WebViewClient());

    String url = PTController.instance().getValue("mosdk_fw_sv_wv_url");
    // When the controller has no value for the key, a fixed default URL is loaded instead.
    if (url == null) {
      url = "https://www.baidu.com";
    }
    webView.loadUrl(url);
  }
}
