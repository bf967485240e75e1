/*
 * Tests the login form in four cases: a password login after logout, a guest that keeps its
 * account across logins, a remembered account whose token a restarted stub server rejects, and the
 * checks made before any request. Remembered users are read from the form's own list, and game
 * callbacks are counted through LoginSteps.count.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.view.View;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginFormTest extends AppTest {

    /** Sign up, log out, log in again with the same account and its password. */
    @Test
    public void logoutThenLoginWithPassword() throws Exception {
        Activity main = launch();
        agreeTerms();
        String id = signUp("alice1").getID();
        PTController.instance().logout(main);
        assertEquals(1, count("logoutSuccess " + id));
        assertFalse(PTController.instance().logined());
        // Logout clears both the logged flag and the current user.
        assertNull(PTController.instance().getUser());

        openLogin(main);
        googleSignedOut();
        // After Google reports its sign-out to this form, no loading indicator may remain.
        assertFalse(PTActivity.isLoading());
        assertEquals("alice1 (ID " + id + ")", names(rememberedUsers()));
        // The footer button of the remembered list switches to typing an account; secret1 is the
        // password signUp gave it.
        click(R.id.mosdk_login_form_logged_users_listview_footer_btn);
        type(R.id.mosdk_et_user, "alice1");
        type(R.id.mosdk_et_pwd, "secret1");
        PTUser user = login(() -> click(R.id.mosdk_id_login));
        assertEquals(id, user.getID());
        assertEquals("alice1", user.getName());
    }

    /**
     * A guest is warned once; it is remembered and logs in again by its token, and the next guest
     * login on this device is the same account.
     */
    @Test
    public void guestLoginKeepsItsAccount() throws Exception {
        Activity main = launch();
        agreeTerms();
        PTUser guest = login(() -> click(R.id.mosdk_id_guest));
        assertTrue(guest.isGuestAccount());
        // The first guest login warns of its risks.
        expectMessage(R.string.mosdk_str_i_guest_risks);

        PTController.instance().logout(main);
        openLogin(main);
        assertEquals("Guest (ID " + guest.getID() + ")", names(rememberedUsers()));
        // The login button on the remembered guest logs it in again with the same ID.
        assertEquals(guest.getID(), login(() -> click(R.id.mosdk_id_login)).getID());
        PTController.instance().logout(main);
        openLogin(main);
        PTUser again = login(() -> click(R.id.mosdk_id_guest));
        assertEquals(guest.getID(), again.getID());
        // No toast follows the second guest login, so the warning is not repeated.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A remembered account whose token the server no longer takes is asked for again; its list still deletes. */
    @Test
    public void rejectedTokenAsksForTheAccountWhoseListStillDeletes() throws Exception {
        Activity main = launch();
        agreeTerms();
        signUp("alice1");
        PTController.instance().logout(main);
        StubServer.start(443); // a new server: the saved token is no longer known
        openLogin(main);
        click(R.id.mosdk_id_login);
        // The rejected token brings back the typed login with the account name filled in.
        expectMessage(R.string.mosdk_str_i_acc_repeat);
        assertEquals("alice1", text(R.id.mosdk_et_user));
        ((View) rememberedUsers().get(0).getParent()).findViewById(R.id.mosdk_login_form_logged_users_listview_cell_delete_user).performClick();
        // Runs the work posted by the delete click before the list is read again.
        Start.loopUntil(() -> true);
        // names returns an empty string, so the deleted entry was the only one.
        assertEquals("", names(rememberedUsers()));
    }

    /** Empty account, bad account name and empty password are refused before anything is sent. */
    @Test
    public void loginFormChecks() throws Exception {
        launch();
        agreeTerms();
        click(R.id.mosdk_id_login);
        expectMessage(R.string.mosdk_str_i_acc_empty);
        // A hyphen makes the name invalid, while alice1 moves on to the password check.
        type(R.id.mosdk_et_user, "al-ice");
        click(R.id.mosdk_id_login);
        expectMessage(R.string.mosdk_str_i_invalid_acc);
        type(R.id.mosdk_et_user, "alice1");
        click(R.id.mosdk_id_login);
        expectMessage(R.string.mosdk_str_i_pwd_empty);
        assertTrue(form() instanceof LoginForm);
        assertFalse(PTController.instance().logined());
    }
}
