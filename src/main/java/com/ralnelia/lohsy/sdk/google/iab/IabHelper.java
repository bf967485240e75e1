/*
 * Calls run in a fixed order: prepare builds the connection, startSetup binds with it, and the
 * SetupListener hears once the service connects; only then can the other calls use service.
 * asyncOperation names the one operation in flight, flagStartAsync refuses a second with
 * IabAsyncInProgressException, and every path ends it with flagEndAsync. A purchase spans two
 * calls: launchPurchaseFlow leaves its operation open and handleActivityResult closes it. Query
 * and consume work on new threads and post their listeners through handler, so callers hear back
 * on the main thread.
 */
package com.ralnelia.lohsy.sdk.google.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3): setup binds to it, then the
 * inventory (owned purchases and product details) can be queried, a purchase flow launched and a
 * purchase consumed. One async operation runs at a time; query and consume run on a thread of
 * their own and report on the main thread.
 */
public final class IabHelper {
    /**
     * Store response codes are 0 and up, and the helper's own codes run from -1001 down, so
     * getResponseDesc can tell the two apart.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * The request code of the purchase flow, which handleActivityResult answers to.
     */
    static final int REQUEST_CODE = 10001;

    private final Context context;
    /**
     * The key the store signs purchases for; the game's server checks the signatures.
     */
    private final String publicKey;
    /**
     * Bound to the main looper, so results from the worker threads reach their listeners on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Made by prepare; startSetup binds with it and dispose unbinds it.
     */
    private ServiceConnection connection;
    /**
     * Set when the service connects and cleared on disconnect or dispose; it is null until setup
     * has connected, so every call that uses it needs a finished setup.
     */
    private IInAppBillingService service;
    /**
     * Saved by startSetup before binding, because the answer arrives later in onServiceConnected.
     */
    private SetupListener setupListener;
    /**
     * The name of the running async operation, or null when none runs; it is read and written only
     * in the synchronized flag methods, because worker threads clear it.
     */
    private String asyncOperation;

    /**
     * Kept from launchPurchaseFlow until handleActivityResult reports to it; dispose drops it, so
     * a result arriving after that reaches no one.
     */
    private PurchaseListener purchaseListener;
    /**
     * The item type the purchase was started with, used for the Purchase built from the store's
     * answer.
     */
    private String purchaseItemType;

    public IabHelper(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }

    /**
     * Makes the connection that startSetup binds to the billing service.
     */
    public final void prepare() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is turned into the billing interface before anything else uses it.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Setup asks whether API version 3 supports in-app items for this package.
                    response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only 0 counts as success; any other code, including -1001 from the catch, is
                // reported as "Billing v3 is not supported." with that code.
                setupListener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The stale interface is dropped; service stays null until the service connects
                // again.
                service = null;
            }
        };
    }

    /**
     * Binds to the billing service; the listener hears when it is connected, or at once when it
     * cannot be bound.
     */
    public final void startSetup(SetupListener listener) {
        setupListener = listener;
        // The explicit package makes the intent resolve only within the store's own app.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false, the listener is told at once with code 3, and no
        // connection callback follows.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public final void dispose() {
        // Unbinds only while connected; after onServiceDisconnected the service field is already
        // null, so no unbind happens.
        if (service != null) {
            context.unbindService(connection);
            service = null;
        }
        purchaseListener = null;
    }

    /**
     * Queries the owned purchases and, when querySkuDetails is set, the details of those and of
     * moreSkus.
     */
    public final void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryListener listener) throws IabAsyncInProgressException {
        // Throws before any thread starts if another operation runs, and in that case the listener
        // is never called.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled step by step; the listener gets it even on failure, holding whatever was
                // read before the error.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inventory);
                    // Details are asked for only after the purchase query succeeded; otherwise the
                    // purchase query's error code becomes the result.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, moreSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before posting, so the listener may start the next
                // operation, e.g. a consume, from inside its callback.
                flagEndAsync();
                final IabResult r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(r, inventory);
                    }
                });
            }
        }).start();
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continuation = null;
        // Pages through the owned purchases: each reply may carry a continuation token for the
        // next call, and a null or empty token ends the loop. For example, pages of 20 and 5
        // purchases add 25 purchases over two calls.
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", continuation);
            // A failing page stops the loop at once and its code is returned; purchases from
            // earlier pages stay in the inventory.
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are parallel: entry i of one belongs with entry i of
            // the other.
            for (int i = 0; i < data.size(); i++) {
                inventory.addPurchase(new Purchase("inapp", data.get(i), signatures.get(i)));
            }
            continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null && !continuation.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Starts from the skus of owned purchases and adds moreSkus without duplicates, e.g. owned
        // [a] plus [a, b] asks for [a, b].
        ArrayList<String> skus = new ArrayList<String>(inventory.getSkusOfType("inapp"));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With nothing to ask about, the result is success and the service is not called.
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
        // A reply without a details list is an error even when its code is 0; a 0 code then
        // becomes -1002, bad response.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = details.getInt("RESPONSE_CODE");
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the store to buy sku; extraData comes back as the purchase's developer payload. The
     * store's purchase screen answers through handleActivityResult, and a store that refuses at
     * once is reported right away.
     */
    public final void launchPurchaseFlow(Activity activity, String sku, String itemType,
            PurchaseListener listener, String extraData) throws IabAsyncInProgressException {
        // The flag stays set once the purchase screen opens, and handleActivityResult clears it;
        // every other path clears it below before the listener hears.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // extraData goes to the store as the developer payload.
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent intent = buy.getParcelable("BUY_INTENT");
                // Listener and type are stored only when the screen is about to open, since only
                // then will handleActivityResult report.
                purchaseListener = listener;
                purchaseItemType = itemType;
                // Started with REQUEST_CODE, so the host's onActivityResult can pass the answer to
                // handleActivityResult, which recognizes it.
                activity.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        flagEndAsync();
        // Failures before the screen opens are reported here, with no purchase.
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Takes the purchase screen's answer; returns false for any other request code.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to someone else; returning false lets the caller hand them
        // on, and the async flag is left alone.
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Clears the flag whatever the outcome, ending the operation launchPurchaseFlow left open.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // A missing code counts as 0, so RESULT_OK without a code extra is treated as success.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // The cases: RESULT_OK with code 0 parses a purchase; RESULT_OK with another code,
            // e.g. 7, reports that code; RESULT_CANCELED gives -1005; any other result code gives
            // -1006.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                try {
                    purchase = new Purchase(purchaseItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                            data.getStringExtra("INAPP_DATA_SIGNATURE"));
                    result = new IabResult(response, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        // No one is called when no listener is stored, e.g. after dispose.
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Consumes an owned purchase, so that its product can be bought again.
     */
    public final void consumeAsync(final Purchase purchase, final ConsumeListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The purchase's token names what is consumed; the sku appears only in the
                    // messages.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.sku : "Error consuming sku " + purchase.sku);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.sku);
                }
                // As with the inventory query, the flag is cleared before the post so the listener
                // can start another operation.
                flagEndAsync();
                final IabResult r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        }).start();
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Throwing here leaves the running operation's flag untouched, so that operation still
        // ends normally.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + asyncOperation
                    + " is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        // Called from worker threads as well as the main thread, and so synchronized together with
        // flagStartAsync.
        asyncOperation = null;
    }

    /**
     * "code:description" for a store response code (0 and up) or a helper code (-1000 and down).
     */
    public static String getResponseDesc(int code) {
        String[] store = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
                "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        String[] helper = {"Unknown", "Remote exception", "Bad response received", "Unknown",
                "Send intent failed", "User cancelled", "Unknown purchase response"};
        // Helper codes map by their distance below -1000: -1001 gives index 1, "Remote exception",
        // and -1005 gives index 5, "User cancelled".
        int index = -1000 - code;
        // Store codes 0 to 8 index the first table, e.g. 7 gives "7:Item Already Owned"; a code in
        // neither range, such as 12 or -2000, reads "Unknown".
        if (code >= 0 && code < store.length) {
            return code + ":" + store[code];
        }
        return code + ":" + (index >= 0 && index < helper.length ? helper[index] : "Unknown");
    }

    public interface SetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        /**
         * info is null whenever the result is not a success.
         */
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface ConsumeListener {
        /**
         * The purchase comes back with its result, so one listener can tell several consumes
         * apart.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when an async operation is asked for while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
