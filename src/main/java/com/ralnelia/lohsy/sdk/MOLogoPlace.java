package com.ralnelia.lohsy.sdk;

/**
 * Where PTController.showUserCenterLogo puts the logo; carried as "arg.place".
 */
public enum MOLogoPlace {
}
