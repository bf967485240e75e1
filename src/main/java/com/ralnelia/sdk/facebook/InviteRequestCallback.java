/*
 * Request callback that stores a server result as the user-reward list of reward block "1" in the
 * form's activity data. It casts the result to List<Integer>, so the form's actData must already
 * hold a key "1". Errors are ignored.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

import java.util.List;

final class InviteRequestCallback implements RequestCallback  {
    final PluginInviteClickListener parent;
    InviteRequestCallback(PluginInviteClickListener listener) {
        parent = listener;
    }
    @Override
    public void onSuccess(Object args) {
        PTLog.info("onRequestFinish  - args.==================" + args.toString());
        List<Integer> rewardList = (List<Integer>)args;
        parent.form.actData.get("1").setUserRewards(rewardList);
    }
    @Override
    public void onError(PTError error) {
    }
}
