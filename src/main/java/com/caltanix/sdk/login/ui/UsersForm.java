/*
 * Lists stored users and, by default, waits for the user to choose one. When "arg.auto" is true,
 * it instead counts down five seconds and then logs in the first user with its token. The
 * countdown uses a daemon Timer running a UsersTimerTask built with the controller; onTimer is
 * also reachable through the "slot.appin.timer" slot that this form registers. Every user action
 * calls onPause first, which stops the countdown, restores the plain enter label and settles which
 * buttons are visible. onStop unregisters the slot and cancels the timer.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.sdk.SlotHandler;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class UsersForm extends ActivityDialog implements PTConstants, SlotHandler, AuthCallback {

	public UsersForm(PTActivity activity, HashMap<String, Object> args) {
		super(activity);

		final Context context = getContext();

		setContentView(R.layout.mosdk_form_users);

		int seconds = 0;

		Object beauto = args.get("arg.auto");
		boolean isAuto = false;

		// A missing or non-Boolean "arg.auto" leaves auto mode off, so mSeconds starts at 0 and no
		// timer is created.
		if (beauto != null && beauto instanceof Boolean) {
			isAuto = (Boolean)beauto;
		}

		if (isAuto) {

			seconds = 5;
		}

		mSeconds = seconds;
		
		ImageButton bAdd = (ImageButton)findViewById(R.id.mosdk_id_add);
		bAdd.setOnClickListener(new UsersAddClickListener(this));
		
		ImageButton bClose = (ImageButton)findViewById(R.id.mosdk_id_close);
		bClose.setVisibility(View.INVISIBLE);
		bClose.setOnClickListener(new UsersCloseClickListener(this));
		
		UsersListAdapter listAdapter = new UsersListAdapter();
		
		ListView lvItems = (ListView)findViewById(R.id.mosdk_lv_items);
		lvItems.setAdapter(listAdapter);
		lvItems.setOnItemClickListener(new UsersItemClickListener(this));

		this.mPause = (Button)findViewById(R.id.mosdk_id_pause);
		this.mPause.setVisibility(isAuto ? View.VISIBLE : View.INVISIBLE);
		this.mPause.setOnClickListener(new UsersPauseClickListener(this));
		
		boolean settingHidden = !Plugin.getInstance().isSettingVisible();
		
		this.mSetting = (Button)findViewById(R.id.mosdk_id_setting);
		// In auto mode the setting button stays hidden until onPause reveals it; otherwise its
		// visibility follows isSettingVisible.
		this.mSetting.setVisibility(settingHidden || isAuto ? View.INVISIBLE : View.VISIBLE);
		this.mSetting.setOnClickListener(new UsersSettingClickListener(this));

		this.mEnter = (Button)findViewById(R.id.mosdk_id_enter);
		if (isAuto) {
			this.mEnter.setText(MOUtil.getFormattedString(context, "mosdk_str_list_form_btn_enter_s", seconds));
		} else {

			// When the setting button is hidden, the enter button is widened to fill the row;
			// onPause applies the same widening.
			if (settingHidden) {
				ViewGroup.LayoutParams lp = this.mEnter.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
				this.mEnter.setLayoutParams(lp);
			}

			this.mEnter.setText(MOUtil.getStringResource(context, "mosdk_str_list_form_btn_enter"));
		}

		this.mEnter.setOnClickListener(new UsersEnterClickListener(this));
		
		// redirect AuthCallback
		Plugin.authorize(activity, this);
		
		final PTController controller = PTController.instance();
		// redirect SlotHandler
		controller.slotRegister("slot.appin.timer", this);

		if (isAuto) {

			this.mTimer = new Timer(true);
			// The task first runs one second after construction and then repeats every second;
			// Timer(true) gives it a daemon thread.
			this.mTimer.schedule(new UsersTimerTask(this, controller), 1000, 1000);
		}
	}

	@Override public void onStart() {
		super.onStart();
	}

	/**
	 * The slot is released and the timer is cancelled and cleared, so a stopped form gets no
	 * further ticks from either source.
	 */
	@Override public void onStop() {
		
		PTController controller = PTController.instance();
		controller.slotUnregister("slot.appin.timer");
		if (mTimer != null) {
			
			mTimer.cancel();
			mTimer = null;
		}
		
		super.onStop();
		
		PTLog.info("LV.onStop");
	}

	/**
	 * AuthCallback
	 */

	@Override
	public void authLoginSuccess(MOAuth auth) {
		
		// A successful authorization is handed to the plugin's authLogin together with this form's
		// activity.
		Plugin.getInstance().authLogin(getActivity(), auth);
	}
	
	@Override
	public void authLoginFailure(MOAuth auth, PTError error) {
		
		
	}
	
	@Override
	public void authLoginCancelled(MOAuth auth) {
		
		
	}
	
	@Override
	public void authLogoutSuccess(MOAuth auth) {

		PTLog.info("authLogoutSuccess: " + auth.getNickname());
	}

	@Override
	public void authLogoutFailure(MOAuth auth, PTError error) {
		
		
	}

	/**
	 * Actions
	 */

	private Timer mTimer;
	private int mSeconds;

	private Button mPause;
	private Button mSetting;
	private Button mEnter;

	private boolean mPaused;

	final void onAdd() {
		
		onPause();
		getActivity().state(LoginForm.class, true);
	}
	
	final void onClose() {
		
		onPause();
		getActivity().dismiss();
		Plugin.getInstance();
		Plugin.cancelLogin();
	}

	final void onItem(int position) {
		
		onPause();
		
		PTUser user = Plugin.getInstance().getUser(position);
		
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("arg.user", user);
		getActivity().state(AccountForm.class, args, true);
	}
	
	public void onPause() {
		
		// The mPaused flag makes the body run only once, so later calls from onEnter, onItem or
		// back return at once.
		if (this.mPaused) {return;}
		this.mPaused = true;

		this.mSeconds = 0;

		this.mPause.setVisibility(View.INVISIBLE);

		Button bEnter = this.mEnter;
		boolean settingHidden = !Plugin.getInstance().isSettingVisible();
		
		if (settingHidden) {
			this.mSetting.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams lp = bEnter.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
			bEnter.setLayoutParams(lp);
		} else {
			this.mSetting.setVisibility(View.VISIBLE);
		}

		// Timer.cancel can be called more than once without harm, so leaving mTimer set here does
		// not disturb the cancel in onStop.
		if (mTimer != null) {mTimer.cancel();}

		bEnter.setText(MOUtil.getStringResource(getContext(), "mosdk_str_list_form_btn_enter"));
	}
	
	final void onSetting() {

		onPause();

		this.getActivity().state(SettingForm.class, true);
	}

	public void onEnter() {
		
		onPause();

		Plugin plugin = Plugin.getInstance();

		// With no stored users there is nothing to log in; the countdown has already been stopped
		// by onPause.
		if (1 > plugin.getUserCount()) {return;}

		PTUser user = plugin.getUser(0);
		if (user == null) {return;}

		plugin.startTokenLogin(getActivity(), user);
	}
	
	@Override
	public void onBackPressed() {
		
		onPause();
	}
    
	public void onTimer() {

		// The count is decremented before it is displayed. Starting from 5, the label shows 4, 3,
		// 2, 1 and 0, and onEnter runs on the tick that reaches 0.
		int seconds = mSeconds;
		mSeconds = --seconds;
		this.mEnter.setText(MOUtil.getFormattedString(getContext(), "mosdk_str_list_form_btn_enter_s", seconds));
		if (seconds <= 0) {

			onEnter();
		}
	}
	
	@Override public void slotHandled(String slot, Map<String, Object> params) {
		
		// Only the timer slot is handled; any other slot name falls through the switch and is
		// ignored.
		switch (slot) {
		case "slot.appin.timer":

			onTimer();
			break;
		}
	}
}
