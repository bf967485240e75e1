/*
 * Parses a purchase's JSON once, in the constructor, into fields that the getters return, and
 * keeps the JSON string and signature exactly as passed in beside them.
 */
package com.ralnelia.lohsy.sdk.google.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and signature, as given.
 */
public final class Purchase {
    /**
     * Package-private and not final, so code in this package can still change these fields after
     * construction.
     */
    String itemType;
    String sku;
    String token;
    String orderId;
    String developerPayload;
    int purchaseState;
    String originalJson;
    String signature;

    /**
     * A malformed json makes the JSONObject constructor throw JSONException, so no Purchase is
     * made. A missing key gives an empty string, or 0 for purchaseState.
     */
    Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
        this.orderId = o.optString("orderId");
        this.developerPayload = o.optString("developerPayload");
        this.purchaseState = o.optInt("purchaseState");
        this.originalJson = json;
        this.signature = signature;
    }

    public final String getItemType() {
        return itemType;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 0 purchased, 1 cancelled, 2 refunded.
     */
    public final int getPurchaseState() {
        return purchaseState;
    }

    public final String getOriginalJson() {
        return originalJson;
    }

    public final String getSignature() {
        return signature;
    }

    public final String toString() {
        return "Purchase(" + itemType + "): " + originalJson;
    }
}
