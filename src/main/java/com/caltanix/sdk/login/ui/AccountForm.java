/*
 * Builds the account card dialog for one PTUser and routes its buttons to navigation, logout,
 * binding, login and settings. The constructor reads the user from the info map. Two flags pick
 * the title, icon, name color and which buttons show: whether the activity's case is the user
 * center, and whether the user is a guest or quick account. The user is kept in mUser, which every
 * click handler reads. Logout removes and saves the stored user, switches to UsersForm or
 * LoginForm, then tells the logout listener; Enter hands the user to Plugin for token login.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTLogoutCallBack;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

// 用于 显示用户信息(包括登出、登入)界面
// case.user.center
public class AccountForm extends ActivityDialog implements PTConstants {
	/**
	 * If info holds no PTUser under "arg.user", the layout is shown but the constructor logs and
	 * returns before any button gets a listener.
	 */
	public AccountForm(PTActivity activity, HashMap<String, Object> info) {
		
		super(activity);
		
		final Context context = getContext();
		
		setContentView(R.layout.mosdk_form_account);
		
		Object object = info.get("arg.user");
		if (null == object || !(object instanceof PTUser)) {
			
			PTLog.info("AccountForm.<init>: invalid user");
			return;
		}
		
		final PTUser user = (PTUser)object;
		
		// True when the activity was opened for the user center; then the close button replaces
		// back, Enter is hidden and the settings button may show.
		final boolean isSdkCreate = "case.user.center".equals(activity.getCase());
		mUser = user;
		
		// Guest and quick accounts get bind instead of logout, and the secondary name color.
		final boolean isShowOnly = 
			mUser.isGuestAccount() || mUser.isQuickAccount();
		
		ImageButton button1 = 
			(ImageButton)findViewById(R.id.mosdk_id_back);
		button1.setVisibility(isSdkCreate ? View.INVISIBLE : View.VISIBLE);
		button1.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			} 
		);
		
		button1 = (ImageButton)findViewById(R.id.mosdk_id_close);
		button1.setVisibility(isSdkCreate ? View.VISIBLE : View.INVISIBLE);
		button1.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onClose();
				}
			}
		);
		
		TextView contentView = (TextView)findViewById(R.id.mosdk_tv_title);
		// Guest is tested before quick, so an account that reports both gets the guest title; any
		// other account gets the standard title.
		contentView.setText(
			mUser.isGuestAccount() ? 
			MOUtil.getStringResource(context, "mosdk_str_account_form_title_guest") :
			mUser.isQuickAccount() ? 
			MOUtil.getStringResource(context, "mosdk_str_account_form_title_ta") :
			MOUtil.getStringResource(context, "mosdk_str_account_form_title_mo")
		);
		
		ImageView imageView = (ImageView)findViewById(R.id.mosdk_iv_icon);
		// A quick account bound to neither Facebook nor Google falls into the empty branch and
		// keeps whatever image the layout sets.
		if (mUser.isGuestAccount())
			imageView.setImageResource(R.drawable.mosdk_caltanix_icon_g_120);
		else if (mUser.isQuickAccount()) 
			if (mUser.isFacebookBound())
				imageView.setImageResource(R.drawable.mosdk_facebook_icon_120);
			else if (mUser.isGoogleBound())
				imageView.setImageResource(R.drawable.mosdk_google_icon_120);
			else
				;
		else
			imageView.setImageResource(R.drawable.mosdk_caltanix_icon_120);
		
		final TextView aTextView = (TextView)findViewById(R.id.mosdk_tv_user);
		aTextView.setTextColor(
			MOUtil.getColorResource(context, 
				isShowOnly ? 
				"mosdk_view_list_item_name_cr2" : 
				"mosdk_view_list_item_name_cr1"
			) 
		);
		aTextView.setText(MOUtil.getAccountFormName(context, mUser));
		
		Button logoutButton = (Button)findViewById(R.id.mosdk_id_logout);
		// Logout and bind use opposite tests of isShowOnly, so exactly one of them is visible.
		logoutButton.setVisibility(isShowOnly ? View.INVISIBLE : View.VISIBLE);
		logoutButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onLogout();
				}
			}
		);
		
		Button bindButton = (Button)findViewById(R.id.mosdk_id_bind);
		bindButton.setVisibility(isShowOnly ? View.VISIBLE : View.INVISIBLE);
		bindButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onBind();
				}
			}
		);
		
		Button enterButton = (Button)findViewById(R.id.mosdk_id_enter);
		enterButton.setVisibility(isSdkCreate ? View.INVISIBLE : View.VISIBLE);
		enterButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onEnter();
				}
			}
		);
		
		
		boolean isPluginChannel = !Plugin.getInstance().isSettingVisible();
		
		Button settingButton = (Button)findViewById(R.id.mosdk_id_setting);
		// Settings shows only in the user center, and only when Plugin reports settings as
		// visible; everywhere else it stays invisible.
		if (isSdkCreate) {
			// 在个人中心, 如果是插件用户设置按钮隐藏，同时登出按钮或绑定按钮扩展为占满父视图宽度
			if (isPluginChannel) {
				settingButton.setVisibility(View.INVISIBLE);
				
				ViewGroup.LayoutParams params;
				
				if (isShowOnly) {
					//只显示绑定按钮，把绑定按钮扩展为占满父视图宽度
					params = bindButton.getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					bindButton.setLayoutParams(params);
				} else {
					//只显示登出按钮，把登出按钮扩展为占满父视图宽度
					params = logoutButton.getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					logoutButton.setLayoutParams(params);
				}
			} else {
				//非插件用户，显示设置按钮
				settingButton.setVisibility(View.VISIBLE);
			}
		} else
			settingButton.setVisibility(View.INVISIBLE);
		
		settingButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onSetting();
				}
			}
		);
	}

	@Override
	public
	void onBackPressed() {
		PTActivity activity = getActivity();
		// When the activity reports it cannot go back, the press is ignored and the dialog stays.
		if (!activity.canBack())
			return;
		activity.back();
	}
	
	final
	void onClose() {
		PTActivity activity = getActivity();
		// Dismisses the activity itself instead of stepping back one form.
		activity.dismiss();	
	}
	
	final 
	void onBind() {
		PTActivity activity = getActivity();
		HashMap<String, Object> info = new HashMap<String, Object>();
		// BindForm reads the user back from this same "arg.user" key.
		info.put("arg.user", mUser);
		activity.state(BindForm.class, info, true);
     }
	
	final
	void onLogout() {
		final PTActivity activity = getActivity();
		
		// The uid is read first because the listener is given it after the user has been removed.
		String uid = mUser.getID();

		// 删除用户信息
		Plugin channel = Plugin.getInstance();
		// The user is removed and the list saved before the count is read, so the count excludes
		// this user: with two stored users, logging out one leaves 1 and shows UsersForm, while
		// logging out the last leaves 0 and shows LoginForm.
		channel.removeUser(uid);	
		channel.saveUsers(activity);
		//如果用户信息列表不为空，返回用户信息列表
		//否则返回登录界面
		if (channel.getUserCount() > 0){
			activity.clear();
			activity.state(UsersForm.class);
		}else {
			activity.clear();
			activity.state(LoginForm.class);
		}
		// The listener is told only after the local removal and screen switch; with no listener
		// registered the removal still stands and only a log line is written.
		PTController control = PTController.instance();
		PTLogoutCallBack callback = control.getLogoutListener();
		
		if (null == callback) {
			PTLog.info("LoginView.guestLogin: invalid listener");
			return;
		}
		
		if (null != callback) {
			callback.logoutSuccess(uid);
		}
	}

	final 
	void onEnter() {
		PTController control = PTController.instance();
		
		// Without a registered login listener the press only logs and no login starts.
		if (null == control.getLoginListener()) {
			PTLog.info("LoginView.login: invalid listener");
			return;
		}

		final Plugin plugin = Plugin.getInstance();
		// Token login runs on the stored mUser, not on any typed input.
		plugin.startTokenLogin(getActivity(), mUser);
	}
	
	final
	void onSetting() {
		PTActivity activity = getActivity();
		activity.state(SettingForm.class, true);
	}

	private PTUser mUser;
}
