/*
 * Opens the payment list for a product as a logged-in guest and checks its channels. With an extra
 * product and third pay enabled on StubServer, the list shows one channel. That channel closes the
 * list, opens PayStyleDialog and makes the wyzf plug-in the billing. Without those settings, a
 * channel click keeps the list open with an arguments error. A changed app id makes the server
 * refuse, which shows the network error.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Dialog;
import android.view.ViewGroup;

import com.caltanix.sdk.login.ui.PaymentListForm;
import com.ralnelia.lohsy.ljsomsh.webpay.PayStyleDialog;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class PaymentListTest extends PaymentAppTest {

    /**
     * Waits until the latest dialog is PaymentListForm and returns its channel container, whose
     * children are the channels.
     */
    private ViewGroup showPaymentList(PTGoods goods) throws Exception {
        PTController.instance().showPaymentList(main, goods, order());
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PaymentListForm);
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mosdk_id_payment_channel);
    }

    @Test
    public void paymentListShowsTheChannelsAndBuysFromThem() throws Exception {
        // Both settings go onto StubServer before loginAsGuest, which launches the app and so
        // fetches the config.
        StubServer.set("product.3", "com.cyrinor.tcjnh.gem60|mol|60 Gems|A pouch of 60 gems|30|TWD|NT$");
        StubServer.set("mosdk_gppackage_thirdpay_enable", "Y");
        loginAsGuest();
        PTController pt = PTController.instance();
        ViewGroup channels = showPaymentList(requestProducts().get("com.cyrinor.tcjnh.gem60"));
        assertEquals(1, channels.getChildCount());
        Dialog list = ShadowDialog.getLatestDialog();
        channels.getChildAt(0).performClick();
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PayStyleDialog);
        // Choosing a channel closes the list before the pay-style dialog appears.
        assertFalse(list.isShowing());
        // The wyzf plug-in becomes the billing once its channel is chosen.
        assertSame(pt.getPlugin("com.ralnelia.lohsy.ljsomsh.wyzf.Plugin"), pt.getBilling());
    }

    @Test
    public void paymentListErrors() throws Exception {
        loginAsGuest();
        PTGoods gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        // the server sells it on no channel of the list
        showPaymentList(gem60).getChildAt(0).performClick();
        assertEquals(PaymentListForm.class, ShadowDialog.getLatestDialog().getClass());
        assertEquals(main.getString(R.string.mosdk_str_i_args_error), ShadowToast.getTextOfLatestToast());
        // the server refuses
        int toasts = ShadowToast.shownToastCount();
        StubServer.set("mosdk_caltanix_app_id", "other");
        PTController.instance().showPaymentList(main, gem60, order());
        Start.loopUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.mosdk_str_i_network_error), ShadowToast.getTextOfLatestToast());
    }
}
