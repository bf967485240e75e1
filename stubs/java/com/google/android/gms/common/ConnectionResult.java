/* Stand-in for Google Play services' ConnectionResult: how a GoogleApiClient connection went. */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public String getErrorMessage() {
        return null;
    }
}
