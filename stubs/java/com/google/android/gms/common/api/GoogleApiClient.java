/*
 * Stand-in for Google Play services' GoogleApiClient (see signin.GoogleSignInApi). A client
 * managed with its activity is connected once built; the stand-in's connection never fails.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    private final GoogleSignInOptions signInOptions;
    private final boolean connected;

    private GoogleApiClient(GoogleSignInOptions signInOptions, boolean connected) {
        this.signInOptions = signInOptions;
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private GoogleSignInOptions signInOptions;
        private boolean autoManage;

        public Builder(Context context) {
        }

        /**
         * The activity and listener are ignored in this stub, so unlike Google Play services no
         * connection failure ever reaches the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api<GoogleSignInOptions> api, GoogleSignInOptions options) {
            signInOptions = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(signInOptions, autoManage);
        }
    }
}
