/*
 * Shows a feedback entry dialog with a title field, a content field and an image button. The back,
 * image, reset and submit buttons are wired to listener objects that are given this form, and the
 * submit listener also gets the context. System back returns the activity to its previous state.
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

public class FeedbackForm extends ActivityDialog
{
	EditText mETTitle;
	EditText mETContent;
	/**
	 * Kept in a field so onImage can change the picture after construction.
	 */
	private ImageButton mIBImage;
	public FeedbackForm(PTActivity activity, final HashMap<String, Object> dicParams)
	{
		super(activity);
		
		Context cx = getContext();
		this.setContentView(R.layout.mosdk_form_feedback);
		mETTitle = (EditText)this.findViewById(R.id.mosdk_et_title);
		mETContent = (EditText)this.findViewById(R.id.mosdk_et_content);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.mosdk_id_back);
		back.setOnClickListener(new FeedbackBackClickListener(this));
		
		ImageButton im = (ImageButton)this.findViewById(R.id.mosdk_id_image);
		im.setOnClickListener(new FeedbackImageClickListener(this));
		mIBImage = im;
		
		Button reset = (Button)this.findViewById(R.id.mosdk_id_reset);
		reset.setOnClickListener(new FeedbackResetClickListener(this));
		
		Button confirm = (Button)this.findViewById(R.id.mosdk_id_confirm);
		confirm.setOnClickListener(new FeedbackSubmitClickListener(this, cx));
	}

	//===========================================================================
	@Override
	public void onBackPressed()
	{
		PTActivity activity = this.getActivity();
		activity.back();
	}
	
	final void onImage()
	{
		// Uses the compiled drawable constant directly, whereas FeedbackInfoForm.onImage looks up
		// the same icon by name.
		mIBImage.setImageResource(R.drawable.mosdk_caltanix_icon_120);
	}
	
	final void onResset()
	{
		// Clears the title and content but leaves the image as it is.
		mETTitle.setText("");
		mETContent.setText("");
	}
	
	public void submit(final String strTitle, final String strContent)
	{
		
	}
}
