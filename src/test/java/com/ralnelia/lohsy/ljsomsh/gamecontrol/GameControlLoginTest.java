package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import android.app.Activity;
import android.webkit.WebView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.caltanix.sdk.login.ui.LoginForm;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameControlLoginTest extends AppTest {

    /** Starts with the config's initResult and small game switch, agrees to the terms, up to the login form. */
    private static void launch(String initResult, String smallGame) throws Exception {
        StubServer.set("initResult", initResult);
        StubServer.set("mosdk_game_control_small_game_enable", smallGame);
        StubServer.set("mosdk_game_control_small_game_url", "https://www.example.com/small-game");
        Start.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.mosdk_id_agree).performClick();
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginForm);
    }

    private static void loginAsGuest(BooleanSupplier done) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.mosdk_id_guest).performClick();
        Start.loopUntil(done);
    }

    private static SmallGameActivity smallGame() {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof SmallGameActivity) {
                return (SmallGameActivity) a;
            }
        }
        return null;
    }

    private static int officialServerRecord() {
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
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertFalse(Start.logged("MainActivityPublic", "should"));
        assertEquals(1, officialServerRecord());
    }

    /** initResult 1 with the small game off: the control listener is sent to the test server. */
    @Test
    public void underControlLoginAsksListenerForTestServer() throws Exception {
        launch("1", "N");
        loginAsGuest(() -> Start.logged("MainActivityPublic", "shouldGoToTestServer "));
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertEquals(1, officialServerRecord());
        assertEquals(null, smallGame());
    }

    /** initResult 0: the control listener is sent to the official server, even with the small game on. */
    @Test
    public void withoutControlLoginAsksListenerForOfficialServer() throws Exception {
        launch("0", "Y");
        loginAsGuest(() -> Start.logged("MainActivityPublic", "shouldGoToOfficialServer "));
        assertFalse(Start.logged("MainActivityPublic", "loginSuccess"));
        assertEquals(0, officialServerRecord());
        assertEquals(null, smallGame());
    }

    /** initResult 0 and a game without a control listener: login succeeds straight to the login listener. */
    @Test
    public void withoutControlLoginSucceedsStraight() throws Exception {
        launch("0", "N");
        PTController.instance().setmGameControlListener(null);
        loginAsGuest(() -> Start.logged("MainActivityPublic", "loginSuccess "));
        assertFalse(Start.logged("MainActivityPublic", "should"));
        assertEquals(0, officialServerRecord());
    }
}
