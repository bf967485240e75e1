/* Stand-in for the Facebook SDK's Profile: the signed-in user's, set at a login (see FacebookSdk). */
package com.facebook;

public final class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
