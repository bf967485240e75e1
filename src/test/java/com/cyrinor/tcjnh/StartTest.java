/*
 * Launches the app once and checks what start-up left behind. Init reported success to the host,
 * and both payment plug-ins can be looked up by class name. The loaded plug-in set matches a fixed
 * list, the locale came from the fetched config, and the latest dialog is TermsForm.
 */
package com.cyrinor.tcjnh;

import com.caltanix.sdk.login.ui.TermsForm;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Start;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void startFetchesConfigInitsAndShowsLogin() throws Exception {
        Start.launch();
        assertTrue(Start.logged("MainActivityPublic", "initSuccess"));
        PTController pt = PTController.instance();
        assertNotNull(pt.getPlugin("com.ralnelia.lohsy.ljsomsh.ptkj.Plugin"));
        assertNotNull(pt.getPlugin("com.ralnelia.lohsy.ljsomsh.wyzf.Plugin"));
        // every plug-in of mosdk_plugins, plus caltanix, wyzf, floatwindow and gamecontrol, loaded
        Set<String> loaded = new TreeSet<>();
        for (String id : pt.getPluginIds()) {
            // Strips the shared package prefix so each entry reads like appsflyer.Plugin. The
            // TreeSet sorts the entries, which makes the comparison independent of the order the
            // plug-ins were loaded in.
            loaded.add(pt.getPlugin(id).getClass().getName().replace("com.ralnelia.lohsy.ljsomsh.", ""));
        }
        assertEquals("[appsflyer.Plugin, baseservices.Plugin, bugly.Plugin, facebook.Plugin, floatwindow.Plugin, "
                + "gamecontrol.Plugin, google.Plugin, helpshft.Plugin, partytrack.Plugin, webpay.Plugin]", loaded.toString());
        assertEquals("en", pt.getValue("mosdk_locale")); // the config came from the stand-in
        assertEquals(TermsForm.class, ShadowDialog.getLatestDialog().getClass());
    }
}
