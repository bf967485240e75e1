/*
 * Shows a dialog with a user name field and a phrase field. Its back, phrase, reset and confirm
 * buttons are wired to listener objects that are given this form, and the confirm listener also
 * gets the context.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class FPForm extends ActivityDialog
{
	/**
	 * Cleared together with mETPhrase by onResset.
	 */
	EditText mETUser;
	EditText mETPhrase;
	public FPForm(PTActivity activity, final HashMap<String, Object> dicParams)
	{
		super(activity);
		
		Context cx = getContext();
		this.setContentView(R.layout.mosdk_form_fp);
		mETUser = (EditText)this.findViewById(R.id.mosdk_et_user);
		mETPhrase = (EditText)this.findViewById(R.id.mosdk_et_phrase);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.mosdk_id_back);
		back.setOnClickListener(new FPBackClickListener(this));
		
		ImageButton phrase = (ImageButton)this.findViewById(R.id.mosdk_id_phrase);
		phrase.setOnClickListener(new PhraseClickListener(this));
		
		Button reset = (Button)this.findViewById(R.id.mosdk_id_reset);
		reset.setOnClickListener(new ResetClickListener(this));
		
		Button find = (Button)this.findViewById(R.id.mosdk_id_confirm);
		find.setOnClickListener(new FindPasswordClickListener(this, cx));
	}

	//===========================================================================
	@Override
	public void onBackPressed()
	{
		// Switches the activity straight to LoginForm instead of going back to the previous state.
		PTActivity activity = this.getActivity();
		activity.state(LoginForm.class);
	}
	
	/**
	 * Sets both fields to empty text.
	 */
	final void onResset()
	{
		mETUser.setText("");
		mETPhrase.setText("");
	}
	
	final void onPhrase()
	{
		
	}
	
	public void findPassword(final String strUserName, final String strPhrase)
	{
		
	}
}
