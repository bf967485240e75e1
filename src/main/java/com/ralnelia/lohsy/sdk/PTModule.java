/*
 * Apart from its identifying strings (pluginName and two separate version strings), each lifecycle
 * call gets the Context or Activity it concerns. pluginDestory takes nothing and returns nothing,
 * unlike pluginOnDestroy, which receives a Context.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A plugin as PTController loads it: created by class name and kept under pluginId(). pluginInit
 * returns false on failure; the other boolean calls return true to stop PTController asking the
 * remaining plugins.
 */
public interface PTModule {
	boolean pluginInit(Context context);

	void pluginDestory();

	String pluginId();

	String pluginName();

	String pluginVersion();

	String pluginInVersion();

	boolean pluginActived(Context context);

	boolean pluginInactived(Context context);

	void pluginOnDestroy(Context context);

	boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	boolean pluginNewIntent(Activity activity, Intent intent);
}
