/*
 * Does the same show-or-hide of the saved-users list as the icon toggle. It always updates the
 * form's own et_user_showLoggedUsers icon instead of an icon passed in. Any visibility other than
 * VISIBLE counts as hidden, so the click then shows the list and raises it above sibling views.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

import com.ralnelia.lohsy.sdk.R;

final class LoginUsersToggleListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    LoginUsersToggleListener(LoginForm form) {
        super();
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        // 1. 判断显示
        // 1.1 如果当前显示 UsersListLayout
        if (View.VISIBLE == this.form.usersListView.getVisibility()) {
            // 隐藏
            this.form.usersListView.setVisibility(View.GONE);

            // 修改 et_user 后面的 icon.
            this.form.et_user_showLoggedUsers.setBackgroundResource(R.drawable.mosdk_login_form_show_logged_users);
        } else {
            // 1.2 显示 UsersListLayout
            this.form.usersListView.setVisibility(View.VISIBLE);

            // bringToFront.
            this.form.usersListView.bringToFront();

            // 修改 et_user 后面的 icon.
            this.form.et_user_showLoggedUsers.setBackgroundResource(R.drawable.mosdk_login_form_hide_logged_users);
        }
    }
}
