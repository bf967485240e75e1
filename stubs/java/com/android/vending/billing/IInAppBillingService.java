/*
 * Stand-in for Google Play's in-app billing service (IInAppBillingService, billing API v3), which
 * the Play Store app serves over a binder. No Play Store is on this host, so Stub.asInterface
 * gives this one in-process store whatever the bind brought.
 * It answers unpaid: nothing is owned, and a purchase comes back with the store's code for a
 * cancelled purchase (1). Only a test's own Stub.setPaid(true) makes purchases go through: then
 * the store makes an order id and a purchase from what was asked, keeps it as owned until it is
 * consumed, and its buy intent carries what the store's purchase screen gives back. Its product
 * catalogue is the stand-in server's settings file (-Dstub.config, else
 * stubs/server/config.properties): the channel gp lines product.<id>=name|gp|title|desc|price|
 * currency code|currency symbol give title, price and currency; other asked skus are listed with
 * their id and type only. It has no signing key (signatures are null).
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    final class Stub implements IInAppBillingService {
        private static final Stub STORE = new Stub();
        private static boolean paid;
        /** Owned purchases by sku. */
        private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

        public static IInAppBillingService asInterface(IBinder binder) {
            return STORE;
        }

        /** For tests only: whether purchases are paid from now on. */
        public static void setPaid(boolean isPaid) {
            paid = isPaid;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            Properties catalogue = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("stub.config", "stubs/server/config.properties")), "UTF-8")) {
                catalogue.load(in);
            } catch (IOException e) {
                // no catalogue
            }
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Map<String, Object> d = new HashMap<String, Object>();
                d.put("productId", sku);
                d.put("type", type);
                for (String key : catalogue.stringPropertyNames()) {
                    String[] f = catalogue.getProperty(key).split("\\|", -1);
                    if (key.startsWith("product.") && f.length == 7 && f[0].equals(sku) && f[1].equals("gp")) {
                        d.put("title", f[2]);
                        d.put("description", f[3]);
                        d.put("price", f[6] + f[4]);
                        d.put("price_amount_micros", Math.round(Double.parseDouble(f[4]) * 1000000));
                        d.put("price_currency_code", f[5]);
                    }
                }
                details.add(new JSONObject(d).toString());
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle b = new Bundle();
            if (owned.containsKey(sku)) {
                b.putInt("RESPONSE_CODE", 7);
            } else if (!paid) {
                b.putInt("RESPONSE_CODE", 1);
            } else {
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("orderId", "GPA." + UUID.randomUUID());
                p.put("packageName", packageName);
                p.put("productId", sku);
                p.put("purchaseTime", System.currentTimeMillis());
                p.put("purchaseState", 0);
                p.put("developerPayload", developerPayload);
                p.put("purchaseToken", UUID.randomUUID().toString());
                JSONObject purchase = new JSONObject(p);
                owned.put(sku, purchase);
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
                screen.putExtra("RESPONSE_CODE", 0);
                screen.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0,
                        screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return b;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            if ("inapp".equals(type)) {
                for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    data.add(e.getValue().toString());
                    signatures.add(null);
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
                if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(e.getKey());
                    return 0;
                }
            }
            return 8;
        }
    }
}
