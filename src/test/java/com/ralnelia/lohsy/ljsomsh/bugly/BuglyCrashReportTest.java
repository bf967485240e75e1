/*
 * Sets the Bugly app id in StubServer's config before launch, then reads it back from CrashReport
 * to show that start-up passed the configured id on.
 */
package com.ralnelia.lohsy.ljsomsh.bugly;

import com.cyrinor.tcjnh.AppTest;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class BuglyCrashReportTest extends AppTest {

    /** Crash reporting starts with the app id the config gives. */
    @Test
    public void buglyStartsWithTheConfigsAppId() throws Exception {
        StubServer.set("mosdk_bugly_app_id", "tcjnhCrashes");
        Start.launch();
        assertEquals("tcjnhCrashes", CrashReport.getAppID());
    }
}
