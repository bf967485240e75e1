/*
 * Checks that Helpshift is set up at start with the config's api key, domain and app id. It also
 * checks that PTController's showFAQs and showConversation open the support screens over the main
 * activity, as seen from the Helpshift log lines.
 */
package com.ralnelia.lohsy.ljsomsh.helpshft;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.helpshift.Core;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;

import stubhost.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HelpshiftSupportTest extends AppTest {

    /** Helpshift is installed with the config's keys; the FAQs and the conversation open over the game. */
    @Test
    public void faqsAndConversationOpen() throws Exception {
        Activity main = Start.launch();
        assertEquals("stubHelpshiftKey", Core.apiKey);
        assertEquals("tcjnh.helpshift.com", Core.domainName);
        assertEquals("tcjnh_platform", Core.appId);

        PTController pt = PTController.instance();
        // Disabling first sets the expanded state, so the wait below shows that the session's end
        // clears it.
        pt.disableFloatWondowToShow(main);
        pt.showFAQs(main);
        // the support session ending lets the float window show again
        Start.loopUntil(() -> !pt.floatWindowExpaned(main));
        assertTrue(Start.logged("Helpshift", "show FAQs over " + main));

        // Checked before the call, so the log line found afterwards comes from showConversation.
        assertFalse(Start.logged("Helpshift", "show conversation"));
        pt.showConversation(main);
        assertTrue(Start.logged("Helpshift", "show conversation over " + main));
    }
}
