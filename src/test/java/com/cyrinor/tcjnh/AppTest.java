/*
 * Runs every subclass under Robolectric's runner, starting StubServer on port 443 before each test
 * and stopping it after.
 */
package com.cyrinor.tcjnh;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Base of the tests that run the app: the stand-in servers are up, new, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(443);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
