/*
 * Tests the config sync across several starts of the app that share one set of saved preferences.
 * They check what is saved under mosdk.aas.json, when that value is replaced, and what a down
 * server does on a first or a later run. They also check which of the tip and announcement dialogs
 * the config makes the app show. launch runs one start and waits for its sync; shown and
 * syncFailedAlert find dialogs among those Robolectric recorded.
 */
package com.ralnelia.lohsy.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cyrinor.tcjnh.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTest {

    /**
     * The log tag under which the game logs the init outcomes it is told of (initSuccess,
     * initFailure).
     */
    private static final String GAME = "MainActivityPublic";

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. The mosdk preferences hold the saved config that these
        // tests read and edit.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mosdk", 0);
    }

    /**
     * A start of the app (a new process, the same saved preferences) until its own sync has been
     * handled: a late answer to the previous start's ad request can report init first.
     */
    private static void launch() throws Exception {
        ShadowLog.clear();
        Start.launch();
        // The wait is on a non-null mosdk_locale, because the init line that Start.launch waits
        // for may be the previous run's.
        Start.loopUntil(() -> PTController.instance().getValue("mosdk_locale") != null);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs already dismissed, so isShowing limits the search
            // to one still up. The earliest match shown wins, and null means none is up.
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static AlertDialog syncFailedAlert() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.mosdk_message_for_syns_failed);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The alert is matched by its message, the string resource for a failed sync, because
            // it has no type of its own. String.valueOf turns a null message into "null" rather
            // than throwing.
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void savedConfigIsRefreshedOnLaterRuns() throws Exception {
        launch(); // first run: signed with the app's secret
        assertTrue(Start.logged(GAME, "initSuccess"));
        // isAuthorize is true after a first run's sync and false after a run that starts from the
        // saved config, as the next launch checks.
        assertTrue(PTController.instance().isAuthorize);
        String saved = prefs().getString("mosdk.aas.json", "");
        assertTrue(saved, saved.contains("\"mosdk_app_name\":\"tcjnh\""));

        launch(); // saved config, unchanged on the server (-12): kept as it was
        assertTrue(Start.logged(GAME, "initSuccess"));
        assertFalse(PTController.instance().isAuthorize);
        // The saved string is exactly the same, so an unchanged answer rewrites nothing, not even
        // the modified time.
        assertEquals(saved, prefs().getString("mosdk.aas.json", ""));

        StubServer.set("mosdk_app_name", "tcjnh2");
        launch(); // changed on the server: the new config is taken and saved
        assertTrue(Start.logged(GAME, "initSuccess"));
        assertEquals("tcjnh2", PTController.instance().getValue("mosdk_app_name"));
        String updated = prefs().getString("mosdk.aas.json", "");
        assertTrue(updated, updated.contains("\"mosdk_app_name\":\"tcjnh2\""));
        // The modified value saved with the config changed together with the config.
        assertNotEquals(new JSONObject(saved).getString("modified"), new JSONObject(updated).getString("modified"));

        JSONObject untimed = new JSONObject(updated);
        untimed.remove("modified"); // as saved when the first answer had no modified time
        // commit writes synchronously, so the next launch reads the edited JSON.
        prefs().edit().putString("mosdk.aas.json", untimed.toString()).commit();
        launch(); // the config is asked for again and saved with its time
        assertTrue(Start.logged(GAME, "initSuccess"));
        assertTrue(new JSONObject(prefs().getString("mosdk.aas.json", "")).has("modified"));

        StubServer.stop();
        launch(); // server down: the saved config still starts the SDK, no alert
        assertTrue(Start.logged(GAME, "initSuccess"));
        assertEquals("tcjnh2", PTController.instance().getValue("mosdk_app_name"));
        assertNull(syncFailedAlert());
    }

    @Test
    public void serverDownOnFirstRunFailsInitWithAlert() throws Exception {
        StubServer.stop();
        Start.launch();
        assertTrue(Start.logged(GAME, "initFailure"));
        assertFalse(Start.logged(GAME, "initSuccess"));
        AlertDialog alert = syncFailedAlert();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A failed first sync leaves the preference empty: nothing is saved.
        assertEquals("", prefs().getString("mosdk.aas.json", ""));
    }

    @Test
    public void tipOrElseAnnouncementFollowsTheConfig() throws Exception {
        // With type tips the config shows a plain AlertDialog with a title and a message. With
        // update it shows the SDK's TipDialog. With an empty type the enabled announcement shows
        // instead.
        StubServer.set("mosdk_tip_logic_type", "tips");
        StubServer.set("mosdk_announcement_enable", "Y");
        launch();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        assertEquals("Update", String.valueOf(shadowOf(tips).getTitle()));
        assertEquals("A new version is out.", String.valueOf(shadowOf(tips).getMessage()));
        assertNull(shown(AnnouncementDialog.class)); // a tip shown leaves the announcement out

        StubServer.set("mosdk_tip_logic_type", "update");
        launch();
        TipDialog tip = shown(TipDialog.class);
        assertNotNull(tip);
        // With type update the same message goes into the TipDialog's content view instead of an
        // AlertDialog.
        assertEquals("A new version is out.", ((TextView) tip.findViewById(R.id.id_mosdk_u_tip_content_textView)).getText().toString());
        assertNull(shown(AnnouncementDialog.class));

        StubServer.set("mosdk_tip_logic_type", "");
        launch(); // no tip: the announcement
        AnnouncementDialog news = shown(AnnouncementDialog.class);
        assertNotNull(news);
        assertEquals("News", ((TextView) news.findViewById(R.id.mosdk_id_announcement_form_headr_title_textview)).getText().toString());
    }
}
