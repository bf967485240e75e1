/*
 * Logs in as a guest and requests products. The success test checks the two goods StubServer
 * sells, with their type, locale, currency and prices in micros. The failure test first changes
 * the app id so the server refuses. It then empties the catalogue, so the request fails with an
 * invalid product id.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;

import org.junit.Test;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductListTest extends PaymentAppTest {

    @Test
    public void productListComesBackWithTheStandInsGoods() throws Exception {
        loginAsGuest();
        Map<String, PTGoods> goods = requestProducts();
        assertEquals(2, goods.size());
        PTGoods gem60 = goods.get("com.cyrinor.tcjnh.gem60");
        assertEquals("gp", gem60.getType());
        assertEquals("en", gem60.getLocale());
        assertEquals("USD", gem60.getCurrencyCode());
        // Prices are in micros, so 990000 is 0.99 in USD, and gem300's 4990000 is 4.99.
        assertEquals(990000, gem60.getPriceAmountMicros());
        assertEquals(4990000, goods.get("com.cyrinor.tcjnh.gem300").getPriceAmountMicros());
        assertTrue(PTController.instance().canProcessPayments());
    }

    @Test
    public void productListFailures() throws Exception {
        loginAsGuest();
        // the server refuses: it knows the app by another id now
        StubServer.set("mosdk_caltanix_app_id", "other");
        PTController.instance().requestProducts(main);
        PTError error = (PTError) awaitCall("requestProductsFailure");
        assertEquals("300101:RP: failed - 1000|invalid app", error.toString());
        // the server sells nothing: the store is not asked
        StubServer.set("mosdk_caltanix_app_id", "tcjnh");
        StubServer.set("product.1", null);
        StubServer.set("product.2", null);
        // Without clearing, awaitCall would return the earlier failure at once, since it searches
        // all recorded calls.
        calls.clear();
        PTController.instance().requestProducts(main);
        assertEquals("300100:Invalid product id", awaitCall("requestProductsFailure").toString());
    }
}
