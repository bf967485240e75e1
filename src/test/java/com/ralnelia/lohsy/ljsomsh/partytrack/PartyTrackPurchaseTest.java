/*
 * Checks that a purchase's billing events reach PartyTrack and AppsFlyer. purchase fires
 * billing.start and billing.end through PTController.trigger with the fields the payment code puts
 * on them. The test then polls the last reported item and AppsFlyer's last event for the product
 * id, price and currency.
 */
package com.ralnelia.lohsy.ljsomsh.partytrack;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;

import org.junit.Test;

import java.util.Map;

import it.partytrack.sdk.b;
import it.partytrack.sdk.m;
import it.partytrack.sdk.n;
import stubhost.Start;

import static org.junit.Assert.assertEquals;

public class PartyTrackPurchaseTest extends AppTest {

    /** A purchase's billing.start / billing.end, raised as the payment code raises them. */
    private static void purchase(Activity activity, PTGoods goods) {
        PTController pt = PTController.instance();
        // Both events carry the same fields; the price and currency come from the PTGoods passed
        // as arg.product.
        for (String name : new String[]{"event.platform.billing.start", "event.platform.billing.end"}) {
            NamedParams event = new NamedParams(pt, name);
            event.put("arg.channel", pt.getBilling().getOrderId());
            event.put("arg.order", "order-1");
            event.put("arg.product", goods);
            event.put("arg.context", activity);
            pt.trigger(event);
        }
    }

    /** A purchase reaches PartyTrack (started with the config's id and key) and AppsFlyer with its revenue. */
    @Test
    public void purchaseReachesPartyTrackAndAppsFlyer() throws Exception {
        Activity main = Start.launch();
        assertEquals(1000, b.appId);
        assertEquals("stubPartyTrackKey", b.appKey);

        // Cleared first so the wait below ends only on this purchase's report.
        n.lastReported = null;
        // The goods' price 4.99 in USD must reach both trackers as 4.99.
        purchase(main, new PTGoods("com.cyrinor.tcjnh.gem300", "gp", "en", "300 Gems", "", "4.99", "USD", "$", 4990000L, "2"));
        Start.loopUntil(() -> n.lastReported != null);

        m item = n.lastReported;
        assertEquals("com.cyrinor.tcjnh.gem300", item.name);
        assertEquals(4.99f, item.price, 0.0001f);
        assertEquals("USD", item.currency);

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("af_purchase", af.lastEvent);
        Map<String, Object> values = af.lastEventValues;
        // Revenue is read as a Float and compared within 0.0001.
        assertEquals(4.99f, (Float) values.get("af_revenue"), 0.0001f);
        assertEquals("USD", values.get("af_currency"));
        assertEquals("com.cyrinor.tcjnh.gem300", values.get("af_content_id"));
        assertEquals("gp", values.get("af_content_type"));
    }
}
