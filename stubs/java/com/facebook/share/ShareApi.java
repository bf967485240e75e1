/* Stand-in for the Facebook SDK's ShareApi: posts as the stand-in's user (see com.facebook.FacebookSdk). */
package com.facebook.share;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private static int posts;

    /** Answers with a post id made of the user's id and a count. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        String postId = FacebookSdk.userId() + "_" + (++posts);
        Log.i("ShareApi", "share " + content + ": " + postId);
        FacebookSdk.answer(callback, new Sharer.Result(postId), FacebookSdk.takeNext(), false);
    }
}
