/*
 * Validates the bind form's account, password, confirmation and email fields in a fixed order.
 * Only when every check passes does it hand the user's ID, the account, an MD5 of the password and
 * the email to the form's bind. Each click shows at most one info text, for the first rule that
 * fails, and stops there.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTUser;

final class BindSubmitClickListener implements View.OnClickListener {
	final BindForm form;
	final Context context;
	final PTUser user;

	BindSubmitClickListener(BindForm form, Context context, PTUser rlUser) {
		this.form = form;
		this.context = context;
		this.user = rlUser;
	}

	@Override
	public final void onClick(View v) {
		// Only the account is trimmed; passwords and email are taken exactly as typed, so
		// surrounding spaces count as characters.
		String acc = this.form.mETUser.getText().toString().trim();
    	String pwd1 = this.form.mETPwd1.getText().toString();
    	String pwd2 = this.form.mETPwd2.getText().toString();
    	String email = this.form.mETEmail.getText().toString();
      // The checks run in this order: account empty, account alphanumeric, password empty,
      // password length, confirmation empty, match, email empty, email format. Example: account
      // "abc" with passwords "secret1" and "secret2" passes the first five checks and stops at the
      // mismatch message.
      if(acc != null && !acc.isEmpty()) {
    	  if(!MOUtil.isAlphanumeric(acc)) {
             // 用户名无效
             MOUtil.showInfoText(this.context, "mosdk_str_i_invalid_acc");
             return;
          }

         if(pwd1 != null && !pwd1.isEmpty()) {
            if(!MOUtil.isAtLeastSixChars(pwd1)) {
               // 密码无效
               MOUtil.showInfoText(this.context, "mosdk_str_i_pwd1_invalid");
               return;
            }

            if(pwd2 != null && !pwd2.isEmpty()) {
               if(!pwd1.equals(pwd2)) {
                  // 密码不匹配
                  MOUtil.showInfoText(this.context, "mosdk_str_i_pwd2_n_match");
                  return;
               } else if(email != null && !email.isEmpty()) {
                  if(!MOUtil.isEmail(email)) {
                     // 邮箱无效
                     MOUtil.showInfoText(this.context, "mosdk_str_i_email_invalid");
                     return;
                  }

                  // The digest replaces the plain password, so only the hash reaches bind; a
                  // result that is not lowercase hex aborts with the account-or-password error.
                  pwd1 = MOUtil.md5(pwd1);
                  if(!MOUtil.isMd5HexLower(pwd1)) {
                     // 账号或密码错误
                     MOUtil.showInfoText(this.context, "mosdk_str_i_acc_or_pwd_error");
                     return;
                  }

                  this.form.bind(this.user.getID(), acc, pwd1, email);
                  return;
               } else {
            	   // 邮箱不能为空
                  MOUtil.showInfoText(this.context, "mosdk_str_i_email_empty");
               } 
            } else {
               // 确认密码不能为空
               MOUtil.showInfoText(this.context, "mosdk_str_i_pwd2_empty");
            } 
         } else {
            // 密码不能为空
            MOUtil.showInfoText(this.context, "mosdk_str_i_pwd_empty");
         } 
      } else {
         // 用户名不能为空
         MOUtil.showInfoText(this.context, "mosdk_str_i_acc_new_empty");
      }
	}
}
