/*
 * Creates a WebView in code as its whole content, with no layout file, and loads the extra's
 * address once in onCreate; the intent is read only there.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page whose address its starters (ActivityMode1, DLActivityDialog, SnsViewForm)
 * put under the "urlforload" extra.
 */
public class MOWebLoaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urlforload"));
    }
}
