package com.cyrinor.tcjnh;

import com.caltanix.sdk.login.ui.TermsForm;
import com.ralnelia.lohsy.sdk.PTController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Start;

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
        assertEquals(TermsForm.class, ShadowDialog.getLatestDialog().getClass());
    }
}
