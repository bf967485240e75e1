/*
 * Fetches products for one PTGoods identifier and locale from the passport service on its own
 * thread. On success it stores the activity, the fetched products and the caller's params in the
 * plugin's shared params map and starts the payment-list screen. On failure it logs and shows a
 * network error instead.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;

import java.util.HashMap;

final class PaymentTokenThread extends Thread {
    final Plugin plugin;
    final PTGoods goods;
    final Activity activity;
    final HashMap params;

    PaymentTokenThread(Plugin plugin, PTGoods goods, Activity activity, HashMap params) {
        this.plugin = plugin;
        this.goods = goods;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        // The plugin's params are cleared first, so a failed fetch leaves no context, products
        // or params from an earlier payment.
        this.plugin.params.clear();
        PassportService api = this.plugin.passport;
        HashMap products = new HashMap();

        // A result of 0 is the only success case; any other code takes the error branch.
        int res = api.fetchProducts(products, this.goods.getIdentifier(), this.goods.getLocale());
        products.put("arg.return", res);
        if (res == 0) {
            this.plugin.params.put("arg.context", this.activity);
            // This is whatever the service stored under "products", or null if it stored nothing
            // there.
            this.plugin.params.put("arg.product", products.get("products"));
            this.plugin.params.put("arg.params", this.params);
            // The plugin params are filled before this start call, so they are in place when the
            // screen is launched.
            PTActivity.start(this.activity, "case.payment.list");
        } else {
            PTLog.info("token failed - network.");
            // A toast needs the main thread; this one has no looper.
            this.activity.runOnUiThread(() -> MOUtil.showErrorText(this.activity, "mosdk_str_i_network_error"));
        }

    }
}
