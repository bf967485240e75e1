/*
 * Holds the details of one purchase order and turns them into a query string for a payment
 * request. All fields are set in the constructor; only orderId can change later. consumed starts
 * false and is set once through markConsumed, with no way to clear it.
 */
package com.ralnelia.lohsy.sdk;

public final class OrderInfo 
{
	private String appId;
	private String userId;
	private String device;
	private String orderId;
	private String serverId;
	private String roleName;
	private String extra1;
	private String extra2;
	private String remark;
	private PTGoods goods;
	
	private boolean consumed;

	public OrderInfo(String orderid, String userId, String device, String appId,
					 String serverId, String roleName, PTGoods goods, String extra1, String extra2, String remark)
	{
		this.orderId = orderid;
		this.userId = userId;
		this.device = device;
		this.appId = appId;
		this.serverId = serverId;
		this.roleName = roleName;
		this.goods = goods;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.remark = remark;
		consumed = false;
	}

	/**
	 * Joins device, appId, userId, channel, productName, locale, serverId, roleName, extra1 and
	 * extra2 as key=value pairs with &, with no leading ampersand; orderId and remark are left
	 * out. Only serverId, roleName, extra1 and extra2 are URL-encoded, and only when non-empty.
	 * Those four and goods must be non-null, or a NullPointerException follows.
	 */
	public String toQueryString()
	{
		String serverId = this.serverId;
		String roleName = this.roleName;
		String extra1 = this.extra1;
		String extra2 = this.extra2;

		if (!serverId.isEmpty())
			serverId = MOUtil.urlEncode(serverId);
		if (!roleName.isEmpty())
			roleName = MOUtil.urlEncode(roleName);
		if (!extra1.isEmpty())
			extra1 = MOUtil.urlEncode(extra1);
		if (!extra2.isEmpty())
			extra2 = MOUtil.urlEncode(extra2);

		PTGoods goods = this.goods;

		// channel comes from the goods type and productName from its identifier.
		String channel = goods.getType();
		String productName = goods.getIdentifier();
		String locale = goods.getLocale();

		StringBuilder appendix = new StringBuilder();
		appendix.append("device=").append(device);
		appendix.append("&").append("appId=").append(appId);
		appendix.append("&").append("userId=").append(userId);
		appendix.append("&").append("channel=").append(channel);
		appendix.append("&").append("productName=").append(productName);
		appendix.append("&").append("locale=").append(locale);
		appendix.append("&").append("serverId=").append(serverId);
		appendix.append("&").append("roleName=").append(roleName);
		appendix.append("&").append("extra1=").append(extra1);
		appendix.append("&").append("extra2=").append(extra2);

		return appendix.toString();
	}

	public void setOrderId(String orderId)	{ this.orderId = orderId; }

	public String getOrderId() { return this.orderId; }

	public PTGoods getGoods() {
		return goods;
	}

	public void markConsumed()
	{
		consumed = true;
	}

	public boolean isConsumed()
	{
		return consumed;
	}
}
