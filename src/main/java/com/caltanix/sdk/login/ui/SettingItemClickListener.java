/*
 * Maps setting rows to actions by position: row 0 calls onHelp and row 1 calls onAbout, matching
 * the labels SettingListAdapter sets. Any other position does nothing.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.AdapterView;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    // 引用
    final SettingForm form;

    SettingItemClickListener(SettingForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        switch (position) {
            case 0:
                this.form.onHelp();
                break;
            case 1:
                this.form.onAbout();
                break;
        }
    }
}
