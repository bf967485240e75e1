/*
 * Stand-in for the Facebook SDK's GameRequestDialog (see com.facebook.FacebookSdk). The user it
 * stands for sends the request to the recipients it names (when it names none, the user picks
 * all of FacebookSdk.friends()), under a request id the stand-in makes.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public final class GameRequestDialog {
    private static int requests;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        String to = content.getTo();
        List<String> recipients = Arrays.asList(to == null || to.isEmpty() ? FacebookSdk.friends() : to.split(","));
        Result result = new Result(FacebookSdk.userId() + "_r" + (++requests), recipients);
        Log.i("GameRequestDialog", "show '" + content.getMessage() + "' to " + recipients + ": " + result);
        FacebookSdk.answer(callback, result, FacebookSdk.takeNext(), false);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }

        @Override
        public String toString() {
            return requestId;
        }
    }
}
