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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;



import com.cyrinor.tcjnh.MainActivity;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loopUntil(() -> logged("MainActivityPublic", "init"));
        return main;
    }

    /** A new SDK controller, as in a new process (the SDK keeps its state in statics). */
    static void freshProcess() throws Exception {
        Constructor<PTController> constructor = PTController.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = PTController.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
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
                continue; // a browser or a settings page: outside this app
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(cls, intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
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
