/*
 * An AppsFlyer conversion listener whose four callbacks all have empty bodies, so any result
 * delivered to it is dropped. Plugin passes itself, not this class, as the listener in its init
 * call.
 */
package com.ralnelia.lohsy.ljsomsh.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

final class SilentConversionListener implements AppsFlyerConversionListener {
    final Plugin plugin;

    SilentConversionListener(Plugin plugin) {
        this.plugin = plugin;
    }

	@Override
	public final void onInstallConversionDataLoaded(Map<String, String> conversionData) {

	}

	@Override
	public final void onInstallConversionFailure(String errorMessage) {

	}

	@Override
	public final void onAppOpenAttribution(Map<String, String> attributionData) {

	}

	@Override
	public final void onAttributionFailure(String errorMessage) {

	}
}
