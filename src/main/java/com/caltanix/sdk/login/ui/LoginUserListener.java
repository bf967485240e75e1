/*
 * Starts a token login for the saved user this listener was built with.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

final class LoginUserListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 引用
    final Plugin plugin;

    // 引用
    final PTUser user;

    LoginUserListener(LoginForm form, Plugin plugin, PTUser user) {
        super();
        this.form = form;
        this.user = user;
        this.plugin = plugin;
    }

    @Override
    public final void onClick(View view) {
        // 获取 user 的数量
        int usersCount = this.plugin.getUserCount();

        // 检查
        if (1 > usersCount) {
            // Returns without acting when the plugin reports zero users, even if a user object is
            // held, and also when that user is null.
            return;
        }

        // 检查
        if (user == null) {
            return;
        }

        // 登陆
        this.plugin.startTokenLogin(this.form.getActivity(), user);
    }
}
