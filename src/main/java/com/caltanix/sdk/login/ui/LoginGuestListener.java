/*
 * Forwards a click on its view to the login form's onGuest; no input fields are read or checked
 * here.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class LoginGuestListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    LoginGuestListener(LoginForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        // 进入游客模式
        this.form.onGuest();
    }
}
