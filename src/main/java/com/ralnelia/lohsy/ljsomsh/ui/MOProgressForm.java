/*
 * Shows an ad dialog while a ProgressCounter advances, and reports to a ProgressListener once the
 * counter is done and the ad's minimum display time has passed. The constructor reads the
 * listener, counter and AdInfo from the argument map and subscribes to the counter. It also starts
 * a 100 ms Timer whose ProgressTimerTask posts a controller slot message, which comes back through
 * slotHandled into onTimer. Two fields gate completion: isComplete (counter done) and remainingMs
 * (display time left), and the path that finds both satisfied calls the private complete(). The ad
 * image comes from a cached file or from a download that downloaded() later swaps in.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.FileTransfer;
import com.ralnelia.lohsy.sdk.FileTransfer.DownloadListener;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.ProgressCounter;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.sdk.SlotHandler;
import com.ralnelia.lohsy.sdk.aas.AdInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MOProgressForm extends ActivityDialog implements PTConstants, ProgressCounter.ChangeListener, SlotHandler, DownloadListener {

  /**
   * Slot name that ProgressTimerTask also posts as a literal; it is registered in the constructor
   * and unregistered in onStop.
   */
  private static final String SLOT_TIMER = "slot.progress.timer";
  private Thread thread;

  /**
   * Host callbacks: onAdClicked follows a tap on the ad button, and onProgressFinished follows the
   * counter being done and the display time having run out.
   */
  public interface ProgressListener {

    void onAdClicked(MOProgressForm form, AdInfo ai);

    void onProgressFinished(MOProgressForm form, AdInfo ai);
  }

  private ImageButton adButton;
  private TextView adTitle;
  private ImageView ivIcon;
  private ProgressCounter progress;
  private ProgressBar progressBar;
  private AdInfo info;
  private ProgressListener listener;
  /**
   * True once the counter reports done; it is set at construction from isDone() and afterwards
   * only by complete(ProgressCounter).
   */
  private boolean isComplete;
  private TimerTask timerTask;
  private Timer timer;
  /**
   * Milliseconds of ad display still owed; 0 means no wait, so complete(ProgressCounter) may
   * report immediately.
   */
  private int remainingMs;
  private RelativeLayout titleBar;

  public MOProgressForm(PTActivity activity, HashMap<String, Object> arguments) {
    super(activity);
    final Context context;
    ProgressListener listener;
    ProgressCounter progress;
    AdInfo ai;
    Window window;
    WindowManager.LayoutParams lp;

    context = getContext();
    setContentView(R.layout.mosdk_platform_progress);

    // If a required argument is missing, the constructor logs and returns early, leaving the later
    // views and fields unset.
    listener = (ProgressListener) arguments.get("arg.listener");
    if (listener == null) {
      PTLog.error("invalid argument - listener");
      return;
    }
    this.listener = listener;

    progress = (ProgressCounter) arguments.get("arg.progress");
    if (progress == null) {
      PTLog.error("invalid argument - progress");
      return;
    }
    this.progress = progress;
    // Read before changed(progress) below, so a counter that is already done at construction does
    // not finish through changed; the timer or the else-if branch handles it instead.
    isComplete = progress.isDone();

    ai = (AdInfo) arguments.get("arg.info");
    if (ai == null) {
      PTLog.error("invalid argument - ad info");
      return;
    }
    this.info = ai;

    // The icon's background must be an AnimationDrawable; it animates until setImage succeeds and
    // hides the icon.
    ivIcon = (ImageView) findViewById(R.id.mosdk_id_img);
    ((AnimationDrawable) ivIcon.getBackground()).start();

    ImageButton ibAd;
    ibAd = (ImageButton) findViewById(R.id.mosdk_id_ad);
    ibAd.setBackgroundColor(ai.getBackgroundColor());
    ibAd.setContentDescription(ai.getDescription());
    ibAd.setOnClickListener(new ProgressAdClickListener(this));
    adButton = ibAd;

    adTitle = (TextView) findViewById(R.id.mosdk_tv_title);
    progressBar = (ProgressBar) findViewById(R.id.mosdk_progress_bar);
    titleBar = (RelativeLayout) findViewById(R.id.mosdk_title_bar);

    progress.setListener(this);
    // Calling changed once fills the bar and title from the counter's current state before any
    // update arrives.
    changed(progress);

    PTController controller;
    TimerTask task;
    int ms;
    File file;

    controller = PTController.instance();
    // Registering the slot before scheduling means the first tick's message, 100 ms later, finds
    // this handler.
    controller.slotRegister(SLOT_TIMER, this);
    task = new ProgressTimerTask(this, controller);
    timerTask = task;

    // A positive duration is raised to at least 100 ms so the timer ticks at least once; for
    // example 40 becomes 100 and ends on the first tick, while 250 ends on the third tick, about
    // 300 ms in.
    ms = ai.getDuration();
    if (ms > 0) {
      ms = 100 > ms ? 100 : ms;
      remainingMs = ms;
      timer = new Timer(true);
      timer.schedule(task, 100L, 100L);
    } else if (isComplete) {
      PTLog.info("PF.skip");
      complete();
    }

    // A cached image file is used directly; otherwise a download starts and downloaded() delivers
    // the file.
    file = FileTransfer.getFile(context, 63, "", ai.getImageName());
    if (file != null && file.exists() && !file.isDirectory()) {
      setImage(file);
    } else {
      FileTransfer ft;
      ft = controller.getTransfer();
      ft.download(context, ai.getImageUrl(), this);
    }

    // The dialog window is sized from the ad's width and height.
    window = getWindow();
    lp = window.getAttributes();
    lp.width = ai.getWidth();
    lp.height = ai.getHeight();
    window.setAttributes(lp);
    titleBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onStart() {
    PTLog.info("PF.onStart");
    super.onStart();
  }

  @Override
  public void onStop() {
    // thread
    if (
      null != thread &&
      thread.isAlive()
    ) { thread.interrupt(); }

    // timer
    clearTimer();
    progress.setListener(null);
    PTController.instance().slotUnregister(SLOT_TIMER);
    super.onStop();
    PTLog.info("PF.onStop");
  }

  // SlotHandler
  @Override
  public void slotHandled(String slot, Map<String, Object> arguments) {
    // Only SLOT_TIMER is acted on; other slot names are ignored.
    switch (slot) {
      // timer handler
      case SLOT_TIMER: {
        onTimer();
        break;
      }
    }
  }

  // DownloadListener
  @Override
  public void downloaded(Context context, String url, File file, String error) {
    String filepath;

    // A null file is ignored. A non-null error that differs from the ad's image name gets the file
    // deleted instead of shown, while a null error, or one equal to the name, shows the image.
    if (null == file) { return; }
    filepath = info.getImageName();
    PTLog.info("PF.downloaded: " + filepath);

    if (
      null != error &&
      !error.equals(filepath)
    ) {
      PTLog.info("PF.rm: " + error);
      file.delete();
      return;
    }
    setImage(file);
  }

  // ChangeListener
  @Override
  public void changed(ProgressCounter progress) {
    ProgressBar bar;
    bar = progressBar;
    bar.setMax(progress.getTotal());
    bar.setProgress(progress.getCompleted());
    adTitle.setText(progress.getLabel());
    // The isComplete check makes the done transition take effect once, even if the counter keeps
    // reporting changes afterwards.
    if (!isComplete && progress.isDone()) { complete(progress); }
  }

  /**
   * Marks the counter done and hides the progress UI, but defers reporting while display time
   * remains; onTimer then reports when remainingMs reaches zero.
   */
  public void complete(ProgressCounter progress) {
    isComplete = true;
    titleBar.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    if (remainingMs > 0) { return; }
    if (null == info) { return; }
    PTLog.info("PF.complete");
    complete();
  }

  // ui handlers
  public void onAdPressed() {
    ProgressListener l;
    AdInfo ai;

    ai = info;
    if (null == ai) {
      PTLog.info("Invalid the Ad Info!");
      return;
    }
    if (null == listener) {
      PTLog.info("Invalid the listener!");
      return;
    }

    l = listener;
    l.onAdClicked(this, ai);
  }

  /**
   * A file that fails to decode returns early and leaves the animated icon visible.
   */
  public void setImage(File file) {
    Bitmap bmp;
    String path;

    if (null == file) { return; }
    path = file.getAbsolutePath();
    bmp = BitmapFactory.decodeFile(path);
    if (null == bmp) { return; }
    adButton.setImageBitmap(bmp);
    ivIcon.setVisibility(View.INVISIBLE);
  }

  /**
   * When the decrement leaves zero or less, clearTimer cancels the timer and resets remainingMs to
   * exactly 0; only then, and only if the counter is already done, is completion reported.
   */
  public void onTimer() {
    // Each tick subtracts 100.
    if ((remainingMs -= 100) > 0) { return; }
    clearTimer();
    // If the ad time ran out first, remainingMs is now 0, so complete(ProgressCounter) finishes later.
    if (!isComplete) { return; }
    PTLog.info("PF.onTimer");
    complete();
  }

  /**
   * Resetting remainingMs to 0 also lifts the wait in complete(ProgressCounter), so calling this
   * from onStop ends the display-time gate as well.
   */
  public void clearTimer() {
    if (null != timer) {
      timer.cancel();
      timer = null;
    }
    remainingMs = 0;
  }

  /**
   * Shared end point of all three completion paths; it checks only that info and listener were
   * set, then hands both to onProgressFinished.
   */
  private void complete() {
    ProgressListener l;
    AdInfo ai;

    ai = info;
    if (null == ai) {
      PTLog.info("Invalid the Ad Info!");
      return;
    }
    if (null == listener) {
      PTLog.info("Invalid the listener!");
      return;
    }

    l = listener;
    l.onProgressFinished(this, ai);
  }
}
