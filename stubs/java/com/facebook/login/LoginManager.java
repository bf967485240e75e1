/*
 * Stand-in for the Facebook SDK's LoginManager (see com.facebook.FacebookSdk). A login signs in
 * the stand-in's one user with the permissions asked for, under a new token, unless a test asked
 * for a cancel or an error. The host hands a login's activity result to the latest callback
 * manager of each caller, so the latest callback of each kind is told.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private final Map<Class<?>, FacebookCallback> callbacks = new LinkedHashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callback.getClass(), callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String outcome = FacebookSdk.takeNext();
        LoginResult result = null;
        if (outcome == null) {
            String userId = FacebookSdk.userId();
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, permissions);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile());
            result = new LoginResult(token);
        }
        Log.i("LoginManager", "logIn " + permissions + ": " + (outcome == null ? FacebookSdk.userId() : "'" + outcome + "'"));
        for (FacebookCallback callback : callbacks.values()) {
            FacebookSdk.answer(callback, result, outcome, true);
        }
    }
}
