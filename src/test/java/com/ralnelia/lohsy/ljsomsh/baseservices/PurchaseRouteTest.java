/*
 * Checks where buyProduct sends a purchase for a logged-in guest. With the pay-record flag on, the
 * first buy asks the server through /checkUserQualification and goes to Google Play. After a paid
 * order, buys open PayStyleDialog, and the server is not asked again. Further tests cover third
 * pay taking precedence, a controlled game flow using Google Play, refusals for a null activity,
 * null goods, an unknown product or no trade listener, and failures that leave the next purchase
 * free. logCount on MOSDK lines counts the server questions.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;
import com.ralnelia.lohsy.ljsomsh.webpay.PayStyleDialog;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseRouteTest extends PaymentAppTest {

    private static void closePayStyles() {
        // Works only while the latest dialog is PayStyleDialog, whose layout holds this close
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.mosdk_webpay_select_pay_style_form_colse_btn).performClick();
    }

    @Test
    public void payRecordAsksTheServerThenGoesToGooglePlayOrWebPay() throws Exception {
        StubServer.set("mosdk_platform_should_get_pay_record_from_server", "Y");
        loginAsGuest();
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        PTController pt = PTController.instance();
        // no paid order yet: Google Play, and it sells
        IInAppBillingService.Stub.setPaid(true);
        pt.buyProduct(main, gem60, order());
        // The purchase is waiting on the activity once an intent-sender request exists. The next
        // line answers it with RESULT_OK.
        Start.loopUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        assertEquals(1, logCount("/checkUserQualification"));
        Start.returnIntentSenderResult(main, Activity.RESULT_OK);
        awaitCall("consumeSuccess");
        // the server now has the user's paid order: web pay, from now on without asking
        pt.buyProduct(main, gem60, order());
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PayStyleDialog);
        // The count rises to 2: the second buy asked again and learnt of the paid order.
        assertEquals(2, logCount("/checkUserQualification"));
        closePayStyles();
        pt.buyProduct(main, gem60, order());
        // The latest dialog may still be the closed PayStyleDialog, so the wait checks isShowing
        // and the class is checked after it.
        Start.loopUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PayStyleDialog.class, ShadowDialog.getLatestDialog().getClass());
        // Still 2: the third buy reaches web pay without asking the server again.
        assertEquals(2, logCount("/checkUserQualification"));
    }

    @Test
    public void buyProductRoutesAndRefuses() throws Exception {
        StubServer.set("mosdk_gppackage_thirdpay_enable", "Y");
        StubServer.set("mosdk_platform_should_get_pay_record_from_server", "Y");
        loginAsGuest();
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        PTController pt = PTController.instance();
        // third pay before the pay record
        pt.buyProduct(main, gem60, order());
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PayStyleDialog);
        // Zero questions: third pay is chosen before any pay record is asked for.
        assertEquals(0, logCount("/checkUserQualification"));
        closePayStyles();
        // a game flow under control buys through Google Play, which is not paid
        pt.gameFlowIsUnderControl(main);
        pt.buyProduct(main, gem60, order());
        // The billing stub is unpaid here, and the failure carries Google Play's user-cancelled
        // response.
        assertEquals("300107:IabResult: Unable to buy item (response: 1:User Canceled)",
                awaitCall("buyProductFailure").toString());
        // The next two refusals are already recorded when buyProduct returns, so last reads them
        // without waiting.
        pt.buyProduct(null, gem60, order());
        assertEquals("100103:Activity is null", last("buyProductFailure").toString());
        pt.buyProduct(main, null, order());
        assertEquals("300100:MOProduct is null", last("buyProductFailure").toString());
        // Cleared so that awaitCall waits for this product's failure rather than returning an
        // earlier one.
        calls.clear();
        // This id is not in StubServer's catalogue, so the server refuses the order.
        pt.buyProduct(main, new PTGoods("com.cyrinor.tcjnh.gem1", "gp", "en", "", "", "", "USD", "", 0, ""), order());
        assertEquals("300104:CO: failed - 2002|null", awaitCall("buyProductFailure").toString());
        // without a trade listener nothing is bought
        int purchases = logCount("Caltanix.purchase");
        pt.setTradeListener(null);
        pt.buyProduct(main, gem60, order());
        Start.loopUntil(() -> true);
        assertEquals(purchases, logCount("Caltanix.purchase"));
    }

    /** A failed purchase, with no billing to pay or no user logged in, leaves the next one free. */
    @Test
    public void failedPurchasesLetTheNextOneStart() throws Exception {
        // Only the facebook plug-in loads, so there is no billing, and each buy fails with Invalid
        // billing.
        StubServer.set("mosdk_plugins", "facebook");
        loginAsGuest();
        PTGoods gem60 = new PTGoods("com.cyrinor.tcjnh.gem60", "gp", "en", "", "", "", "USD", "", 0, "");
        PTController pt = PTController.instance();
        // The second round must fail in the same way, which shows the first failure did not hold
        // up the next purchase.
        for (int i = 0; i < 2; i++) {
            calls.clear();
            pt.buyProduct(main, gem60, order());
            assertEquals("100102:Invalid billing", awaitCall("buyProductFailure").toString());
        }
        pt.logout(main);
        // After logout the failure names the user rather than the billing, and last reads it at
        // once.
        pt.buyProduct(main, gem60, order());
        assertEquals("100102:Invalid user", last("buyProductFailure").toString());
    }
}
