/*
 * Click handler that opens the plugin's app link through the form. It then sends a like request
 * built from the form's activity, user, game user and like count. The reply goes to an
 * InviteRequestCallback, which writes it into the form's block "1" rewards.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

import com.ralnelia.lohsy.ljsomsh.facebook.Plugin;

final class PluginInviteClickListener implements View.OnClickListener {
    final Plugin plugin;
    final SnsViewForm form;
    PluginInviteClickListener(SnsViewForm form, Plugin plugin) {
        this.form = form;
        this.plugin = plugin;
    }

    @Override
    public void onClick(View v) {
        form.openWebWithUrl(plugin.getAppLink());
        FacebookOnlikeRequest http = new FacebookOnlikeRequest(form.mActivity);
        http.setCallback(new InviteRequestCallback(this));
        String id = form.mUser.getID();
        http.requestLike(id, form.mGameUser, form.mLikeCount);
    }
    
}
