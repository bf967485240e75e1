/*
 * Displays one feedback entry and its reply in a dialog. The constructor fills the title, content
 * and reply views from fixed strings and builds three more lines through MOUtil format strings,
 * keeping each view in a field. System back returns the activity to its previous state, and the
 * image button's listener is given this form.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class FeedbackInfoForm extends ActivityDialog
{
	private ImageButton mIBImage;
	
	private TextView mTVTitle;
	private TextView mTVContent;
	private TextView mTVTime;
	private TextView mTVReply;
	private TextView mTVReplyTime;
	private TextView mTVReplyCS;
	public FeedbackInfoForm(PTActivity activity, final HashMap<String, Object> dicParams)
	{
		super(activity);
		
		Context cx = getContext();
		this.setContentView(R.layout.mosdk_form_feedback_info);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.mosdk_id_back);
		back.setOnClickListener(new FeedbackInfoBackClickListener(this));
		
		ImageButton im = (ImageButton)this.findViewById(R.id.mosdk_id_image);
		im.setOnClickListener(new FeedbackInfoImageClickListener(this));
		mIBImage = im;
		
		TextView tv = (TextView)this.findViewById(R.id.mosdk_tv_title);
		// The text is fixed in the code and dicParams is not read, so every instance shows the
		// same entry.
		tv.setText("ABCDEFG-HIJKLMN");
		mTVTitle = tv;
		
		tv = (TextView)this.findViewById(R.id.mosdk_tv_content);
		tv.setText("OPQ-RST-UVW-XYZ");
		mTVContent = tv;
		
		tv = (TextView)this.findViewById(R.id.mosdk_tv_created);
		// Each of these three lines comes from MOUtil.getFormattedString, given a resource name
		// and one value, and is then set on its view.
		String format = MOUtil.getFormattedString(cx, "mosdk_form_feedback_info_t1", "2016-08-08 20:08:08");
		tv.setText(format);
		mTVTime = tv;
		
		tv = (TextView)this.findViewById(R.id.mosdk_tv_reply);
		tv.setText("U can say u abc");
		mTVReply = tv;
		
		tv = (TextView)this.findViewById(R.id.mosdk_tv_reply_time);
		format = MOUtil.getFormattedString(cx, "mosdk_form_feedback_info_t2", "2016-08-08 20:20:20");
		tv.setText(format);
		mTVReplyTime = tv;
		
		tv = (TextView)this.findViewById(R.id.mosdk_tv_reply_cs);
		format = MOUtil.getFormattedString(cx, "mosdk_form_feedback_info_cs", "ABC");
		tv.setText(format);
		mTVReplyCS = tv;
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
		// Resolves the icon by name at runtime through MOUtil, then sets it on the stored image
		// button.
		int iid  = MOUtil.getDrawableResourceId(getContext(), "mosdk_caltanix_icon_120");
		mIBImage.setImageResource(iid);
	}
}
