/*
 * Switches the login form from its saved-users view to account and password entry, unless the
 * plugin already holds too many users. It hides the logged-users area and the dropdown list and
 * shows both input layouts. It also sets loginEiditVieVisibility to true, which the token listener
 * reads to choose password login over quick login.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

final class LoginAddAccountListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 上下文
    final Context context;

    LoginAddAccountListener(LoginForm form, Context context) {
        super();
        this.form = form;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The limit test uses <= 5, so with 5 stored users the entry fields still open. At 6 or
        // more, the limit message is shown instead.
        Plugin plugin = Plugin.getInstance();
        // 如果 user 的数量未超过 5
        if (plugin.getUserCount() <= 5) {
            // 隐藏 已登陆用户列表
            this.form.loggedUsersLayouyt.setVisibility(View.GONE);

            // 隐藏 登陆用户列表
            this.form.usersListView.setVisibility(View.GONE);

            // 显示帐号输入框
            this.form.accountEditTextLayout.setVisibility(View.VISIBLE);
            this.form.accountEditTextLayout.bringToFront();

            // 显示密码输入框.
            this.form.passWordEditTextLayout.setVisibility(View.VISIBLE);
            this.form.passWordEditTextLayout.bringToFront();

            // 更新 标识
            this.form.loginEiditVieVisibility = true;

            // 显示 简易显示 user 列表的 ellipsis icon
            this.form.et_user_showLoggedUsers.setVisibility(View.VISIBLE);

            // 为 ellipsis icon, 设置bg
            this.form.et_user_showLoggedUsers.setBackgroundResource(R.drawable.mosdk_login_form_show_logged_users);
        } else {
            // 显示信息
            MOUtil.showInfo(this.context, MOUtil.getStringResource(this.context, "mosdk_str_i_acc_num_limit"));
        }
    }
}
