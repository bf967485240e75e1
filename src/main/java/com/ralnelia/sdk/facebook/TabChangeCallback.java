/*
 * Request callback for a tab switch. On success it replaces the form's activity data with the
 * reward map, copies block "1"'s like flag into fblikeOpen, and only then calls changeTab with the
 * stored index. On error it only logs, so the tab stays unchanged.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.RequestCallback;

import java.util.HashMap;

final class TabChangeCallback implements RequestCallback  {
    final SnsViewForm owner;
    final int tabIndex;
    TabChangeCallback(SnsViewForm form, int idx) {
        owner = form;
        tabIndex = idx;
    }
    @Override
    public void onSuccess(Object args) {
        PTLog.info("onRequestFinish  - args.==================" + args.toString());
        owner.actData = ((HashMap<String, RewardInfo>)args);
        owner.fblikeOpen = owner.actData.get("1").getFbLike();
        owner.changeTab(tabIndex);
    }
    @Override
    public void onError(PTError error) {
        PTLog.info("onRequestError  - args.==================");
    }
}
