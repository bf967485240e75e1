/*
 * Validates the join form's inputs in a fixed order. It either shows one info message for the
 * first rule that fails, or hands the account, the hashed password and the email to the form's
 * join. Checks run on the account, then the first password, then the second password, then the
 * email. A user with several bad fields therefore sees only the earliest problem each time.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.MOUtil;

final class JoinSubmitListener implements View.OnClickListener {

    // 引用
    final JoinForm form;

    // 上下文
    final Context context;

    JoinSubmitListener(JoinForm form, Context context) {
        super();
        this.form = form;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // 获取帐号
        String account = this.form.mETUser.getText().toString().trim();

        // 获取密码1
        String pwd1 = this.form.mETPwd1.getText().toString();

        // 获取密码2
        String pwd2 = this.form.mETPwd2.getText().toString();

        // 获取邮箱
        String email = this.form.mETEmail.getText().toString();

        // 检查帐号
        if (account == null || account.isEmpty()) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_acc_new_empty");
            return;
        }

        // 检查帐号
        if (!MOUtil.isAlphanumeric(account)) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_invalid_acc");
            return;
        }

        // 检查密码1
        if (pwd1 == null || pwd1.isEmpty()) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_pwd_empty");
            return;
        }

        // 检查密码1
        if (!MOUtil.isAtLeastSixChars(pwd1)) {
            // Length is checked only on the first password. The second password passes once it
            // equals the first, which has already met the length rule.
            MOUtil.showInfoText(this.context, "mosdk_str_i_pwd1_invalid");
            return;
        }

        // 检查密码2
        if (pwd2 == null || pwd2.isEmpty()) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_pwd2_empty");
            return;
        }

        // 检查密码12
        if (!pwd1.equals(pwd2)) {
            // The comparison is exact, case-sensitive and untrimmed, so an extra space in either
            // password field shows the mismatch message.
            MOUtil.showInfoText(this.context, "mosdk_str_i_pwd2_n_match");
            return;
        }

        // 检查邮箱
        if (email == null || email.isEmpty()) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_email_empty");
            return;
        }

        // 检查邮箱
        if (!MOUtil.isEmail(email)) {
            MOUtil.showInfoText(this.context, "mosdk_str_i_email_invalid");
            return;
        }

        // 对密码进行加密
        String pwd1_md5 = MOUtil.md5(pwd1);

        // 检查 pwd_md5
        if (!MOUtil.isMd5HexLower(pwd1_md5)) {
            // The MD5 result is checked against a lower-case hex form before it is used. If the
            // check fails, the user sees a generic account-or-password message rather than one for
            // a specific field.
            MOUtil.showInfoText(this.context, "mosdk_str_i_acc_or_pwd_error");
            return;
        }

        // 注册
        this.form.join(account, pwd1_md5, email);
    }
}
