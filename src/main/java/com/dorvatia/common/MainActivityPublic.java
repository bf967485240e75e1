/*
 * Every SDK outcome only lands in a log line here: the login, logout, trade and share callbacks
 * log under the tag MainActivityPublic, and the permission grant logs its request code. The order
 * against super matters. Controller calls come after super in onResume, onPause, onActivityResult
 * and onNewIntent, but before super in onCreate and onDestroy.
 */
package com.dorvatia.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTInitCallBack;
import com.ralnelia.lohsy.sdk.PTLoginCallBack;
import com.ralnelia.lohsy.sdk.PTLogoutCallBack;
import com.ralnelia.lohsy.sdk.PTShareCallBack;
import com.ralnelia.lohsy.sdk.PTTradeCallBack;
import com.ralnelia.lohsy.sdk.PTUser;

import java.util.Map;

/**
 * The game's base activity: starts the SDK before its own onCreate (so the SDK's launch handler sees
 * it and syncs the config), is the SDK's init callback, sets the other SDK listeners and opens the
 * login once init succeeds, and hands the activity events and permission results on.
 */
public class MainActivityPublic extends Activity implements PTInitCallBack, PTLoginCallBack,
        PTLogoutCallBack, PTTradeCallBack, PTShareCallBack,
        PermissionUtils.PermissionGrant {

    private static final String TAG = "MainActivityPublic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PTController.instance().init(getApplication());
        super.onCreate(savedInstanceState);
        // Permissions are requested only when the check fails; the answer comes back in
        // onRequestPermissionsResult.
        if (!PermissionUtils.checkSelfPermission(this)) {
            PermissionUtils.requestMultiPermissions(this);
        }
    }

    @Override
    public void initSuccess(PTController controller) {
        Log.i(TAG, "initSuccess");
        // The listeners are set before login is called, so the login's outcome reaches
        // loginSuccess, loginCancelled or loginFailure here.
        controller.setLoginListener(this);
        controller.setLogoutListener(this);
        controller.setTradeListener(this);
        controller.setShareListener(this);
        // Login is opened only from this callback, so it runs only after init succeeded.
        controller.login(this);
    }

    @Override
    public void initFailure(PTError error) {
        Log.e(TAG, "initFailure " + error);
    }

    @Override
    public void loginSuccess(PTUser user) {
        Log.i(TAG, "loginSuccess " + user.getID());
    }

    @Override
    public void loginCancelled() {
        Log.i(TAG, "loginCancelled");
    }

    @Override
    public void loginFailure(PTError error) {
        Log.e(TAG, "loginFailure " + error);
    }

    @Override
    public void logoutSuccess(String userId) {
        Log.i(TAG, "logoutSuccess " + userId);
    }

    @Override
    public void requestProductsSuccess(PTGoods[] products) {
        Log.i(TAG, "requestProductsSuccess " + products.length);
    }

    @Override
    public void requestProductsFailure(PTError error) {
        Log.e(TAG, "requestProductsFailure " + error);
    }

    @Override
    public void buyProductSuccess(Map<String, Object> map) {
        Log.i(TAG, "buyProductSuccess " + map);
    }

    @Override
    public void buyProductFailure(PTError error) {
        Log.e(TAG, "buyProductFailure " + error);
    }

    @Override
    public void consumeSuccess(Map<String, Object> map) {
        Log.i(TAG, "consumeSuccess " + map);
    }

    @Override
    public void consumeFailure(PTError error) {
        Log.e(TAG, "consumeFailure " + error);
    }

    @Override
    public void onShareSuccess() {
        Log.i(TAG, "onShareSuccess");
    }

    @Override
    public void onShareCancel() {
        Log.i(TAG, "onShareCancel");
    }

    @Override
    public void onShareError() {
        Log.e(TAG, "onShareError");
    }

    /**
     * Only logs; nothing else in this activity waits on a granted permission.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        Log.i(TAG, "onPermissionGranted " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to PermissionUtils with this activity as its PermissionGrant listener.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, whatever its request code; picking out its own is
        // left to the controller.
        PTController.instance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents reach the controller after the framework has handled them.
        PTController.instance().onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are mirrored to the controller as active and inactive, each after
        // super.
        PTController.instance().active(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PTController.instance().inactive(this);
    }

    @Override
    protected void onDestroy() {
        // The controller is told before super.onDestroy, while the activity is still alive.
        PTController.instance().onDestroy(this);
        super.onDestroy();
    }
}
