/*
 * Shows a full-screen, title-less web page at the address stored in the controller value
 * mosdk_game_control_small_game_url, using the orientation stored under
 * mosdk_app_screen_modifiers. The back key is swallowed, so this activity cannot be left with it.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;

public class SmallGameActivity extends Activity implements PTConstants {
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        // Window features have to be requested before setContentView, which is why this comes
	        // first.
	        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏  
	        
	        //全屏显示  
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        PTController mController = PTController.instance();
			// Falls back to SCREEN_ORIENTATION_UNSPECIFIED when no value is stored, leaving the
			// orientation to the system.
			int orientation = mController.getInt("mosdk_app_screen_modifiers", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			PTLog.info("MOActivity orient: " + orientation);
			
			this.setRequestedOrientation(orientation);
	        
			this.setContentView(R.layout.mosdk_game_controll_small_game_activity);
			WebView mWebView = (WebView) this.findViewById(R.id.mosdk_game_control_small_game_webview);
			
			mWebView.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
			mWebView.setWebViewClient(	new WebViewClient() );
			
			String url = mController.getValue("mosdk_game_control_small_game_url");
			
			// Without a URL the layout still shows, with an empty WebView.
			if(url == null){
				return ;
			}
			
			PTLog.info("mosdk: small Game url = " + url);
			
			mWebView.loadUrl(url);
			
	    }
	 
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        //拦截返回键
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            // Returning true marks the back key as handled, so it never finishes the activity.
	            return true;
	        }
	        else 
	        {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
}
