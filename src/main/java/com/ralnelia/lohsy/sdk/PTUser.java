/*
 * Holds a signed-in user's identity and derives the login kind from suffixes on the name. A name
 * ending in @yk marks a guest and yields the device string, while @google or @facebook yields that
 * provider's id. Each constructor runs the same suffix check after storing its arguments, so a
 * suffix overrides any device, google or facebook value passed in. The query methods then read
 * these fields to report guest, quick-login and binding state.
 */
package com.ralnelia.lohsy.sdk;

public class PTUser {
    /**
     * Empty-string defaults keep the isEmpty checks below working when a constructor leaves a
     * field unset, as the short constructors do on null input.
     */
    private String mID = "";
    private String mName = "";
    private String mToken = "";
    private String mDevice = "";
    private String mFacebook = "";
    private String mGoogle = "";
    private String mAccount = "";
    private String bindAccount = "";
    private boolean mIsGuest;
    private int mModifiers;

    /**
     * Name must be non-null. Facebook and google are expected non-null too, since isQuickAccount
     * and the bound checks call isEmpty on them. mAccount stays empty here.
     */
    public PTUser(String id, String name, String token, String device, boolean isGuest,
                  String facebook, String google, int modifiers) {
        this.mID = id;
        this.mName = name;
        this.mToken = token;
        this.mDevice = device;
        this.mIsGuest = isGuest;
        this.mFacebook = facebook;
        this.mGoogle = google;
        this.mModifiers = modifiers;
        this.bindAccount = "";

        // Only the first matching suffix applies, checked in the order @yk, @google, @facebook.
        // For example, name "123@google" sets mGoogle to "123" and leaves mIsGuest as passed.
        if (name.endsWith("@yk")) {
            this.mIsGuest = true;
            this.mDevice = name.substring(0, name.length() - "@yk".length());
        } else {
            if (name.endsWith("@google")) {
                this.mGoogle = name.substring(0, name.length() - "@google".length());
            } else {
                if (name.endsWith("@facebook")) {
                    this.mFacebook = name.substring(0, name.length() - "@facebook".length());
                }
            }
        }
    }

    public PTUser(String id, String name, String bindAccount, String token,
                  String device, boolean isGuest,
                  String facebook, String google, int modifiers) {
        this.mID = id;
        this.mName = name;
        this.mToken = token;
        this.mDevice = device;
        this.mIsGuest = isGuest;
        this.mFacebook = facebook;
        this.mGoogle = google;
        this.mModifiers = modifiers;
        this.bindAccount = bindAccount;

        if (name.endsWith("@yk")) {
            this.mIsGuest = true;
            this.mDevice = name.substring(0, name.length() - "@yk".length());
        } else {
            if (name.endsWith("@google")) {
                this.mGoogle = name.substring(0, name.length() - "@google".length());
            } else {
                if (name.endsWith("@facebook")) {
                    this.mFacebook = name.substring(0, name.length() - "@facebook".length());
                }
            }
        }
    }

    /**
     * Any null argument returns early, leaving every field at its default: empty strings, not a
     * guest, modifiers 0. Otherwise the name becomes both the display name and the account.
     */
    public PTUser(String id, String name, String token) {
        if (id == null || name == null || token == null) {
            return;
        }

        this.mID = id;
        this.mToken = token;
        this.mAccount = name;
        this.mName = name;

        if (name.endsWith("@yk")) {
            this.mIsGuest = true;
            this.mDevice = name.substring(0, name.length() - "@yk".length());
        } else {
            if (name.endsWith("@google")) {
                this.mGoogle = name.substring(0, name.length() - "@google".length());
            } else {
                if (name.endsWith("@facebook")) {
                    this.mFacebook = name.substring(0, name.length() - "@facebook".length());
                }
            }
        }
    }

    /**
     * Same as the three-argument form plus a bind account, which may be null;
     * guestAccountHadBeenBound checks for that.
     */
    public PTUser(String id, String name, String bindAccount,String token) {
        if (id == null || name == null || token == null) {
            return;
        }

        this.mID = id;
        this.mToken = token;
        this.mAccount = name;
        this.mName = name;
        this.bindAccount = bindAccount;

        if (name.endsWith("@yk")) {
            this.mIsGuest = true;
            this.mDevice = name.substring(0, name.length() - "@yk".length());
        } else {
            if (name.endsWith("@google")) {
                this.mGoogle = name.substring(0, name.length() - "@google".length());
            } else {
                if (name.endsWith("@facebook")) {
                    this.mFacebook = name.substring(0, name.length() - "@facebook".length());
                }
            }
        }
    }

    /**
     * True only for a guest with a non-empty bind account; for example, name "dev1@yk" with bind
     * account "x" gives true.
     */
    public boolean guestAccountHadBeenBound(){
        return mIsGuest  && bindAccount!=null && bindAccount.length()>0;

    }
    public String getID() {
        return this.mID;
    }

    public String getName() {
        return this.mName;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getDevice() {
        return this.mDevice;
    }

    public boolean isGuestAccount() {
        return this.mIsGuest;
    }

    /**
     * A quick account is a non-guest linked to Facebook or Google; for example, "id@facebook"
     * gives true and "id@yk" gives false.
     */
    public boolean isQuickAccount() {
        if (this.mIsGuest) {
            return false;
        }
        if (this.mFacebook.isEmpty() && this.mGoogle.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isFacebookBound() {
        return !this.mFacebook.isEmpty();
    }

    public String getFacebookID() {
        return this.mFacebook;
    }

    public boolean isGoogleBound() {
        return !this.mGoogle.isEmpty();
    }

    public String getGoogleID() {
        return this.mGoogle;
    }

    public String getAccount() {
        return this.mAccount;
    }

    public void setModifiers(int modifiers) {
        this.mModifiers = modifiers;
    }

    public int getModifiers() {
        return this.mModifiers;
    }

    public void setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
    }

    public String getBindAccount() {
        return bindAccount;
    }
}
