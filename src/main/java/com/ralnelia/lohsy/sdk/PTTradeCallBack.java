/*
 * Paired results for three trade steps: listing products, buying one and consuming it, with
 * success details given as maps.
 */
package com.ralnelia.lohsy.sdk;

import java.util.Map;

public interface PTTradeCallBack {
	void requestProductsSuccess(PTGoods[] products);

	void requestProductsFailure(PTError error);

	void buyProductSuccess(Map<String, Object> map);

	void buyProductFailure(PTError error);

	void consumeSuccess(Map<String, Object> map);

	void consumeFailure(PTError error);
}
