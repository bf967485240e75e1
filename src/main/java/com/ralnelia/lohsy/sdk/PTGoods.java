/*
 * Built once through the constructor and read through getters; there are no setters. getName and
 * getIdentifier return the same field, and getFloatPrice is the only derived value.
 */
package com.ralnelia.lohsy.sdk;

/**
 * A product as the product lists give it: identifier (product name), type (the payment channel,
 * e.g. "gp" or "mycard"), locale, currency and the price in micros. Title, description, price
 * text, currency symbol and id are taken but nothing here reads them.
 */
public class PTGoods {
	private String mIdentifier;
	private String mType;
	private String mLocale;
	private String mCurrencyCode;
	/**
	 * Millionths of a currency unit, e.g. 1990000 is 1.99 in the currency named by mCurrencyCode.
	 */
	private long mPriceAmountMicros;

	public PTGoods(String identifier, String type, String locale, String title,
			String description, String price, String currencyCode, String currencySymbol,
			long priceAmountMicros, String id) {
		this.mIdentifier = identifier;
		this.mType = type;
		this.mLocale = locale;
		this.mCurrencyCode = currencyCode;
		this.mPriceAmountMicros = priceAmountMicros;
	}

	public String getIdentifier() { return mIdentifier; }

	/**
	 * The product name, which is the identifier.
	 */
	public String getName() { return mIdentifier; }

	public String getType() { return mType; }

	public String getLocale() { return mLocale; }

	public String getCurrencyCode() { return mCurrencyCode; }

	public long getPriceAmountMicros() { return mPriceAmountMicros; }

	/**
	 * The price from its micros, e.g. 990000 gives 0.99.
	 */
	public float getFloatPrice() { return mPriceAmountMicros / 1000000f; }
}
