/*
 * Connects the AppsFlyer tracking library to the SDK's plugin system. pluginInit reads the app id
 * and key from PTController, starts tracking, and registers this object as a params filter on the
 * controller. After that, accept receives named controller events: it turns billing-end events
 * into af_purchase events and statistics events into custom events, and it returns false on every
 * path. The conversion and attribution callbacks only log. pluginDestory removes the registration,
 * so events stop reaching accept.
 */
package com.ralnelia.lohsy.ljsomsh.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.ParamsFilter;

import java.util.HashMap;
import java.util.Map;

public class Plugin implements AppsFlyerConversionListener, PTConstants, PTModule,
        ParamsFilter {

    /**
     * This is set only by a successful pluginInit. accept ignores every event until then, and
     * later pluginInit calls return early.
     */
    private boolean initialized;
    private String appId;
    private String appKey;


    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.appsflyer.Plugin";
    }

    @Override
    public String pluginName() {
        return "AppsFlyer SDK";
    }

    @Override
    public String pluginVersion() {
        return "1.13.0";
    }

    @Override
    public String pluginInVersion() {
        return "1.0.10003";
    }


    @Override
    public boolean pluginInit(Context context) {
        // A repeated init returns true before reaching addListener, so the filter is not
        // registered a second time.
        if (initialized) {
            PTLog.info("AppsFlyer: re-inited");
            return true;
        }

        if (context == null) {
            PTLog.info("AppsFlyer: invalid context");
            return false;
        }

        PTController controller = PTController.instance();
        String theAppId = controller.getValue("mosdk_appsflyer_app_id");
        // A missing app id returns true but leaves the plugin uninitialized, so accept keeps
        // returning false. A missing key when an id is present returns false instead.
        if (theAppId == null || theAppId.isEmpty()) {
            PTLog.info("AppsFlyer: app id is not setup");
            return true;
        }

        String theAppKey = controller.getValue("mosdk_appsflyer_app_key");
        if (theAppKey == null || theAppKey.isEmpty()) {
            PTLog.info("AppsFlyer: invalid app key");
            return false;
        }

        // The cast relies on an Android application context being an Application instance, which
        // AppsFlyerLib init and startTracking take.
        Application app = (Application) context.getApplicationContext();
        new SilentConversionListener(this);
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        // This object is passed as the conversion listener, so the logging callbacks at the end of
        // the class receive the results.
        instance.init(theAppKey, this, app);
        instance.startTracking(app);

        appId = theAppId;
        appKey = theAppKey;
        initialized = true;
        PTLog.info("AppsFlyer: inited");

        // Registration happens last, after initialized is set, so the first event that reaches
        // accept is already processed.
        PTController.instance().addListener(this);

        return true;
    }


    @Override
    public boolean pluginInactived(Context context) {
        return false;
    }

    @Override
    public boolean pluginActived(Context context) {
        return false;
    }

    @Override
    public void pluginDestory() {
        PTController.instance().removeListener(this);
    }

    @Override
    public void pluginOnDestroy(Context context) {
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public final boolean accept(NamedParams params) {
        if (!initialized || params == null) {
            return false;
        }

        String event = params.getName();
        if (event == null || event.isEmpty()) {
            return false;
        }

        switch (event) {
            case "event.platform.billing.start":
                break;
            case "event.platform.billing.end":
                // Channel, product and context are each checked for presence and type, and any
                // mismatch breaks out, so no purchase is tracked.
                Object cp = params.get("arg.channel");
                if (cp == null || !(cp instanceof String)) {
                    break;
                }
                String channel = (String)cp;

                Object pro = params.get("arg.product");
                if (pro == null || !(pro instanceof PTGoods)) {
                    break;
                }
                PTGoods goods = (PTGoods)pro;

                Object ctx = params.get("arg.context");
                if (ctx == null || !(ctx instanceof Context)) {
                    break;
                }
                Context context = (Context)ctx;

                String type = goods.getType();
                String currency = goods.getCurrencyCode();
                float price = goods.getFloatPrice();
                // MyCard purchases are reported in USD
                if ("mycard".equals(type)) {
                    currency = "USD";
                    price = 0.032F * goods.getPriceAmountMicros();
                }

                // Currency and price are concatenated with no separator, so the log reads like
                // "USD32.0".
                PTLog.info("mosdk: appsflyer " + currency + price);

                AppsFlyerLib instance = AppsFlyerLib.getInstance();
                Map<String, Object> data = new HashMap<>();
                data.put("af_revenue", price);
                data.put("af_content_type", channel);
                data.put("af_content_id", goods.getIdentifier());
                data.put("af_currency", currency);
                instance.trackEvent(context, "af_purchase", data);
                break;
            case "event.platform.event.statistics":
                Object vctx = params.get("arg.context");
                if (vctx == null || !(vctx instanceof Context)) {
                    break;
                }
                Context viewContext = (Context)vctx;

                // The name is cast without a type check: a non-String value throws
                // ClassCastException, and a null name is passed to trackEvent as null.
                String eventName = (String)params.get("arg.event.statistics.name");
                PTLog.info("mosdk: af EVENT_PLATFORM_EVENT_STATISTICS eventName = " + eventName);
                // No event values are sent, only the name.
                AppsFlyerLib.getInstance().trackEvent(viewContext, eventName, null);
                PTLog.info("mosdk: EVENT_PLATFORM_EVENT_STATISTICS");
                break;
        }

        return false;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> map) {
        PTLog.info("mosdk: af onInstallConversionDataLoaded map = " + map.toString());
    }

    @Override
    public void onInstallConversionFailure(String s) {
        PTLog.info("mosdk: af onInstallConversionFailure map = " + s);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        PTLog.info("mosdk: af onAppOpenAttribution map = " + map.toString());
    }

    @Override
    public void onAttributionFailure(String s) {
        PTLog.info("mosdk: af onAttributionFailure map = " + s);
    }
}
