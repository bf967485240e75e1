/*
 * Lists the third-party auth providers and starts the linked login when one succeeds. The
 * constructor registers this form through Plugin.authorize before filling the list, and item
 * clicks go to AuthListItemClickListener with the plugin instance. Only a successful provider
 * login has an effect: it is logged and handed to Plugin.loginWithAuth. Cancel, failure and logout
 * callbacks are no-ops.
 */
package com.caltanix.sdk.login.ui;

import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class TAListForm extends ActivityDialog implements PTConstants, AuthCallback {


    public TAListForm(PTActivity activity, HashMap<String, Object> args) {
        super(activity);

        getContext();
        setContentView(R.layout.mosdk_form_talist);

        ImageButton backButton = (ImageButton) findViewById(R.id.mosdk_id_back);
        backButton.setOnClickListener(new AuthListBackListener(this));
        Plugin plugin = Plugin.getInstance();
        // Registered before the adapter is attached, so a provider can already call back while the
        // list is being built.
        Plugin.authorize(activity, this);
        AuthListAdapter2 adapter = new AuthListAdapter2();
        ListView lv_items = (ListView) findViewById(R.id.mosdk_lv_items);
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new AuthListItemClickListener(this, plugin));
    }

    @Override
    public void onStop() {
        super.onStop();
        PTLog.info("TAListForm.onStop");
    }

    @Override
    public void onBackPressed() {
        PTActivity activity = this.getActivity();

        activity.back();
    }

    @Override
    public void authLoginSuccess(MOAuth auth) {
        PTLog.info("authLoginSuccess: " + auth.getNickname());
        Plugin plugin = Plugin.getInstance();
        // The login is started with the host activity of this dialog.
        plugin.loginWithAuth(this.getActivity(), auth);
    }

    @Override
    public void authLoginCancelled(MOAuth auth) {

    }

    @Override
    public void authLoginFailure(MOAuth auth, PTError error) {

    }

    @Override
    public void authLogoutSuccess(MOAuth auth) {

    }

    @Override
    public void authLogoutFailure(MOAuth auth, PTError error) {

    }
}
