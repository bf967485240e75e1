/* Stand-in for Google Play services' GoogleSignInAccount (see GoogleSignInApi). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /** No ID token was asked for (GoogleSignInOptions has no requestIdToken here). */
    public String getIdToken() {
        return null;
    }

    public String getEmail() {
        return email;
    }
}
