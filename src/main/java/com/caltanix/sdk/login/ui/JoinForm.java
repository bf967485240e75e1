/*
 * Collects a user name, two password entries and an email in a dialog and starts account creation
 * through Plugin.startJoin. The back, clear and join buttons are wired to listener objects that
 * are given this form, and the join listener also gets the context. join goes ahead only when
 * PTController has a login listener set.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class JoinForm extends ActivityDialog
{
	EditText mETUser;
	EditText mETPwd1;
	EditText mETPwd2;
	EditText mETEmail;
	/**
	 * Kept in a field so setAllBtnSendersEnable can enable it again after construction.
	 */
	private Button joinButton;
	
	public JoinForm(PTActivity activity, final HashMap<String, Object> dicParams)
	{
		super(activity);
		
		Context cx = getContext();
		
		getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);
		
		this.setContentView(R.layout.mosdk_form_join);
		mETUser = (EditText)this.findViewById(R.id.mosdk_et_user);
		mETPwd1 = (EditText)this.findViewById(R.id.mosdk_et_pwd1);
		mETPwd2 = (EditText)this.findViewById(R.id.mosdk_et_pwd2);
		mETEmail = (EditText)this.findViewById(R.id.mosdk_et_email);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.mosdk_id_back);
		back.setOnClickListener(new JoinBackListener(this));
		
		Button reset = (Button)this.findViewById(R.id.mosdk_id_reset);
		reset.setOnClickListener(new JoinClearListener(this));
		
		Button btn = (Button)this.findViewById(R.id.mosdk_id_join);
		btn.setOnClickListener(new JoinSubmitListener(this, cx));
		joinButton = btn;
	}

	//===========================================================================
	@Override
	public void onBackPressed()
	{
		PTActivity activity = this.getActivity();
		activity.back();
	}
	
	public void join(final String strUserName, final String strPassword, final String strEmail)
	{
		PTController cc = PTController.instance();
		// With no login listener set, the join stops after a log line and shows nothing to the
		// user.
		if (cc.getLoginListener() == null) {
			PTLog.info("LoginView.login: invalid listener");
			return;
		}
		
		Plugin lc = Plugin.getInstance();
		PTActivity activity = this.getActivity();
		// Values go to Plugin.startJoin exactly as given; this method neither compares the passwords
		// nor checks the email.
		lc.startJoin(activity, strUserName, strPassword, strEmail);
	}

	public void setAllBtnSendersEnable() {
		joinButton.setEnabled(true);
	}
}
