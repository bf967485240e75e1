/*
 * Shows a draggable floating button whose tap opens or closes a horizontal menu built from a
 * comma-separated types value read through PTController. onTouchEvent moves the window with
 * WindowManager.updateViewLayout during a drag, snaps it to the nearer side edge on release and
 * records which side the menu should open toward. A short tap expands the menu, sized from the
 * number of types, or collapses it and schedules a delayed fade. The WindowManager.LayoutParams
 * that get moved must be supplied through setParams, and onItemClicked maps a menu index back to
 * its type code.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowListener;
import com.ralnelia.lohsy.ljsomsh.floatwindow.animation.FloatWindowMenuAnimation;

/**
 * Floating window button with an expandable menu.
 */
public class FloatLayout extends FrameLayout {

  /**
   * Keys passed to PTController.getValue: typesKey gives the list, e.g. "uc,cs" builds two items,
   * and each title key gives the text for the type code with the same prefix.
   */
  public static String typesKey = "mosdk_fw_types";
  public static String csTitleKey="mosdk_fw_cs_btn_title";
  public static String fTitleKey="mosdk_fw_f_btn_title";
  public static String ucTitleKey="mosdk_fw_uc_btn_title";
  public static String aTitleKey="mosdk_fw_a_btn_title";
  public static String caTitleKey="mosdk_fw_ca_btn_title";
  public static String svTitleKey="mosdk_fw_sv_btn_title";

  private final WindowManager windowManager;
  private final ImageView button;
  /**
   * Full display size in pixels, filled only by the one-argument constructor; a view built through
   * the two-argument constructor keeps both at 0. The release snap compares against half of
   * screenWidth.
   */
  private int screenWidth, screenHeight;
  private float downX, downY;
  private Context context;
  private LinearLayout menuLayout;
  /**
   * True while menuLayout is visible; it blocks dragging and makes the next tap collapse rather
   * than expand.
   */
  boolean menuExpanded;
  private boolean dragging;
  private FloatWindowMenuAnimation.floatMenuOrientation menuOrientation;
  private WindowManager.LayoutParams layoutParams;
  /**
   * Wall-clock times of the last press and release; their difference decides whether a release
   * counts as a tap.
   */
  private long downTime;
  private long upTime;
  private boolean isClick;
  FloatWindowListener listener;
  /**
   * Type codes in menu order; menu item i was built from types[i], and the array length sets the
   * expanded menu width.
   */
  String[] types = {};
  /**
   * Runs the two-argument constructor for inflation and menu building, then measures the display.
   */
  public FloatLayout(Context context) {
    this(context, null);
    this.context=context;
    // 获取屏幕的宽高
    Display display = windowManager.getDefaultDisplay();
    Point point = new Point();
    // getRealSize includes system decoration areas such as the navigation bar; older releases fall
    // back to getSize, which leaves them out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      display.getRealSize(point);
    }else {
      display.getSize(point);
    }
    screenHeight = point.y;
    screenWidth = point.x;
  }

  /**
   * Builds one menu item per entry in the types value. When it is missing or empty, no items are
   * added and types stays empty.
   */
  public FloatLayout(final Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.mosdk_float_window_layout, this);
    this.button = this.findViewById(R.id.id_mosdk_floatwindow_btn);
    this.menuLayout=this.findViewById(R.id.id_mosdk_floatwindow_menu);
    this.menuOrientation=FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht;
    this.menuExpanded = false;
    this.dragging = false;
    String typesStr= PTController.instance().getValue(typesKey);
    // The early return also skips the final bringToFront on the button.
    if(typesStr==null||typesStr.length()==0){
      PTLog.error("mosdk: mosdk_fw_types 设置错误");
      return;
    }
    // Codes are kept exactly as written, so an entry such as " uc" with a leading space matches no
    // case below.
    types=typesStr.split(",");
    for(int i=0;i<types.length;++i){
      // Item layout and view ids are looked up by name at runtime for every entry, while the
      // drawables come straight from the SDK's R class.
      int itemId=this.context.getResources().getIdentifier("mosdk_float_window_item_layout","layout",this.context.getPackageName());
      RelativeLayout item= (RelativeLayout) LayoutInflater.from(this.context).inflate(itemId,null);
      int imageItemId=this.context.getResources().getIdentifier("id_mosdk_floatwindow_item_image","id",this.context.getPackageName());
      int titleItemId=this.context.getResources().getIdentifier("id_mosdk_floatwindow_item_tittle","id",this.context.getPackageName());
      String type=types[i];
      int imageId=0;
      // An unknown code leaves imageId at 0 and titleStr empty, yet its item is still added and
      // still counts toward the menu width.
      switch (type){
        case "cs":
          imageId=R.drawable.mosdk_fw_kefu_image;
          break;
        case "f":
          imageId=R.drawable.mosdk_fw_facebook_image;
          break;
        case "uc":
          imageId=R.drawable.mosdk_fw_user_center;
          break;
        case "a":
          imageId=R.drawable.mosdk_fw_gonggao_iamge;
          break;
        case "ca":
          imageId=R.drawable.mosdk_fw_huodong_image;
          break;
        case "sv":
          imageId=R.drawable.mosdk_fw_chuzhi_image;
          break;
        default:
          break;
      }
      ImageView image=item.findViewById(imageItemId);
      image.setImageResource(imageId);
      TextView titleView=(TextView)item.findViewById(titleItemId);
      String titleStr="";
      PTController controller= PTController.instance();
      switch (type){
        case "cs":
          titleStr=controller.getValue(csTitleKey);
          break;
        case "f":
          titleStr=controller.getValue(fTitleKey);
          break;
        case "uc":
          titleStr=controller.getValue(ucTitleKey);
          break;
        case "a":
          titleStr=controller.getValue(aTitleKey);
          break;
        case "ca":
          titleStr=controller.getValue(caTitleKey);
          break;
        case "sv":
          titleStr=controller.getValue(svTitleKey);
          break;
        default:
          break;
      }
      titleView.setText(titleStr);
      // The listener gets the item's position i, the same index onItemClicked uses to read types.
      item.setOnClickListener(new ButtonClickListener(this,i,type));
      menuLayout.addView(item);
    }
    // Moves the button to the top of the child order so it draws above menuLayout.
    this.button.bringToFront();
  }

    public void setFloatWindowListener(FloatWindowListener listener){
        this.listener=listener;
    }
  /**
   * getX/getY are relative to this view and getRawX/getRawY to the screen, so subtracting the
   * press offset from the raw point keeps the finger on the same spot of the button while the
   * window moves.
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    int rawX = (int) event.getRawX();
    int rawY = (int) event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downTime=System.currentTimeMillis();
        downX = event.getX();
        downY = event.getY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!menuExpanded) {
          final float nowX = event.getX();
          final float nowY = event.getY();

          // Both axes must move more than 3 px from the press point; a slide with dx 40 and dy 2
          // does not start a drag. No drag is possible while the menu is expanded.
          if (Math.abs(downX - nowX) > 3 && Math.abs(downY - nowY) > 3) {

            layoutParams.x = (int) (rawX - downX);
            layoutParams.y = (int) (rawY - downY);

            windowManager.updateViewLayout(this, layoutParams);
            this.dragging = true;
            return false;
          }
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        // The side comes from the release x: with screenWidth 1080, a release at x 700 sets
        // orientation Left and moves the window to 1080 minus the view width, so the menu later
        // opens toward the screen centre. The vertical drag position is kept.
        if (this.dragging) {
          // 拖动结束，贴靠到屏幕左右边缘
          int x1 = (int) event.getRawX();
          if (x1 > screenWidth / 2) {
            this.menuOrientation= FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationLeft;
          }else {
            this.menuOrientation=FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht;
          }
          layoutParams.x = (int) event.getRawX() < screenWidth / 2 ? 0 : screenWidth - getWidth();
          layoutParams.y = (int) (rawY - downY);
          windowManager.updateViewLayout(this, layoutParams);
        } else {
          // 点击抬起
          upTime=System.currentTimeMillis();
          // Only a release within 500 ms of the press is a tap; a 600 ms hold does nothing. A
          // release that ends a drag never reaches this branch.
          if(upTime-downTime>500){
            isClick=false;
          }else {
            isClick=true;
          }
          if(isClick){
              if (menuExpanded) {
                  collapseMenu();
              }  else {
                if(PTController.instance().floatWindowExpaned(this.context)==true){
                  //悬浮按钮已经弹开
                  return true;
                }
                // Opacity is reset to 1 on every expansion, whatever alpha was set before.
                this.setAlpha(1.0f);
                // New params are built from the current ones, and gravity and margins are then set
                // for the chosen side, so each expansion computes the layout afresh.
                FrameLayout.LayoutParams buttonLayoutParams=new LayoutParams(this.button.getLayoutParams());
                FrameLayout.LayoutParams menuLayoutParams=new LayoutParams(this.menuLayout.getLayoutParams());
                // Sizes are dp values scaled by density and rounded up: with density 2 and three
                // types, the margin is ceil(45*2)=90 px and the menu width ceil(2*3*37)=222 px.
                float density=this.context.getResources().getDisplayMetrics().density;
                int buttonWidth=45;
                int widthPerItem=37;
                // The menu sits on the side away from the button: for Left the button is pinned to
                // the end and the menu gets a right margin of one button width; Right mirrors this
                // with start gravity and a left margin.
                if(FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationLeft.equals(this.menuOrientation)){
                  buttonLayoutParams.gravity=Gravity.END|Gravity.CENTER_VERTICAL;
                  menuLayoutParams.rightMargin=(int) Math.ceil(buttonWidth*(double)density);
                  menuLayoutParams.width=(int)Math.ceil((double)density*this.types.length*(double)widthPerItem);
                  menuLayoutParams.leftMargin=0;
                }else if(FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht.equals(this.menuOrientation)){
                  buttonLayoutParams.gravity=Gravity.START|Gravity.CENTER_VERTICAL;
                  menuLayoutParams.leftMargin=(int) Math.ceil(buttonWidth*(double)density);
                  menuLayoutParams.width=(int)Math.ceil((double)density*this.types.length*(double)widthPerItem);
                  menuLayoutParams.rightMargin=0;
                }
                this.button.setLayoutParams(buttonLayoutParams);
                this.menuLayout.setLayoutParams(menuLayoutParams);
                this.menuLayout.setVisibility(VISIBLE);
                this.button.bringToFront();
                menuExpanded = true;
              }
          }

        }
        this.dragging = false;
        break;
      }
    }
    return true;
  }

  /**
   * Hides the menu and starts the 3-second fade timer; each call posts another runnable and leaves
   * earlier ones in place.
   */
  final void collapseMenu() {
    this.menuLayout.setVisibility(GONE);
    this.menuExpanded = false;
    this.scheduleFadeOut();
  }

  /**
   * new Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
   * as the touch handler's UI thread does.
   */
  private void scheduleFadeOut() {
    final Handler handler = new Handler();
    handler.postDelayed(new FadeOutRunnable(this), 3000);
  }

  public void setDragFlagViewText(int value) {
  }

  public void setDragFlagViewVisibility(int visibility) {
  }

  /**
   * The stored object is changed in place by onTouchEvent and passed back to updateViewLayout, so
   * it must be set before the first drag, since both the move and the snap steps write to it.
   */
  public void setParams(WindowManager.LayoutParams params) {
    layoutParams = params;
  }

  // 菜单项点击；各类型目前均无额外处理
  static void onItemClicked(FloatLayout layout, int index) {
    // index must lie within types; an out-of-range value throws ArrayIndexOutOfBoundsException
    // before the switch is reached.
    String type=layout.types[index];
    switch (type){
      case "uc":
      case "cs":
      case "f":
      case "a":
      case "ca":
      case "sv":
      default:
        break;
    }
  }
}
