/*
 * Drives the terms dialog that a launched app shows before the first login. Each of its two links
 * opens MOWebForm at its own page, and back returns to TermsForm. Disagreeing reports
 * loginCancelled and leaves no form open. Agree stays disabled until both boxes are ticked. Every
 * step works on the current form through LoginSteps' click, view, form and await, so each await
 * has to finish before the next click on the form it waited for.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.MOWebForm;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.caltanix.sdk.login.ui.LoginSteps.click;
import static com.caltanix.sdk.login.ui.LoginSteps.form;
import static com.caltanix.sdk.login.ui.LoginSteps.login;
import static com.caltanix.sdk.login.ui.LoginSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms before the first login: their two pages, disagree, agree once both are ticked. */
public class TermsFormTest extends AppTest {

    /** Opens a link of the terms, checks the page loaded and goes back to the terms. */
    private static void openPage(int link, String url) throws Exception {
        click(link);
        await(MOWebForm.class);
        // Robolectric's WebView shadow keeps the last URL passed to it, so this compares the
        // link's target and does not depend on a page actually loading.
        assertEquals(url, shadowOf((WebView) view(R.id.mosdk_wv_web)).getLastLoadedUrl());
        click(R.id.mosdk_id_back);
        await(TermsForm.class);
    }

    @Test
    public void pagesDisagreeClosesAgreeGoesOnToLoginOnce() throws Exception {
        Activity main = Start.launch();
        await(TermsForm.class);
        openPage(R.id.mosdk_id_more1, "https://passport.example/terms/service.html");
        openPage(R.id.mosdk_id_more2, "https://passport.example/terms/privacy.html");

        click(R.id.mosdk_id_disagree);
        // The count must be exactly one, so disagreeing reports the cancellation once. form()
        // returning null then shows the terms were closed.
        assertEquals(1, Start.count("MainActivityPublic", "loginCancelled"));
        assertNull(form());

        // Login is called again on the same activity, and the terms come back because they were
        // never agreed.
        PTController.instance().login(main);
        await(TermsForm.class);
        // Agree starts disabled and stays so after the first tick. Only the second tick enables
        // it.
        assertFalse(view(R.id.mosdk_id_agree).isEnabled());
        click(R.id.mosdk_id_check1);
        assertFalse(view(R.id.mosdk_id_agree).isEnabled());
        click(R.id.mosdk_id_check2);
        assertTrue(view(R.id.mosdk_id_agree).isEnabled());
        click(R.id.mosdk_id_agree);
        await(LoginForm.class);
        login(() -> click(R.id.mosdk_id_guest));

        // Agreed once, the next login skips the terms.
        PTController.instance().login(main);
        // This waits for any form, not a given class, so a TermsForm shown again would also end
        // the wait and then fail the class check below.
        Start.loopUntil(() -> form() != null);
        assertEquals(LoginForm.class, form().getClass());
    }
}
