/*
 * Drives SDK start-up when the app's main activity is created: it asks for a launch ad, runs the
 * config sync on a SyncThread, and reports init success or failure to PTController. The sync
 * result comes back through slotHandled under "slot.alc.sync", and the ad comes back through
 * adInfo. An ad with a positive duration starts a PTActivity in "case.progress", and onCreated
 * fills it with a MOProgressForm that shares this handler's ProgressCounter. The init outcome is
 * reported from slotHandled, from adInfo once the sync is done and no timed ad is shown, and from
 * onProgressFinished. After a sync, an update tip or, failing that, an announcement may be shown
 * from the server's app vars.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralnelia.lohsy.sdk.aas.AasClient;
import com.ralnelia.lohsy.sdk.aas.AdInfo;
import com.ralnelia.lohsy.ljsomsh.ui.MOProgressForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

final class LaunchHandler
        implements
        Application.ActivityLifecycleCallbacks,
        PTConstants,
        SlotHandler,
        FileTransfer.AdListener,
        MOProgressForm.ProgressListener,
        PTActivity.ActivityListener {

    /**
     * Shared with the progress form through onCreated's params. startSync adds one step to its
     * total and slotHandled completes it. Its label becomes the failure message in
     * reportInitResult.
     */
    private ProgressCounter status = new ProgressCounter();
    /**
     * Guard in initOnce so the sync starts at most once per handler.
     */
    private boolean created;
    /**
     * Set when the sync result arrives; until then adInfo leaves reporting to slotHandled.
     */
    private boolean syncDone;
    /**
     * Outcome of the sync and PTController.init, read by reportInitResult.
     */
    private boolean initOk;
    private boolean adReceived;
    private boolean adShown;
    /**
     * Last ad passed to adInfo, possibly null; handed to the progress form as "arg.info".
     */
    private AdInfo adInfoRecord;
    /**
     * Main activity kept by initOnce; used for resources and finish in slotHandled and as the
     * context of openRedirect.
     */
    private Activity activity;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PTController ptController = PTController.instance();
        String name = activity.getClass().getName();
        String mainActivityName = ptController.getMainActivityName();
        // Only the activity whose class name equals the controller's main activity name starts the
        // SDK; other activities are ignored.
        if (name.equals(mainActivityName)) {
            PTLog.info("OAC: " + name);
            initOnce(activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void slotHandled(String slot, Map<String, Object> params) {
        switch (slot) {
            case "slot.alc.sync": {
                PTController ptController = PTController.instance();
                ProgressCounter status = this.status;

                // SyncThread puts the result of AasClient.syncWithAas here; it is null when
                // neither a saved nor a fresh config could be loaded.
                AasClient result = (AasClient) params.get("arg.return");
                ptController.aasClient = result;

                boolean succ = result != null;
                // Marked even on failure, so a later adInfo call reports the outcome itself.
                syncDone = true;
                Activity ac = (Activity) params.get("arg.activity");
                if (succ) {
                    succ = ptController.init(result, status);
                    // Set before the count completes: a progress form whose ad time is over ends
                    // on that increment and reports this outcome.
                    this.initOk = succ;
                    if (succ) {
                        status.setLabel("Sync complete.");
                        status.increment();
                    }
                    int initResult = result.getInitResult();
                    PTLog.info("mosdk: "+"client.getInitResult() = " + initResult);

                    // 0 and 1 pick the two normal game flows; any other value, including the -1 of
                    // a config without "initResult", picks the error flow.
                    switch (initResult) {
                        case 0:
                            PTController.instance().gameFlowIsWithoutControl(ac);
                            break;
                        case 1:
                            PTController.instance().gameFlowIsUnderControl(ac);
                            break;
                        default:
                            PTController.instance().gameFlowHasError(ac);
                    }

                    // isAuthorize is true on a first run, when initOnce found no saved config.
                    if(ptController.isAuthorize){
                        ptController.customEventStatistics("first chushihua");
                    }

                } else {
                    status.setLabel("Sync failed!");
                    status.increment();

                    // Only on a first run does the failure show a dialog, and its button finishes
                    // the main activity and ends the process.
                    if(ptController.isAuthorize){
                        String message = activity.getResources().getString(R.string.mosdk_message_for_syns_failed);

                        String title = activity.getResources().getString(R.string.mosdk_title_for_syns_failed_alter_ok_btn);

                        new AlertDialog.Builder(ac)
                                .setMessage(message)
                                .setPositiveButton(title, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        activity.finish();
                                        System.exit(0);
                                    }
                                })
                                .create()
                                .show();
                    }
                }
                // Covers the failure path too, then reports at once whether or not a launch ad is
                // still pending.
                this.initOk = succ;
                reportInitResult();

                boolean showUpdateTips = showUpdateTips(result,ac);

                // The announcement is only shown when no update tip was shown.
                if (!showUpdateTips){
                    showAnnouncement(result,ac);

                }
            }
            break;
        }
    }

    /**
     * Picks a dialog by the "mosdk_tip_logic_type" app var and returns whether one was shown.
     * "tips" gives a dialog whose positive button opens the link and whose negative button just
     * closes it. "update" gives a TipDialog, and any other value, null included, shows nothing.
     */
    private boolean showUpdateTips(AasClient result, final Activity ac) {
        if(result == null){
            PTLog.info("mosdk: "+"showUpdateTips client == null");
            return false;
        }
        if(ac == null){
            PTLog.info("mosdk: "+"showUpdateTips ac == null");
            return false;
        }

        String tipType = result.getAppVar("mosdk_tip_logic_type");
        if("tips".equals(tipType)){
            String title = result.getAppVar("mosdk_tip_logic_title");
            String content = result.getAppVar("mosdk_tip_logic_content");
            String ok_btn_title = result.getAppVar("mosdk_tip_logic_ok_btn_title");
            String cancle_btn_title = result.getAppVar("mosdk_tip_logic_cancle_btn_title");

            final String link = result.getAppVar("mosdk_tip_logic_link");

            new AlertDialog.Builder(ac)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(ok_btn_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            MOUtil.openUrlInBrowser(ac,link);

                        }
                    }).setNegativeButton(cancle_btn_title, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create()
                    .show();
            return true;

        }else if("update".equals(tipType)){
            String title = result.getAppVar("mosdk_tip_logic_title");
            String content = result.getAppVar("mosdk_tip_logic_content");
            String ok_btn_title = result.getAppVar("mosdk_tip_logic_ok_btn_title");
            final String link = result.getAppVar("mosdk_tip_logic_link");

            Dialog update_dialog = new TipDialog(ac, title, content, ok_btn_title, link);
            update_dialog.show();

            return true;

        }else{
            return false;
        }
    }

    /**
     * Shows an AnnouncementDialog only when the "mosdk_announcement_enable" app var is exactly
     * "Y"; "y", null or any other value shows nothing.
     */
    private void showAnnouncement(AasClient result, final Activity ac) {
        if(result == null){
            PTLog.info("mosdk: "+"showUpdateTips client == null");
            return ;
        }
        if(ac == null){
            PTLog.info("mosdk: "+"showUpdateTips ac == null");
            return ;
        }


       String announcementEnable =  result.getAppVar("mosdk_announcement_enable");
        PTLog.info("mosdk: "+"showAnnouncement  announcementEnable = " +announcementEnable);

        if("Y".equals(announcementEnable)){
            Dialog announcementDialog = new AnnouncementDialog(ac);
            announcementDialog.show();
        }

    }

    /**
     * Builds the PTActivity started by adInfo. Only the "case.progress" extra is handled, and it
     * hands this handler as listener, the shared counter and the last ad to a MOProgressForm.
     * Returns true only for that case.
     */
    @Override
    public final boolean onCreated(PTActivity activity) {
        String type = activity.getIntent().getStringExtra("case");
        if (type == null || type.isEmpty()) {
            PTLog.info("ALC.onCreate: invalid type");
            return false;
        }
        switch (type) {
            case "case.progress": {
                HashMap<String, Object> params = new HashMap<>();
                params.put("arg.listener", this); // Self subscription.
                params.put("arg.progress", this.status);
                params.put("arg.info", this.adInfoRecord);
                activity.state(MOProgressForm.class, params);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onDestroyed() {
    }

    @Override
    public final boolean onResult(PTActivity activity, int request, int result, Intent data) {
        return false;
    }


    /**
     * Clicking the ad closes the progress form and opens its link; the init result is not reported
     * on this path.
     */
    @Override
    public final void onAdClicked(MOProgressForm activity, AdInfo info) {
        activity.getActivity().dismiss();
        openRedirect(info);
    }

    /**
     * Reporting here covers the path where adInfo returned early to show a timed ad.
     */
    @Override
    public final void onProgressFinished(MOProgressForm activity, AdInfo info) {
        activity.getActivity().dismiss();
        if (info.shouldRedirect()) {
            openRedirect(info);
        }
        reportInitResult();
    }

    /**
     * Called from onActivityCreated and may run more than once. Only the first call resets the
     * counter, records isAuthorize and starts the sync.
     */
    public final void initOnce(Activity activity) {
        PTController ptController = PTController.instance();
        // Runs on every call, before the once-only guard: asks for the launch ad, which adInfo gets.
        ptController.getTransfer().requestAd(activity, "launch", 0, 0, 0, this);
        if (this.created) { // Only once in the process.
            PTLog.info("OAC: is created");
            return;
        }
        this.created = true;
        // An init listener that is already set is kept; otherwise the activity becomes the
        // listener if it implements PTInitCallBack.
        if (ptController.getInitListener() == null && activity instanceof PTInitCallBack) {
            ptController.setInitListener((PTInitCallBack) activity);
        }
        this.status.reset();

        // Set before startSync, so slotHandled can tell a first run (no saved config) from a later
        // one.
        ptController.isAuthorize = !AasClient.hasSavedConfig(activity);
        this.activity = activity;
        startSync(activity);

        // The loading view shown on a first run is hidden by adInfo.
        if(ptController.isAuthorize){
            PTActivity.showLoading(activity,"");
        }

    }

    /**
     * Adds the sync as one step on the counter. slotHandled increments it once when init succeeds
     * or the client is null.
     */
    void startSync(Activity activity) {
        PTController ptController = PTController.instance();
        ProgressCounter status = this.status;
        status.addTotal(1);
        status.setLabel("Sync the settings");
        new SyncThread(this, activity, ptController).start();
    }

    /**
     * Callback for the launch ad requested in initOnce; info is null when no ad came.
     */
    @Override
    public final void adInfo(Activity activity, AdInfo info) {
        this.adInfoRecord = info;
        this.adReceived = true; // Mark any ad info received even null.
        this.adShown = false;

        PTActivity.hideLoading();

        if (info != null) {
            // A positive duration shows the progress form and returns, so reporting waits for
            // onProgressFinished.
            if (info.getDuration() > 0) {
                this.adShown = true;
                PTActivity.start(activity, "case.progress");
                return;
            } else if (info.shouldRedirect()) {
                openRedirect(info);
            }
        }
        // While the sync is still running, slotHandled reports later instead.
        if (!this.syncDone) {
            return;
        }
        reportInitResult();
    }

    /**
     * Sends initOk to the controller; on failure the counter's current label, such as "Sync
     * failed!", is the message.
     */
    private void reportInitResult() {
        PTController pt = PTController.instance();
        ProgressCounter status = this.status;
        if (this.initOk) {
            pt.initSuccess();
        } else {
            pt.initFailure(status.getLabel());
        }
    }

    /**
     * Opens the ad's link with the activity kept by initOnce; with no activity or an empty link
     * nothing happens.
     */
    private void openRedirect(AdInfo record) {
        Activity activity = this.activity;
        if (activity == null) {
            PTLog.info("redirect - invalid activity.");
            return;
        }
        String url = record.getLink();
        if (url == null || url.isEmpty()) {
            return;
        }
        MOUtil.openUrlInBrowser(activity, url);
    }
}
