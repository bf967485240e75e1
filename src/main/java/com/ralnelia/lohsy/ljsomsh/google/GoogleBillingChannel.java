/*
 * Connects Google Play in-app billing through IabHelper to the TradeManager and PTTradeCallBack
 * interfaces. init checks the extras and starts an asynchronous setup, and onIabSetupFinished
 * completes it by registering a purchase-update receiver and setting setupDone. setGoods and the
 * purchase broadcast both start inventory queries, and onQueryInventoryFinished turns the results
 * into PTGoods and replays owned in-app purchases. pay opens a purchase flow, and
 * onPurchaseFinished sorts the result by response code. completeOrder reports the outcome and
 * keeps the purchase in pendingPurchase for release to consume, while the flags purchasing and
 * setupDone and the field pendingOrder tie these steps together.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTTradeCallBack;
import com.ralnelia.lohsy.sdk.TradeManager;
import com.ralnelia.lohsy.sdk.OrderInfo;
import com.ralnelia.lohsy.sdk.google.iab.IabBroadcastReceiver;
import com.ralnelia.lohsy.sdk.google.iab.IabHelper;
import com.ralnelia.lohsy.sdk.google.iab.IabResult;
import com.ralnelia.lohsy.sdk.google.iab.Inventory;
import com.ralnelia.lohsy.sdk.google.iab.Purchase;
import com.ralnelia.lohsy.sdk.google.iab.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play in-app billing channel built on IabHelper. Lifecycle: init starts an asynchronous
 * setup, setGoods and pay work only after onIabSetupFinished has set setupDone, release consumes
 * the last delivered purchase, and dispose tears everything down. Only one purchase may be in
 * flight at a time.
 */
public final class GoogleBillingChannel implements PTConstants,
        IabBroadcastReceiver.BroadcastListener,
        IabHelper.SetupListener,
        IabHelper.QueryInventoryListener,
        IabHelper.ConsumeListener,
        IabHelper.PurchaseListener,
        TradeManager {
    /**
     * Context taken from init; onIabSetupFinished registers the receiver on it and dispose
     * unregisters from it.
     */
    private Context context;
    private String publicKey;
    private IabHelper iabHelper;
    private IabBroadcastReceiver broadcastReceiver;
    private TradeManager.Listener channelListener;

    private PTTradeCallBack tradeCallBack;
    /**
     * Maps product identifier to the PTGoods built by the last successful inventory query; each
     * success clears it and fills it again.
     */
    private HashMap<String, PTGoods> goodsCache = new HashMap<String, PTGoods>();
    /**
     * Order given to pay, held until the flow ends; succeedPurchase reads it, and response 7
     * reuses its goods identifier for a re-query.
     */
    private OrderInfo pendingOrder;
    /**
     * Last purchase passed to completeOrder, whether its state led to success or failure; release
     * consumes this one. Consuming does not reset it.
     */
    private Purchase pendingPurchase;

    /**
     * Set only by a successful onIabSetupFinished with a helper present; setGoods, pay, release,
     * handleActivityResult, onBroadcastReceived and onQueryInventoryFinished refuse to act until
     * it is true.
     */
    private boolean setupDone;
    /**
     * Blocks a second pay while a flow is open. Every branch of onPurchaseFinished clears it, and
     * for response 0 the clearing happens in succeedPurchase or failPurchase.
     */
    private boolean purchasing;

    /**
     * Both extras must be present and of the right type, or init returns false before changing any
     * state except publicKey. A second valid call returns true and keeps the existing helper and
     * context, though publicKey is overwritten first.
     */
    public final boolean init(Map<String, Object> extras){
        Object object = extras.get("arg.context");

        if(object == null || !(object instanceof Context)){
            PTLog.error("GoogleBilling: Invalid context");
            return false;
        }

        Context context = (Context)object;

        object = extras.get("mosdk_google_iab_public_key");

        if(object == null || !(object instanceof String)){
            PTLog.error("GoogleBilling: Invalid public key");
            return false;
        }

        String publicKey = this.publicKey = (String)object;

        if(this.iabHelper != null){
            PTLog.info("GoogleBilling: Re-inited");
            return true;
        }

        this.context = context;
        IabHelper iabHelper = new IabHelper(context, publicKey);
        this.iabHelper = iabHelper;
        iabHelper.prepare();
        // Setup finishes asynchronously in onIabSetupFinished, so init returns true while
        // setupDone is still false; callers should wait for isInitialized.
        iabHelper.startSetup(this);
        PTLog.info("GoogleBilling: inited");
        return true;
    }

    /**
     * The receiver is unregistered before the helper is disposed, and both fields are nulled, so a
     * repeated dispose does nothing and a later init builds a new helper; setupDone and pending
     * state keep their values.
     */
    public final void dispose(){
        IabBroadcastReceiver broadcastReceiver = this.broadcastReceiver;
        if(broadcastReceiver != null) {
            this.context.unregisterReceiver(broadcastReceiver);
            this.broadcastReceiver = null;
        }
        IabHelper iabHelper = this.iabHelper;
        if(iabHelper != null){
            iabHelper.dispose();
            this.iabHelper = null;
        }
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        PTLog.info("GoogleBilling: billingActivityResult");
        IabHelper iabHelper = this.iabHelper;
        // Returns false without forwarding until setup has finished, so the caller keeps the
        // result.
        if (iabHelper == null || !setupDone) {
            PTLog.info("IabHelper is not setup");
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void setListener(TradeManager.Listener listener){
        this.channelListener = listener;
    }

    @Override
    public final void setTradeCallBack(PTTradeCallBack callBack) {
        this.tradeCallBack = callBack;
    }

    @Override
    public final void setGoods(PTGoods[] goods){
        PTTradeCallBack callBack = this.tradeCallBack;
        if(callBack == null){
            PTLog.error("GBilling.requestProducts: invalid trade listener");
            return;
        }

        boolean available = false;

        int ids_count = 0;

        if (goods != null) {
            ids_count = goods.length;
            available = ids_count > 0;
        }

        String[] ids = null;

        if (available) {
            ids = new String[ids_count];

            for (int index = 0; index < ids_count; index++) {
                PTGoods good = goods[index];
                if (good == null) {
                    available = false;
                    break;
                }

                String id = good.getIdentifier();

                if (id == null || id.isEmpty()) {
                    available = false;
                    break;
                }

                ids[index] = id;
            }
        }

        if(!available){
            PTLog.error("GBilling.requestProducts: invalid products");
            callBack.requestProductsFailure(new PTError(300100, "Invalid product id"));
            return;
        }

        IabHelper iabHelper = this.iabHelper;
        if(iabHelper == null || !setupDone){
            PTLog.info("GBilling.requestProducts: IabHelper is not setup");
            callBack.requestProductsFailure(new PTError(300303, "Google is not connect"));
            return;
        }

        PTLog.info("GBilling.requestProducts: " + Arrays.toString(ids));

        try {
            // Asks for details of exactly these ids; the answer arrives in
            // onQueryInventoryFinished. A helper already running another async operation throws,
            // which is reported as 300303.
            iabHelper.queryInventoryAsync(true, Arrays.asList(ids), this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            PTLog.info("GBilling.requestProducts:" + e);
            callBack.requestProductsFailure(new PTError(300303, e.toString()));
            return;
        }
    }

    @Override
    public final void pay(Activity activity, OrderInfo order){
        PTLog.info("GBilling.purchase");

        PTTradeCallBack callBack = this.tradeCallBack;
        if (callBack == null) {
            PTLog.info("GBilling.purchase: invalid trade listener");
            return;
        }

        if (activity == null){
            PTLog.info("GBilling.purchase: invalid activity");
            callBack.buyProductFailure(new PTError(100103, "Invalid activity"));
            return;
        }
        if (order == null) {
            PTLog.info("GBilling.purchase: invalid order");
            callBack.buyProductFailure(new PTError(100103, "Invalid order"));
            return;
        }
        if (purchasing) {
            PTLog.info("GBilling.purchase: purchasing");
            callBack.buyProductFailure(new PTError(300103, "Purchasing"));
            return;
        }

        IabHelper iabHelper = this.iabHelper;
        if (iabHelper == null || !setupDone) {
            PTLog.info("GBilling.purchase: IabHelper is not setup");
            callBack.buyProductFailure(new PTError(300301, "Invalid IabHelper"));
            return;
        }

        TradeManager.Listener listener = this.channelListener;
        if(listener != null)
            listener.onReady(this);

        // State is set before launching because the result comes back later through
        // onPurchaseFinished. If launching throws, both values are rolled back so another pay can
        // proceed. The order id goes in as the last argument, and succeedPurchase reports the
        // purchase's developer payload as arg.order.
        purchasing = true;
        pendingOrder = order;

        try {
            iabHelper.launchPurchaseFlow(activity, order.getGoods().getIdentifier(),
                "inapp", this, order.getOrderId());
        } catch (IabHelper.IabAsyncInProgressException e) {
            purchasing = false;
            pendingOrder = null;
            String err = e.toString();
            PTLog.info("GBilling.purchase: " + err);
            callBack.buyProductFailure(new PTError(300303, err));
            return;
        }
    }

    @Override
    public final void release() {
        PTLog.info("GBilling.consume");

        PTTradeCallBack callBack = this.tradeCallBack;
        if (callBack == null) {
            PTLog.info("GBilling.consume: invalid trade listener");
            return;
        }
        IabHelper iabHelper = this.iabHelper;
        if (iabHelper == null || !setupDone) {
            PTLog.info("GBilling.consume: invalid IabHelper");
            callBack.consumeFailure(new PTError(300301, "Invalid IabHelper"));
            return;
        }

        Purchase purchase = pendingPurchase;
        if (purchase == null) {
            PTLog.info("GBilling.consume: invalid purchase");
            callBack.consumeFailure(new PTError(100102, "Invalid purchase"));
            return;
        }

        try {
            iabHelper.consumeAsync(purchase, this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            String err = e.toString();
            PTLog.info("GBilling.consume: " + err);
            callBack.consumeFailure(new PTError(300303, err));
        }
    }

    @Override
    public final boolean isInitialized(){
        return setupDone;
    }

    @Override
    public final boolean isPaying(){
        return setupDone && purchasing;
    }

    @Override
    public final void onIabSetupFinished(IabResult result){
        if (!result.isSuccess()) {
            PTLog.info("GBilling.onISF: result is failure - " + result);
            return;
        }

        Context context = this.context;

        IabHelper iabHelper = this.iabHelper;

        // Registered only after a successful setup; dispose unregisters it.
        IabBroadcastReceiver receiver = new IabBroadcastReceiver(this);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(receiver, broadcastFilter);
        this.broadcastReceiver = receiver;

        if (iabHelper == null) {
            PTLog.info("GBilling.onISF: IabHelper is null");
            return;
        }

        setupDone = true;

        PTLog.info("GBilling.onISF: IAB setup success");
    }

    @Override
    public final void onBroadcastReceived(){
        PTLog.info("GBilling.receivedBroadcast");

        IabHelper iabHelper = this.iabHelper;
        if (iabHelper == null || !setupDone) {
            PTLog.info("GBilling.receivedBroadcast: IabHelper is not setup");
            return;
        }

        try{
            // A purchase-update broadcast starts a query with false and no ids, and the result
            // goes through onQueryInventoryFinished like a setGoods query, including
            // requestProductsSuccess or requestProductsFailure. A busy helper drops the broadcast
            // with only a log entry.
            iabHelper.queryInventoryAsync(false, null, this);
        }catch (IabHelper.IabAsyncInProgressException e) {
            PTLog.info("GBilling.receivedBroadcast: " + e);
        }
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory){
        PTLog.info("GBilling.onQIF");

        PTTradeCallBack callBack = this.tradeCallBack;
        if (callBack == null) {
            PTLog.error("GBilling.onQIF: invalid trade listener");
            return;
        }

        if(iabHelper == null || !setupDone) {
            PTLog.info("GBilling.onQIF: IabHelper is not setup");
            callBack.requestProductsFailure(new PTError(300303, "Google is not connect"));
            return;
        }

        if (result.isSuccess()) {

            HashMap<String, PTGoods> cache = this.goodsCache;
            // The cache is rebuilt from scratch, so goods missing from this query drop out; after
            // a one-id re-query, only that id remains.
            cache.clear();

            Map<String, SkuDetails> details = inventory.getSkuDetailsMap();

            PTGoods[] goodsArray;
            if (details.isEmpty()) {
                goodsArray = new PTGoods[0];
                PTLog.info("GBilling.onQIF: SkuDetails are empty");
            } else {
                Set<Map.Entry<String, SkuDetails>> set = details.entrySet();

                // The array's order follows the entry iteration of the details map, not the order
                // of ids given to setGoods.
                goodsArray = new PTGoods[set.size()];

                int index = 0;

                PTController controller = PTController.instance();

                String locale = controller.getLocale();

                for (Map.Entry<String, SkuDetails> entry : set) {
                    String id = entry.getKey();
                    SkuDetails detail = entry.getValue();

                    // Each item carries the channel tag gp and the controller's current locale;
                    // two text fields are left empty.
                    PTGoods good = new PTGoods(id, "gp", locale,
                            detail.getTitle(), detail.getDescription(), detail.getPrice(),
                            detail.getCurrencyCode(), "", detail.getPriceAmount(), "");
                    goodsArray[index] = good;
                    cache.put(id, good);
                    ++index;
                }
            }

            List<Purchase> purchases = inventory.getAllPurchases();

            if (purchases.isEmpty()) {
                PTLog.info("GBilling.onQIF: purchases are empty");
            } else {
                // Each owned in-app purchase goes through completeOrder, which calls
                // buyProductSuccess or buyProductFailure before requestProductsSuccess runs. With
                // several purchases, pendingPurchase ends up holding the last one, so release
                // consumes only that one.
                for (Purchase purchase : purchases) {
                    if (purchase.getItemType().equals("inapp")) {
                        completeOrder(purchase);
                    }
                }
            }

            callBack.requestProductsSuccess(goodsArray);
        } else {
            PTLog.info("GBilling.onQIF: result is failure - " + result.toString());
            callBack.requestProductsFailure(new PTError(300303, result.toString()));
        }
    }

    @Override
    public final void onPurchaseFinished(IabResult result, Purchase info) {
        PTLog.info("GBilling.onIPF: " + result + ", Info: " + info);

        // Responses -1005, 0 and 7 each get their own branch, and any other value falls to the
        // last branch with error 300107.
        int response = result.getResponse();

        PTTradeCallBack callBack = this.tradeCallBack;
        if(response == -1005){ // cancelled
            purchasing = false;
            pendingOrder = null;
            PTLog.info("GBilling.onIPF: cancelled - " + result);
            if (callBack != null)
                callBack.buyProductFailure(new PTError(300106, result.toString()));

        }else if(response == 0){
            // The purchase state, not the response, decides success; completeOrder also stores the
            // purchase for release.
            completeOrder(info);
        }else if(response == 7){
            // re-query the ordered product
            OrderInfo order = pendingOrder;
            purchasing = false;
            pendingOrder = null;
            IabHelper iabHelper = this.iabHelper;
            if (iabHelper == null || !setupDone) {
                PTLog.info("GBilling.onIPF: IabHelper is not setup");
            } else if (order == null) {
                PTLog.info("GBilling.onIPF: invalid order");
            } else {
                List<String> list = new ArrayList<String>();
                list.add(order.getGoods().getIdentifier());
                try {
                    iabHelper.queryInventoryAsync(true, list, this);
                } catch (IabHelper.IabAsyncInProgressException uie) {
                    // ignored
                }
            }

            if (callBack != null) {
                callBack.buyProductFailure(new PTError(300107, result.toString()));
            }
        }else{
            purchasing = false;
            pendingOrder = null;
            if (callBack != null) {
                callBack.buyProductFailure(new PTError(300107, result.toString()));
            }
        }
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        PTLog.info("GBilling.onCF: " + result + purchase);

        PTTradeCallBack callBack = this.tradeCallBack;
        TradeManager.Listener listener = this.channelListener;
        if(result.isSuccess()){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("arg.channel", "gp");
            map.put("arg.order", purchase.getDeveloperPayload());
            callBack.consumeSuccess(map);
        }else{
            if(listener != null){
                callBack.consumeFailure(new PTError(300303, "Result: " + result));
            }
        }
    }

    @Override
    public final String getOrderId(){
        // Returns the channel tag, the same value placed under arg.channel.
        return "gp";
    }

    /**
     * The purchase is stored before branching, so even a failed state leaves it for release. Only
     * state 0 leads to succeedPurchase; states 1, 2 and any other value fail with the state in the
     * message, so 3 gives "Unprocessed purchase state 3".
     */
    private void completeOrder(Purchase purchase){
        PTLog.info("GBilling.completeOrder: " + purchase);

        pendingPurchase = purchase;

        int state = purchase.getPurchaseState();

        switch (state) {
            case 0:
                succeedPurchase();
                break;
            case 1:
                failPurchase("Unprocessed purchase state 1");
                break;
            case 2:
                failPurchase("Unprocessed purchase state 2");
                break;
            default:
                failPurchase("Unprocessed purchase state " + state);
                break;
        }
    }

    /**
     * Clears the in-flight state and reports 300105 with the message; pendingPurchase stays set.
     */
    private void failPurchase(String msg) {
        PTLog.info(msg);
        purchasing = false;
        pendingOrder = null;

        PTTradeCallBack callBack = this.tradeCallBack;
        if (callBack == null) {
            PTLog.info("GBilling.choFailure: invalid trade listener");
        } else {
            callBack.buyProductFailure(new PTError(300105, msg));
        }
    }

    private void succeedPurchase() {
        // The order is read before it is cleared so that isSandbox can be decided below. The state
        // is cleared even when no callback is set.
        OrderInfo order = pendingOrder;
        purchasing = false;
        pendingOrder = null;

        PTTradeCallBack callBack = this.tradeCallBack;
        if (callBack == null) {
            PTLog.info("GBilling.choSuccess: invalid trade listener");
            return;
        }

        Purchase purchase = this.pendingPurchase;
        if(purchase == null){
            PTLog.info("GBilling.choSuccess: invalid purchase");
            callBack.buyProductFailure(new PTError(100102, "Invalid purchase"));
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("arg.channel", "gp");
        map.put("arg.order", purchase.getDeveloperPayload()); // Order
        map.put("gpOrder", purchase.getOrderId()); // Google order
        map.put("gpJson", purchase.getOriginalJson());
        map.put("gpSign", purchase.getSignature());
        // "1" is added only when an order was pending and reports isConsumed; a purchase replayed
        // by a query while no order is pending never carries it.
        if(order != null && true == order.isConsumed()){
            map.put("isSandbox", "1");
        }
        callBack.buyProductSuccess(map);
    }
}
