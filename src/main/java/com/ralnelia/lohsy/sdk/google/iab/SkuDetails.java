/*
 * Parses one product listing's JSON in the constructor into final fields that the getters only
 * read; none of the JSON itself is kept.
 */
package com.ralnelia.lohsy.sdk.google.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them.
 */
public final class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmount;
    private final String currencyCode;

    /**
     * Throws JSONException on malformed json. Each absent key leaves an empty string, and
     * priceAmount becomes 0.
     */
    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.sku = o.optString("productId");
        this.title = o.optString("title");
        this.description = o.optString("description");
        this.price = o.optString("price");
        // optLong also gives 0 for a value it cannot read as a number, so 0 here cannot tell a
        // free product from a missing price.
        this.priceAmount = o.optLong("price_amount_micros");
        this.currencyCode = o.optString("price_currency_code");
    }

    public final String getSku() {
        return sku;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * The formatted price, with its currency sign.
     */
    public final String getPrice() {
        return price;
    }

    /**
     * The price in micros: 990000 is 0.99.
     */
    public final long getPriceAmount() {
        return priceAmount;
    }

    public final String getCurrencyCode() {
        return currencyCode;
    }
}
