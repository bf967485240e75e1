/*
 * Drives the login and join forms through LoginSteps against StubServer to see the message each
 * answer brings. The answers covered are a wrong password, an unknown user, a taken name and no
 * server at all. The second test restarts StubServer between sign-up and login, so neither
 * remembered token is known any more.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.caltanix.sdk.login.ui.LoginForm;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginErrorsTest extends AppTest {

    /** A server's error code shows its own message; no answer at all shows the network error. */
    @Test
    public void serverErrorsShowTheirMessages() throws Exception {
        Activity main = launch();
        agreeTerms();
        signUp("alice1");
        PTController.instance().logout(main);
        openLogin(main);
        rememberedUsers();
        // The footer button leaves the remembered list for an empty login form where a name and
        // password can be typed.
        click(R.id.mosdk_login_form_logged_users_listview_footer_btn);
        type(R.id.mosdk_et_user, "alice1");
        type(R.id.mosdk_et_pwd, "wrong1");
        click(R.id.mosdk_id_login);
        // Only the password differs from the signed-up account, so this is the wrong-password
        // message. The unknown name that follows brings a different one.
        expectMessage(R.string.mosdk_1003);
        type(R.id.mosdk_et_user, "nobody1");
        click(R.id.mosdk_id_login);
        expectMessage(R.string.mosdk_1002);
        click(R.id.mosdk_id_join);
        fill("alice1", "secret1", "secret1", "alice@example.com");
        click(R.id.mosdk_id_join);
        // alice1 already exists, so joining with that name brings its own error.
        expectMessage(R.string.mosdk_1001);
        // With StubServer stopped, the join request gets no answer at all. AppTest still stops the
        // server again after the test.
        StubServer.stop();
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_network_error);
        assertFalse(PTController.instance().logined());
    }

    /**
     * A remembered token the server no longer knows: an account goes back to the login form with
     * its name filled in; a guest logs in as a guest again.
     */
    @Test
    public void rejectedTokenFallsBack() throws Exception {
        Activity main = launch();
        agreeTerms();
        login(() -> click(R.id.mosdk_id_guest));
        openLogin(main);
        signUp("alice1");
        // The restarted StubServer knows neither account, so both remembered tokens are rejected
        // from here on.
        StubServer.start(443);
        openLogin(main);
        click(R.id.mosdk_id_login);
        expectMessage(R.string.mosdk_str_i_acc_repeat);
        assertTrue(form() instanceof LoginForm);
        // Start's screen text must show the user field filled with the rejected account's name.
        assertTrue(Start.screen().contains("mosdk_et_user \"alice1\""));

        // Index 1 is the guest, listed after alice1, who logged in later.
        rememberedUsers().get(1).performClick();
        Start.loopUntil(() -> true);
        PTUser guest = login(() -> click(R.id.mosdk_id_login));
        assertTrue(guest.isGuestAccount());
        // The guest logs in again with the same ID it had before its token was refused.
        assertEquals("10001", guest.getID());
    }
}
