/*
 * Stand-in for the Facebook SDK's ShareDialog (see com.facebook.FacebookSdk). It can show every
 * kind of content, and the user it stands for posts what it shows.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public enum Mode {
        AUTOMATIC, FEED
    }

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        // Shows no dialog and ignores the mode in this stub, unlike the Facebook SDK's
        // ShareDialog.
        ShareApi.share(content, callback);
    }
}
