/*
 * Collects a username, password and email to bind onto an existing guest or quick account, which
 * arrives under "arg.user" as AccountForm.onBind passes it. The constructor shows the account's
 * icon and name and wires back, reset and submit. It keeps the four EditText fields in package
 * fields that the listeners read. Submit checks the fields in a fixed order and stops at the first
 * failure with a focused field and a message. It then calls bind with the user's uid, the trimmed
 * account, the md5 of the password and the trimmed email.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

// 用于 绑定账号 界面
public class BindForm 
	extends ActivityDialog 
	implements PTConstants {
	public BindForm(PTActivity activity, HashMap<String, Object> info) {
		super(activity);
		
		final Context context = getContext();
		getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);
		setContentView(R.layout.mosdk_form_bind);
		
		Object object = info.get("arg.user");
		// Without a PTUser the constructor returns after setting the layout, so no button is wired
		// and the fields stay null.
		if (null == object || !(object instanceof PTUser)) {
			
			PTLog.info("AccountForm.<init>: invalid user");
			return;
		}
		
		final PTUser user = (PTUser)object;
		
		ImageView imageView = (ImageView)findViewById(R.id.mosdk_iv_icon);
		// Same icon choice as the account card, at the 48 size; a quick account with neither
		// binding keeps the layout's image.
		if (user.isGuestAccount())
			imageView.setImageResource(R.drawable.mosdk_caltanix_icon_g_48);
		else if (user.isQuickAccount()) 
			if (user.isFacebookBound())
				imageView.setImageResource(R.drawable.mosdk_facebook_icon_48);
			else if (user.isGoogleBound())
				imageView.setImageResource(R.drawable.mosdk_google_icon_48);
			else
				;
		else
			imageView.setImageResource(R.drawable.mosdk_caltanix_icon_48);
		
		TextView contentView = (TextView)findViewById(R.id.mosdk_tv_user);
		// The name always uses the secondary color here.
		contentView.setTextColor(
			MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr2")
		);
		contentView.setText(MOUtil.getAccountFormName(context, user));
		
		mETUser = (EditText)findViewById(R.id.mosdk_et_user);
		mETPwd1 = (EditText)findViewById(R.id.mosdk_et_pwd1);
		mETPwd2 = (EditText)findViewById(R.id.mosdk_et_pwd2);
		mETEmail = (EditText)findViewById(R.id.mosdk_et_email);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.mosdk_id_back);
		backButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			} 
		);
		
		Button resetButton = (Button)findViewById(R.id.mosdk_id_reset);
		resetButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Reset only clears the four fields; it does not check them or touch the shown
					// account name.
					mETUser.setText("");
					mETPwd1.setText("");
					mETPwd2.setText("");
					mETEmail.setText("");
				}
			}
		);
		
		Button submitButton = (Button)findViewById(R.id.mosdk_id_join);
		submitButton.setOnClickListener(
			new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String account = mETUser.getText().toString();
					String pwd1 = mETPwd1.getText().toString();
					String pwd2 = mETPwd2.getText().toString();
					String email = mETEmail.getText().toString();
					
					// 判断各字段是否为空
					if (null == account || account.isEmpty()) {
						mETUser.requestFocus();
						MOUtil.showInfoText(context, "mosdk_str_i_acc_empty");
						return;
					}
					
					// The trimmed account is both what the alphanumeric test sees and what is
					// sent.
					account = account.trim();
					
					if (!MOUtil.isAlphanumeric(account)) {
						mETUser.requestFocus();
						MOUtil.showInfoText(
							context, "mosdk_str_i_acc_error"
						);
						return;
					}
					
					if (null == pwd1 || pwd1.isEmpty()) {
						mETPwd1.requestFocus();
						MOUtil.showInfoText(context, "mosdk_str_i_pwd_empty");
						return;
					}
					
					if (null == pwd2 || pwd2.isEmpty()) {
						mETPwd2.requestFocus();
						MOUtil.showInfoText(context, "mosdk_str_i_pwd2_empty");
						return;
					}
					
					if (null == email || email.isEmpty()) {
						mETEmail.requestFocus();
						MOUtil.showInfoText(
							context, "mosdk_str_i_email_empty"
						);
						return;
					}
					
					// Email is likewise trimmed before the format test and the send.
					email = email.trim();
					
					if (!MOUtil.isEmail(email)) {
						mETEmail.requestFocus();
						MOUtil.showInfoText(context, "mosdk_str_i_email_error");
						return;
					}
					
					// From here pwd1 holds the md5 hash; the plain password is never passed on.
					pwd1 = MOUtil.md5(pwd1);
					
					if (!MOUtil.isMd5HexLower(pwd1)) {
						MOUtil.showInfoText(
							context, "mosdk_str_i_acc_or_pwd_error"
						);
						return;
					}
					
					// pwd2 is hashed afresh for each check, and both hashes must pass the
					// lowercase hex format test before they are compared.
					if (!MOUtil.isMd5HexLower(MOUtil.md5(pwd2))) {
						MOUtil.showInfoText(
							context, "mosdk_str_i_acc_or_pwd_error"
						);
						return;
					}
					
					// Comparing hashes stands in for comparing the typed passwords, since equal
					// input gives equal md5.
					if (!pwd1.equals(MOUtil.md5(pwd2))) {
						MOUtil.showInfoText(context, "mosdk_str_i_pwd2_n_match");
						return;
					}
					
					// bindAccount binds the account to the guest's uid
					bind(user.getID(), account, pwd1, email);
				}
			}
		);
		
		mSubmitButton = submitButton;
	}
	
	@Override
	public
	void onBackPressed() {
		PTActivity activity = getActivity();
		// Unlike AccountForm, back is taken without first asking canBack.
		activity.back();
	}
	
	final
	void bind(String uid, String account, 
			  String password, String email) {
		PTController control = PTController.instance();
		
		// Bind needs a registered login listener; without one it only logs.
		if (null == control.getLoginListener()) {
			PTLog.info("BindView.bind: invalid listener");
			return;
		}
		
		final Plugin plugin = Plugin.getInstance();
		plugin.startBind(getActivity(), uid, account, password, email);
	}
	
	/**
	 * Re-enables the submit button saved in mSubmitButton.
	 */
	public void setAllBtnSendersEnable() {
		mSubmitButton.setEnabled(true);
	}
	
	private Button mSubmitButton;
	
	// components
	EditText mETUser;
	EditText mETPwd1;
	EditText mETPwd2;
	EditText mETEmail;	
}
