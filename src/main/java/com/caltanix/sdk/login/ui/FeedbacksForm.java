/*
 * Lists items in a dialog through an AuthListAdapter set on the list view. Item taps go to a
 * listener that holds this form and the Plugin singleton. The add button's listener is given this
 * form, onAdd opens FeedbackInfoForm, and system back returns to the previous state.
 */
package com.caltanix.sdk.login.ui;

import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class FeedbacksForm extends ActivityDialog implements PTConstants
{
	public FeedbacksForm(PTActivity activity, final HashMap<String, Object> dicParams)
	{
		super(activity);
		
		getContext();
		this.setContentView(R.layout.mosdk_form_feedbacks);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.mosdk_id_back);
		back.setOnClickListener(new FeedbacksBackClickListener(this));
		
		ImageButton add = (ImageButton)this.findViewById(R.id.mosdk_id_add);
		add.setOnClickListener(new FeedbacksAddListener(this));
		
		// The Plugin instance is fetched once here and handed to the item-click listener.
		Plugin pi = Plugin.getInstance();
		AuthListAdapter ala = new AuthListAdapter();
		ListView lv = (ListView)this.findViewById(R.id.mosdk_lv_items);
		lv.setAdapter(ala);
		lv.setOnItemClickListener(new FeedbacksAuthClickListener(this, pi));
	}

	@Override
	public void onStop()
	{
		// The base class stops first, and the stop is logged afterward.
		super.onStop();
		PTLog.info("FeedbacksForm.onStop");
	}
	
	//===========================================================================
	@Override
	public void onBackPressed()
	{
		PTActivity activity = this.getActivity();
		activity.back();
	}
	
	final void onAdd()
	{
		// Switches the activity to FeedbackInfoForm, with true passed through to PTActivity.state.
		PTActivity activity = this.getActivity();
		activity.state(FeedbackInfoForm.class, true);
	}
}
