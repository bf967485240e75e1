/*
 * Stand-in for the Facebook SDK (sign-in, sharing, game requests, app events), a service that is
 * not rebuilt here. It signs in one user of its own, makes the tokens, post and request ids it
 * hands out, and answers each login, share or game request on the main thread, as the real one
 * does after its own screen. Only a test's own cancelNext / failNext makes the next answer a
 * cancel or an error. The user has the friends a test's setFriends names (none until then).
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FacebookSdk {
    static final String TAG = "FacebookSdk";
    private static String applicationId;
    private static String applicationName;
    private static String userId;
    private static String next;
    private static String[] friends = new String[0];

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize: " + applicationId + " " + applicationName);
    }

    /** The one user this stand-in signs in, made on first use. */
    public static String userId() {
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (long) (Math.random() * 900000000000000L));
        }
        return userId;
    }

    /** For tests: the user's friends, whom the user picks in a game request that names none. */
    public static void setFriends(String... ids) {
        friends = ids.clone();
    }

    public static String[] friends() {
        return friends.clone();
    }

    /** For tests: the next login, share or game request is cancelled. */
    public static void cancelNext() {
        next = "";
    }

    /** For tests: the next login, share or game request fails with this message. */
    public static void failNext(String message) {
        next = message;
    }

    /** What a test asked the next answer to be (null: none, "": cancel, else an error), then cleared. */
    public static String takeNext() {
        String outcome = next;
        next = null;
        return outcome;
    }

    /** Tells callback on the main thread: result, or the cancel or error that outcome names. */
    public static void answer(final FacebookCallback callback, final Object result, final String outcome,
                              final boolean login) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == null) {
                    callback.onSuccess(result);
                } else if (outcome.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onError(login ? new FacebookAuthorizationException(outcome) : new FacebookException(outcome));
                }
            }
        });
    }
}
