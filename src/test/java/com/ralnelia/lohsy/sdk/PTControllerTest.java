/*
 * Each test starts the app afresh through Start.launch and then drives the one PTController
 * instance that launch created. The tests cover the listener chain for events, slot messages
 * posted from another thread, a download cancelled and asked for again, plug-in lists taken from
 * the config, and the normalising of locale codes. Config values are put on StubServer before the
 * launch so that the sync hands them to the SDK. Results are read back from a list the listeners
 * fill, from the log, or from the resources' configuration.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.cyrinor.tcjnh.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PTController's event, slot, plug-in and locale rules, with the app started as it starts. */
public class PTControllerTest extends AppTest {

    /**
     * The plug-in class name that hasPlugin is asked about; google is loaded in one test and
     * missing in another.
     */
    private static final String GOOGLE = "com.ralnelia.lohsy.ljsomsh.google.Plugin";

    @Test
    public void eventsReachListenersInOrderUntilOneAccepts() throws Exception {
        Start.launch();
        PTController pt = PTController.instance();
        List<String> seen = new ArrayList<>();
        // Listener a returns false through the trailing && false, so the event goes on to b.
        // ArrayList.add always returns true, so b accepts and c is never reached. The AppsFlyerLib
        // lastEvent part records what the analytics plug-in had forwarded by the time a ran.
        pt.addListener(e -> seen.add("a " + e.getName() + " " + AppsFlyerLib.getInstance().lastEvent) && false);
        pt.addListener(e -> seen.add("b " + e.getName()));
        pt.addListener(e -> seen.add("c " + e.getName()));
        // the analytics plug-in, added at init, hears it first and passes it on; b accepts it
        pt.customEventStatistics("level up");
        // the accounts plug-in accepts this one before any listener added later
        pt.getUser();
        // The list has no entry from c and none for getUser. The "level up" at the end of a's
        // entry is the name AppsFlyerLib got before a saw the event.
        assertEquals(Arrays.asList("a event.platform.event.statistics level up",
                "b event.platform.event.statistics"), seen);
    }

    @Test
    public void slotsDeliverOnTheMainLooperAndDropOnceUnregistered() throws Exception {
        Start.launch();
        PTController pt = PTController.instance();
        List<String> got = new ArrayList<>();
        // Each delivery records its slot, the message's n and whether it ran on the main looper,
        // so the test can check which thread handled it.
        pt.slotRegister("slot.test", (slot, m) -> got.add(slot + " " + m.get("n")
                + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other")));
        Map<String, Object> first = new HashMap<>();
        first.put("n", 1);
        // The sender thread is joined, so slotMessage has returned before the check below. The
        // list still being empty shows that delivery was posted to the looper and not run on the
        // sender's thread.
        Thread sender = new Thread(() -> pt.slotMessage("slot.test", first));
        sender.start();
        sender.join();
        assertTrue(got.isEmpty());
        // Robolectric's paused main looper runs posted messages only when it is idled, so this is
        // where the queued delivery runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("slot.test 1 main"), got);

        Map<String, Object> second = new HashMap<>();
        second.put("n", 2);
        // slotMessage returns true while the slot is registered. Unregistering before the looper
        // runs drops the message already queued, so the list stays at one entry and a later send
        // returns false.
        assertTrue(pt.slotMessage("slot.test", second));
        pt.slotUnregister("slot.test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertFalse(pt.slotMessage("slot.test", second));
    }

    @Test
    public void cancelledDownloadReportsOnlyTheNewRequest() throws Exception {
        Start.launch();
        // Sets what the stub server serves for the ad.news key, which the image url below asks for
        // through s=news.
        StubServer.set("ad.news", "0|0|News|The news|8|8|ff203040|https://www.example.com/");
        String url = "https://ad.vendor.example/api/image?s=news";
        FileTransfer transfer = PTController.instance().getTransfer();
        List<String> got = new ArrayList<>();
        transfer.download(RuntimeEnvironment.getApplication(), url, (c, u, file, md5) -> got.add("first"));
        // The first callback must never fire. Once the first download is cancelled, the second
        // download of the same url reports alone, and "again true" shows that its file arrived.
        transfer.cancelDownload(url);
        transfer.download(RuntimeEnvironment.getApplication(), url, (c, u, file, md5) -> got.add("again " + (file != null)));
        // The wait ends only when a callback has come and no thread whose class name ends in
        // $DownloadTask is left. A late first callback would therefore be in the list before the
        // assert.
        Start.loopUntil(() -> !got.isEmpty() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("$DownloadTask")));
        assertEquals(Arrays.asList("again true"), got);
    }

    @Test
    public void pluginsLoadByConfigName() throws Exception {
        // The plug-in list is a set of names separated by semicolons.
        StubServer.set("mosdk_plugins", "caltanix;facebook");
        Start.launch();
        assertTrue(Start.logged("MainActivityPublic", "initSuccess"));
        PTController pt = PTController.instance();
        assertTrue(pt.hasPlugin("com.ralnelia.lohsy.ljsomsh.facebook.Plugin"));
        assertFalse(pt.hasPlugin(GOOGLE));
        // gamecontrol, caltanix once, facebook, wyzf, floatwindow
        assertEquals(5, pt.getPluginsCount());
    }

    @Test
    public void unknownOrDuplicatePluginFailsInit() throws Exception {
        StubServer.set("mosdk_plugins", "google;nosuch");
        Start.launch();
        // Init fails at the first unknown name with code 100102. google, listed before that name,
        // is already loaded, while wyzf is not.
        assertTrue(Start.logged("MainActivityPublic", "initFailure 100102:Invalid plugin: nosuch"));
        assertTrue(PTController.instance().hasPlugin(GOOGLE));
        assertFalse(PTController.instance().hasPlugin("com.ralnelia.lohsy.ljsomsh.wyzf.Plugin"));

        // Clearing the log keeps the check below from matching the first launch's failure line.
        ShadowLog.clear();
        StubServer.set("mosdk_plugins", "google;wyzf"); // wyzf is always added as well
        Start.launch();
        // Listing wyzf, which init adds anyway, fails init with the same code as an unknown name.
        assertTrue(Start.logged("MainActivityPublic", "initFailure 100102:Invalid plugin: wyzf"));
    }

    @Test
    public void setLocaleNormalisesCodes() throws Exception {
        StubServer.set("mosdk_locale", "zh-TW");
        Activity main = Start.launch();
        PTController pt = PTController.instance();
        Configuration config = main.getApplication().getResources().getConfiguration();
        // zh-TW comes back as zh-Hant, and the application's resources now carry
        // Locale.TRADITIONAL_CHINESE.
        assertEquals("zh-Hant", pt.getLocale());
        assertEquals(Locale.TRADITIONAL_CHINESE, config.getLocales().get(0));

        pt.setLocale("ja");
        // A bare ja gains its region and becomes ja-JP in both getLocale and the resources.
        assertEquals("ja-JP", pt.getLocale());
        assertEquals(Locale.JAPAN, main.getApplication().getResources().getConfiguration().getLocales().get(0));

        pt.setLocale("fr-FR");
        // fr-FR is not kept and falls back to en. The fallback sets both the JVM default locale
        // and the resources' locale.
        assertEquals("en", pt.getLocale());
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals(Locale.ENGLISH, main.getApplication().getResources().getConfiguration().getLocales().get(0));
    }
}
