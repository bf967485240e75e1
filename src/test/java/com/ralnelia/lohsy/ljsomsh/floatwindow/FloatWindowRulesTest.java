/*
 * Checks the conditions under which the float window appears, and what its menu items do without a
 * login. It reuses FloatWindowTest's show, floatWindow, tap and menu helpers. Each test sets
 * StubServer's mosdk_fw_enable and mosdk_fw_types keys and the Robolectric overlay permission
 * before Start.launch, so the app sees them from its start. askedForOverlay consumes the
 * activity's started-for-result queue, so a second call sees only starts made after the first.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.view.View;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import stubhost.Start;
import stubserver.StubServer;

import static com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowTest.floatWindow;
import static com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowTest.menu;
import static com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowTest.show;
import static com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float window's rules: the setting gate, the overlay permission, the items that need a login. */
public class FloatWindowRulesTest extends AppTest {

    /** The overlay settings screen the app asked for, or null (other starts are the app's own). */
    static ShadowActivity.IntentForResult askedForOverlay(Activity main) {
        // Pops started-for-result intents until the queue runs dry; any intent before the overlay
        // one is dropped, and intents after a match stay queued.
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if ("android.settings.action.MANAGE_OVERLAY_PERMISSION".equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void withTheSettingOffNothingShows() throws Exception {
        // mosdk_fw_enable is left unset here, so with the permission granted the window and the
        // settings request must both still be absent.
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = Start.launch();
        show(main);
        assertNull(floatWindow());
        assertNull(askedForOverlay(main));
    }

    @Test
    public void withoutOverlayPermissionItAsksOnceAndShowsOnReturn() throws Exception {
        // The overlay permission is not granted in this test, so show must start the overlay
        // settings screen instead of adding the window.
        StubServer.set("mosdk_fw_enable", "Y");
        Activity main = Start.launch();
        show(main);
        assertNull(floatWindow());
        ShadowActivity.IntentForResult asked = askedForOverlay(main);
        assertEquals("package:" + main.getPackageName(), asked.intent.getDataString());
        assertEquals(300, asked.requestCode);

        // Coming back from the settings screen, even with RESULT_CANCELED, makes the window show;
        // Start.runServices lets the pending show work run before the check.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Start.runServices();
        assertNotNull(floatWindow());
        PTController.instance().dismisFloatWindow(main);
        Start.runServices();
        assertNull(floatWindow());

        show(main); // asked before: neither the settings nor the window
        // Null because the earlier call already consumed the first request and this show started
        // no new one.
        assertNull(askedForOverlay(main));
        assertNull(floatWindow());
    }

    @Test
    public void withNoItemsSetTheButtonOpensAnEmptyMenu() throws Exception {
        StubServer.set("mosdk_fw_enable", "Y");
        // A null item list still gives a menu that opens on tap, with zero rows.
        StubServer.set("mosdk_fw_types", null);
        ShadowSettings.setCanDrawOverlays(true);
        show(Start.launch());
        FloatLayout window = floatWindow();
        tap(window);
        assertEquals(View.VISIBLE, menu(window).getVisibility());
        assertEquals(0, menu(window).getChildCount());
    }

    @Test
    public void accountAndFacebookItemsNeedALoginAndEveryItemShutsTheMenu() throws Exception {
        StubServer.set("mosdk_fw_enable", "Y");
        // Four codes, zz among them; the loop clicks children 0 to 3, so the menu needs at least
        // four rows, one per listed code.
        StubServer.set("mosdk_fw_types", "uc,f,ca,zz");
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = Start.launch();
        show(main);
        FloatLayout window = floatWindow();
        PTController pt = PTController.instance();
        for (int i = 0; i < 4; i++) {
            tap(window);
            assertEquals(View.VISIBLE, menu(window).getVisibility());
            menu(window).getChildAt(i).performClick();
            // With no login, no item starts an activity on the application, yet each click marks
            // the window expanded and shuts the menu.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(pt.floatWindowExpaned(main));
            assertEquals(View.GONE, menu(window).getVisibility());
            // A click leaves the window expanded, and taps then keep the menu shut, so the window
            // is re-enabled before the next round.
            pt.enableFloatWondowToShow(main);
        }
    }
}
