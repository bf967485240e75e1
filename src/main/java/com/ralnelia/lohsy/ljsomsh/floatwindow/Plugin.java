/*
 * Connects the float window to the SDK controller. On init it registers itself with the
 * controller, it reacts to the show and dismiss events, and it handles the menu selections that
 * the window reports. On Marshmallow and later, showing the window needs the overlay permission.
 * Without it, the user is sent to the system settings once, and that attempt is recorded in shared
 * preferences. The result comes back through pluginActivityResult with request code 300, which
 * then starts the window. The activity and the game user come from the show event and are kept for
 * later menu actions.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.PTShare;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.ParamsFilter;
import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;

public class Plugin implements PTModule, ParamsFilter, PTConstants, FloatWindowListener {

  /**
   * Taken from the show event and passed to the share views when a menu item is picked.
   */
  private PTGameUser gameUser;
  /**
   * Holds the activity from the most recent show or dismiss event; it starts and stops the service
   * and hosts every screen opened from the menu.
   */
  private Activity activity;

  @Override
  public boolean pluginInit(Context ctx) {
    // Paired with removeListener in pluginDestory.
    PTController.instance().addListener(this);
    return true;
  }

  @Override
  public String pluginId() {
    return null;
  }

  @Override
  public String pluginName() {
    return null;
  }

  @Override
  public String pluginVersion() {
    return null;
  }

  @Override
  public String pluginInVersion() {
    return null;
  }

  @Override
  public boolean pluginInactived(Context ctx) {
    return false;
  }

  @Override
  public boolean pluginActived(Context ctx) {
    return false;
  }

  @Override
  public void pluginOnDestroy(Context ctx) {

  }

  @Override
  public void pluginDestory() {
    PTController.instance().removeListener(this);
  }

  @Override
  public boolean pluginNewIntent(Activity activity, Intent intent) {
    return false;
  }

  @Override
  public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // 300 is the request code used when accept opens the overlay settings. On M and later, the
    // window start is attempted whether or not the user granted the permission, and an exception
    // shows a toast saying the permission was denied. The method returns true for this code on
    // every API level.
    if (requestCode == 300) {
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
          FloatWindowManager.getInstance().start(this.activity, this);
        } catch (Exception e) {
          Toast.makeText(this.activity, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
        }
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final boolean accept(NamedParams namedParams) {
    String name = namedParams.getName();
    // A null or empty event name is not handled, so the method returns false.
    if (name == null || name.isEmpty()) {
      return false;
    }

    switch (name) {
      case "event.platform.floatwindow.showfloatwindow": {
        this.activity = (Activity) namedParams.get("arg_floatwindow_activity");
        gameUser = (PTGameUser) namedParams.get("arg_floatwindow_gameuser");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (!Settings.canDrawOverlays(this.activity.getApplicationContext())) {
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("mosdk", Context.MODE_PRIVATE);
            boolean hasTriedToGrantAlterPermissionStatus = sharedPreferences.getBoolean
              ("MOSDK.hasTriedToGrantAlterPermission", false);
            // The settings screen opens only on the first attempt, and the flag is saved right
            // after the launch. Later show events that still lack the permission log a message and
            // return false, without prompting again and without starting the window.
            if (!hasTriedToGrantAlterPermissionStatus) {
              Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
              intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
              this.activity.startActivityForResult(intent, 300);
              SharedPreferences.Editor edit = this.activity.getSharedPreferences("mosdk", Context.MODE_PRIVATE).edit();
              edit.putBoolean("MOSDK.hasTriedToGrantAlterPermission", true);
              edit.apply();
            } else {
              PTLog.info("mosdk:HasTriedToGrantAlterPermissionStatus");
              return false;
            }
          } else {
            FloatWindowManager.getInstance().start(this.activity, this);
          }
        } else {
          FloatWindowManager.getInstance().start(this.activity, this);
        }
        return true;
      }
      case "EVENT_floatwindow_dismissfloatwindow": {
        // The activity sent with the dismiss event replaces the stored one and is then used to
        // stop the service.
        this.activity = (Activity) namedParams.get("arg_floatwindow_activity");
        this.activity.stopService(new Intent(this.activity, FloatWindowService.class));
        return true;
      }
      default:
        return false;
    }
  }

  @Override
  public final void didSelectItem(int index, String tag) {
    PTLog.info("didSelectItem index = " + index + " type = " + tag);
    PTController controller = PTController.instance();
    // Tags not listed here open nothing, but they still reach the disable call below.
    switch (tag) {
      case "uc": {
        // The user center, Facebook share and activity views open only when a user is logged in;
        // otherwise the selection shows nothing.
        if (controller.logined()) {
          controller.showUserCenter(activity);
        }
        break;
      }
      case "cs": {
        controller.showFAQs(activity);
        break;
      }
      case "f": {
        if (controller.logined()) {
          PTUser ptUser = controller.getUser();
          controller.getShare(PTShareType.Facebook).showSnsView(activity, ptUser, gameUser, null);
        }
        break;
      }
      case "a": {
        controller.showAnnouncement(activity);
        break;
      }
      case "ca": {
        if (controller.logined()) {
          PTUser ptUser = controller.getUser();
          PTShare share = controller.getShare(PTShareType.Facebook);
          controller.getLocale();
          share.showActivityMode1View(activity, ptUser, gameUser, null);
        }
        break;
      }
      case "sv": {
        FaqDialog faqDialog = new FaqDialog(activity);
        faqDialog.show();
        break;
      }
    }
    // After every selection, known or not, the controller is told to keep the float window from
    // showing; the FAQ dialog's close and cancel paths enable it again.
    controller.disableFloatWondowToShow(activity);
  }
}
