/*
 * Non-cancelable dialog that keeps the PTActivity it was created for. The plain constructor also
 * drops the title bar and the decor padding, while the themed one leaves both to the theme.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Dialog;
import android.view.Window;

public class ActivityDialog extends Dialog {
	
	private PTActivity mActivity;	
	
	public ActivityDialog(PTActivity activity){
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().getDecorView().setPadding(0,0,0,0);
	}
	
	public ActivityDialog(PTActivity activity,int theme){
		super(activity, theme);
		mActivity = activity;
		setCancelable(false);
	}
	
	public PTActivity getActivity(){
		return mActivity;
	}
	
	@Override
	public void show(){
		super.show();
	}
}
