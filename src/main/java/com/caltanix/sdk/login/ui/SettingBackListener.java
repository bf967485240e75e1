/*
 * Forwards a click on its view to the setting form's onBackPressed, leaving back handling to that
 * form.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class SettingBackListener implements View.OnClickListener {

    // 引用
    final SettingForm form;

    SettingBackListener(SettingForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onBackPressed();
    }
}
