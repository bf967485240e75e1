/*
 * Contract for an account provider: it exposes the signed-in identity and token and an avatar URL
 * in three sizes, and it takes parameter maps to authorize or bind accounts.
 */
package com.ralnelia.lohsy.sdk;

import java.util.Map;

public interface MOAuth {
    String getId();

    String getToken();

    String getImageUrl(SIZE size);

    boolean isLoggedIn();

    String getNickname();

    String getEmail();

    void setCallback(AuthCallback callback);

    boolean authorize(Map<String, Object> params);

    void bindAccount(Map<String, Object> params);

    public static enum SIZE {
        SMALL,
        MIDDLE,
        LARGE;
    }
}
