/*
 * Checks binding a guest to a named account in two ways. From the login form, the same user ID
 * gains the name. From the user center's bind form, the field checks are walked through one
 * failure at a time.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindFormTest extends AppTest {

    /** A guest binds an account from the login form: the same user, now with that account. */
    @Test
    public void bindGuestToAccount() throws Exception {
        Activity main = launch();
        agreeTerms();
        PTUser guest = login(() -> click(R.id.mosdk_id_guest));
        openLogin(main);
        // The bind button sits on the logged-user item of the login form that openLogin reopened.
        click(R.id.mosdk_login_form_logined_user_item_bind_caltanix_account_btn);
        assertTrue(form() instanceof BindForm);
        fill("bob1", "secret2", "secret2", "bob@example.com");
        PTUser bound = login(() -> click(R.id.mosdk_id_join));
        assertEquals(guest.getID(), bound.getID());
        assertEquals("bob1", bound.getName());
        assertFalse(bound.isGuestAccount());
        openLogin(main);
        // There is one remembered entry with the new name and the guest's ID, so binding replaced
        // the guest entry instead of adding one.
        assertEquals("bob1 (ID " + guest.getID() + ")", names(rememberedUsers()));
    }

    /** The bind form of the user center checks each field in turn and sends nothing until all pass. */
    @Test
    public void bindFormChecks() throws Exception {
        Activity main = launch();
        agreeTerms();
        login(() -> click(R.id.mosdk_id_guest));
        // Clears the guest-risk toast so it cannot be taken for a message of the bind form.
        ShadowToast.reset();
        PTController.instance().showUserCenter(main);
        Start.loopUntil(() -> form() instanceof AccountForm);
        click(R.id.mosdk_id_bind);
        assertTrue(form() instanceof BindForm);
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_acc_empty);
        // A space makes the account name an error, while bob1 passes.
        fill("bo b", "", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_acc_error);
        fill("bob1", "", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_pwd_empty);
        fill("bob1", "secret2", "", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_pwd2_empty);
        fill("bob1", "secret2", "secret3", "");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_email_empty);
        fill("bob1", "secret2", "secret3", "bob@example");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_email_error);
        // With every other field valid, the differing passwords are caught last: this form checks
        // the match after the e-mail, unlike the join form.
        fill("bob1", "secret2", "secret3", "bob@example.com");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_pwd2_n_match);
        assertTrue(form() instanceof BindForm);
        // The user is still a guest, so no failed check sent a bind.
        assertTrue(PTController.instance().getUser().isGuestAccount());
    }
}
