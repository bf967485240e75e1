/*
 * Runs the login form's main login button, choosing between two paths from
 * loginEiditVieVisibility. When the entry fields are shown, it does a password login through the
 * form. When the saved-users view is shown, it does a token login for the form's currentUser.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

final class LoginTokenListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 上下文
    final Context context;

    LoginTokenListener(LoginForm form, Context context) {
        super();
        this.form = form;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // 1.获取当前 user
        PTUser user;

        // 检查 帐号密码输入框 的显示标识。
        // 如果为 true，那么代表处于 输入帐号密码 状态；
        // 否则，代表处于 显示 登陆用户列表 状态
        if (this.form.loginEiditVieVisibility) {
            // 以 用户 通过帐号密码登陆 的方法进入
            this.form.caltanixAccountLogin(this.context);

        } else {
            // 以 user 快速登陆 的方法进入
            user = this.form.currentUser;

            // 检查
            if (user == null) {
                // 日志
                PTLog.error("mosdk: tokenLogin currentUser == null");
                // With no current user, the click only logs an error and returns, so nothing is
                // shown to the user.
                return;
            }

            // 进行登陆验证过程
            Plugin.getInstance().startTokenLogin(this.form.getActivity(), user);
        }
    }
}
