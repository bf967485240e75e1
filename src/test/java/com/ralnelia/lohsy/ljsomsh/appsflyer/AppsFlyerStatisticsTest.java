/*
 * Sends five statistics calls through PTController, then checks the AppsFlyerLib log for one
 * trackEvent line per event. For selectGameServer, createRole and throughTheNoviceTutorial the
 * event names are fixed ones, not text from the game. It also checks that the conversion data
 * AppsFlyer reports reaches the plug-in's listener.
 */
package com.ralnelia.lohsy.ljsomsh.appsflyer;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;

import stubhost.Start;

import static org.junit.Assert.assertTrue;

public class AppsFlyerStatisticsTest extends AppTest {

    /** Each statistics call of the game reaches AppsFlyer as an event of its name. */
    @Test
    public void statisticsCallsAndConversionReachAppsFlyer() throws Exception {
        Activity main = Start.launch();
        PTController pt = PTController.instance();

        pt.customEventStatistics("level 5 cleared");
        pt.customEventStatistics(main, "shop opened");
        pt.selectGameServer(main);
        pt.createRole(main);
        pt.throughTheNoviceTutorial(main);
        // The wait ends at the conversion callback's log line. The trackEvent lines are only
        // checked after that.
        Start.loopUntil(() -> Start.logged("MOSDK", "mosdk: af onInstallConversionDataLoaded"));

        for (String event : new String[]{"level 5 cleared", "shop opened", "gameserver", "role", "novicetutorial"}) {
            // The trailing space stops a name from matching a longer event name that starts with
            // it.
            assertTrue(event, Start.logged("AppsFlyerLib", "trackEvent: " + event + " "));
        }
        // the conversion AppsFlyer reports reaches the plug-in's listener
        assertTrue(Start.logged("MOSDK", "mosdk: af onInstallConversionDataLoaded map = {af_status=Organic"));
    }
}
