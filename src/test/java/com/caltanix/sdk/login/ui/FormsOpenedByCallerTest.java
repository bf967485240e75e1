/*
 * Opens forms directly with PTActivity.state, as a caller would, over the first-run terms. For
 * each form it checks the views and where the back or close button leads. Most forms return to the
 * terms, the find-password form goes to the login form, and the closable web form leaves no form.
 */
package com.caltanix.sdk.login.ui;

import android.webkit.WebView;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import java.util.HashMap;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.caltanix.sdk.login.ui.LoginSteps.click;
import static com.caltanix.sdk.login.ui.LoginSteps.form;
import static com.caltanix.sdk.login.ui.LoginSteps.messageOf;
import static com.caltanix.sdk.login.ui.LoginSteps.rows;
import static com.caltanix.sdk.login.ui.LoginSteps.text;
import static com.caltanix.sdk.login.ui.LoginSteps.type;
import static com.caltanix.sdk.login.ui.LoginSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forms nothing in the program opens yet, opened as a caller would state them. */
public class FormsOpenedByCallerTest extends AppTest {

    @Test
    public void stackedFormsShowTheirViewsAndGoBack() throws Exception {
        Start.launch();
        await(TermsForm.class);
        PTActivity activity = PTActivity.getActivity();

        activity.state(ActivityDialog.class, true); // no such form: none shows, the terms stay stacked
        assertNull(form());
        activity.back();
        await(TermsForm.class);

        activity.state(TAListForm.class, true);
        await(TAListForm.class);
        // rows ends each row with a newline, so these match whole rows rather than parts of longer
        // names. The rows text also serves as the failure message.
        assertTrue(rows(), rows().contains("Facebook\n") && rows().contains("Google\n"));
        click(R.id.mosdk_id_back);
        await(TermsForm.class);

        activity.state(FeedbackForm.class, true);
        await(FeedbackForm.class);
        // Confirm is clicked with both fields empty; messageOf resets the toast first, so this
        // text comes from this click alone.
        assertEquals("Please choose an account name.", messageOf(R.id.mosdk_id_confirm));
        type(R.id.mosdk_et_title, "Hello");
        type(R.id.mosdk_et_content, "text");
        click(R.id.mosdk_id_reset);
        assertEquals("", text(R.id.mosdk_et_title) + text(R.id.mosdk_et_content));
        click(R.id.mosdk_id_back);
        await(TermsForm.class);

        activity.state(FPForm.class, true);
        await(FPForm.class);
        type(R.id.mosdk_et_user, "erin1");
        assertEquals("Please enter your e-mail address.", messageOf(R.id.mosdk_id_confirm));
        click(R.id.mosdk_id_back);
        // Back from this form leads to the login form rather than to the terms underneath.
        await(LoginForm.class);

        HashMap<String, Object> args = new HashMap<>();
        args.put("arg.url", "https://passport.example/terms/privacy.html");
        args.put("arg.closable", true);
        // The arguments go under the keys arg.url and arg.closable, and the shadow WebView records
        // the URL the form loaded.
        activity.state(WebForm.class, args, true);
        await(WebForm.class);
        assertEquals("https://passport.example/terms/privacy.html",
                shadowOf((WebView) view(R.id.wvWeb)).getLastLoadedUrl());
        click(R.id.mosdk_id_close);
        // Closing the closable web form leaves no form showing, not even the terms.
        assertNull(form());
    }
}
