/*
 * Logs in through the login form's Facebook button and checks the result. A first login makes a
 * user whose Facebook id and name come from FacebookSdk. A second one logs that same user in
 * again, counted by the host's loginSuccess log lines. A cancelled or failed login leaves the same
 * login form showing, with no toast and nothing loading. loggedInWithFacebook and told are also
 * used by other tests.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.app.Activity;
import android.app.Dialog;

import com.caltanix.sdk.login.ui.LoginForm;
import com.cyrinor.tcjnh.AppTest;
import com.facebook.FacebookSdk;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.agreeTerms;
import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FacebookLoginTest extends AppTest {

    /** A first run logged in with Facebook; the game's activity. */
    public static Activity loggedInWithFacebook() throws Exception {
        Activity main = Start.launch();
        // agreeTerms returns the login form that follows the terms, and its Facebook button starts
        // the login.
        agreeTerms().findViewById(R.id.mosdk_id_facebook_login_btn).performClick();
        Start.loopUntil(() -> PTController.instance().logined());
        return main;
    }

    /** How often the game heard of user uid's login. */
    public static int told(String uid) {
        return Start.count("MainActivityPublic", "loginSuccess " + uid);
    }

    @Test
    public void facebookLoginMakesAUserThenLogsItInAgain() throws Exception {
        Activity main = loggedInWithFacebook();
        PTUser first = PTController.instance().getUser();
        assertEquals(FacebookSdk.userId(), first.getFacebookID());
        assertEquals(FacebookSdk.userId() + "@facebook", first.getName());
        // Waits for the first report, because the later wait counts on to two.
        Start.loopUntil(() -> told(first.getID()) == 1);

        PTController.instance().login(main);
        await(LoginForm.class).findViewById(R.id.mosdk_id_facebook_login_btn).performClick();
        Start.loopUntil(() -> told(first.getID()) == 2);
        assertEquals(first.getID(), PTController.instance().getUser().getID());
    }

    @Test
    public void cancelledOrFailedFacebookLoginLeavesTheLoginForm() throws Exception {
        Start.launch();
        Dialog form = agreeTerms();
        ShadowToast.reset();
        // cancelNext and failNext set the outcome of the next login call, so each click gets a
        // known result.
        FacebookSdk.cancelNext();
        form.findViewById(R.id.mosdk_id_facebook_login_btn).performClick();
        Start.loopUntil(() -> true);
        FacebookSdk.failNext("no network");
        form.findViewById(R.id.mosdk_id_facebook_login_btn).performClick();
        Start.loopUntil(() -> true);
        // The failure reaches LoginManager's log with its message, which shows the second click
        // did start a login.
        assertTrue(Start.logged("LoginManager", "logIn [public_profile]: 'no network'"));
        assertFalse(PTController.instance().logined());
        assertFalse(PTActivity.isLoading());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The form is still the same Dialog object, so no new login form replaced it.
        assertSame(form, PTActivity.getActivity().getForm());
        assertTrue(form.isShowing());
    }
}
