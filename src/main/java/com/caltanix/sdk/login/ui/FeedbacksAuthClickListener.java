/*
 * Starts an auth login for the tapped row of the feedback form's auth list, in the same way the
 * auth list form does.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

final class FeedbacksAuthClickListener implements AdapterView.OnItemClickListener {

    final FeedbacksForm form;

    final Plugin plugin;

    FeedbacksAuthClickListener(FeedbacksForm form, Plugin plugin) {
        super();
        this.form = form;
        this.plugin = plugin;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        PTController controller = PTController.instance();
        // 获取 TAID
        String taids[] = controller.getAuthIds();
        // The row position indexes getAuthIds directly, so the list on screen must show the ids in
        // the same order as that array.
        String selectedTAID = taids[position];
        Plugin.authLogin(this.form.getActivity(), selectedTAID);
    }
}
