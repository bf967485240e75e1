/*
 * Runs Google Play purchases of the gem60 product through PTController, with
 * IInAppBillingService.Stub and StubServer answering. An unpaid buy fails with the store's
 * response, and a paid one is checked by the server and consumed. A purchase the server refuses
 * stays owned until the next buy completes it. PaymentAppTest supplies the login, product list,
 * order map, and the recorded calls and events. awaitCall waits for a listener call, and
 * calls.clear lets a later wait skip earlier ones; isProcessPayments must be false once each flow
 * ends.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.ralnelia.lohsy.ljsomsh.baseservices.PaymentAppTest;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends PaymentAppTest {

    @Test
    public void unpaidPurchaseEndsInTheStoresFailure() throws Exception {
        loginAsGuest();
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        PTController.instance().buyProduct(main, gem60, order());
        // The failure renders as code:message, carrying the store's User Canceled response because
        // the stub was never set paid.
        assertEquals("300107:IabResult: Unable to buy item (response: 1:User Canceled)",
                awaitCall("buyProductFailure").toString());
        assertTrue(events.contains("event.platform.billing.start"));
        // billing.start fires on a failed buy, but billing.end does not.
        assertFalse(events.contains("event.platform.billing.end"));
        assertFalse(PTController.instance().isProcessPayments());
    }

    @Test
    public void paidPurchaseIsCheckedByTheServerAndConsumed() throws Exception {
        loginAsGuest();
        // The logged-in user's name goes into pay.testers, and the logged server request checked
        // below carries isSandbox=1.
        StubServer.set("pay.testers", Plugin.getInstance().getCurrentUser().getName());
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        IInAppBillingService.Stub.setPaid(true);
        PTController pt = PTController.instance();
        pt.buyProduct(main, gem60, order());
        // Waits until the store's purchase screen was requested; the payment counts as in progress
        // until it answers.
        Start.loopUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        assertTrue(pt.isProcessPayments());
        Intent screen = Start.returnIntentSenderResult(main, Activity.RESULT_OK);
        // The purchase data handed back carries the order id as developerPayload, and the consume
        // call reports the same id.
        JSONObject purchase = new JSONObject(screen.getStringExtra("INAPP_PURCHASE_DATA"));
        Map<?, ?> consumed = (Map<?, ?>) awaitCall("consumeSuccess");
        assertEquals(gem60, ((Map<?, ?>) last("buyProductSuccess")).get("arg.product"));
        assertEquals("tcjnh00000001", purchase.getString("developerPayload"));
        assertEquals("tcjnh00000001", consumed.get("arg.order"));
        assertEquals("gp", consumed.get("arg.channel"));
        assertTrue(events.containsAll(Arrays.asList("event.platform.billing.start", "event.platform.billing.end")));
        // Exactly one logged request holds the app id, channel, order id, the store's order id and
        // isSandbox=1.
        assertEquals(1, logCount("prama = appId=tcjnh&channel=gp&orderId=tcjnh00000001&",
                "&gpOrder=" + purchase.getString("orderId"), "&isSandbox=1"));
        assertFalse(pt.isProcessPayments());
        // consumed, so the store sells it again; this time the buyer closes the store's screen
        calls.clear();
        pt.buyProduct(main, gem60, order());
        // Waits for the second GBilling.purchase log line, so the cancel answers this buy's
        // screen.
        Start.loopUntil(() -> logCount("GBilling.purchase") == 2);
        Start.returnIntentSenderResult(main, Activity.RESULT_CANCELED);
        assertEquals(300106, ((PTError) awaitCall("buyProductFailure")).getCode());
        assertFalse(pt.isProcessPayments());
    }

    @Test
    public void purchaseTheServerRefusesStaysOwnedTillTheNextBuy() throws Exception {
        loginAsGuest();
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        IInAppBillingService.Stub.setPaid(true);
        PTController pt = PTController.instance();
        pt.buyProduct(main, gem60, order());
        Start.loopUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        // Changing the app id before the store answers makes the server refuse the order.
        StubServer.set("mosdk_caltanix_app_id", "other");
        Start.returnIntentSenderResult(main, Activity.RESULT_OK);
        assertEquals("300105:CHO: failed - 1000|order not completed", awaitCall("buyProductFailure").toString());
        // the store still has it: the next buy is refused as owned, and the owned one is completed
        StubServer.set("mosdk_caltanix_app_id", "tcjnh");
        calls.clear();
        pt.buyProduct(main, gem60, order());
        // The next buy fails with 300107, yet the purchase still owned from the first order is
        // consumed.
        assertEquals(300107, ((PTError) awaitCall("buyProductFailure")).getCode());
        assertEquals("tcjnh00000001", ((Map<?, ?>) awaitCall("consumeSuccess")).get("arg.order"));
    }
}
