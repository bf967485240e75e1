/*
 * Starts Bugly crash reporting with an app id read from the controller's configuration, then
 * registers itself as an event listener. Only pluginInit has an effect. The other lifecycle hooks
 * and accept do nothing and return false or null, and pluginDestory removes the listener again.
 */
package com.ralnelia.lohsy.ljsomsh.bugly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.ParamsFilter;

public class Plugin implements PTConstants, PTModule, ParamsFilter
{
	private String appId;
	private String appKey;
	/**
	 * Set only after CrashReport has started, so a second pluginInit returns early.
	 */
	private boolean inited;

	public boolean pluginInit(Context context)
	{
		if (inited) {
			PTLog.info("Bugly: re-inited");
			return true;
		}

		if (context == null) {
			PTLog.info("Bugly: invalid context");
			return false;
		}

		PTController controller = PTController.instance();
		String id = controller.getValue("mosdk_bugly_app_id");
		// A missing app id is not an error. Init reports success but leaves the plugin
		// uninitialised and unregistered, so a later call tries again.
		if ((id == null) || id.isEmpty()) {
			PTLog.info("mosdk: Bugly: app id is not setup");
			return true;
		}

		String key = controller.getValue("mosdk_bugly_app_key");
		// Unlike the id, a missing key fails init, and because the check comes first the SDK is
		// never started.
		if ((key == null) || key.isEmpty()) {
			PTLog.info("mosdk: Bugly invalid app key");
			return false;
		}

		Application app = (Application)context.getApplicationContext();
		CrashReport.initCrashReport(app.getApplicationContext(), id, true);

		appId = id;
		appKey = key;
		inited = true;
		PTLog.info("mosdk：Bugly inited");
		// 事件监听器注册
		controller = PTController.instance();
		controller.addListener(this);
		return true;
	}

	public void pluginDestory()
	{
		PTController controller = PTController.instance();
		controller.removeListener(this);
	}

	/**
	 * 销毁环境
	 * @param context 应用的上下文
	 */
	public void pluginOnDestroy(Context context) {}

	public String pluginId()
	{
		return "com.ralnelia.lohsy.ljsomsh.bugly.Plugin";
	}

	public String pluginInVersion()
	{
		return null;
	}

	public String pluginVersion()
	{
		return null;
	}

	public String pluginName()
	{
		return "Bugly plugin";
	}

	public boolean pluginNewIntent(Activity activity, Intent data)
	{
		return false;
	}

	public boolean pluginActived(Context context)
	{
		return false;
	}

	public boolean pluginInactived(Context context)
	{
		return false;
	}

	public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Returns false for every event.
	 */
	public final boolean accept(NamedParams event)
	{
		return false;
	}
}
