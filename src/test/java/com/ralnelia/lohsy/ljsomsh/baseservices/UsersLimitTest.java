/*
 * Checks the account store's limit and its legacy import. With five accounts signed up, a sixth
 * join shows the limit message and stays on JoinForm, and the fifth user stays logged in. Backing
 * out of the form still logs that user in. The second test writes the comma-separated preferences
 * before launch and expects both accounts to be kept.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.caltanix.sdk.login.ui.JoinForm;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UsersLimitTest extends AppTest {

    /** Five accounts are kept: a sixth is refused, while a kept one still logs in. */
    @Test
    public void atMostFiveAccountsAreKept() throws Exception {
        Activity main = launch();
        agreeTerms();
        signUpUsers(main, 5);
        openLogin(main);
        click(R.id.mosdk_id_join);
        fill("user6", "secret1", "secret1", "user6@example.com");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_acc_num_limit);
        assertTrue(form() instanceof JoinForm);
        // The refused join did not replace the current user, who is still the fifth, 10005.
        assertEquals("10005", PTController.instance().getUser().getID());

        click(R.id.mosdk_id_back);
        assertEquals(5, Plugin.getInstance().getUserCount());
        // Back on the login form, the login button logs in the remembered fifth account.
        assertEquals("10005", login(() -> click(R.id.mosdk_id_login)).getID());
    }

    /** The accounts of the legacy store are kept, the last one with an empty token. */
    @Test
    public void legacyAccountsAreKept() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("caltanix_accounts", 0).edit()
                .putString("account_uid", "1,2").putString("account_user", "a,b").putString("account_token", "x,").commit();
        launch();
        assertEquals(2, Plugin.getInstance().getUserCount());
    }
}
