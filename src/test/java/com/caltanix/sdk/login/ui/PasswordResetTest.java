/*
 * Walks the find-password path from the login form: a code is requested by account name and
 * e-mail, the code is checked, then a new password is set on the reset form, which logs the
 * account in. The second test covers the field checks, the code service's error answers, the
 * resend countdown driven by hand, and a network failure. StubServer supplies the mailed codes and
 * is stopped for the failure.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.agreeTerms;
import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.caltanix.sdk.login.ui.LoginSteps.click;
import static com.caltanix.sdk.login.ui.LoginSteps.clickFor;
import static com.caltanix.sdk.login.ui.LoginSteps.form;
import static com.caltanix.sdk.login.ui.LoginSteps.login;
import static com.caltanix.sdk.login.ui.LoginSteps.messageOf;
import static com.caltanix.sdk.login.ui.LoginSteps.signUp;
import static com.caltanix.sdk.login.ui.LoginSteps.text;
import static com.caltanix.sdk.login.ui.LoginSteps.type;
import static com.caltanix.sdk.login.ui.LoginSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgotten password: LoginForm's find-password, the e-mail code, the new password. */
public class PasswordResetTest extends AppTest {

    /**
     * The get-code button, relabelled with the countdown while it is disabled.
     */
    private static final int GET_CODE = R.id.mosdk_find_password_send_check_number_btn;
    private static final int SUBMIT = R.id.mosdk_send_check_number_to_mo_server_btn;
    private static final String SENT = "A verification code was sent to your e-mail.";

    /** A new user signs up, opens the login again and its find-password form. */
    private static Activity openFindPassword(String account) throws Exception {
        // Signing up logs the account in, so the login form is opened again through PTController
        // before find-password.
        Activity main = Start.launch();
        agreeTerms();
        signUp(account);
        PTController.instance().login(main);
        await(LoginForm.class);
        click(R.id.mosdk_id_find_password_btn);
        await(DLVerificationForm.class);
        return main;
    }

    @Test
    public void mailedCodeSetsNewPasswordThatLogsIn() throws Exception {
        Activity main = openFindPassword("alice1");
        type(R.id.mosdk_et_account, "alice1");
        type(R.id.mosdk_et_mail, "alice1@example.com");
        clickFor(GET_CODE, SENT);
        // Disabled as soon as a code is sent, until the countdown ends.
        assertFalse(view(GET_CODE).isEnabled());
        Start.loopUntil(() -> text(GET_CODE).startsWith("Resend in "));
        // The code the stub server mailed for this account.
        String code = StubServer.mailedCode("alice1");
        assertNotNull(code);

        // Picks a code sure to differ from the mailed one: if that is 123456, 654321 is typed,
        // otherwise 123456.
        type(R.id.mosdk_et_check_number, code.equals("123456") ? "654321" : "123456");
        clickFor(SUBMIT, "The verification code is wrong.");
        // A wrong code gives the submit button back for another try.
        assertTrue(view(SUBMIT).isEnabled());
        type(R.id.mosdk_et_check_number, code);
        click(SUBMIT);
        await(DLResetPWForm.class);

        // The reset form checks the first password, then the repeat, then whether they match.
        assertEquals("Please enter a password.", messageOf(R.id.mosdk_reset_password_btn));
        type(R.id.mosdk_pw_account, "newpass1");
        assertEquals("Please enter the password again.", messageOf(R.id.mosdk_reset_password_btn));
        type(R.id.mosdk_pw_account_repeat, "newpass2");
        assertEquals("The two passwords do not match.", messageOf(R.id.mosdk_reset_password_btn));
        type(R.id.mosdk_pw_account_repeat, "newpass1");
        // Setting the new password logs the account in, so login waits for its loginSuccess.
        login(() -> click(R.id.mosdk_reset_password_btn));
        assertTrue(ShadowToast.showedToast("Your password was changed."));
        assertEquals("alice1", PTController.instance().getUser().getName());

        // Logged out, the account logs in with the new password, not the old one.
        PTController.instance().showUserCenter(main);
        await(AccountForm.class);
        click(R.id.mosdk_id_logout);
        await(LoginForm.class);
        type(R.id.mosdk_et_user, "alice1");
        type(R.id.mosdk_et_pwd, "secret1");
        // The old password secret1 from signUp is now refused.
        clickFor(R.id.mosdk_id_login, "Wrong password.");
        type(R.id.mosdk_et_pwd, "newpass1");
        login(() -> click(R.id.mosdk_id_login));
        assertEquals("alice1", PTController.instance().getUser().getName());
    }

    @Test
    public void checksServerErrorsCountdownRetryAndNetworkError() throws Exception {
        openFindPassword("bob1");
        // The checks fire in order: empty account, a name with a space and a sign, then an empty
        // address. With both filled, the submit button asks for a code.
        assertEquals("Please enter your account name.", messageOf(GET_CODE));
        type(R.id.mosdk_et_account, "bob 1!");
        assertEquals("The account name may only hold letters and digits.", messageOf(GET_CODE));
        type(R.id.mosdk_et_account, "bob1");
        assertEquals("Please enter your e-mail address.", messageOf(GET_CODE));
        type(R.id.mosdk_et_mail, "bob1@example.com");
        assertEquals("Please enter the verification code.", messageOf(SUBMIT));

        // Errors the code service answers give their messages and the button back.
        type(R.id.mosdk_et_account, "nobody1");
        // An unknown account and an address belonging to another account are answered by the code
        // service, and the button comes back each time.
        clickFor(GET_CODE, "This account does not exist.");
        assertTrue(view(GET_CODE).isEnabled());
        type(R.id.mosdk_et_account, "bob1");
        type(R.id.mosdk_et_mail, "eve@mail.com");
        clickFor(GET_CODE, "This e-mail address does not belong to this account.");
        assertTrue(view(GET_CODE).isEnabled());

        // The countdown ends (its ticks given here in place of the form's timer) and the button
        // asks for a new code.
        type(R.id.mosdk_et_mail, "bob1@example.com");
        clickFor(GET_CODE, SENT);
        DLVerificationForm form = (DLVerificationForm) form();
        // Cancelling the form's own timer leaves the slot.appin.timer messages below as the only
        // ticks. At most 60 are sent, stopping once the button is enabled.
        form.mTimer.cancel();
        for (int i = 0; i < 60 && !view(GET_CODE).isEnabled(); i++) {
            PTController.instance().slotMessage("slot.appin.timer", null);
            Start.loopUntil(() -> true);
        }
        // At its end the countdown restores the Get code label and enables the button.
        assertEquals("Get code", text(GET_CODE));
        assertTrue(view(GET_CODE).isEnabled());
        clickFor(GET_CODE, SENT);
        assertFalse(view(GET_CODE).isEnabled());
        assertNotNull(StubServer.mailedCode("bob1"));

        // Without the network the message shows and the button comes back for another try.
        type(R.id.mosdk_et_check_number, StubServer.mailedCode("bob1"));
        // With the stub server stopped, the typed code cannot be checked.
        StubServer.stop();
        clickFor(SUBMIT, "Network error. Please check your connection and try again.");
        // A network error also gives the submit button back.
        assertTrue(view(SUBMIT).isEnabled());
    }
}
