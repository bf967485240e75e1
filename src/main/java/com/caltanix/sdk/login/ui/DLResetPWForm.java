/*
 * Sets a new password for the account named under "arg.user.name", and can log that account in
 * from the server's reply. The constructor shows back only when the activity can go back, then
 * wires the reset button to a ResetPWClickListener holding this form. resetPW checks the two
 * password fields and hashes the new password with md5. sendResetPwRequest then posts it with the
 * account through ResetPasswordRequest, whose reply goes to a ResetPWCallback. loginUser takes
 * uid, account and token from a JSON result and stores and logs in the user, within a limit of
 * five stored users.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ptkj.request.ResetPasswordRequest;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 重设密码
public class DLResetPWForm
	extends ActivityDialog
	implements PTConstants {
	
	public DLResetPWForm(
			PTActivity activity, 
			HashMap<String, Object> info
	) {
		super(activity);
		
		getWindow().setBackgroundDrawableResource(
				R.drawable.mosdk_form_ui_no_color_bg_shape
		);

		setContentView(R.layout.mosdk_form_reset_password_layout);

		// Back visibility is fixed from canBack at construction time.
		boolean bBack = activity.canBack();
		ImageButton backButton = 
				(ImageButton) findViewById(
						MOUtil.getIdResourceId(
								getContext(), 
								"mosdk_id_back"
						)
				);
		backButton.setVisibility(bBack ? View.VISIBLE : View.INVISIBLE);
		backButton.setOnClickListener(
			new ResetPWBackClickListener(this)
		);

		account = (String) info.get("arg.user.name");
		// A missing or empty account name ends the constructor here: back still works, but the
		// reset button gets no listener and the fields stay null.
		if (null == account || account.isEmpty())
			return;
		
		pwEditText = (EditText)findViewById(R.id.mosdk_pw_account);
		repeatPwEditText = (EditText)findViewById(R.id.mosdk_pw_account_repeat);

		resetBtn = (Button) findViewById(R.id.mosdk_reset_password_btn);
	
		resetBtn.setEnabled(true);
		
		resetBtn.setOnClickListener(
			new ResetPWClickListener(this)
		);

	}
	
	@Override
	public
	void onBackPressed() {
		PTActivity activity = getActivity();
		if (!activity.canBack())
			return;
		activity.back();
	}

	/**
	 * 关闭按钮事件
	 */
	private
	void onClose() {
		PTActivity activity = getActivity();
		activity.dismiss();
	}
		
	final
	void resetPW() {
		final Context context = getContext();

		String pw = pwEditText.getText().toString();
		String repeatPw = repeatPwEditText.getText().toString();
		
		
		if (null == pw || pw.isEmpty()) {

			pwEditText.requestFocus();
			MOUtil.showInfoText(context, "mosdk_str_i_pwd_empty");
			return;
		}

		// pw is hashed before the repeat field is checked; from here it holds the md5 hash that is
		// sent.
		pw = MOUtil.md5(pw);
		if (!MOUtil.isMd5HexLower(pw)) {
			MOUtil.showInfoText(context, "mosdk_str_i_acc_or_pwd_error"); 
			return;
		}
		
		if (null == repeatPw || repeatPw.isEmpty()) {
			repeatPwEditText.requestFocus();
			MOUtil.showInfoText(context, "mosdk_str_i_pwd2_empty");
			return;
		}
		
		
		// Repeat is hashed and matched against pw's hash, then its own hash format is checked.
		if (!pw.equals(MOUtil.md5(repeatPw))) {
			MOUtil.showInfoText(context, "mosdk_str_i_pwd2_n_match");
			return;
		}
		
		if (!MOUtil.isMd5HexLower(MOUtil.md5(repeatPw))) {
			MOUtil.showInfoText(context, "mosdk_str_i_acc_or_pwd_error");
			return;
		}
		
		sendResetPwRequest(pw);
	}

	private 
	void sendResetPwRequest(final String pw) {
		// A new request object is made for each send, with a callback holding this form.
		ResetPasswordRequest request = new ResetPasswordRequest(getActivity());
		request.setCallback(
				new ResetPWCallback(this)
		);
		 
		request.resetPassword(account, pw);
	}
	
	/**
	 * 登录对应用户
	 */
	final 
	void loginUser(JSONObject result) {
		final Plugin plugin = 
				(Plugin) PTController.instance().getPlugin(
						"com.ralnelia.lohsy.ljsomsh.ptkj.Plugin"
				);

		try {
			// Each getString throws JSONException on a missing key; the catch below only logs, so
			// no user is added or logged in.
			String uid = result.getString("uid");
			String username = result.getString("account");
			String token = result.getString("token");

			PTActivity activity = getActivity();
			
			// A uid that is already stored always gets through; a new uid needs fewer than five
			// stored users. With five stored, a new uid gets the limit message and the form is
			// replaced by LoginForm.
			if (plugin.hasUser(uid) || plugin.getUserCount() < 5) {
			
				PTUser user = plugin.addUser(
						activity, 
						uid, 
						username, 
						token
				);
				
				// A null from addUser shows an internal error and skips login.
				if (null == user) {
					MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
		    		return;
		    	}
				
				plugin.onLoginSuccess(activity, user);
			} else {
				MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
	    		activity.clear();
				activity.state(LoginForm.class);
			}
			
		} catch (JSONException e) {
			PTLog.info("mosdk: " + e.toString());
		}
	}
	
	private EditText pwEditText;
	private EditText repeatPwEditText;
	private String account;
	
	Button resetBtn;
}
