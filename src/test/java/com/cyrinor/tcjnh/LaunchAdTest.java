/*
 * Sets a launch ad on StubServer, launches with no version name in the package info, and waits
 * until the MOProgressForm dialog has been shown and closed again. It then checks the ad view's
 * content description, and that init was reported as a success twice and never as a failure.
 */
package com.cyrinor.tcjnh;

import android.app.Application;
import android.app.Dialog;

import com.ralnelia.lohsy.ljsomsh.ui.MOProgressForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Start;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAdTest extends AppTest {

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first MOProgressForm, or
     * null while none has appeared. The wait below tests isShowing on the result, so it relies on
     * a closed dialog still being returned here.
     */
    private static Dialog progressForm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MOProgressForm) {
                return d;
            }
        }
        return null;
    }

    /** The stand-in names a launch ad with a duration: MOProgressForm shows it, and its end reports init. */
    @Test
    public void launchAdShowsProgressFormWhoseEndReportsInit() throws Exception {
        StubServer.set("ad.launch", "0|500|Launch|The launch ad|720|1280|ff203040|https://www.example.com/");
        Application app = RuntimeEnvironment.getApplication();
        // a manifest without a version name
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        Start.launch();
        // Both conditions are needed: the form must have appeared and then ended, because its end
        // is what brings the second initSuccess.
        Start.loopUntil(() -> progressForm() != null && !progressForm().isShowing());
        assertEquals("Launch", progressForm().findViewById(R.id.mosdk_id_ad).getContentDescription());
        // once from the sync, once from the form's end
        Start.loopUntil(() -> Start.count("MainActivityPublic", "initSuccess") == 2);
        assertEquals(0, Start.count("MainActivityPublic", "initFailure"));
    }
}
