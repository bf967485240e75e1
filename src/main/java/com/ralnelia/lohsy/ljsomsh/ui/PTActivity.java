/*
 * Hosts the SDK's dialog-based screens inside one activity. Callers launch it with start() and a
 * case name, then switch screens through state(). state() builds an ActivityDialog subclass by
 * reflection, shows it as the current form, and either dismisses the previous form or hides it
 * onto a back stack that back() pops. Static fields hold the live activity, a listener registry
 * told of creation, results and destruction, and a single loading dialog managed by showLoading
 * and hideLoading. The stack getters search only stacked forms, not the current one.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.caltanix.sdk.login.ui.BindForm;
import com.caltanix.sdk.login.ui.JoinForm;
import com.caltanix.sdk.login.ui.LoginForm;

import java.util.HashMap;
import java.util.Vector;

public class PTActivity extends FragmentActivity implements PTConstants {

  public interface ActivityListener {

    boolean onCreated(PTActivity activity);

    boolean onResult(PTActivity activity,
                     int requestCode, int resultCode, Intent data);

    void onDestroyed();
  }

  /**
   * Intent extra keys that carry the case name and an optional Bundle of parameters to onCreate.
   */
  public static final String CASE_NAME = "case";
  public static final String CASE_PARAMS = "case.params";
  public static final String TYPE_MC_MEMBER = "mycard.member";
  public static final String TYPE_MC_BILLING = "mycard.billing";
  public static final String TYPE_MC_INGAME = "mycard.ingame";
  public static final String VIEW_MC_INGAME = "view.mycard.ingame";
  public static final String VIEW_MC_CARD = "view.mycard.card";
  public static final String VIEW_MC_CARDS = "view.mycard.cards";

  /**
   * Process-wide state: listeners apply to every instance, and gActivity is set in onCreate and
   * cleared in onDestroy.
   */
  private static Vector<ActivityListener> gListeners;
  private static PTActivity gActivity;
  private static Dialog gDialog;

  static {
    gListeners = new Vector<>();
  }

  private String mCase;
  /**
   * mForm is the form on screen; mStack holds hidden forms, newest last, for back().
   */
  private ActivityDialog mForm;
  private Vector<ActivityDialog> mStack;

  public static void setActivity(PTActivity activity) {
    gActivity = activity;
  }

  public static PTActivity getActivity() {
    return gActivity;
  }

  public static boolean isActivitySet() {
    return null != gActivity;
  }

  /**
   * Null listeners are ignored; duplicates are kept and then notified once per registration.
   */
  public static void addListener(ActivityListener listener) {
    if (null == listener) { return; }
    gListeners.addElement(listener);
  }

  public static void removeListener(ActivityListener listener) {
    if (null == listener) { return; }
    gListeners.removeElement(listener);
  }

  public static void start(Context context, String cmd) {
    final Intent intent;

    intent = new Intent(context, PTActivity.class);
    intent.putExtra(CASE_NAME, cmd);
    context.startActivity(intent);
  }

  public static void start(Context context, String cmd, Bundle params) {
    final Intent intent;

    intent = new Intent(context, PTActivity.class);
    intent.putExtra(CASE_NAME, cmd);
    intent.putExtra(CASE_PARAMS, params);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Orientation comes from the controller setting and defaults to unspecified, which leaves the
    // choice to the system.
    int orient = PTController.instance().getInt("mosdk_app_screen_modifiers", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    PTLog.info("MOActivity orient: " + orient);

    setRequestedOrientation(orient);
    setContentView(MOUtil.getLayoutResourceId(this, "mosdk_platform_activity"));

    Vector<ActivityListener> v;
    String cmd;

    mStack = new Vector<>();
    setActivity(this);

    cmd = getIntent().getStringExtra(CASE_NAME);
    // Without a case name, onCreate returns before storing the case or notifying listeners.
    if (null == cmd || cmd.isEmpty()) {
      PTLog.info("MOActivity.onCreate: invalid case");
      return;
    }
    mCase = cmd;

    // callback
    v = gListeners;
    // The size is read once per loop; onCreated's boolean result is ignored.
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i).onCreated(this);
    }
  }

  @Override
  public void onDestroy() {
    Vector<ActivityListener> v;

    // Forms are dismissed before listeners hear onDestroyed and before the static activity
    // reference is cleared.
    hideForm();

    // callback
    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i).onDestroyed();
    }

    setActivity(null);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    Vector<ActivityListener> v;
    super.onPause();

    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i);
    }
  }

  @Override
  public void onResume() {
    Vector<ActivityListener> v;
    super.onResume();

    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Vector<ActivityListener> v;
    super.onConfigurationChanged(newConfig);

    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Vector<ActivityListener> v;
    ActivityListener l;

    // callback
    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      l = v.elementAt(i);
      // The first listener returning true consumes the result; the superclass sees only results
      // that no listener claimed.
      if (l.onResult(this, requestCode, resultCode, data)) { return; }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Vector<ActivityListener> v;

    v = gListeners;
    for (int i = 0, n = v.size(); i < n; ++i) {
      v.elementAt(i);
    }
    super.onNewIntent(intent);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  // swallows the first back key press
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A back key down with repeat count zero returns true, so the initial press never reaches the
    // default handling; only auto-repeated events fall through.
    if ((KeyEvent.KEYCODE_BACK == keyCode)
      && (event.getRepeatCount() == 0))
      return true;
    return super.onKeyDown(keyCode, event);
  }

  public void state(Class<?> cls) {
    HashMap<String, Object> arguments;
    arguments = new HashMap<>();
    arguments.put("arg.class", cls);
    state(arguments, false);
  }

  public void state(Class<?> cls, boolean stack) {
    HashMap<String, Object> arguments;
    arguments = new HashMap<>();
    arguments.put("arg.class", cls);
    state(arguments, stack);
  }

  public void state(Class<?> cls, HashMap<String, Object> arguments) {
    if (null == arguments) {
      PTLog.info("MOActivity.state: invalid arguments");
      return;
    }
    arguments.put("arg.class", cls);
    state(arguments, false);
  }

  public void state(Class<?> cls, HashMap<String, Object> arguments, boolean stack) {
    if (null == arguments) {
      PTLog.info("MOActivity.state: invalid arguments");
      return;
    }
    arguments.put("arg.class", cls);
    state(arguments, stack);
  }

  /**
   * Resolves the target class from the arguments and replaces the current form. For example, from
   * form A, state(B.class, true) hides A and pushes it, so back() later dismisses B and shows A
   * again; with stack false, A is dismissed and cannot be returned to.
   */
  public boolean state(HashMap<String, Object> arguments, boolean stack) {
    if (null == arguments) {
      PTLog.info("MOActivity.state: invalid arguments");
      return false;
    }

    final Object arg;
    arg = arguments.get("arg.class");
    if (null == arg
      || !(arg instanceof Class)) {
      PTLog.info("MOActivity.state: invalid class");
      return false;
    }

    final Class<?> cls;
    cls = (Class<?>) arg;
    if (!ActivityDialog.class.isAssignableFrom(cls)) {
      PTLog.info("MOActivity.state: invalid form class - " + cls.getName());
      return false;
    }

    ActivityDialog form;

    // A current form that is not showing is neither stacked nor dismissed; it is simply dropped
    // from mForm.
    if (
      null != mForm &&
        mForm.isShowing()) {
      form = mForm;
      if (stack) {
        form.hide();
        mStack.addElement(form);
      } else { form.dismiss(); }
    }

    // mForm is cleared first, so a failed construction leaves no current form.
    mForm = null;
    try {

      // The form class needs a public constructor whose parameter types exactly match this
      // activity's runtime class and the map's runtime class, as in MOProgressForm(PTActivity,
      // HashMap). Any lookup or constructor exception is logged and makes the method return false.
      form = (ActivityDialog) cls
        .getConstructor(getClass(), arguments.getClass())
        .newInstance(this, arguments);
      mForm = form;
      form.show();
      return true;

    } catch (Exception e) {
      PTLog.info("MOActivity.state: newInstance - " + e);
    }
    return false;
  }

  public boolean canBack() {
    return !mStack.isEmpty();
  }

  /**
   * Dismisses the current form and shows the most recently stacked one in its place; with an empty
   * stack nothing changes.
   */
  public void back() {
    Vector<ActivityDialog> stack;
    int index;

    stack = mStack;
    if (stack.isEmpty()) {
      PTLog.info("MOActivity.state: empty stack");
      return;
    }

    // current, if any: a failed state() or hideForm() leaves none
    if (null != mForm) { mForm.dismiss(); }

    // pop
    index = stack.size() - 1;
    ActivityDialog f;
    f = stack.elementAt(index);
    stack.removeElementAt(index);
    PTLog.info(
      "MOActivity.back: " +
        index +
        " " +
        f.getClass().getName()
    );

    mForm = f;
    f.show();
  }

  /**
   * Unlike hideForm, this also empties the stack, so canBack() becomes false.
   */
  public void clear() {
    Vector<ActivityDialog> v;
    ActivityDialog f;

    f = mForm;
    if (null != f) {
      f.dismiss();
      mForm = null;
    }

    v = mStack;
    for (int i = 0, in = v.size(); i < in; ++i) {
      f = v.elementAt(i);
      f.dismiss();
    }
    v.clear();
  }

  /**
   * Dismisses the current form and any showing stacked forms but keeps the stack entries, so
   * back() can still pop them afterwards.
   */
  public void hideForm() {
    Vector<ActivityDialog> v;
    ActivityDialog f;
    int n;

    f = mForm;
    mForm = null;
    if (null != f
      && f.isShowing()) {
      f.dismiss();
    }

    v = mStack;
    if (0 == (n = v.size())) { return; }
    for (int i = 0; i < n; ++i) {
      f = v.elementAt(i);
      if (null != f
        && f.isShowing()) {
        f.dismiss();
      }
    }
  }

  // wait ui
  public static void showLoading(Context ctx, String msg) {
    // Any earlier loading dialog is hidden first, so gDialog tracks at most one.
    Dialog dialog;
    Window window;
    WindowManager.LayoutParams lp;
    View view;
    ImageView iv;
    TextView tv;
    String text;
    AnimationDrawable drawable;

    if (null == ctx) { return; }
    if (null == msg) { msg = ""; }

    hideLoading();
    dialog = new Dialog(ctx, MOUtil.getStyleResourceId(ctx, "mosdk_loading_dialog"));
    window = dialog.getWindow();
    lp = new WindowManager.LayoutParams();
    lp.x = 0;
    lp.y = 0;
    lp.gravity = Gravity.CENTER;
    window.setAttributes(lp);
    view = LayoutInflater
      .from(ctx)
      .inflate(MOUtil.getLayoutResourceId(ctx, "mosdk_platform_loading"), null);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(view);

    iv = (ImageView) view.findViewById(R.id.mosdk_id_loading_img);
    tv = (TextView) view.findViewById(R.id.mosdk_id_loading_text);
    // msg goes through MOUtil.getStringResource before display; an empty msg keeps the layout's
    // own text.
    if (null != msg && !msg.isEmpty()) {
      text = MOUtil.getStringResource(ctx, msg);
      tv.setText(text);
    }

    drawable = (AnimationDrawable) iv.getBackground();
    drawable.start();

    // With no activity set, the dialog is built but neither shown nor stored, so isLoading() stays
    // false.
    if (null == getActivity()) { return; }
    gDialog = dialog;
    dialog.show();
  }

  public void showLoading(String msg) {
    showLoading(this, msg);
  }

  /**
   * gDialog is cleared even when the dialog is not dismissed, which happens if it is no longer
   * showing or no activity is set.
   */
  public static void hideLoading() {
    Dialog d;

    PTLog.info("mosdk:MOActivity hideLoading()");
    d = gDialog;
    if (null == d) {
      PTLog.info("mosdk:MOActivity hideLoading() null == aDialog || null == gActivity");
      return;
    }
    if (d.isShowing()
      && null != getActivity()) {
      d.dismiss();
    }
    gDialog = null;
  }

  public static boolean isLoading() {
    return null != gDialog;
  }

  /**
   * Tears down the forms, blanks the case so getCase() returns empty, and finishes the activity.
   */
  public void dismiss() {
    hideForm();
    mCase = "";
    finish();
  }

  public String getCase() {
    return mCase;
  }

  public ActivityDialog getForm() {
    return mForm;
  }

  /**
   * Returns the first LoginForm found from the bottom of the back stack, without checking the
   * current form; null means none is stacked. getBindForm and getJoinForm search the same way.
   */
  public LoginForm getLogingForm() {

    if(mStack == null || mStack.isEmpty()){
      return null;
    }else{
      for(int i = 0; i< mStack.size(); i++){
        ActivityDialog temp = mStack.get(i);
        if(temp instanceof LoginForm){
          return (LoginForm)temp;
        }
      }
      return null;
    }
  }

  public BindForm getBindForm(){
    if(mStack == null || mStack.isEmpty()){
      return null;
    }else{
      for(int i = 0; i< mStack.size(); i++){
        ActivityDialog temp = mStack.get(i);
        if(temp instanceof BindForm){
          return (BindForm)temp;
        }
      }
      return null;
    }
  }

  public JoinForm getJoinForm(){
    if(mStack == null || mStack.isEmpty()){
      return null;
    }else{
      for(int i = 0; i< mStack.size(); i++){
        ActivityDialog temp = mStack.get(i);
        if(temp instanceof JoinForm){
          return (JoinForm)temp;
        }
      }
      return null;
    }
  }

}
