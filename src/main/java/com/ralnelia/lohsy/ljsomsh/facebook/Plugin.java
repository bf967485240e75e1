/*
 * Wraps the Facebook SDK as a controller module that acts as a login provider, a share provider
 * and a purchase-event logger. pluginInit reads the app id, name, permissions, link and share
 * texts from controller configuration and fails on the first missing value; it then starts the
 * SDK, initialises the Share helper and registers the share and event listener. Login needs three
 * calls in order: setCallback supplies the listener, authorize creates the CallbackManager, and
 * bindAccount starts the login. pluginActivityResult must then forward results so that onSuccess,
 * onCancel or onError fires.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.ParamsFilter;
import com.ralnelia.sdk.facebook.Share;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Plugin
	implements FacebookCallback, MOAuth, PTConstants, PTModule, ParamsFilter
{
	/**
	 * Acts only once inited: for a billing-end event that carries a PTGoods product and a Context,
	 * it logs a purchase to Facebook app events. The result is false in every case because rc
	 * never changes.
	 */
	public final boolean accept(NamedParams event)
	{
		boolean rc = false;

		if (inited && (event != null)) {
			String name = event.getName();
			if ((name != null) && !name.isEmpty()) {
				Object arg;
				switch (name) {
				case "event.platform.billing.end":
					arg = event.get("arg.product");
					if ((arg != null) && (arg instanceof PTGoods)) {
						PTGoods product = (PTGoods)arg;
						arg = event.get("arg.context");
						if ((arg != null) && (arg instanceof Context)) {
							Context context = (Context)arg;
							String type = product.getType();
							String currency = product.getCurrencyCode();
							float price = product.getFloatPrice();
							// For the mycard type the currency is forced to USD and the price
							// comes from micros, so 1000000 micros times 0.032 gives 32000.0.
							// Other types use the product's own float price and currency code.
							if (("mycard".equals(type) == true)) {
								currency = "USD";
								price = product.getPriceAmountMicros() * 0.032f;
							}
							PTLog.info("FBClient.eventTriggered:" + price + ":" + currency);
							// Currency.getInstance throws if the code is null or not one it
							// recognises, and the exception propagates out of accept.
							AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
						}
					}
					break;
				}
			}
		}
		return rc;
	}

	public final String getId()
	{
		return "auth.facebook";
	}

	public final String getImageUrl(MOAuth.SIZE size)
	{
		switch (size) {
		case SMALL: return "mosdk_facebook_icon_48";
		case MIDDLE: return "mosdk_facebook_icon_96";
		case LARGE: return "mosdk_facebook_icon_120";
		}
		return "";
	}

	public final String getNickname()
	{
		return userId;
	}

	public final String getEmail()
	{
		return userToken;
	}
	public final String getToken()
	{
		return "mosdk_facebook_str_title";
	}

	public final boolean isLoggedIn()
	{
		// True once authorize has created a callback manager, until pluginDestory clears it; only
		// that field is checked.
		return manager != null;
	}

	public final boolean authorize(Map<String, Object> map)
	{
		// Each call replaces the CallbackManager and registers this object for LoginManager
		// results. Call it before bindAccount, or results forwarded through pluginActivityResult
		// reach no manager.
		manager = CallbackManager.Factory.create();
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.registerCallback(manager, this);
		PTLog.info("FBClient.authInit: inited");
		return true;
	}

	public final void setCallback(AuthCallback listener)
	{
		callback = listener;
	}

	public final void bindAccount(Map<String, Object> params)
	{
		Collection<String> perms = new Vector<String>();
		AuthCallback listener = callback;

		// A callback from setCallback is required; without one the call returns silently, since
		// there is no listener to report a failure to.
		if (listener == null) {
			PTLog.info("FBClient.authLogin: invalid listener");
			return;
		}

		Object arg = params.get("arg.activity");
		if ((arg == null) || !(arg instanceof Activity)) {
			PTLog.info("FBClient.authLogin: invalid activity");
			listener.authLoginFailure(this, new PTError(100103, "Invalid activity"));
			return;
		}
		Activity activity = (Activity)arg;
		boolean ok = true;
		arg = params.get("arg.permissions");
		// A null argument uses the configured default list. A String[] keeps its non-null,
		// non-empty entries, so {"email", "", null} becomes [email]. Any other type, or an array
		// with no usable entries, fails with 100103.
		if (arg == null) {
			perms.addAll(permissions);
		} else if (arg instanceof String[]) {
			String[] p = (String[])arg;
			for (String value : p) {
				if ((value != null) && !value.isEmpty()) {
					perms.add(value);
				}
			}
			if (perms.isEmpty()) {
				ok = false;
			}
		} else {
			ok = false;
		}
		if (!ok) {
			PTLog.info("FBClient.authLogin: invalid permissions");
			listener.authLoginFailure(this, new PTError(100103, "Invalid permissions"));
			return;
		}
		PTLog.info("FBClient.authLogin: permissions - " + perms);
		LoginManager.getInstance().logInWithReadPermissions(activity, perms);
	}

	public void onCancel()
	{
		PTLog.info("FBClient.onCancel");
		AuthCallback listener = callback;
		if (listener == null) {
			PTLog.info("FBClient.onCancel: invalid listener");
			return;
		}
		listener.authLoginCancelled(this);
	}

	public void onError(FacebookException e)
	{
		String message = "";

		if (e != null) {
			message = e.toString();
		}
		PTLog.info("FBClient.onError: " + message);
		AuthCallback listener = callback;
		if (listener == null) {
			PTLog.info("FBClient.onError: invalid listener");
			return;
		}
		listener.authLoginFailure(this, new PTError(100102, message));
	}

	public void onSuccess(Object obj)
	{
		LoginResult result = (LoginResult)obj;
		PTLog.info("FBClient.onSuccess");
		AuthCallback listener = callback;
		// Without a listener the login result is dropped and no user fields change; otherwise the
		// id and token are stored before success is reported.
		if (listener == null) {
			PTLog.info("FBClient.onSuccess: invalid listener");
			return;
		}
		AccessToken accessToken = result.getAccessToken();
		userId = accessToken.getUserId();
		userToken = accessToken.getToken();
		userName = "";
		listener.authLoginSuccess(this);
	}

	public static Plugin getInstance()
	{
		return instance;
	}

	final public String getAppLink()
	{
		return appLink;
	}

	final public String getShareTitle()
	{
		return shareTitle;
	}

	final public String getShareMessage()
	{
		return shareMessage;
	}

	final public String getShareImage()
	{
		return shareImage;
	}

	final public String getShareUrl()
	{
		return shareUrl;
	}

	final public String getInviteMessage()
	{
		return inviteMessage;
	}

	public String pluginId()
	{
		return "com.ralnelia.lohsy.ljsomsh.facebook.Plugin";
	}

	public String pluginInVersion()
	{
		return "1.0.10005";
	}

	public String pluginVersion()
	{
		return "4.5.1";
	}

	public String pluginName()
	{
		return "Facebook SDK";
	}

	public boolean pluginInit(Context context)
	{
		if (inited) {
			PTLog.info("FBClient.pluginInit: re-inited");
			return true;
		}

		if (context == null) {
			PTLog.info("FBClient.pluginInit: invalid context");
			return false;
		}

		PTController controller = PTController.instance();
		// The constant comparison is always true, so addAuth always runs, and a refusal ends init
		// before any configuration is read.
		if (!"N".equals("Y") && !controller.addAuth(this)) {
			PTLog.info("FBClient.pluginInit: can not add auth");
			return false;
		}

		String id = controller.getValue("mosdk_facebook_app_id");
		if ((id == null) || id.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid app id");
			return false;
		}

		String name = controller.getValue("mosdk_facebook_app_name");
		if ((name == null) || name.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid app name");
			return false;
		}

		// Parsing permissions list...
		String value = controller.getValue("mosdk_facebook_permissions");

		// Entries are split on ';', empty ones are skipped, and duplicates are dropped against the
		// list, which already holds public_profile. For example "email;;public_profile;email" adds
		// only email, and a missing value keeps the defaults.
		if ((value != null) && !value.isEmpty()) {
			String[] items = value.split(";");
			Vector<String> list = permissions;
			for (String item : items) {
				if ((item != null) && !item.isEmpty()) {
					if (!list.contains(item)) {
						list.addElement(item);
					}
				}
			}
		}

		String link = controller.getValue("mosdk_facebook_app_link");
		if ((link == null) || link.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid app link");
			return false;
		}

		// Each share text is stored as soon as it is checked, so a later failure leaves the
		// earlier fields set while inited stays false.
		value = controller.getValue("mosdk_facebook_share_title");
		if ((value == null) || value.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid share title");
			return false;
		}
		shareTitle = value;

		value = controller.getValue("mosdk_facebook_share_msg");
		if ((value == null) || value.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid share message");
			return false;
		}
		shareMessage = value;

		value = controller.getValue("mosdk_facebook_share_img");
		if ((value == null) || value.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid share image");
			return false;
		}
		shareImage = value;

		value = controller.getValue("mosdk_facebook_share_url");
		if ((value == null) || value.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid share url");
			return false;
		}
		shareUrl = value;

		value = controller.getValue("mosdk_facebook_invite_msg");
		if ((value == null) || value.isEmpty()) {
			PTLog.info("FBClient.pluginInit: invalid invite message");
			return false;
		}
		inviteMessage = value;

		FacebookSdk.setApplicationId(id);
		FacebookSdk.setApplicationName(name);
		FacebookSdk.sdkInitialize(context);
		appId = id;
		appName = name;
		appLink = link;
		inited = true;
		PTLog.info("FBClient.pluginInit: inited");

		// 分享初始化
		Share share = this.share;
		Map<String, Object> configs = new HashMap<String, Object>();

		configs.put("arg.context", context);
		// If Share.init or setShare fails the method returns false, but inited is already true, so
		// a later pluginInit returns true at once.
		if (!share.init(configs)) {
			return false;
		}
		if (!controller.setShare(PTShareType.Facebook, share)) {
			PTLog.info("facebook share.pluginInit: invalid context");
			return false;
		}

		// 事件监听器注册
		controller = PTController.instance();
		controller.addListener(this);
		return true;
	}

	public void pluginDestory()
	{
		// Dropping the manager makes isLoggedIn false and stops activity results from reaching the
		// login callback.
		if (manager != null) {
			manager = null;
		}
		PTController controller = PTController.instance();
		controller.removeAuth(this);
		controller.removeListener(this);
	}

	/**
	 * 销毁环境
	 * @param context 应用的上下文
	 */
	public void pluginOnDestroy(Context context) {
		if(share != null)
		{
			share.release();
		}
	}

	public boolean pluginActived(Context context)
	{
		if (inited) {
			PTLog.info("Facebook: actived");
			AppEventsLogger.activateApp(context);
		}
		return false;
	}

	public boolean pluginInactived(Context context)
	{
		if (inited) {
			AppEventsLogger.deactivateApp(context);
			PTLog.info("Facebook: inactived");
		}
		return false;
	}

	public boolean pluginNewIntent(Activity activity, Intent intent)
	{
		return false;
	}

	public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		PTLog.info("Facebook: ===================================pluginActivityResult");
		// These three request codes return unhandled without reaching the share helper or the
		// callback manager.
		if(0x5678 == requestCode
		|| 0x9654 == requestCode
		|| 0x1234 == requestCode
		)
		{
			return false;
		}
		else
		{
			boolean handled = false;
			CallbackManager mgr = manager;
			if(null != share)
			{
				handled = share.handleActivityResult(requestCode, resultCode, data);
			}
			if(null != mgr)
			{
				// When both exist, the callback manager's result replaces the share's, so the
				// return value reports only the manager's handling.
				handled = mgr.onActivityResult(requestCode, resultCode, data);
			}
			return handled;
		}
	}

	/**
	 * Set by each constructor call, so getInstance returns the most recently built Plugin, or null
	 * before any is built.
	 */
	private static Plugin instance;
	private boolean inited;
	private String appId;
	private String appName;
	private String appLink;
	private String shareTitle;
	private String shareMessage;
	private String shareImage;
	private String shareUrl;
	private String inviteMessage;
	private String userId;
	private String userName;
	private String userToken;
	/**
	 * Default read permissions for bindAccount: public_profile from the constructor plus any
	 * entries from configuration.
	 */
	private Vector<String> permissions;
	private AuthCallback callback;
	private CallbackManager manager;
	private Share share;

	public Plugin()
	{
		instance = this;

		// Creating initial permissions lists...
		permissions = new Vector<String>();
		permissions.addElement("public_profile");
		share = new Share();
	}
}
