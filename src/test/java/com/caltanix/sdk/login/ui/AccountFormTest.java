/*
 * Drives the user center through its views with LoginSteps. Two accounts are signed up and the
 * second is logged out from its account form. The first is then picked from the users list that
 * follows and entered again. The shadow application's started activities show which calls open
 * nothing.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.widget.ListView;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountFormTest extends AppTest {

    /**
     * The user center: without a user it is the login; with one it shows the account, whose logout
     * leads to the other remembered users, one of which enters the game again.
     */
    @Test
    public void userCenterLogsOutAndEntersAnotherUser() throws Exception {
        Activity main = launch();
        PTActivity terms = PTActivity.getActivity();
        PTController.instance().showUserCenter(main);
        // With no user, the user center opens another PTActivity; the wait is for it to replace
        // the one that showed the first terms.
        Start.loopUntil(() -> PTActivity.getActivity() != terms);
        assertTrue(form() instanceof TermsForm);
        agreeTerms();
        String first = signUp("alice1").getID();
        openLogin(main);
        String second = signUp("bob1").getID();

        PTController.instance().showUserCenterLogo(main, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PTController.instance().showUserCenter(main);
        Start.loopUntil(() -> form() instanceof AccountForm);
        assertTrue(Start.screen().contains("bob1 (ID " + second + ")"));
        click(R.id.mosdk_id_logout);
        assertEquals(1, count("logoutSuccess " + second));
        assertTrue(form() instanceof UsersForm);
        // Google's sign-out report, given to the users form, must not start an activity either.
        googleSignedOut();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView users = form().findViewById(R.id.mosdk_lv_items);
        // Only alice1 is listed, because the user just logged out is not offered again.
        assertEquals(1, users.getAdapter().getCount());
        users.performItemClick(users.getChildAt(0), 0, 0);
        Start.loopUntil(() -> form() instanceof AccountForm);
        assertTrue(Start.screen().contains("alice1 (ID " + first + ")"));
        // Enter logs the chosen account in, and login waits for its loginSuccess.
        assertEquals(first, login(() -> click(R.id.mosdk_id_enter)).getID());
    }
}
