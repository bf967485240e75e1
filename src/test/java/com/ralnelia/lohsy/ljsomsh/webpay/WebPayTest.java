/*
 * Covers the web payment path. With third-party pay enabled in StubServer, buying gem60 opens
 * PayStyleDialog, and the chosen style leads to the store, a web page in WebViewActivity, an
 * Alipay event, a plug-in store page or nothing. payStyles starts a buy and waits for the dialog,
 * and choose clicks a style by its tag. page builds the activity the app started, reads the
 * address it loaded and closes it. Tests set the gem60 field after logging in, since payStyles
 * buys it.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.baseservices.PaymentAppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPayTest extends PaymentAppTest {

    private PTGoods gem60;

    private Dialog payStyles() throws Exception {
        // Cleared so later awaitCall waits see only this buy's calls.
        calls.clear();
        HashMap<String, String> order = order();
        // The role holds a space, & and #, which must come back in the page address as +, %26 and
        // %23.
        order.put("role", "R&D #1");
        PTController.instance().buyProduct(main, gem60, order);
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PayStyleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void choose(String style) throws Exception {
        Dialog styles = payStyles();
        styles.getWindow().getDecorView().findViewWithTag(style).performClick();
        // Choosing a style must close the dialog.
        assertFalse(styles.isShowing());
    }

    /** The web page the app opened, and where it went. */
    private String page() {
        // Takes the next started intent and builds WebViewActivity from it, so the app must have
        // started that activity; its close button must finish it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.mosdk_webpay_id_webview)).getLastLoadedUrl();
        web.findViewById(R.id.mosdk_webpay_id_btn_close).performClick();
        assertTrue(web.isFinishing());
        return url;
    }

    @Test
    public void webPayOpensThePageWithTheOrdersFields() throws Exception {
        StubServer.set("mosdk_gppackage_thirdpay_enable", "Y");
        loginAsGuest();
        gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        Dialog styles = payStyles();
        assertEquals("Pay with", ((TextView) styles.findViewById(R.id.mosdk_webpay_select_pay_style_form_title)).getText());
        // The default config offers three styles.
        assertEquals(3, ((ListView) styles.findViewById(R.id.mosdk_webpay_select_pay_style_form_content_listview)).getCount());
        styles.getWindow().getDecorView().findViewWithTag("mol").performClick();
        assertEquals("https://pay.webpay.example/platform/pay/toInSdkWebPay?appId=tcjnh&locale=en&roleName=R%26D+%231"
                + "&serverId=s+1&channel=mol&productId=com.cyrinor.tcjnh.gem60&productnumber=2", page());
    }

    @Test
    public void eachPayStyleDoesWhatItsCallbackSays() throws Exception {
        StubServer.set("mosdk_gppackage_thirdpay_enable", "Y");
        StubServer.set("mosdk_gppackage_thirdpay_options", "gp,paypal,ali,gpextra,bitcoin");
        StubServer.set("mosdk_gp_extral_pay_plugin_package_name", "com.example.gppay");
        StubServer.set("mosdk_gp_extral_install_plugin_tip", "Install the pay plug-in");
        loginAsGuest();
        gem60 = requestProducts().get("com.cyrinor.tcjnh.gem60");
        choose("gp");
        // The gp style goes through the store purchase, which ends in the failure code 300107.
        assertEquals(300107, ((com.ralnelia.lohsy.sdk.PTError) awaitCall("buyProductFailure")).getCode());
        choose("paypal");
        assertTrue(page().contains("&channel=paypal&"));
        choose("ali");
        assertTrue(events.contains("event.platform.alipay.start"));
        // the plug-in is not installed: its store page opens
        choose("gpextra");
        // The configured tip is toasted, then the store page for the configured package opens.
        assertEquals("Install the pay plug-in", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.example.gppay", shadowOf(main).getNextStartedActivity().getDataString());
        // bitcoin starts nothing; the next dialog is then shut with its close button, after which
        // no activity was started and the dialog is gone.
        choose("bitcoin");
        payStyles().findViewById(R.id.mosdk_webpay_select_pay_style_form_colse_btn).performClick();
        Start.loopUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
