/*
 * Payment plugin that answers the webpay start event by showing a pay style dialog and keeping the
 * purchase arguments in fields. The chosen style then re-triggers another platform event, opens
 * WebViewActivity with a channel name, or runs the gpextra flow. That flow makes sure the
 * configured helper package is installed, waiting on an install broadcast if it is not. It then
 * creates a server order, launches the helper's PaymentActivity for a result and posts that result
 * back to the server. The order steps run on new threads and report through the two registered
 * slots to slotHandled, and every step reads fields set in accept, so accept must run first.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ralnelia.lohsy.sdk.MOBillingType;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.OrderInfo;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.PTTradeCallBack;
import com.ralnelia.lohsy.sdk.ParamsFilter;
import com.ralnelia.lohsy.sdk.SlotHandler;
import com.ralnelia.lohsy.sdk.TradeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin implements PTConstants, PTModule, SlotHandler, TradeManager, ParamsFilter,
        PluginInstallListener.InstallCallback, PayStyleAdapter.PayStyleListener {
    /**
     * Purchase arguments copied from the start event in accept. The pay style callbacks,
     * openWebPage and both server requests read them, so each new start event replaces the
     * previous purchase.
     */
    private String serverId = null;
    private String roleName = null;
    private String extra1 = null;
    private String extra2 = null;
    private PTGoods product = null;
    private String productNumber = null;
    private Activity activity = null;
    private String appId = null;
    private String locale = null;

    /**
     * Set from configuration in onGpExtra; used as both the package and the class prefix when
     * launching PaymentActivity, and sent as pluginpackagename in the completion body.
     */
    private String gpPackageName = null;
    /**
     * Non-null only while registered on activity; every unregister path also sets it back to null,
     * so the receiver is not unregistered twice.
     */
    private PluginInstallListener installReceiver = null;
    /**
     * Refilled by setGoods, which clears it at the start of each call.
     */
    private Vector<PTGoods> products = new Vector<>();

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.wyzf.Plugin";
    }

    @Override
    public String pluginName() {
        return "Web Pay";
    }

    @Override
    public String pluginVersion() {
        return null;
    }

    @Override
    public String pluginInVersion() {
        return null;
    }

    @Override
    public boolean pluginInit(Context ctx) {
        // Registers both slot ids with this handler so slotHandled receives their results;
        // pluginDestory removes them again and also drops a pending install receiver.
        PTController controller = PTController.instance();
        controller.addListener(this);
        controller.slotRegister("slot_id_create_order_for_extral_plugin", this);
        controller.slotRegister("slot_id_complete_order_for_extral_plugin", this);
        controller.setBillings(MOBillingType.webpay, this);
        PTLog.info("mosdk: wyzf inited");
        return true;
    }

    @Override
    public void pluginDestory() {
        PTController controller = PTController.instance();
        controller.removeListener(this);
        controller.slotUnregister("slot_id_complete_order_for_extral_plugin");
        controller.slotUnregister("slot_id_create_order_for_extral_plugin");
        // Drops a receiver still waiting for the helper install, using the same activity it was
        // registered on.
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    @Override
    public boolean pluginActived(Context context) {
        return false;
    }

    @Override
    public boolean pluginInactived(Context context) {
        return false;
    }

    @Override
    public void pluginOnDestroy(Context context) {
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public final boolean accept(NamedParams args) {
        String name = args.getName();
        boolean handled = false;
        // A null, empty or unknown event name leaves handled false, so only the webpay start event
        // is claimed here.
        if (name != null && !name.isEmpty()) {
            switch (name) {
                case "event.platform.webpay.start":
                    PTController controller = PTController.instance();
                    String appId = controller.getValue("mosdk_caltanix_app_id");
                    String locale = controller.getLocale();
                    String gameServer = (String) args.get("arg.server");
                    String gameRole = (String) args.get("arg.role");
                    PTGoods product = (PTGoods) args.get("arg.product");
                    String productNumber = (String) args.get("arg.product.number");
                    String extra1 = (String) args.get("arg.extra.1");
                    String extra2 = (String) args.get("arg.extra.2");
                    String title = controller.getValue("mosdk_gppackage_thirdpay_form_title");
                    Activity activity = (Activity) args.get("arg.activity");
                    // show pay style selector
                    PayStyleDialog dialog = new PayStyleDialog(activity, this, title);
                    dialog.show();
                    // The purchase fields are stored right after the dialog is shown; the dialog's
                    // style callbacks read these fields, not the args.
                    this.activity = activity;
                    this.appId = appId;
                    this.serverId = gameServer;
                    this.roleName = gameRole;
                    this.product = product;
                    this.productNumber = productNumber;
                    this.extra1 = extra1;
                    this.extra2 = extra2;
                    this.locale = locale;
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public final void setGoods(PTGoods[] iGoods) {
        PTLog.info("webpay.requestProducts: " + Arrays.toString(iGoods));
        PTController controller = PTController.instance();
        PTTradeCallBack callback = controller.getTradeListener();
        // Without a trade listener there is nobody to report to, so the goods are neither checked
        // nor stored.
        if (callback == null) {
            PTLog.error("webpay.requestProducts: invalid trade listener");
            return;
        }
        Vector<PTGoods> products = this.products;
        products.clear();
        // Only type mol is accepted. The first other type reports error 300100 and returns,
        // leaving products with just the goods before it. For types mol, mol, card the vector ends
        // with two goods and no success is sent.
        for (PTGoods good : iGoods) {
            final String type = good.getType();
            int which = -1;
            switch (type) {
                case "mol":
                    which = 0;
                    break;
                default:
                    break;
            }
            switch (which) {
                case 0:
                    products.addElement(good);
                    break;
                default: {
                    // invalid product type
                    PTLog.error("webpay.requestProducts: invalid product type " + type);
                    callback.requestProductsFailure(new PTError(300100,
                            "Invalid proudct type"));
                    return;
                }
            }
        }
        // Success hands back the caller's whole array, not the filtered vector; the two hold the
        // same goods once every type has passed.
        callback.requestProductsSuccess(iGoods);
    }

    @Override
    public final String getOrderId() {
        // Matches the single product type that setGoods accepts.
        return "mol";
    }

    @Override
    public final void setListener(Listener listener) {
    }

    @Override
    public final void setTradeCallBack(PTTradeCallBack iCallBack) {
    }

    @Override
    public final void onGooglePay() {
        PTLog.info("select_GP_pay()");
        PTController controller = PTController.instance();
        // Hands the stored purchase to the controller's purchase event instead of handling it
        // here; productNumber is not passed on.
        NamedParams nparams = new NamedParams(controller, "event.platform.purcharse");
        nparams.put("arg.activity", this.activity);
        nparams.put("arg.product", this.product);
        nparams.put("arg.server", this.serverId);
        nparams.put("arg.role", this.roleName);
        nparams.put("arg.extra.1", this.extra1);
        nparams.put("arg.extra.2", this.extra2);
        controller.trigger(nparams);
    }

    @Override
    public final void onAli() {
        PTLog.info("select_GP_pay()");
        PTController controller = PTController.instance();
        // Same hand-off as onGooglePay, but to the alipay start event.
        NamedParams nparams = new NamedParams(controller, "event.platform.alipay.start");
        nparams.put("arg.activity", this.activity);
        nparams.put("arg.product", this.product);
        nparams.put("arg.server", this.serverId);
        nparams.put("arg.role", this.roleName);
        nparams.put("arg.extra.1", this.extra1);
        nparams.put("arg.extra.2", this.extra2);
        controller.trigger(nparams);
    }

    @Override
    public final void onMol() {
        PTLog.info("select_mol_pay()");
        // The web channels differ only in the channel string that WebViewActivity receives.
        openWebPage("mol");
    }

    @Override
    public final void onPaypal() {
        PTLog.info("select_paypal_pay()");
        openWebPage("paypal");
    }

    @Override
    public final void onMycard() {
        PTLog.info("select_mycard_pay()");
        openWebPage("mycard");
    }

    @Override
    public final void onPaymentWall() {
        PTLog.info("select_paymentWall_pay()");
        openWebPage("paymentwall");
    }

    @Override
    public final void onOthers() {
        PTLog.info("select_others_pay()");
        openWebPage("others");
    }

    @Override
    public final void onDefaultStyle() {
        // An unknown style only logs; no page or event follows.
        PTLog.info("select_unkown_pay()");
    }

    /**
     * Packs the stored purchase and the channel into extras for WebViewActivity, which is started
     * from the stored activity. It needs accept to have run, since it calls getIdentifier on
     * product and startActivity on activity.
     */
    private void openWebPage(String channel) {
        PTLog.info("mo appid = " + appId);
        PTLog.info("language = " + locale);
        PTLog.info("gameRole = " + this.roleName);
        PTLog.info("gameServer = " + this.serverId);

        PTLog.info("channel = " + channel);

        Intent intent = new Intent(activity, WebViewActivity.class);

        Bundle extras = new Bundle();
        extras.putString("moappid", appId);
        extras.putString("language", locale);
        extras.putString("gameRole", this.roleName);
        extras.putString("gameServer", this.serverId);
        extras.putString("channel", channel);
        extras.putString("productid", this.product.getIdentifier());
        extras.putString("number", this.productNumber);

        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }

    // ---------- Google Play plugin pay -------------------------

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        boolean result = false;
        // Only the request code that slotHandled uses to launch PaymentActivity is handled, and
        // only when the activity returned data.
        if (requestCode == 38484 && data != null) {
            Bundle extras = data.getExtras();
            PTLog.info("mosdk:extral plugin billingActivityResult");
            if (null != extras) {
                String order = extras.getString("DeveloperPayload");
                String gpOrder = extras.getString("gp_order");
                String gpJson = extras.getString("gp_json");
                String gpSign = extras.getString("gp_sign");
                PTLog.info("DeveloperPayload = " + order);
                PTLog.info("DeveloperPayload = " + gpJson);
                PTLog.info("gp_order = " + gpOrder);
                PTLog.info("gp_sign = " + gpSign);
                // All four values must be present; otherwise the result is logged and dropped,
                // with no trade callback.
                if (order != null && gpOrder != null && gpJson != null && gpSign != null) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // callbackExtraOrder reads arg.channel and arg.order as fixed fields, and the
                    // three gp values pass through its loop as extra URL-encoded parameters.
                    params.put("arg.channel", "gpextra");
                    params.put("arg.order", order);

                    params.put("gpOrder", gpOrder);
                    params.put("gpJson", gpJson);
                    params.put("gpSign", gpSign);
                    // Each accepted result gets its own CompleteOrderTask on a new thread.
                    new Thread(new CompleteOrderTask(this, params)).start();
                }
            }
        }
        // Always false, since result is never changed.
        return result;
    }

    @Override
    public final void onGpExtra() {
        PTLog.info("select_gpextra_pay()");
        PTController controller = PTController.instance();

        String tip;
        // The configured name is kept in gpPackageName before the check, so the later launch and
        // the completion request address the same package.
        String pluginPK = controller.getValue("mosdk_gp_extral_pay_plugin_package_name");
        gpPackageName = pluginPK;
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        List<PackageInfo> packlist = packageManager.getInstalledPackages(0);
        boolean installed = false;
        // Compares names ignoring case and keeps scanning after a match; any single match is
        // enough.
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo pak = packlist.get(i);
            if (pak.packageName.equalsIgnoreCase(pluginPK)) {
                installed = true;
            }
        }
        if (installed) {
            startPluginPurchase();
        } else {
            // The null check keeps repeated taps from registering a second receiver while the
            // first one still waits.
            if (installReceiver == null) {
                installReceiver = new PluginInstallListener(this, pluginPK);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                // package broadcasts carry a "package:" data uri
                filter.addDataScheme("package");
                activity.registerReceiver(installReceiver, filter);
            }
            // install the plugin APK;
            tip = controller.getValue("mosdk_gp_extral_install_plugin_tip");
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            // With no configured package name the store page is skipped, but the receiver is still
            // registered and the tip still shows.
            if (pluginPK == null || pluginPK.isEmpty()) {
                PTLog.info("mosdk: openGooglePlay pluginPK == null");
            } else {
                // The market URI points the install at the package's store details page.
                String url = "market://details?id=" + pluginPK;
                final Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public final void onPluginInstalled() {
        // The receiver is unregistered before the order starts, so a later add broadcast for the
        // same package cannot start a second order.
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        startPluginPurchase();
    }

    /**
     * Requests a new gpextra order from the server and writes the outcome into data. It returns
     * 100103 for null data or no device id. It returns 100101 when the reply cannot be parsed as
     * JSON with ret, error, orderId and isTest. It returns 500200, with code and message set, when
     * ret is nonzero, and 0, with orderid set, on success.
     */
    int createExtraOrder(Map<String, Object> data) {
        if (data == null) {
            return 100103;
        }

        String device = MOUtil.getDeviceUniqueId(this.activity);
        if (device == null) {
            PTLog.info("mosdk: createExtralPluginOrder() mDevice === nul");
            return 100103;
        }

        String appId = this.appId;
        // Assumes getUser returns a user and that accept stored a product, since both are
        // dereferenced directly.
        String userId = PTController.instance().getUser().getID();
        String channel = "gpextra";
        String product = this.product.getIdentifier();
        String locale = this.locale;
        // The game's own values are URL-encoded, so an & # or % in them stays in its field.
        String gameServer = MOUtil.urlEncode(this.serverId);
        String gameRole = MOUtil.urlEncode(this.roleName);
        String extra1 = MOUtil.urlEncode(this.extra1);
        String extra2 = MOUtil.urlEncode(this.extra2);
        String cburl = "";

        // Fields are joined in this fixed order; only the four game values were encoded above, and
        // the rest go in as they are.
        String query = "device=" + device + "&appId=" + appId + "&userId=" + userId
                + "&channel=" + channel + "&productName=" + product + "&locale=" + locale
                + "&serverId=" + gameServer + "&roleName=" + gameRole + "&extra1=" + extra1
                + "&extra2=" + extra2 + "&cburl=" + cburl;

        String urlstr = "/platform/pay/googlePlayCreateOrder";
        // The reply string goes straight to JSON parsing below.
        String result = MOUtil.httpRequest("POST", "pay.example", urlstr, "",
                query);

        try {
            JSONObject json = new JSONObject(result);
            PTLog.error("JSONObject = " + json.toString());
            int ret = json.getInt("ret");
            String err = json.getString("error");
            String orderId = json.getString("orderId");
            int isTest = json.getInt("isTest");
            // ret 0: success; others: failed.
            if (ret != 0) { // failed
                data.put("code", ret);
                data.put("message", err);
                PTLog.info("CO failed - %d|%s|%s", ret, err, orderId);
                return 500200;
            } else { // success
                data.put("orderid", orderId);
                // isSandbox is added only when isTest is 1, so slotHandled reads null for any
                // other isTest value.
                if (1 == isTest) {
                    data.put("isSandbox", isTest);
                }
                PTLog.info("CO success - %d|%s|%s", ret, err, orderId);
                return 0;
            }
        } catch (JSONException jEx) {
            return 100101;
        }
    }

    /**
     * Each call starts a fresh CreateOrderTask thread holding this plugin.
     */
    private void startPluginPurchase() {
        new Thread(new CreateOrderTask(this)).start();
    }

    @Override
    public void slotHandled(final String slotId, final Map<String, Object> data) {
        switch (slotId) {
            case "slot_id_create_order_for_extral_plugin": {
                // Only 100101 counts as failure here; any other value takes the launch branch
                // below.
                Integer ret = (Integer) data.get("arg.return");

                if (100101 == ret) { // Failed
                    Integer code = (Integer) data.get("code");
                    // The failure branch expects data to carry an Integer code.
                    MOUtil.showErrorCode(this.activity, code);
                    PTLog.info("mosdk:mosdk:create order failed. code = %s", code.toString());
                } else { // success
                    String order = (String) data.get("orderid");
                    PTLog.info("mosdk:create order orderId " + order);
                    Integer isSandbox = (Integer) data.get("isSandbox"); // google play test
                    if (isSandbox != null && 1 == isSandbox) // google play test
                    {
                        PTLog.info("mosdk: isSandbox test");
                    }
                    PTController controller = PTController.instance();
                    // The SKU suffix is the last dot-separated part of the product identifier, as
                    // computed by getProductSuffix.
                    String ending = getProductSuffix();
                    String schemaName = controller.getValue("mosdk_gp_extral_pay_scheme");
                    String base64EncodedPublicKey = controller
                            .getValue("mosdk_gp_extral_pay_base64EncodedPublicKey");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("mosdk_gp_extral_pay_base64EncodedPublicKey",
                            base64EncodedPublicKey);
                    bundle.putString("mosdk_gp_extral_pay_customOrderId", order);
                    bundle.putBoolean("mosdk_gp_extral_pay_enableDebugLogging", true);
                    bundle.putString("mosdk_gp_extral_pay_SkuSuffix", ending);
                    // The same request code goes into the bundle and into startActivityForResult,
                    // and pluginActivityResult only accepts results that carry it.
                    bundle.putInt("mosdk_gp_extral_pay_paymentAvtivityReturnCode",
                            38484);
                    intent.putExtras(bundle);
                    // Launches PaymentActivity by explicit class name inside the helper package;
                    // for example, package com.x.helper gives class com.x.helper.PaymentActivity.
                    String className = gpPackageName + ".PaymentActivity";
                    intent.setClassName(gpPackageName, className);

                    this.activity.startActivityForResult(intent, 38484);
                }
                break;
            }
            case "slot_id_complete_order_for_extral_plugin": {
                Object ret = data.get("arg.return");
                // A missing or non-Integer return is treated as a failed completion and reported
                // to the trade listener.
                if (ret == null || !(ret instanceof Integer)) {
                    PTLog.info("MOActivity.onCompleteOrder: invalid return");
                    reportChoFailure("CHO: failed - return"); // invalid
                    // request
                    break;
                }
                int code = (int) ret;
                Activity context = this.activity;
                // A null activity only skips the on-screen messages below; the trade listener
                // reports still happen.
                if (context == null) {
                    PTLog.info("MOActivity.onCompleteOrder: invalid activity");
                }
                switch (code) {
                    case 0: { // success
                        String orderId = (String) data.get("order");
                        PTLog.info("Caltanix.choSuccess");
                        PTController controller = PTController.instance();
                        PTTradeCallBack tradeListener = controller.getTradeListener();
                        // Returning here skips the billing end event as well as the listener call.
                        if (tradeListener == null) {
                            PTLog.error("Caltanix.choSuccess: invalid trade listener");
                            return;
                        }
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("arg.product", this.product);
                        tradeListener.buyProductSuccess(m);
                        // The billing end event carries the server order id, the stored product
                        // and the activity.
                        NamedParams nparams = new NamedParams(this, "event.platform.billing.end");
                        nparams.put("arg.channel", "gpextra");
                        nparams.put("arg.order", orderId);
                        nparams.put("arg.product", this.product);
                        nparams.put("arg.context", this.activity);
                        controller.trigger(nparams);
                        break;
                    }
                    case 100103:
                        if (context != null) {
                            MOUtil.showErrorText(context, "mosdk_str_i_args_error");
                        }
                        reportChoFailure("CHO: failed - args.");
                        break;
                    case 100100:
                        if (context != null) {
                            MOUtil.showErrorText(context, "mosdk_str_i_network_error");
                        }
                        reportChoFailure("CHO: failed - network.");
                        break;
                    case 500200: {
                        // For 500200, callbackExtraOrder has written code and message into data.
                        // The code is shown on screen, and both go into the failure text: code 7
                        // and message x give "CHO: failed - 7|x".
                        int ec = (int) data.get("code");
                        String em = (String) data.get("message");
                        String errMsg = "CHO: failed - " + (ec + "|" + em);
                        if (context != null) {
                            MOUtil.showErrorCode(context, ec);
                        }
                        reportChoFailure(errMsg);
                        break;
                    }
                    case 100101:
                        if (context != null) {
                            MOUtil.showErrorText(context, "mosdk_str_i_data_error");
                        }
                        reportChoFailure("CHO: failed - data");
                        break;
                    default:
                        if (context != null) {
                            MOUtil.showErrorText(context, "mosdk_str_i_unknown_error");
                        }
                        reportChoFailure("CHO: failed - unknown.");
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports a finished Google Play purchase to the server for the order named in data. Both
     * arg.channel and arg.order must be Strings, else it returns 100103. It returns 100101 for a
     * reply that cannot be parsed. It returns 500200, with code, message and order set, when ret
     * is nonzero, and 0 on success.
     */
    public final int callbackExtraOrder(Map<String, Object> data) {
        if (data == null) {
            return 100103;
        }
        String channel = null;
        String order = null;
        Object arg = data.get("arg.channel");
        if (arg != null && arg instanceof String) {
            channel = (String) arg;
        } else {
            return 100103;
        }
        arg = data.get("arg.order");
        if (arg != null && arg instanceof String) {
            order = (String) arg;
        } else {
            return 100103;
        }
        String appId = this.appId;

        StringBuilder sb = new StringBuilder(400);
        sb.append("appId=");
        sb.append(appId);
        sb.append("&channel=");
        sb.append("gpextra");
        sb.append("&orderId=");
        sb.append(order);
        sb.append("&pluginpackagename=");
        sb.append(this.gpPackageName);
        sb.append("&gpExtra=");
        sb.append("gpextra");
        // Every other String entry is appended as key=value, with only the value URL-encoded, and
        // non-String values are skipped. HashMap iteration order is unspecified, so these extra
        // fields may come in any order.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            if ("arg.channel".equals(key)) {
                continue;
            }
            if ("arg.order".equals(key)) {
                continue;
            }
            Object val = entry.getValue();
            if (val != null && val instanceof String) {
                String str = (String) val;
                sb.append('&');
                sb.append(key);
                sb.append('=');
                sb.append(MOUtil.urlEncode(str));
            }
        }

        String urlstr = "/platform/pay/googlePlayCallback";
        String result = MOUtil.httpRequest("POST", "pay.example", urlstr, "",
                sb.toString());

        // A null or empty reply is not parsed and ends as 100100, which slotHandled shows as a
        // network error.
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject json = new JSONObject(result);
                int ret = json.getInt("ret");
                String err = json.getString("error");
                String orderId = json.getString("orderId");
                if (ret != 0) { // failed
                    data.put("code", ret);
                    data.put("message", err);
                    data.put("order", orderId);
                    PTLog.info("CHO failed - %d|%s", ret, err);
                    return 500200;
                } else { // success
                    PTLog.info("CHO success - %d|%s|%s", ret, err, orderId);
                    return 0;
                }
            } catch (JSONException jEx) {
                return 100101;
            }
        }

        return 100100;
    }

    /**
     * Returns the text after the last dot: a.b.gems100 gives gems100, and an identifier with no
     * dot gives itself. If splitting yields no parts, as for "...", the index fails and null is
     * returned.
     */
    private String getProductSuffix() {
        String identifier = this.product.getIdentifier();
        String[] parts = identifier.split("\\.");
        String ending = null;
        try {
            ending = parts[parts.length - 1];
        } catch (Exception e) {
        }
        return ending;
    }

    /**
     * Shared failure path for order completion. It always uses error 300105 with the given
     * message, and only logs if no trade listener is set.
     */
    private static void reportChoFailure(String message) {
        PTLog.info("Caltanix.choFailure: " + message);
        PTController controller = PTController.instance();
        PTTradeCallBack tradeListener = controller.getTradeListener();
        if (tradeListener == null) {
            PTLog.error("Caltanix.choFailure: invalid trade listener");
            return;
        }
        tradeListener.buyProductFailure(new PTError(300105, message));
    }

    /**
     * pay does nothing; purchases here start from the webpay start event in accept.
     */
    @Override
    public final void pay(Activity activity, OrderInfo orderInfo) {

    }

    @Override
    public final void release() {

    }

    @Override
    public final boolean isInitialized() {
        // Always reports not initialized, and isPaying always reports not paying.
        return false;
    }

    @Override
    public final boolean isPaying() {
        return false;
    }
}
