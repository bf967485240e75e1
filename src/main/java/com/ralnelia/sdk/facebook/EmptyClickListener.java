/*
 * Click handler whose onClick body is empty, so clicks on its view trigger nothing here.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final SnsViewForm form;

    EmptyClickListener(SnsViewForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
    }
}
