/*
 * Receives package add and remove broadcasts and calls back when the watched package is added. A
 * match needs the full prefixed data string, not the bare name. Removals and unmatched adds are
 * only printed.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginInstallListener extends BroadcastReceiver {
	private InstallCallback callback;
	private String packageName;


	public PluginInstallListener(InstallCallback target, String name) {
		callback = target;
		packageName = name;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("android.intent.action.PACKAGE_ADDED")){
			String packageAdded = intent.getDataString();
			// the data string has the form "package:<name>"
			if(packageAdded.equals("package:" + packageName)){
				// With a null callback a match does nothing more.
				if(callback == null){
					return;
				}
				callback.onPluginInstalled();
			}
			System.out.println("安装了:" +packageAdded+ "包名的程序");
		} else if(action.equals("android.intent.action.PACKAGE_REMOVED")){
			String packageRemoved = intent.getDataString();
			if(packageRemoved.equals(packageName)){
				if(callback == null){
					return;

				}
			}
			System.out.println("卸载了:" +packageRemoved+ "包名的程序");
		}
	}

	/**
	 * Implemented by the plugin to start the purchase once the helper is installed.
	 */
	public interface InstallCallback {
		public void onPluginInstalled();
	}

}
