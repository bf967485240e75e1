/*
 * Starts the login form's Google login on click. It passes the PTActivity captured at construction
 * rather than anything taken from the clicked view.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

final class LoginGoogleListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 上下文
    final PTActivity activity;

    LoginGoogleListener(LoginForm form, PTActivity activity) {
        super();
        this.form = form;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.form.loginWithGoogle(this.activity);
    }
}
