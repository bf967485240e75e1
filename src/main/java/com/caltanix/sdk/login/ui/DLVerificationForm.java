/*
 * Runs a two-step account check in a dialog. The user enters an account and an email to request a
 * verification code by email, then submits that code; on success the form can switch to
 * DLResetPWForm with the account name. The full constructor wires the views and registers this
 * form for the "slot.appin.timer" slot. Each delivery of that slot ticks a 60-second countdown on
 * the get-code button, and onStop unregisters the slot and cancels any timer.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ptkj.request.SendEmailRequest;
import com.ralnelia.lohsy.ljsomsh.ptkj.request.VerifyCodeRequest;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.sdk.SlotHandler;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class DLVerificationForm extends ActivityDialog implements PTConstants, SlotHandler {
	/**
	 * Cancelled and cleared both in onStop and when the countdown reaches zero, each time after a
	 * null check.
	 */
	Timer mTimer;

	/**
	 * Seconds left in the resend countdown; set to 60 by the full constructor and set back to 60
	 * whenever it runs out.
	 */
	private int mSeconds;
	private EditText accountEditText;
	private EditText emailEditText;
	private EditText checkNumberEditText;
	/**
	 * Disabled when a code request is sent; onTimer restores its normal title and enables it again
	 * when the countdown reaches zero.
	 */
	Button getCheckNumberBtn;
	Button resetPasswordBtn;
	
	/**
	 * Builds only the base dialog: no layout is set, no views are looked up and the timer slot is
	 * not registered, so the view fields stay null.
	 */
	public DLVerificationForm(PTActivity activity) {
		super(activity);
	}
	
	/**
	 * Sets the layout, registers for timer slot deliveries, and hooks the back, get-code and reset
	 * buttons to listener objects that are given this form; dicParams is not read.
	 */
	@SuppressWarnings("static-access")
	public DLVerificationForm(PTActivity activity, final HashMap<String, Object> dicParams) {
		super(activity);
		
		getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);
		
		setContentView(R.layout.mosdk_form_find_password_layout);
		
		// The back button is shown only when the activity can go back, which matches onBackPressed
		// doing nothing otherwise.
		boolean bBack = activity.canBack();
		Context cx = getContext();
		
		mSeconds = 60;
		// From here until onStop unregisters it, every "slot.appin.timer" delivery reaches onTimer
		// through slotHandled.
		PTController.instance().slotRegister("slot.appin.timer", this);

		ImageButton back = (ImageButton)this.findViewById(MOUtil.getIdResourceId(cx, "mosdk_id_back"));
		back.setVisibility(bBack ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new VerificationBackClickListener(this));
		
		accountEditText = (EditText)this.findViewById(R.id.mosdk_et_account);
		emailEditText = (EditText)this.findViewById(R.id.mosdk_et_mail);
		checkNumberEditText = (EditText)this.findViewById(R.id.mosdk_et_check_number);
		
		getCheckNumberBtn = (Button)this.findViewById(R.id.mosdk_find_password_send_check_number_btn);
		getCheckNumberBtn.setOnClickListener(new VerificationGetCodeClickListener(this));
		
		resetPasswordBtn = (Button)this.findViewById(R.id.mosdk_send_check_number_to_mo_server_btn);
		resetPasswordBtn.setEnabled(true);
		resetPasswordBtn.setOnClickListener(new VerificationResetClickListener(this));
	}
	
	public DLVerificationForm(PTActivity activity, int theme) {
		super(activity, theme);
	}
	
	/**
	 * Checks the account first, then the email, and stops at the first failure, moving focus to
	 * that field and showing a message; only the account is trimmed, so input " ab12 " is checked
	 * and sent as "ab12".
	 */
	final void getCheckNumber()
	{
		Context cx = getContext();
		
		String username = accountEditText.getText().toString().trim();
		String emailString = emailEditText.getText().toString();
		
		if (username==null || username.isEmpty()) {
			accountEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_acc_empty");
			return;
		}
		
		if (!MOUtil.isAlphanumeric(username)) {
			
			accountEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_invalid_acc");
			return;
		}
		
		if (emailString == null || emailString.isEmpty()) {
			emailEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_email_empty");
			return;
		}
		
		sendGetCheckNumberRequestTohuanyi(username,emailString);
	}
	
	private void sendGetCheckNumberRequestTohuanyi(String username,String email) {
		//禁止多次操作
		getCheckNumberBtn.setEnabled(false);
		// The outcome is delivered to a VerificationCodeCallback that is given this form.
		SendEmailRequest sendEmailRequest = new SendEmailRequest(getActivity());
		sendEmailRequest.setCallback(new VerificationCodeCallback(this));
		sendEmailRequest.sendEmail(username,email);
	}
	
	/**
	 * Runs the same account and email checks as getCheckNumber, then requires a non-empty code
	 * through MOUtil.isNonEmpty, again stopping at the first failing field.
	 */
	final void resetPassword()
	{
		Context cx = getContext();
		
		String username = accountEditText.getText().toString().trim();
		String emailString = emailEditText.getText().toString();
		String codeString = checkNumberEditText.getText().toString();
		
		if (username == null || username.isEmpty()) {
			accountEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_acc_empty");
			return;
		}
		
		if (!MOUtil.isAlphanumeric(username)) {
			
			accountEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_invalid_acc");
			return;
		}
		
		if (emailString == null || emailString.isEmpty()) {
			emailEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_email_empty");
			return;
		}
		
		if (!MOUtil.isNonEmpty(codeString)) {
			checkNumberEditText.requestFocus();
			MOUtil.showInfoText(cx, "mosdk_str_i_checknumber_empty");
			return;
		}
		
		sendResetPasswordRequestTohuanyi(username,emailString,codeString);
	}
	
	private void sendResetPasswordRequestTohuanyi(String username,String email,String verificationCode) {
		//禁止多次操作
		resetPasswordBtn.setEnabled(false);
		VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(getActivity());
		// The callback is given the trimmed account name along with this form, while verifyCode is
		// sent only the account and the code.
		verifyCodeRequest.setCallback(new VerifyAccountCallback(this,username));
		verifyCodeRequest.verifyCode(username,verificationCode);
	}
	
	/**
	 * Passes the account name under "arg.user.name" and switches the activity to DLResetPWForm,
	 * with true passed through to PTActivity.state.
	 */
	final void jumpToResetPasswordForm(String userName)
	{
		Plugin.getInstance();
		HashMap<String, Object> dicParams = new HashMap<String, Object>();
		dicParams.put("arg.user.name", userName);
		PTActivity activity = this.getActivity();
		activity.state(DLResetPWForm.class, dicParams, true);
	}

	//===========================================================================
	@Override
	protected void onStop() {
		// Unregistering first keeps further slot deliveries from reaching onTimer once the dialog
		// stops; the timer is then cancelled and cleared.
		PTController.instance().slotUnregister("slot.appin.timer");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		PTActivity activity = this.getActivity();
		// Does nothing when the activity reports it cannot go back.
		if (!activity.canBack()) return;
		activity.back();
	}
	
	@Override
	public void slotHandled(String strSlot, Map<String, Object> dicParams) {
		// Maps the slot name to a scene number, where -1 means no match; only scene 0,
		// "slot.appin.timer", leads to any work.
		int nScene = -1;
		do {
			if (strSlot.compareTo("slot.appin.timer") == 0) {
				nScene = 0;
				break;
			}
		} while (false);
		switch (nScene) {
		case 0:
			onTimer();
			break;
		default:
			break;
		}
	}


	/**
	 * Each call counts down one second and writes the new value into the button label. Starting
	 * from 60, the first call shows 59 and the 60th call reaches 0, which cancels any timer, sets
	 * mSeconds back to 60, and restores the button's normal title and enabled state.
	 */
	@SuppressWarnings("static-access")
	public void onTimer() {
		int sec = mSeconds - 1;
		mSeconds = sec;
		
		Context cx = getContext();
		String title = MOUtil.getFormattedString(cx, "mosdk_str_findpassword_form_btn_enter_s", sec);
		Button btn = getCheckNumberBtn;
		btn.setText(title);
		
		if (sec <= 0) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mSeconds = 60;

			cx = getContext();
			btn.setText(MOUtil.getStringResource(cx, "mosdk_str_findpassword_form_get_verification_btn_title"));
			btn.setEnabled(true);
		}
	}
}
