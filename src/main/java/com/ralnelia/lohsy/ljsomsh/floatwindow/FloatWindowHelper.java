/*
 * Adds and removes the floating overlay view through the WindowManager. The view, its params, the
 * manager and an attached flag live in static fields shared by show and hide. show builds a fresh
 * FloatLayout, picks an overlay window type for the API level, parks the view at the left edge
 * halfway down the screen at 30% opacity, and shows or hides a badge based on a saved daily task
 * count. hide reads the layout that show created, so it must come after show.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralnelia.lohsy.ljsomsh.floatwindow.prefs.PrefsReader;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;

public final class FloatWindowHelper {

    /**
     * Becomes true once show has added the view; hide does not reset it.
     */
    private static boolean attached;
    private static FloatLayout floatLayout;
    private static LayoutParams layoutParams;
    private static WindowManager windowManager;

    public static void show(Context context, FloatWindowListener listener) {
        layoutParams = new LayoutParams();
        // The WindowManager is fetched from the first context passed in and is reused on every
        // later call.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        floatLayout = new FloatLayout(context);
        floatLayout.setFloatWindowListener(listener);
        // The overlay window type depends on API level. Between KitKat and N it also depends on
        // whether SYSTEM_ALERT_WINDOW is granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N && android
          .os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String packageName = context.getPackageName();
            boolean granted =
              context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW",
                packageName) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                layoutParams.type = LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = LayoutParams.TYPE_PHONE;
            }
        } else {
            // Below KitKat, and on N up to but not including O, the phone type is used whatever
            // the permission state.
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath instead of to the
        // overlay.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        layoutParams.x = 0;
        // Starts at the left edge, halfway down the screen; for example, on a display 1920 pixels
        // tall, y is 960.
        layoutParams.y = (height / 2);
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        floatLayout.setParams(layoutParams);
        floatLayout.setAlpha(0.3f);
        windowManager.addView(floatLayout, layoutParams);
        attached = true;
        if (floatLayout != null) {
            // A saved daily task count above zero shows the badge holding that number, while zero
            // or less hides it.
            if (getDayTaskNumber(context) > 0) {
                floatLayout.setDragFlagViewVisibility(View.VISIBLE);
                floatLayout.setDragFlagViewText(getDayTaskNumber(context));
            } else {
                floatLayout.setDragFlagViewVisibility(View.GONE);
            }
        }
    }

    public static void hide() {
        boolean attachedToWindow = true;
        // isAttachedToWindow exists only from KitKat on; on older versions the view is assumed to
        // be attached, so only the flag and the manager are checked.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attachedToWindow = floatLayout.isAttachedToWindow();
        }
        if (attached && attachedToWindow && null != windowManager) {
            windowManager.removeView(floatLayout);
        }
    }

    private static int getDayTaskNumber(Context context) {
        // Defaults to 0 when nothing is stored; the cast throws ClassCastException if the reader
        // returns something other than an Integer.
        return (Integer) PrefsReader.get(context, "daytask_obtain_number", 0);
    }
}
