/*
 * Builds a dialog that presents a promotional activity. Its button labels, description text and
 * content image come from configuration values looked up on the PTController singleton, and a
 * separate listener object handles each button. onCreate wires the close, goto, show-description
 * and hide-description buttons and starts an asynchronous bitmap load whose callback fills the
 * image view. The goto listener reads the package-visible fields mActivity and mGameUser and the
 * config key strings, sends a reward request, then opens the configured URL in a web loader
 * activity. close re-enables the floating window on the controller before dismissing, and both the
 * close button and the back key lead there.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.BitmapLoadTask;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.MOWebLoaderActivity;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class ActivityMode1 extends ActivityDialog implements PTConstants {

	public static final String TAG = "SnsView";
	
	/**
	 * Each of these strings is a configuration key passed to PTController.getValue, not text shown
	 * to the user. The package-private ones are read directly by GotoActivityClickListener.
	 */
	private String mosdk_fw_ca_title = "mosdk_fw_ca_title";
	private String mosdk_fw_ca_content_image_url = "mosdk_fw_ca_content_image_url";
	private String mosdk_fw_ca_rewardBtn_title = "mosdk_fw_ca_rewardBtn_title";
	private String mosdk_fw_ca_activity_description_btn_title = "mosdk_fw_ca_activity_description_btn_title";
	private String mosdk_fw_ca_activity_description = "mosdk_fw_ca_activity_description";
	String mosdk_fw_ca_activity_url = "mosdk_fw_ca_activity_url"; 
	String mosdk_fw_ca_activity_id = "mosdk_fw_ca_activity_id"; 
	private String mosdk_fw_ca_activity_success_tip = "mosdk_fw_ca_activity_success_tip";
	private String mosdk_fw_ca_activity_fail_tip = "mosdk_fw_ca_activity_fail_tip";
	
	String[] tableTypes = null;
	
	private Context mContext;
	
	
	PTActivity mActivity;
	PTUser mUser;
	PTGameUser mGameUser;
	public static final String ARG_AUSER = "arg.sns.user";
	public static final String ARG_AGAMEUSER = "arg.sns.gameuser";
	public static final String ARG_ASHARE = "arg.sns.share";
	
	public static final String AD_NAME = "fbshare";


	/**
	 * The arg map should hold a PTUser under ARG_AUSER and a PTGameUser under ARG_AGAMEUSER; a
	 * missing entry leaves the field null. The goto button listener dereferences mGameUser, so
	 * that entry must be present before the button is clicked.
	 */
	public ActivityMode1(PTActivity activity, HashMap<String, Object> arg) {
		super(activity, MOUtil.getStyleResourceId(activity, "CustomDialog"));
		mActivity = activity;
		// This is read after super so the stored context is the dialog's own, built with the
		// CustomDialog style.
		mContext = getContext();
		mUser = (PTUser)arg.get(ARG_AUSER);
		mGameUser = (PTGameUser)arg.get(ARG_AGAMEUSER);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The layout must be set before the findViewById calls below; without it they would return
		// null.
		setContentView(R.layout.mosdk_common_activity_mode1_layout);
		
		Button closeBtn = (Button)findViewById(R.id.id_mosdk_activity_close_activity_btn);
		closeBtn.setOnClickListener(new CloseClickListener(this));
		
		PTController controller = PTController.instance();

		String string = controller.getValue(mosdk_fw_ca_rewardBtn_title);
		Button mainBtn = (Button)findViewById(R.id.id_mosdk_activity_mode1_goto_activity_btn);
		mainBtn.setText(string);
		// The controller is handed to the listener, so the app name, activity id and URL are read
		// when the button is clicked, not now.
		mainBtn.setOnClickListener(new GotoActivityClickListener(this, controller));
		
		RelativeLayout desView = (RelativeLayout)findViewById(R.id.id_mosdk_activity_mode1_decription_view);

		String desBtnTitle = controller.getValue(mosdk_fw_ca_activity_description_btn_title);
		string = controller.getValue(mosdk_fw_ca_activity_description);
		
		//set des content
		TextView desContent = (TextView)findViewById(R.id.id_mosdk_activity_mode1_description_content_textview);
		desContent.setText(string);
		// The flag is reset each time onCreate runs, and ToggleDescriptionClickListener reads it
		// to choose between showing and hiding the panel.
		desIsAppeared = false;
		
		//des button
		Button showDesBtn = (Button)findViewById(R.id.id_mosdk_activity_mode1_show_description_btn);
		// The same desView instance goes to both description listeners, so the show and hide
		// buttons act on one panel.
		showDesBtn.setOnClickListener(new ToggleDescriptionClickListener(this, desView));
		// Without a configured title the layout's own text stays.
		if (desBtnTitle != null) { showDesBtn.setText(desBtnTitle); }
		
		//close button
		Button closeDesBtn = (Button)findViewById(R.id.id_mosdk_activity_mode1_close_descripyion_btn);
		closeDesBtn.setOnClickListener(new HideDescriptionClickListener(this, desView));
		
		//set content image view
		ImageView contentImageView = (ImageView)findViewById(R.id.id_mosdk_activity_mode1_content_image_view);
		
		BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(getActivity());

		// The callback sets the bitmap only when the status is 0, so a failed load leaves whatever
		// image the layout defines.
		bitmapLoadTask.setCallback(new ContentImageLoadListener(this, contentImageView));
		
		string  = controller.getValue(mosdk_fw_ca_content_image_url);
		
		//fallback image when none is configured
		if (string == null || string.isEmpty()) {
			string = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
		}
		
		bitmapLoadTask.load(string);
	}
	
	private String getTitle(String tableType) {
		String title = null;
		PTController controller = PTController.instance();

		title = controller.getValue(mosdk_fw_ca_title);

		return title;
	}

	private int getIndex(String tableType) {
		int index = 0;
		for (int i=0; i<tableTypes.length; i++) {
			if (tableTypes[i].equals(tableType)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The URL travels in the extras under the key "urlforload". The intent is built with the
	 * application context but started through mActivity.
	 */
	final void openWebWithUrl(String string){
		Intent i = new Intent(mActivity.getApplicationContext(),MOWebLoaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlforload", string);
		i.putExtras(bundle);
		mActivity.startActivity(i);
	}
	
	//des
	boolean desIsAppeared = false;
	
	
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onBackPressed(){
		// The back key takes the same path as the close button, so the floating window is
		// re-enabled on either exit.
		close();
	}
	
	public void close() {
		// The floating window is re-enabled before dismiss, so it is restored even though the
		// dialog goes away in the next step.
		PTController.instance().enableFloatWondowToShow(mActivity);
		getActivity().dismiss();
	}
}
