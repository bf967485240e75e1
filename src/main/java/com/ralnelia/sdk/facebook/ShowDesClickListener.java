/*
 * Click handler that shows the description text fixed at construction by passing it to the form's
 * showDes.
 */
package com.ralnelia.sdk.facebook;

import android.view.View;

final class ShowDesClickListener implements View.OnClickListener {
    final SnsViewForm form;
    final String text;

    ShowDesClickListener(SnsViewForm form, String text) {
        this.form = form;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        form.showDes(text);
    }
}
