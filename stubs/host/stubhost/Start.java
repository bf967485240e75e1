/*
 * The start host: stands in for the Android system that would run this app. It starts the stand-in
 * servers (stubs/server), launches com.cyrinor.tcjnh.MainActivity under Robolectric as a fresh
 * process would, runs the main looper until the config sync has answered, launches the activities
 * the app starts, and prints what the screen then shows. `mvn -q test-compile exec:exec@start`.
 * Tests start the app through the same methods.
 */
package stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;



import com.cyrinor.tcjnh.MainActivity;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowHelper;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        StubServer.start(443);
        try {
            launch();
            System.out.println(screen());
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Launches MainActivity as a new process would: the SDK's process-wide state is new, the app
     * carries the signature the config server knows. Returns once init was reported and the
     * activities it started are up.
     */
    public static Activity launch() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(StubServer.get("app.signature", ""))};
        int reported = count("MainActivityPublic", "init");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The config sync and the launch ad may each report init: both have answered when this returns.
        loopUntil(() -> count("MainActivityPublic", "init") > reported && !syncOrAdRunning());
        return main;
    }

    private static boolean syncOrAdRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getClass().getName();
            if (name.endsWith(".SyncThread") || name.endsWith("$AdLoader")) {
                return true;
            }
        }
        return false;
    }

    /** The SDK's process-wide state (kept in statics) as a new process has it. */
    static void freshProcess() throws Exception {
        Constructor<PTController> constructor = PTController.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(PTController.class, "gInstance", constructor.newInstance());
        setStatic(PTActivity.class, "gListeners", new Vector<>());
        setStatic(PTActivity.class, "gActivity", null);
        setStatic(PTActivity.class, "gDialog", null);
        setStatic(com.ralnelia.lohsy.ljsomsh.baseservices.Plugin.class, "instance", null);
        setStatic(com.ralnelia.lohsy.ljsomsh.facebook.Plugin.class, "instance", null);
        setStatic(FloatWindowHelper.class, "attached", false);
        setStatic(FloatWindowHelper.class, "floatLayout", null);
        setStatic(FloatWindowHelper.class, "layoutParams", null);
        setStatic(FloatWindowHelper.class, "windowManager", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, launching each activity the app starts, until done or 20 s. */
    public static void loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            startNextActivities();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                startNextActivities();
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** What the system does with startActivity: the started activities come up. */
    public static void startNextActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                // Android would resolve an implicit intent to whichever app handles it. Here an
                // intent without a component is dropped and nothing is launched.
                continue; // a browser or a settings page: outside this app
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the new activity to resumed. The activity that started it is not
                // paused or stopped, as it would be on a device.
                Robolectric.buildActivity(cls, intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static Application servicesApp;

    /**
     * What the system does with startService and stopService: a started service of this app is
     * created once and handed each start command; a stopped one is destroyed.
     */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) { // a new test: the services went with the old application
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // bound by action: another app's service
            }
            String name = intent.getComponent().getClassName();
            try {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Every start command gets flags 0 and startId 1. Android instead passes a startId
            // that grows with each start of the same service.
            services.get(name).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (intent.getComponent() != null && services.containsKey(intent.getComponent().getClassName())) {
                services.remove(intent.getComponent().getClassName()).destroy();
            }
        }
    }

    /**
     * What the system does when a screen outside this app, which caller started for a result,
     * closes: caller's onActivityResult gets resultCode and the screen's answer, which the
     * stand-in screens carry in the intent that started them (stubs/java/com/google/...), and
     * which is returned.
     */
    public static Intent returnResult(Activity caller, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The data handed back is the intent that started the screen. On Android it is whatever
        // the screen set with setResult.
        shadowOf(caller).receiveResult(started.intent, resultCode, started.intent);
        return started.intent;
    }

    /**
     * The same for a screen outside this app that caller started through an IntentSender (the
     * store's purchase screen, stubs/java/com/android/vending/billing): caller's onActivityResult
     * gets resultCode and the intent the IntentSender carried, which is returned.
     */
    public static Intent returnIntentSenderResult(Activity caller, int resultCode) {
        ShadowActivity.IntentSenderRequest sent = shadowOf(caller).getLastIntentSenderRequest();
        Intent screen = shadowOf(((RoboIntentSender) sent.intentSender).getPendingIntent()).getSavedIntent();
        shadowOf(caller).callOnActivityResult(sent.requestCode, resultCode, screen);
        return screen;
    }

    public static boolean logged(String tag, String prefix) {
        return count(tag, prefix) > 0;
    }

    /** How many lines logged under tag start with prefix. */
    public static int count(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** The top window's views: the latest dialog when it shows, with each text and hint. */
    public static String screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            out.append(dialog.getClass().getName()).append('\n');
            dump(dialog.getWindow().getDecorView(), "  ", out);
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(indent).append(view.getClass().getSimpleName()).append(' ')
                    .append(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                    .append(" \"").append(text.getText()).append('"');
            if (view instanceof EditText && text.getHint() != null) {
                out.append(" hint \"").append(text.getHint()).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
