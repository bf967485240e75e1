/*
 * Shows or hides the login form's saved-users list on click, and sets the given icon's background
 * to the matching show or hide drawable. The list's visibility is the only state read. INVISIBLE
 * is treated like GONE, so the next click shows the list and brings it above the views it
 * overlaps.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.ImageView;

import com.ralnelia.lohsy.sdk.R;

final class LoginUsersIconToggleListener implements View.OnClickListener {

    // 引用
    final LoginForm form;

    // 引用
    final ImageView icon;

    LoginUsersIconToggleListener(LoginForm form, ImageView icon) {
        super();
        this.form = form;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        // 1. 判断显示
        // 1.1 如果当前显示 UsersListLayout
        if (View.VISIBLE == this.form.usersListView.getVisibility()) {
            // 隐藏
            this.form.usersListView.setVisibility(View.GONE);

            // 修改 icon.
            this.icon.setBackgroundResource(R.drawable.mosdk_login_form_show_logged_users);
        } else {
            // 1.2 显示 UsersListLayout
            this.form.usersListView.setVisibility(View.VISIBLE);

            // bringToFront.
            this.form.usersListView.bringToFront();

            // 修改 icon.
            this.icon.setBackgroundResource(R.drawable.mosdk_login_form_hide_logged_users);
        }
    }
}
