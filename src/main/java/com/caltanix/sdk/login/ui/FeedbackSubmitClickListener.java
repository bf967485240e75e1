/*
 * Validates the title and content fields of a FeedbackForm on click. It passes them to the form's
 * submit method only when all four checks pass, and otherwise shows an info text for the first
 * check that fails.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.MOUtil;

final class FeedbackSubmitClickListener implements View.OnClickListener {
    FeedbackSubmitClickListener(FeedbackForm form, Context context) {
        this.form = form;
        this.context = context;
    }
    @Override public final void onClick(View button) {
        // The title is trimmed but the content is not, so leading or trailing spaces in the
        // content reach the isAlnum32 check.
        String title = form.mETTitle.getText().toString().trim();
        String content = form.mETContent.getText().toString();

        // Checks run in order and return at the first failure. For example, an empty title shows
        // mosdk_str_i_acc_new_empty and the content is never examined.
        if (title == null || title.isEmpty()) {
            MOUtil.showInfoText(context, "mosdk_str_i_acc_new_empty");
            return;
        }
        if (!MOUtil.isAlphanumeric(title)) {
            MOUtil.showInfoText(context, "mosdk_str_i_invalid_acc");
            return;
        }
        if (content == null || content.isEmpty()) {
            MOUtil.showInfoText(context, "mosdk_str_i_email_empty");
            return;
        }
        if (!MOUtil.isAlnum32(content)) {
            MOUtil.showInfoText(context, "mosdk_str_i_email_invalid");
            return;
        }
        form.submit(title, content);
    }
    private final FeedbackForm form;
    private final Context context;
}
