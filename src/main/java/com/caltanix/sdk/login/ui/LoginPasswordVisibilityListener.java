/*
 * Toggles the login form's password field between plain and masked text, and swaps the button's
 * background to match. The current input type is the only state read. Any type other than exactly
 * TYPE_CLASS_TEXT counts as hidden, so the first click on a masked field reveals it.
 */
package com.caltanix.sdk.login.ui;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.R;

final class LoginPasswordVisibilityListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 引用
    final ImageButton button;

    LoginPasswordVisibilityListener(LoginForm form, ImageButton button) {
        super();
        this.form = form;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // 判断显示
        // 1.1 显示密码
        if (InputType.TYPE_CLASS_TEXT != this.form.mETPwd.getInputType()) {
            this.form.mETPwd.setInputType(InputType.TYPE_CLASS_TEXT);

            // 修改 icon.
            this.button.setBackgroundResource(R.drawable.mosdk_login_form_show_password);
        } else {
            // 1.2 隐藏密码
            this.form.mETPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // Setting a password variation can switch the field to a monospace font, so the
            // default typeface is restored to keep the text looking the same.
            this.form.mETPwd.setTypeface(Typeface.DEFAULT);

            // 修改 icon.
            this.button.setBackgroundResource(R.drawable.mosdk_login_form_hide_password);
        }
    }
}
