/*
 * Full-screen activity that builds a web pay URL from string extras in its launching intent. It
 * loads that URL into a WebView with JavaScript on and a bridge object exposed to pages as
 * androidwebview. A close button finishes the activity.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;

/**
 * 网页支付
 */
public class WebViewActivity extends Activity implements PTConstants {

    /**
     * 初始化网页
     *
     * @param savedInstance 保存界面数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must come before setContentView below, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mosdk_webpay_activity_web_view);

        Bundle bundle = this.getIntent().getExtras();
        // Each value is read with getString, so a missing key gives null and becomes an empty
        // parameter in the URL.
        String moappid = bundle.getString("moappid");
        String language = bundle.getString("language");
        String gameRole = bundle.getString("gameRole");
        String gameServer = bundle.getString("gameServer");
        String channel = bundle.getString("channel");
        String productid = bundle.getString("productid");
        String number = bundle.getString("number");

        //组合网页链接
        if (number == null || number.isEmpty()) {
            // A missing count becomes an empty productnumber= value.
            number = "";
        }

        // The parameters are appended in a fixed order: appId, locale, roleName, serverId,
        // channel, productId and productnumber.
        StringBuffer webPayUrl = new StringBuffer();
        webPayUrl.append("https://").append("pay.webpay.example").append("/platform/pay/toInSdkWebPay");
        // Values are URL-encoded, so an & # or % in a role or server name stays in its value. Any
        // other null extra gives an empty value, for example locale=.
        webPayUrl.append("?appId=").append(MOUtil.urlEncode(moappid));
        webPayUrl.append("&locale=").append(MOUtil.urlEncode(language));
        webPayUrl.append("&roleName=").append(MOUtil.urlEncode(gameRole));
        webPayUrl.append("&serverId=").append(MOUtil.urlEncode(gameServer));
        webPayUrl.append("&channel=").append(MOUtil.urlEncode(channel));
        webPayUrl.append("&productId=").append(MOUtil.urlEncode(productid));
        webPayUrl.append("&productnumber=").append(MOUtil.urlEncode(number));
        String url = webPayUrl.toString();

        // 关闭按钮
        final Button closeButton = (Button) this.findViewById(R.id.mosdk_webpay_id_btn_close);
        // Closing just finishes the activity and sends back no result.
        closeButton.setOnClickListener(new WebViewCloseListener(this));

        // 浏览器组件
        final WebView webView = (WebView) this.findViewById(R.id.mosdk_webpay_id_webview);

        // 打开复杂支持
        WebSettings wvset = webView.getSettings();
        // Scripts have to run so that the page can reach the androidwebview bridge added next.
        wvset.setJavaScriptEnabled(true);

        // 设置JSBridge
        webView.addJavascriptInterface(new WebViewJsBridge(this), "androidwebview");

        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String urlString = url;
        // When moappid is null or empty, the built URL is dropped and a fixed shop URL is loaded,
        // so the other extras are ignored.
        if (moappid == null || moappid.isEmpty()) {
            urlString = "http://pay.service.example/shop/app/toBuy.do?app=YOUR_APP_ID&locale=en&name=%E9%98%BF%E6%8B%89%E4%B8%81&serverid=100";
        }

        PTLog.info("webView.loadUrl(urlString)  " + urlString);
        webView.loadUrl(urlString);
    }

    /**
     * JS桥
     */
    public final class WebViewJsBridge {

        private Context context = null;

        // 物品信息
        private PTGoods goods = null;

        /**
         * The bridge keeps the hosting activity as its context.
         */
        public WebViewJsBridge(Activity context) {
            this.context = context;
        }
    }
}
