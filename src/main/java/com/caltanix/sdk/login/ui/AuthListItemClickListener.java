/*
 * Turns a tap on a row of the auth list into an auth login for that entry, resolved by the row's
 * position in the controller's id array.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

final class AuthListItemClickListener implements AdapterView.OnItemClickListener {

    // 引用
    final TAListForm form;

    // 引用
    final Plugin plugin;

    AuthListItemClickListener(TAListForm form, Plugin plugin) {
        super();
        this.form = form;
        this.plugin = plugin;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // 获取 taids
        PTController controller = PTController.instance();
        // 获取 TAID
        String taids[] = controller.getAuthIds();
        String selectedTAID = taids[position];

        // Passes the form's activity so the login flow has a host activity to run from.
        Plugin.authLogin(this.form.getActivity(), selectedTAID);
    }
}
