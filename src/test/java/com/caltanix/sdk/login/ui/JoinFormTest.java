/*
 * Covers sign-up from the first-run login form. A full join logs the new account in and closes the
 * forms. The join form refuses each bad field in a fixed order without logging in.
 */
package com.caltanix.sdk.login.ui;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JoinFormTest extends AppTest {

    /** A new player agrees to the terms and signs up: logged in with the new account. */
    @Test
    public void signUpLogsInTheNewAccount() throws Exception {
        launch();
        agreeTerms();
        assertTrue(form() instanceof LoginForm);
        PTUser user = signUp("alice1");
        assertEquals(1, count("loginSuccess " + user.getID()));
        assertEquals("alice1", user.getName());
        assertTrue(PTController.instance().logined());
        // Either the activity is gone or it holds no form, so the forms are closed after login.
        assertTrue(PTActivity.getActivity() == null || PTActivity.getActivity().getForm() == null);
    }

    /** Each field is checked in turn, and only a form that passes is sent. */
    @Test
    public void joinFormChecksEachField() throws Exception {
        launch();
        agreeTerms();
        // The first click opens the join form from the login form; the second sends it empty.
        click(R.id.mosdk_id_join);
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_acc_new_empty);
        fill("al ice", "", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_invalid_acc);
        fill("alice1", "", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_pwd_empty);
        fill("alice1", "12345", "", "");
        click(R.id.mosdk_id_join);
        // A five-character password is refused, while six characters pass this check.
        expectMessage(R.string.mosdk_str_i_pwd1_invalid);
        fill("alice1", "123456", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_pwd2_empty);
        fill("alice1", "123456", "123457", "");
        click(R.id.mosdk_id_join);
        // Here a mismatch is caught before the e-mail is looked at, the reverse of the bind form's
        // order.
        expectMessage(R.string.mosdk_str_i_pwd2_n_match);
        fill("alice1", "123456", "123456", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_email_empty);
        fill("alice1", "123456", "123456", "alice@example");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_email_invalid);
        assertTrue(form() instanceof JoinForm);
        assertFalse(PTController.instance().logined());
    }
}
