/*
 * Stand-in for the Facebook SDK's GraphRequest (see FacebookSdk). The code asks it only for a
 * list of friends (/me/invitable_friends): the stand-in user's (FacebookSdk.setFriends).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        Log.i(FacebookSdk.TAG, httpMethod + " " + graphPath + " " + parameters + " as " + accessToken.getUserId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StringBuilder data = new StringBuilder();
                for (String id : FacebookSdk.friends()) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"name\":\"Friend ").append(id).append("\"}");
                }
                callback.onCompleted(new GraphResponse("{\"data\":[" + data + "]}"));
            }
        });
    }
}
