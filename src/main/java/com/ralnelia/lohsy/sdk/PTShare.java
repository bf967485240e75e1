/*
 * Every call takes the activity it acts on. The show calls also take the logged-in PTUser, the
 * PTGameUser and a Bundle of options, and init returns a boolean result from its settings map.
 * checkSnsView and closeSnsView check and close that view.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * A share channel registered with PTController.setShare under its PTShareType.
 */
public interface PTShare {
	boolean init(Map<String, Object> args);

	void share(Activity activity, Bundle args);

	void invite(Activity activity, Bundle args);

	void showSnsView(Activity activity, PTUser user, PTGameUser gameUser, Bundle bundle);

	void showModel2View(Activity activity, PTUser user, PTGameUser gameUser, Bundle bundle);

	void showModel3View(Activity activity, PTUser user, PTGameUser gameUser, Bundle bundle);

	void showActivityMode1View(Activity activity, PTUser user, PTGameUser gameUser, Bundle bundle);

	boolean checkSnsView();

	void closeSnsView();

	boolean havRedDot(Activity activity);
}
