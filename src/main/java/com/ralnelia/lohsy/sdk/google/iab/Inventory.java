/*
 * Holds SKU details and purchases in two maps keyed by SKU, filled through package-private add
 * methods. A second entry with the same SKU replaces the first. getSkuDetailsMap returns the live
 * map, while getAllPurchases returns a new list.
 */
package com.ralnelia.lohsy.sdk.google.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of IAB      purchases.
 */
public final class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /**
     * Package-private, so only code in this package creates inventories.
     */
    Inventory() { }

    public final Map<String, SkuDetails> getSkuDetailsMap() {
        return skuDetails;
    }

    /**
     * Returns the SKUs of purchases whose itemType equals the argument, in HashMap iteration
     * order; the list is empty when none match.
     */
    final List<String> getSkusOfType(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            if (p.itemType.equals(itemType)) skus.add(p.sku);
        }
        return skus;
    }

    public final List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }

    final void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    final void addPurchase(Purchase p) {
        purchases.put(p.sku, p);
    }
}
