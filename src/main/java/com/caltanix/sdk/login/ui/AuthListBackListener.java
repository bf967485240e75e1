/*
 * Sends clicks on its view to the auth list form's onBackPressed, giving that button the form's
 * own back handling.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class AuthListBackListener implements View.OnClickListener {

    // 引用
    final TAListForm form;

    AuthListBackListener(TAListForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBackPressed();
    }
}
