/*
 * Contract for a payment backend: set goods and callbacks, pay for an OrderInfo, query its state,
 * and release it. Listener.onReady hands back the manager.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;

public interface TradeManager
{
	void pay(Activity activity, OrderInfo orderInfo);

	void setTradeCallBack(PTTradeCallBack ptTradeCallBack);

	String getOrderId();

	void setListener(Listener listener);

    boolean isInitialized();

	interface Listener {
		void onReady(TradeManager manager);
	}

    void setGoods(PTGoods[] goods);

    void release();

    boolean isPaying();
}
