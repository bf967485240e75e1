/*
 * Click handler for the web pay close button that finishes the WebViewActivity it holds, ending
 * the pay page.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.view.View;

/**
 * 当点击<b>关闭按钮</b>时触发的事件
 */
final class WebViewCloseListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
