/*
 * Implements the platform share interface with the Facebook SDK. share and invite first rebuild
 * the CallbackManager and dialogs, then post a link, a photo or a game request taken from the
 * given Bundle. The show*View methods register this object as a PTActivity listener and start a
 * PTActivity with a case string. onCreated reads that case back and installs the matching form or
 * dialog, handing it this object and the stored user and game user. Activity results come in
 * through onResult and go to the current CallbackManager. When no share path is available, the
 * pending action is recorded for the static handlePendingAction.
 */
package com.ralnelia.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.ralnelia.lohsy.sdk.DLActivityDialog;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTShare;
import com.ralnelia.lohsy.sdk.PTShareCallBack;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.ljsomsh.activitymodes.ActivityMode1;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Share implements PTShare, PTActivity.ActivityListener {
    /**
     * Records which share work is waiting. shareLink and sharePhoto set it when they cannot post;
     * handlePendingAction consumes it.
     */
    enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE, INVITE
    }

    private CallbackManager callbackManager;
    /**
     * Reloaded from PTController on every setupFacebook. When it is null, setup stops before the
     * share dialog is built.
     */
    PTShareCallBack shareListener;
    ShareResultListener resultListener;
    Activity activity;
    /**
     * Starts as an empty Bundle, so getString reads before share or invite store a real bundle
     * return null instead of failing.
     */
    Bundle args = new Bundle();
    PendingAction pendingAction = PendingAction.NONE;
    private boolean initialized = false;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private ShareDialog shareDialog;
    private Context context;

    private SnsViewForm snsViewForm;
    private PTUser user;
    private PTGameUser gameUser;

    /**
     * One ShareCallback per Share instance. It is reused for each new ShareDialog registration and
     * for direct ShareApi posts.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new ShareCallback(this);

    @Override
    public boolean init(Map<String, Object> args) {
        if (args == null)
            return false;

        Object contextObj = args.get("arg.context");
        if (contextObj == null || !(contextObj instanceof Context)) {
            PTLog.error("facebook Share: Invalid context");
            return false;
        }

        this.context = (Context) contextObj;

        return true;
    }

    /**
     * Runs again on every share, invite and onCreated, so each run builds a new CallbackManager
     * and new dialogs. If no share listener is set it returns after the game request dialog,
     * before the share dialog is built.
     */
    private void setupFacebook(Activity activity) {
        // handleActivityResult only reaches callbacks registered on this newest manager.
        callbackManager = CallbackManager.Factory.create();
        // invite() shows this dialog and reports only to resultListener, so it is built before
        // the listener check.
        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, inviteCallback);

        shareListener = PTController.instance().getShareListener();
        if (shareListener == null) {
            PTLog.error("Acme.facebook share: invalid share listener");
            return;
        }

        LoginManager.getInstance().registerCallback(callbackManager, new ShareLoginCallback(this));
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // If setup returned early, these flags keep their earlier values, false on first use.
        // shareLink and sharePhoto then skip the dialog path.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
    }

    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Reads title, desc, img and url from args; img is optional. With the link dialog available it
     * shows in automatic mode when the token has publish permission, and in forced FEED mode
     * otherwise. Without the dialog it posts directly only if a profile and permission exist. For
     * example, no dialog and a null profile leave POST_STATUS_UPDATE pending.
     */
    void shareLink() {
        String title = args.getString("title");
        String desc = args.getString("desc");
        String image = args.getString("img");
        String url = args.getString("url");
        Profile profile = Profile.getCurrentProfile();

        ShareLinkContent content;
        if (image != null) {
            content = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(desc)
                    .setImageUrl(Uri.parse(image))
                    .setContentUrl(Uri.parse(url))
                    .build();
        } else {
            content = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(desc)
                    .setContentUrl(Uri.parse(url))
                    .build();
        }

        if (canPresentShareDialog) {
            if (hasPublishPermission()) {
                shareDialog.show(content);
                return;
            }
            shareDialog.show(content, ShareDialog.Mode.FEED);
            return;
        }
        if (profile != null && hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
            return;
        }
        // No way to share yet; retried after login
        pendingAction = PendingAction.POST_STATUS_UPDATE;
    }

    void sharePhoto(Activity activity) {
        // Bundle.getInt returns 0 when "iconId" is absent. Unlike shareLink, the direct-post path
        // here does not check for a profile.
        int iconId = args.getInt("iconId");
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), iconId);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(photo);
        SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();

        if (canPresentShareDialogWithPhotos) {
            shareDialog.show(content);
            return;
        }
        if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
            return;
        }
        // No way to share yet; retried after login
        pendingAction = PendingAction.POST_PHOTO;
    }

    @Override
    public void share(Activity activity, Bundle args) {
        this.activity = activity;
        setupFacebook(activity);

        String action = args.getString("action");

        this.args = args;

        if (action.equalsIgnoreCase("update"))
            shareLink();
        else if (action.equalsIgnoreCase("photo")) {
            sharePhoto(activity);
        }
    }

    GameRequestDialog gameRequestDialog;

    FacebookCallback<GameRequestDialog.Result> inviteCallback = new GameRequestCallback(this);
    @Override
    public void invite(Activity activity, Bundle args) {
        setupFacebook(activity);
        this.args = args;
        String title = args.getString("invite_title");
        String msg = args.getString("invite_msg");
        PTLog.info("invite  - JSONException.==================start");
        PTLog.info("invite  - JSONException.===========================" + msg);
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(msg)
                .build();
        gameRequestDialog.show(content);
    }

    @Override
    public void showSnsView(Activity activity, PTUser user, PTGameUser gameUser,
            Bundle bundle) {
        PTLog.info("showSnsView  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() + ":" + gameUser.getRoleId());
        // user and gameUser are assigned after start; onCreated copies whatever these fields hold
        // when it runs.
        PTActivity.addListener(this);
        PTActivity.start(activity, "case.facebook.snsview");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public void showModel2View(Activity activity, PTUser user, PTGameUser gameUser,
                               Bundle bundle) {
        PTLog.info("showModel2View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() + ":" + gameUser.getRoleId());
        PTActivity.addListener(this);
        PTActivity.start(activity, "case.activity.model2");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public void showModel3View(Activity activity, PTUser user, PTGameUser gameUser,
                               Bundle bundle) {
        PTLog.info("showModel3View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() + ":" + gameUser.getRoleId());
        PTActivity.addListener(this);
        PTActivity.start(activity, "case.activity.model3");
        this.user = user;
        this.gameUser = gameUser;
    }
    @Override
    public void showActivityMode1View(Activity activity, PTUser user, PTGameUser gameUser,
                               Bundle bundle) {
        PTLog.info("showActivityMode1View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() + ":" + gameUser.getRoleId());
        PTActivity.addListener(this);
        // Unlike the other cases, this case string is upper-case, and onCreated matches it
        // exactly.
        PTActivity.start(activity, "CASE_ACTIVITY_MODE1");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public boolean checkSnsView() {
        return snsViewForm != null;
    }
    @Override
    public void closeSnsView() {
       if (snsViewForm != null) {
          snsViewForm.close();
          snsViewForm = null;
        }
    }

    private static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Requires a current access token that lists "publish_actions"; with no logged-in token
        // the answer is false.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    public void release() {
       if (snsViewForm != null) {
           snsViewForm.close();
           snsViewForm = null;
       }
    }

    @Override
    public boolean havRedDot(Activity activity) {
        int checkcount = FacebookCacheUtil.getCacheInt(activity, "caltanix_facebook_red");
        PTLog.info("checkRed  - args.==================" + checkcount);
        return checkcount != 7;
    }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first setupFacebook there is no manager, so results are reported as
        // unhandled.
        if (callbackManager != null) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public boolean onCreated(PTActivity activity) {
        // Each case builds a map with this object, the user and the game user, then asks the
        // activity to show the given class. The model2 and model3 cases differ only in the type
        // string given to DLActivityDialog. Only the sns-view case keeps the resulting form, so
        // checkSnsView and closeSnsView act on that form alone. A missing, empty or unknown case
        // returns false.
        setupFacebook(activity);
        String caseStr = activity.getIntent().getStringExtra("case");
        if (caseStr == null ||caseStr.isEmpty()) {
            PTLog.info("Facebook.onCreate: invalid type");
            return false;
        }

        PTLog.info("Facebook.onCreate: " + caseStr);

        switch (caseStr) {
            case "case.facebook.snsview":
                HashMap<String, Object> args0 = new HashMap<>();

                args0.put("arg.sns.share", this);
                args0.put("arg.sns.user", user);
                args0.put("arg.sns.gameuser", gameUser);
                activity.state(SnsViewForm.class, args0);
                snsViewForm = (SnsViewForm) activity.getForm();
                return true;
            case "case.activity.model2":
                HashMap<String, Object> args = new HashMap<>();

                args.put("arg.sns.share", this);
                args.put("arg.sns.user", user);
                args.put("arg.sns.gameuser", gameUser);

                args.put("arg.sns.ARG_Activity_type", "Activity_type_model2");
                activity.state(DLActivityDialog.class, args);
                return true;
            case "case.activity.model3":
                HashMap<String, Object> args2 = new HashMap<>();

                args2.put("arg.sns.share", this);
                args2.put("arg.sns.user", user);
                args2.put("arg.sns.gameuser", gameUser);

                args2.put("arg.sns.ARG_Activity_type", "Activity_type_model3");
                activity.state(DLActivityDialog.class, args2);
                return true;
            case "CASE_ACTIVITY_MODE1":
                HashMap<String, Object> args3 = new HashMap<>();

                args3.put("arg.sns.share", this);
                args3.put("arg.sns.user", user);
                args3.put("arg.sns.gameuser", gameUser);
                activity.state(ActivityMode1.class, args3);
                return true;

        }

        return false;
    }

    @Override
    public void onDestroyed() {
        // Drops the form and unregisters; every show*View call adds the listener again before
        // starting.
        snsViewForm = null;
        PTActivity.removeListener(this);
    }

    @Override
    public boolean onResult(PTActivity activity,
            int reqCode, int resCode, Intent data) {
        return handleActivityResult(reqCode, resCode, data);
    }

    static void handlePendingAction(Share share) {
        // The action is reset before replay, so a replay that still cannot post sets a fresh
        // pending action instead of leaving the old one.
        PendingAction previous = share.pendingAction;
        share.pendingAction = PendingAction.NONE;
        switch (previous) {
            case NONE:
                return;
            case POST_PHOTO:
                // Uses the activity stored by the last share call.
                share.sharePhoto(share.activity);
                return;
            case POST_STATUS_UPDATE:
                share.shareLink();
                return;
            case INVITE: {
                String msg = share.args.getString("invite_msg");
                PTLog.info("invite  - JSONException.==================start");
                // Without a token the invite is dropped. Otherwise it asynchronously asks the
                // Graph API for up to 50 invitable friends and passes them with the invite message
                // to InviteFriendsCallback.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    Bundle params = new Bundle();
                    params.putInt("limit", 50);
                    new GraphRequest(accessToken, "/me/invitable_friends", params, HttpMethod.GET,
                            new InviteFriendsCallback(share, msg)).executeAsync();
                }
                break;
            }
            default:
                break;
        }
    }

}
