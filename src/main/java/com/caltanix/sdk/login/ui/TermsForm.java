/*
 * Shows a terms dialog whose agree button stays disabled until both check boxes are ticked, with
 * their states tracked in mChecked1 and mChecked2. The two link buttons open a MOWebForm on a URL
 * taken from string resources and pass this form as its listener, so the web form's back button
 * returns through onBack. Agreeing stores a flag in the "mosdk" shared preferences and moves on to
 * the login form. Disagreeing dismisses the activity and cancels the login.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.MOWebForm;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class TermsForm extends ActivityDialog implements PTConstants, MOWebForm.WebFormListener {
	
	public TermsForm(PTActivity activity, HashMap<String, Object> args) {
		super(activity);
		
		Context context = getContext();

		setContentView(R.layout.mosdk_form_terms);

		ImageButton bBack = (ImageButton)findViewById(R.id.mosdk_id_back);
		bBack.setVisibility(View.INVISIBLE);
		bBack.setOnClickListener(new TermsBackListener(this));

		ImageButton bClose = (ImageButton)findViewById(R.id.mosdk_id_close);
		bClose.setVisibility(View.INVISIBLE);
		bClose.setOnClickListener(new TermsCloseListener(this));

		Button bLink1 = (Button)findViewById(R.id.mosdk_id_more1);
		bLink1.setOnClickListener(new TermsLink1Listener(this));
		Button bLink2 = (Button)findViewById(R.id.mosdk_id_more2);
		bLink2.setOnClickListener(new TermsLink2Listener(this));
		
		Button bButton = (Button)findViewById(R.id.mosdk_id_disagree);
		bButton.setOnClickListener(new TermsDisagreeListener(this));
		bButton = (Button)findViewById(R.id.mosdk_id_agree);
		bButton.setOnClickListener(new TermsAgreeListener(this));
		mAgree = bButton;
		((CheckBox)findViewById(R.id.mosdk_id_check1)).setOnCheckedChangeListener(this::onChecked1);
		((CheckBox)findViewById(R.id.mosdk_id_check2)).setOnCheckedChangeListener(this::onChecked2);
		// This call must come after mAgree is assigned, because agreed() reads that field. Passing
		// false disables the button before either box is ticked.
		agreed(false);
	}

	@Override public void onStop() {
		super.onStop();
		
		PTLog.info("LoginForm.onStop");
	}

	@Override
	public void onCreate(MOWebForm form) {
		
		// The web form opened from a link shows its back button and hides close, so the way out is
		// through onBack below.
		form.showBackButton(true);
		form.showCloseButton(false);
	}
	
	@Override
	public void onMessage(MOWebForm form, String message) {

	}
	
	public void onDestroy(MOWebForm form) {
		
	}
	
	@Override
	public void onClose(MOWebForm form) {
		
	}
	
	@Override
	public void onBack(MOWebForm form) {

		// Going back uses the web form's own hosting activity.
		PTActivity activity = form.getActivity();
		activity.back();
	}

	@Override
	public void onBackPressed() {
		
	}

	private boolean mChecked1, mChecked2;

	private Button mAgree;

	/**
	 * The new state of this box is ANDed with the stored state of the other. For example, checking
	 * box 1 while box 2 is unchecked gives false, and the button stays disabled.
	 */
	private void onChecked1(CompoundButton buttonView, boolean isChecked) {

		mChecked1 = isChecked;
		agreed(mChecked2 & isChecked);
	}
	
	private void onChecked2(CompoundButton buttonView, boolean isChecked) {

		mChecked2 = isChecked;
		agreed(mChecked1 & isChecked);
	}

	private void agreed(boolean agreed) {

		Button bAgree = mAgree;
		// The background drawable is looked up by name at runtime, so both names must exist as
		// drawable resources.
		String btnBgRID = agreed ? "mosdk_mo_agree" : "mosdk_mo_disagree";
		bAgree.setBackgroundResource(MOUtil.getDrawableResourceId(getContext(), btnBgRID));
		bAgree.setEnabled(agreed);
	}

	final void onLink1() {

		String url = MOUtil.getStringResource(getContext(), "mosdk_terms_url1");
		// A missing or empty URL resource makes the link button do nothing.
		if (url == null || url.isEmpty()) {return;}

		HashMap<String, Object> args = new HashMap<String, Object>();

		args.put("arg.listener", this);
		args.put("arg.url", url);

		getActivity().state(MOWebForm.class, args, true);
	}

	final void onLink2() {

		String url = MOUtil.getStringResource(getContext(), "mosdk_terms_url2");
		if (url == null || url.isEmpty()) {return;}

		HashMap<String, Object> args = new HashMap<String, Object>();

		args.put("arg.listener", this);
		args.put("arg.url", url);

		getActivity().state(MOWebForm.class, args, true);
	}

	final void onAgree() {

		Context context = getContext();

		SharedPreferences preferences = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// apply() commits to memory at once but writes to disk asynchronously, so the flag may
		// reach storage after showLoginForm has run.
		editor.putBoolean("mosdk.terms.agreed", true);
		editor.apply();

		Plugin.getInstance();
		Plugin.showLoginForm(getActivity());
	}

	final void onDisagree() {
		
		getActivity().dismiss();
		Plugin.getInstance();
		Plugin.cancelLogin();
	}

	final void onClose() {
		
	}
}
