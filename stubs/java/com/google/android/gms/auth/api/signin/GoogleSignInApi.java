/*
 * Stand-in for Google sign-in in Google Play services, which this host does not have. The sign-in
 * intent already carries what the sign-in screen would give back as the activity result's data:
 * the stand-in's one user (its id, and its e-mail when asked for; no ID token, as none is asked
 * for), or, only when a test's own cancelNext / failNext asked for it, a cancel or a failure.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    private static String userId;
    private static int next;

    /** For tests: the next sign-in is cancelled by its user. */
    public static void cancelNext() {
        next = 12501;
    }

    /** For tests: the next sign-in fails. */
    public static void failNext() {
        next = 12500;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        GoogleSignInOptions options = client.getSignInOptions();
        intent.putExtra("status", next);
        if (next == 0) {
            if (userId == null) {
                userId = String.valueOf(100000000000000000L + (long) (Math.random() * 900000000000000000L));
            }
            intent.putExtra("id", options.id ? userId : null);
            intent.putExtra("email", options.email ? "user" + userId + "@example.com" : null);
        }
        next = 0;
        Log.i("GoogleSignInApi", "signIn: " + intent.getExtras());
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Status status = new Status(data.getIntExtra("status", 0));
        GoogleSignInAccount account = status.isSuccess()
                ? new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email")) : null;
        return new GoogleSignInResult(status, account);
    }
}
