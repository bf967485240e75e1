/*
 * Forwards a click on its view to the login form's onJoin, leaving the sign-up navigation to that
 * form.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class LoginJoinListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    LoginJoinListener(LoginForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onJoin();
    }
}
