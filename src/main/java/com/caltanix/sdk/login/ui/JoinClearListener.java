/*
 * Empties the join form's four inputs, which are the account, both password fields and the email,
 * in one click without touching any other form state.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class JoinClearListener implements View.OnClickListener {

    // 引用
    final JoinForm form;

    JoinClearListener(JoinForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.mETUser.setText("");
        this.form.mETPwd1.setText("");
        this.form.mETPwd2.setText("");
        this.form.mETEmail.setText("");
    }
}
