/*
 * Exercises the Google sign-in button on the login form. A successful sign-in makes a quick
 * account tied to the Google id and e-mail, and signing in again reuses that user.
 * Start.returnResult answers the activity PTActivity started for sign-in, and
 * GoogleSignInApi.cancelNext and failNext set up how the next sign-in answers. told, from
 * FacebookLoginTest, is polled for 1 and then 2 for the same id, which tells the second login
 * apart from the first.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.caltanix.sdk.login.ui.LoginForm;
import com.cyrinor.tcjnh.AppTest;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.agreeTerms;
import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GoogleLoginTest extends AppTest {

    @Test
    public void googleSignInMakesAUserThenLogsItInAgain() throws Exception {
        Activity main = Start.launch();
        agreeTerms().findViewById(R.id.mosdk_id_google_login_btn).performClick();
        // The returned intent carries the id and e-mail the app must store for the user.
        Intent signIn = Start.returnResult(PTActivity.getActivity(), Activity.RESULT_OK);
        Start.loopUntil(() -> PTController.instance().logined());
        PTUser first = PTController.instance().getUser();
        assertEquals(signIn.getStringExtra("id"), first.getGoogleID());
        assertEquals(signIn.getStringExtra("email"), PTController.instance().getAuth("auth.google").getEmail());
        assertTrue(first.isQuickAccount());
        // Waits for the first report on this user before the second login starts.
        Start.loopUntil(() -> told(first.getID()) == 1);

        // Logging in again brings up the login form; the same Google answer must resolve to the
        // same user id.
        PTController.instance().login(main);
        await(LoginForm.class).findViewById(R.id.mosdk_id_google_login_btn).performClick();
        Start.returnResult(PTActivity.getActivity(), Activity.RESULT_OK);
        Start.loopUntil(() -> told(first.getID()) == 2);
        assertEquals(first.getID(), PTController.instance().getUser().getID());
    }

    @Test
    public void cancelledOrFailedGoogleSignInLeavesTheLoginForm() throws Exception {
        Start.launch();
        Dialog form = agreeTerms();
        // Toasts are reset, so a null latest toast later shows neither outcome raised one.
        ShadowToast.reset();
        GoogleSignInApi.cancelNext();
        form.findViewById(R.id.mosdk_id_google_login_btn).performClick();
        Start.returnResult(PTActivity.getActivity(), Activity.RESULT_CANCELED);
        // Each failure mode is set just before its click, so the two attempts answer differently.
        GoogleSignInApi.failNext();
        form.findViewById(R.id.mosdk_id_google_login_btn).performClick();
        Start.returnResult(PTActivity.getActivity(), Activity.RESULT_CANCELED);
        Start.loopUntil(() -> true);
        // After both attempts there is no login and no loading state, and the same form is still
        // showing.
        assertFalse(PTController.instance().logined());
        assertFalse(PTActivity.isLoading());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertSame(form, PTActivity.getActivity().getForm());
        assertTrue(form.isShowing());
    }
}
