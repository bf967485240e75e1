/*
 * Listens to platform events once pluginInit registers it with PTController, and decides what
 * happens after a billing login. Two events set flowUnderControl. On login, that flag selects
 * between opening SmallGameActivity (when the remote value mosdk_game_control_small_game_enable is
 * "Y"), handing the user to the game-control listener, or reporting login success straight to the
 * login listener. loginTakenOver records whether one of those handlers took the login.
 * controlFlagSet, which isFlowUnderControl returns, is set by the under-control event and cleared
 * by a login outside control. pluginDestory unregisters the listener so a later init can register
 * it again.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.ParamsFilter;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTLoginCallBack;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;
import com.ralnelia.lohsy.ljsomsh.baseservices.SdkPreferences;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

public class Plugin implements PTConstants, PTModule, ParamsFilter
{
	private boolean loginTakenOver = false;

	@Override
	public boolean accept(NamedParams params)
	{
		// A nameless event matches no case; accept returns false on every path, whether or not the
		// event was handled.
		String name = params.getName();
		if (name == null || name.isEmpty())
		{
			return false;
		}
		switch (name)
		{
		case "event.platform.game.flow.without.control":
			// Only flowUnderControl is cleared here; controlFlagSet keeps its value until a login
			// runs outside control.
			flowUnderControl = false;
			break;
		case "event.platform.game.flow.under.control":
			flowUnderControl = true;
			controlFlagSet = true;
			break;
			
		case "event.platform.billing.logined":
			// Both arguments are cast from the event's params; a value of another type throws
			// ClassCastException here.
			PTActivity activity = (PTActivity)params.get("arg.activity");
			PTUser user = (PTUser)params.get("arg.user");
			// Each login starts unhandled; the branches below set it when they take the login over.
			loginTakenOver = false;
			
			// Counted before any null check, so even a login without an activity is recorded.
			PTController.instance().customEventStatistics("login success");

			if (activity == null)
			{
				PTLog.error("mosdk: caltanixGameControl activity == null");

				break;
			}
			
			Context appCtx = activity.getApplicationContext();

			// The activity is dismissed before the user is checked, so a null user still closes it
			// but no callback follows.
			activity.dismiss();

			if (user == null)
			{
				PTLog.error("mosdk: caltanixGameControl user == null");

				break;
			}
			
			if(flowUnderControl)
			{
				// Record 1 is saved against the activity; it is overwritten with 0 on appCtx only
				// when no handler takes the login.
				SdkPreferences.saveOfficialServerRecord(activity, 1);

				PTController mController = PTController.instance();
				
				//--------------------------小游戏截取开关获取-------------------------
				String smallGameEnable = mController.getValue("mosdk_game_control_small_game_enable");
///////////////////////游戏小游戏判断模块///////////////////
				
				if(smallGameEnable!=null && "Y".equals(smallGameEnable) ){
					// Only the exact string Y opens the small game; any other value, or null,
					// falls through to the game-control listener.
					activity.startActivity(new Intent(appCtx, SmallGameActivity.class));
					// 此处控制只跳转到小游戏页面就不响应回调了
					loginTakenOver = true;
					PTLog.info("msodk：Y.equals(smallGameEnable) ");
				} else {
					PTGameControlCallBack gameControlListener = PTController.instance().getmGameControlListener();
					
					if (gameControlListener == null) {
						PTLog.info("mosdk: gameControlListener == null");
					} else{
						//--------------------------游戏判断监听-------------------------
						gameControlListener.shouldGoToTestServer(user);
						loginTakenOver = true;
					}				
				}

				// Counted on every under-control login, whichever branch ran.
				mController.customEventStatistics("small games");
				// 小游戏未拉起时直接回调登录成功
				if(!loginTakenOver) {
					// 回调登录成功方法
					notifyLoginSuccess(user);
					SdkPreferences.saveOfficialServerRecord(appCtx, 0);	
				}
						
			}else{
				// 保存本次记录
				
				SdkPreferences.saveOfficialServerRecord(appCtx, 0);
				// A login outside control clears controlFlagSet, so isFlowUnderControl reports
				// false until the next under-control event.
				controlFlagSet = false;
			
				PTGameControlCallBack gameControlListener = PTController.instance().getmGameControlListener();
				
				if (gameControlListener == null) {
					PTLog.info("mosdk: gameControlListener == null");
					
				} else{
					//--------------------------游戏判断监听-------------------------
					gameControlListener.shouldGoToOfficialServer(user);	
					loginTakenOver = true;
					
				}
				// 监听未处理时直接回调登录成功
				if(!loginTakenOver) {
					notifyLoginSuccess(user);
				}
				
				PTController.instance().customEventStatistics("normal games");
				
				PTController.instance().customEventStatistics("nchushihua ok");
				
			}		

			break;
		}
		return false;
	}
	
	private static void notifyLoginSuccess(PTUser user)
	{
		PTLoginCallBack l = PTController.instance().getLoginListener();

		if (l == null)
		{
			PTLog.info("Caltanix.loginSuccess: invalid login listener");

			return;
		}
		
		l.loginSuccess(user);
	}
	/**
	 * Boxed, but only ever assigned true or false, so the unboxing in accept never meets null.
	 */
	private Boolean flowUnderControl = false;
	private boolean controlFlagSet = false;

	/**
	 * Returns controlFlagSet rather than flowUnderControl: after a without-control event this can
	 * still be true until a login clears it.
	 */
	public final boolean isFlowUnderControl() {
		return controlFlagSet;
	}
	private boolean initialized = false;

	@Override
	public String pluginId()
	{
		return "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin";
	}

	@Override
	public String pluginVersion()
	{
		return null;
	}

	@Override
	public String pluginInVersion()
	{
		return null;
	}

	@Override
	public String pluginName()
	{
		return null;
	}

	@Override
	public boolean pluginInit(Context ctx)
	{
		// A second init returns true without adding the listener again.
		if (this.initialized)
		{
			PTLog.info("mosdk: gamecontroll reInit");

			return true;
		}
		
		PTController.instance().addListener(this);
		
		PTLog.info("mosdk: gamecontrol init success");

		initialized = true;
		return true;
	}

	@Override
	public void pluginOnDestroy(Context context) {
	}

	@Override
	public void pluginDestory() {
		// Undoes the addListener call from pluginInit, so a later init adds it again.
		PTController.instance().removeListener(this);
		initialized = false;
	}

	@Override
	public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean pluginNewIntent(Activity activity, Intent i) {
		return false;
	}

	@Override
	public boolean pluginActived(Context ctx) {
		return false;
	}

	@Override
	public boolean pluginInactived(Context context) {
		return false;
	}
}
