/*
 * Forwards a click on its view to the login form's findPassword; this class adds no logic of its
 * own.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class LoginFindPasswordListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    LoginFindPasswordListener(LoginForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.findPassword();
    }
}
