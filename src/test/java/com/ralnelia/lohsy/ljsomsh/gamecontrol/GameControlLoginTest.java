/*
 * Checks how a login is routed by the config's initResult and small game switch. It goes to the
 * small game activity, to the game's control listener for the test or official server, or straight
 * to the login listener. Each test sets StubServer through launch before the app starts, logs in
 * as guest and waits for the matching outcome. It then checks whether MainActivityPublic logged
 * loginSuccess, and the official server record kept in the mosdk shared preferences.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import android.app.Activity;
import android.webkit.WebView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.click;
import static com.caltanix.sdk.login.ui.LoginSteps.login;
import static com.caltanix.sdk.login.ui.LoginSteps.loginAsGuest;
import static com.caltanix.sdk.login.ui.LoginSteps.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameControlLoginTest extends AppTest {

    /** What the game's control listener was asked, when the game sets one. */
    private final StringBuilder asked = new StringBuilder();

    private void setControlListener() {
        // The callback appends test or official and then the user id, so the waits below match on
        // that prefix.
        PTController.instance().setmGameControlListener(new PTGameControlCallBack() {
            @Override
            public void shouldGoToTestServer(PTUser user) {
                asked.append("test ").append(user.getID());
            }

            @Override
            public void shouldGoToOfficialServer(PTUser user) {
                asked.append("official ").append(user.getID());
            }
        });
    }

    /** Starts with the config's initResult and small game switch. */
    private static Activity launch(String initResult, String smallGame) throws Exception {
        StubServer.set("initResult", initResult);
        StubServer.set("mosdk_game_control_small_game_enable", smallGame);
        // The address the small game must load; set on every launch.
        StubServer.set("mosdk_game_control_small_game_url", "https://www.example.com/small-game");
        return Start.launch();
    }

    private static SmallGameActivity smallGame() {
        // Only a resumed SmallGameActivity counts; null when none is in the foreground.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof SmallGameActivity) {
                return (SmallGameActivity) a;
            }
        }
        return null;
    }

    private static int officialServerRecord() {
        // -1 when the key was never written, so a 0 or 1 shows the login wrote it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mosdk", 0)
                .getInt("mosdk_has_offical_server_record", -1);
    }

    /** initResult 1 with the small game on: login opens the small game at the config's address, nothing else. */
    @Test
    public void underControlLoginOpensSmallGame() throws Exception {
        launch("1", "Y");
        loginAsGuest(() -> smallGame() != null);
        WebView web = smallGame().findViewById(R.id.mosdk_game_control_small_game_webview);
        assertEquals("https://www.example.com/small-game", shadowOf(web).getLastLoadedUrl());
        // When the small game takes over, the game's login listener must not hear of the login.
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertEquals(1, officialServerRecord());
    }

    /** initResult 1 with the small game off: the control listener is sent to the test server. */
    @Test
    public void underControlLoginAsksListenerForTestServer() throws Exception {
        launch("1", "N");
        setControlListener();
        loginAsGuest(() -> asked.toString().startsWith("test "));
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertEquals(1, officialServerRecord());
        assertEquals(null, smallGame());
    }

    /** initResult 0: the control listener is sent to the official server, even with the small game on; once the game drops it, a login succeeds straight. */
    @Test
    public void withoutControlLoginAsksListenerForOfficialServer() throws Exception {
        Activity main = launch("0", "Y");
        setControlListener();
        loginAsGuest(() -> asked.toString().startsWith("official "));
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertEquals(0, officialServerRecord());
        assertEquals(null, smallGame());

        // With the listener dropped, a fresh login through the guest button goes through without
        // the control detour.
        PTController.instance().setmGameControlListener(null);
        openLogin(main);
        login(() -> click(R.id.mosdk_id_guest));
    }

    /** initResult 0 and a game without a control listener (as MainActivityPublic): login succeeds straight to the login listener. */
    @Test
    public void withoutControlLoginSucceedsStraight() throws Exception {
        launch("0", "N");
        // Waits for the log line MainActivityPublic writes when the login reaches it.
        loginAsGuest(() -> Start.logged("MainActivityPublic", "loginSuccess "));
        assertEquals(0, officialServerRecord());
    }
}
