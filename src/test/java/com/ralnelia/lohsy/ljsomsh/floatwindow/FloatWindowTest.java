/*
 * Drives the float window end to end through PTController after a guest login: showing and
 * dismissing it, dragging it to a screen edge, opening each menu item's screen, and hiding it on
 * the home key. The static helpers show, floatWindow, touch, tap and menu are shared with
 * FloatWindowRulesTest. They find the window among the views held by Robolectric's window manager
 * and feed it touches given in screen coordinates. Tests call startLoggedIn first, which sets the
 * main field, then call show before looking for the window.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.caltanix.sdk.login.ui.AccountForm;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.activitymodes.ActivityMode1;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;
import com.ralnelia.lohsy.sdk.AnnouncementDialog;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.sdk.facebook.SnsViewForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.loginAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float window's jobs, from the start and a guest login, through PTController. */
public class FloatWindowTest extends AppTest {

    /**
     * Set by startLoggedIn; null until it runs.
     */
    Activity main;

    /** Starts the app with the float window on and the overlay permission granted; logs in as guest. */
    PTController startLoggedIn() throws Exception {
        // The setting and the overlay permission must both be in place before Start.launch, or
        // show would not add the window.
        StubServer.set("mosdk_fw_enable", "Y");
        ShadowSettings.setCanDrawOverlays(true);
        main = Start.launch();
        // Waits until PTController reports a login.
        loginAsGuest(() -> PTController.instance().logined());
        return PTController.instance();
    }

    static void show(Activity main) throws Exception {
        // The PTGameUser values are fixed; the runServices and loopUntil calls after it let the
        // queued show work finish before callers look for the window.
        PTController.instance().showFloatWindow(main, new PTGameUser("s1", "r1", "en", ""));
        Start.runServices();
        Start.loopUntil(() -> true);
    }

    /** The float window on the screen, or null. */
    static FloatLayout floatWindow() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // A FloatLayout must also be attached, so a window already removed from the screen counts
        // as absent.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatLayout && view.isAttachedToWindow()) {
                return (FloatLayout) view;
            }
        }
        return null;
    }

    /** A finger put down at screen point (x, y), moved to (toX, toY) and lifted. */
    static void touch(FloatLayout window, int x, int y, int toX, int toY) {
        send(window, MotionEvent.ACTION_DOWN, x, y);
        // A move is sent only when the end point differs, so equal points make a plain tap.
        if (toX != x || toY != y) {
            send(window, MotionEvent.ACTION_MOVE, toX, toY);
        }
        send(window, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void send(FloatLayout window, int action, int x, int y) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        long now = SystemClock.uptimeMillis();
        // Obtained with screen coordinates, then shifted into window coordinates by the window's
        // position; e.g. a window at x 0, y 200 touched at screen (10, 210) gets local (10, 10)
        // while its raw point stays (10, 210).
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(x - at.x, y - at.y);
        window.dispatchTouchEvent(event);
    }

    /** Taps the button of the window (it sits at the window's start or end). */
    static void tap(FloatLayout window) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        View button = window.findViewById(R.id.id_mosdk_floatwindow_btn);
        // Adds the button's left offset inside the window, so the tap lands 5 px inside the button
        // whether it sits at the start or the end; e.g. a window at x 0 with the button at left 0
        // is tapped at screen x 5.
        int x = at.x + button.getLeft() + 5;
        touch(window, x, at.y + 5, x, at.y + 5);
    }

    static ViewGroup menu(FloatLayout window) {
        return window.findViewById(R.id.id_mosdk_floatwindow_menu);
    }

    @Test
    public void showsOverTheGameOnceLoggedInAndDismissRemovesIt() throws Exception {
        PTController pt = startLoggedIn();
        assertNull(floatWindow());
        show(main);
        FloatLayout window = floatWindow();
        assertNotNull(window);
        // The expected menu rows, in order, for the default item set.
        String[] titles = {"Account", "Help", "Facebook", "News", "Event", "FAQ"};
        assertEquals(titles.length, menu(window).getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) menu(window).getChildAt(i).findViewById(R.id.id_mosdk_floatwindow_item_tittle)).getText().toString());
        }
        // The menu starts shut after show.
        assertEquals(View.GONE, menu(window).getVisibility());

        pt.dismisFloatWindow(main);
        Start.runServices();
        assertNull(floatWindow());
    }

    @Test
    public void dragSticksToTheNearerSideAndTheMenuOpensAwayFromIt() throws Exception {
        startLoggedIn();
        show(main);
        FloatLayout window = floatWindow();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
        // The menu margin must equal 45 dp rounded up; at density 1.5 that is ceil(67.5) = 68 px.
        int buttonWidth = (int) Math.ceil(45 * main.getResources().getDisplayMetrics().density);

        tap(window); // at the left edge: the menu opens to the right of the button
        assertEquals(View.VISIBLE, menu(window).getVisibility());
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL,
                ((FrameLayout.LayoutParams) window.findViewById(R.id.id_mosdk_floatwindow_btn).getLayoutParams()).gravity);
        // Opening to the right, the menu is pushed one button width from the left.
        assertEquals(buttonWidth, ((FrameLayout.LayoutParams) menu(window).getLayoutParams()).leftMargin);
        tap(window);
        assertEquals(View.GONE, menu(window).getVisibility());
        // Lets the work queued by closing the menu run before the drags.
        Start.loopUntil(() -> true);

        // Each drag starts 10 px inside the window's current corner, read from at, so it grabs the
        // window wherever it last settled.
        touch(window, at.x + 10, at.y + 10, screenWidth - 60, 100); // dropped right of the middle
        // Dropped past the middle, the window's x settles flush with the right edge.
        assertEquals(screenWidth - window.getWidth(), at.x);
        touch(window, at.x + 10, at.y + 10, 150, 300); // left of the middle
        assertEquals(0, at.x);
        touch(window, at.x + 10, at.y + 10, 200, 200);
        assertEquals(screenWidth - window.getWidth(), at.x);
        Start.loopUntil(() -> true);

        tap(window); // at the right edge: the menu opens to the left
        assertEquals(View.VISIBLE, menu(window).getVisibility());
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL,
                ((FrameLayout.LayoutParams) window.findViewById(R.id.id_mosdk_floatwindow_btn).getLayoutParams()).gravity);
        // Opening to the left, the same width goes into rightMargin instead.
        assertEquals(buttonWidth, ((FrameLayout.LayoutParams) menu(window).getLayoutParams()).rightMargin);
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        PTController pt = startLoggedIn();
        show(main);
        FloatLayout window = floatWindow();
        // The screen each row must open, in title order; null marks the Help row, which is checked
        // through the Helpshift log line instead of a dialog.
        Class<?>[] screens = {AccountForm.class, null, SnsViewForm.class, AnnouncementDialog.class, ActivityMode1.class, FaqDialog.class};
        for (int i = 0; i < screens.length; i++) {
            tap(window);
            menu(window).getChildAt(i).performClick();
            Start.loopUntil(() -> true);
            assertEquals(View.GONE, menu(window).getVisibility());
            if (screens[i] == null) {
                assertTrue(Start.logged("Helpshift", "show FAQs over " + main));
            } else {
                Class<?> screen = screens[i];
                assertTrue(screen.getSimpleName(), ShadowDialog.getShownDialogs().stream()
                        .anyMatch(d -> screen.isInstance(d) && d.isShowing()));
            }
            // The open screen leaves the window expanded, so it is re-enabled before the next tap.
            pt.enableFloatWondowToShow(main);
        }
        // The latest dialog is the FAQ one from the last row; its web view must have loaded the
        // FAQ address.
        WebView faq = ShadowDialog.getLatestDialog().findViewById(R.id.id_mosdk_fw_sv_webview);
        assertEquals("https://www.example.com/faq", shadowOf(faq).getLastLoadedUrl());
    }

    @Test
    public void anOpenScreenKeepsTheMenuShutUntilItCloses() throws Exception {
        PTController pt = startLoggedIn();
        show(main);
        FloatLayout window = floatWindow();
        tap(window);
        // Row 5 is FAQ in the title order.
        menu(window).getChildAt(5).performClick();
        assertTrue(pt.floatWindowExpaned(main));
        FaqDialog faq = (FaqDialog) ShadowDialog.getLatestDialog();
        // While the screen is open, a tap leaves the menu shut.
        tap(window);
        assertEquals(View.GONE, menu(window).getVisibility());

        // The close button must clear the expanded state, after which a tap opens the menu again.
        faq.findViewById(R.id.id_mosdk_fw_sv_close_button).performClick();
        assertFalse(faq.isShowing());
        assertFalse(pt.floatWindowExpaned(main));
        tap(window);
        assertEquals(View.VISIBLE, menu(window).getVisibility());

        menu(window).getChildAt(5).performClick(); // closed by the back key this time
        faq = (FaqDialog) ShadowDialog.getLatestDialog();
        // The back key path must clear the state too; the loop lets the dismissal's callbacks run.
        faq.onBackPressed();
        Start.loopUntil(() -> true);
        assertFalse(faq.isShowing());
        assertFalse(pt.floatWindowExpaned(main));

        // With showing disabled, two taps leave the menu shut, so neither the first tap nor a
        // toggle back opens it.
        pt.disableFloatWondowToShow(main);
        tap(window);
        tap(window);
        assertEquals(View.GONE, menu(window).getVisibility());
    }

    @Test
    public void homeHidesIt() throws Exception {
        PTController pt = startLoggedIn();
        show(main);
        // A close-system-dialogs broadcast with reason recentapps leaves the window in place; the
        // homekey reason below removes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        Start.loopUntil(() -> true);
        assertNotNull(floatWindow());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Start.loopUntil(() -> true);
        assertNull(floatWindow());
        pt.dismisFloatWindow(main);
        Start.runServices();
    }
}
