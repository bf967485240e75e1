/*
 * Forwards a click on its view to the payment list form's onClose; no purchase state is touched
 * here.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

final class PaymentListCloseListener implements View.OnClickListener {

    // 引用
    final PaymentListForm form;

    PaymentListCloseListener(PaymentListForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        this.form.onClose();
    }
}
