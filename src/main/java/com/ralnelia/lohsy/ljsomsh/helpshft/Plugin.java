/*
 * Connects the Helpshift support SDK to the PTController module system. pluginInit reads the app
 * id, API key and domain from the controller's settings, installs Helpshift and registers this
 * object as a listener. accept then opens the conversation or FAQ screen on an Activity passed in
 * the event params. The Activity from the last such event is kept and reused by sessionEnded. Most
 * delegate and lifecycle callbacks are empty or return false.
 */
package com.ralnelia.lohsy.ljsomsh.helpshft;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.ParamsFilter;

import java.io.File;

public class Plugin implements Support.Delegate, PTConstants, PTModule,
    ParamsFilter {
  /**
   * Activity taken from the most recent show event; it stays null until accept handles one, and
   * sessionEnded passes whatever it holds.
   */
  private Activity activity;

  @Override
  public boolean pluginInit(Context aContext) {
    if (aContext == null) {
      PTLog.info("moadk:helpshft  pluginInit aContext == null");
    }
    PTController c = PTController.instance();
    String app_id = c.getValue("mosdk_helpshift_api_id");
    String api_key = c.getValue("mosdk_helpshift_api_key");
    String domain_name = c.getValue("mosdk_helpshift_domain_name");

    // Each of the three settings must be non-null and non-empty; the first missing one is logged
    // and init returns false before any SDK call, so no listener is registered.
    if (app_id == null || app_id.isEmpty()) {
      PTLog.info("mosdk:helpshft app_id == null");
      return false;
    }

    if (api_key == null || api_key.isEmpty()) {
      PTLog.info("mosdk:helpshft app_key == null");
      return false;
    }

    if (domain_name == null || domain_name.isEmpty()) {
      PTLog.info("mosdk:helpshft domain_name == null");
      return false;
    }
    // Default install configuration with no options set.
    InstallConfig installConfig = new InstallConfig.Builder().build();

    // Core.init is given the All provider before Core.install runs, as the Helpshift SDK expects.
    Core.init(All.getInstance());
    try {
      // The application context is cast to Application, and the key, domain and id are passed in
      // the order Core.install takes them.
      Core.install((Application) aContext.getApplicationContext(), api_key, domain_name, app_id,
                   installConfig);
    }
    catch (InstallException e) {
      // A failed install is only logged; init still registers the listener and returns true.
      PTLog.info("invalid install credentials : " );
    }
    // Registering lets the controller route NamedParams events to accept; pluginDestory removes
    // the listener again.
    c.addListener(this);
    return true;
  }

  @Override
  public void pluginDestory() {
    PTController c = PTController.instance();
    c.removeListener(this);

  }

  @Override
  public String pluginId() {
    return "com.ralnelia.lohsy.ljsomsh.helpshft.Plugin";
  }

  @Override
  public String pluginInVersion() {
    return "1.0";

  }

  @Override
  public String pluginName() {
    return "helpshft plugin";

  }

  @Override
  public String pluginVersion() {
    return "1.0";
  }

  @Override
  public void sessionBegan() {
  }

  /**
   * Helpshift calls this when a support session ends; it re-enables the float window on the
   * Activity saved by the last show event.
   */
  @Override
  public void sessionEnded() {
    PTController c = PTController.instance();
    c.enableFloatWondowToShow(this.activity);
  }

  @Override
  public void newConversationStarted(String newConversationMessage) {
	    
  }
  
  @Override
  public void conversationEnded() {
	    
  }

  @Override
  public void userRepliedToConversation(String newMessage) {
	    
  }

  @Override
  public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback) {
	    
  }

  @Override
  public void displayAttachmentFile(File attachmentFile) {
	    
  }
  
  /**
   * Dispatches on the event name and returns false on every path, including after an event has
   * been handled.
   */
  @Override
  public boolean accept(NamedParams params) {
    String name = params.getName();
    if (name == null || name.isEmpty()) {
      return false;
    }

    switch (name) {

    case "event.platform.helpshft.showConversation": {
      // The "arg_helpshft_activity" param is cast to Activity and stored so sessionEnded can use
      // it later.
      this.activity = (Activity) params.get("arg_helpshft_activity");
      Support.showConversation(activity);
    }
    break;
    case "event.platform.helpshdt.showFAQs": {
      this.activity = (Activity) params.get("arg_helpshft_activity");
      // The delegate is set only on the FAQ path, before the screen opens, so session callbacks
      // reach this object.
      Support.setDelegate(this);
      Support.showFAQs(activity);
    }
    default:
      break;
    }
    return false;
  }

  @Override
  public boolean pluginActived(Context aContext) {
    return false;
  }
  
  @Override
  public void pluginOnDestroy(Context aContext) {

  }
  
  @Override
  public boolean pluginNewIntent(Activity activity, Intent intent) {
    return false;
  }
  
  @Override
  public boolean pluginActivityResult(Activity activity, int requestId, int resultId, Intent intent) {
    return false;
  }
  
  @Override
  public boolean pluginInactived(Context aContext) {
    return false;
  }

@Override
public void didReceiveNotification(int newMessageCount) {
	
}
}
