package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.caltanix.sdk.login.ui.JoinForm;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UsersLimitTest extends AppTest {

    /** Five accounts are kept: a sixth is refused, while a kept one still logs in. */
    @Test
    public void atMostFiveAccountsAreKept() throws Exception {
        Activity main = launch();
        click(R.id.mosdk_id_agree);
        signUpUsers(main, 5);
        openLogin(main);
        click(R.id.mosdk_id_join);
        fill("user6", "secret1", "secret1", "user6@example.com");
        click(R.id.mosdk_id_join);
        expectMessage(R.string.mosdk_str_i_acc_num_limit);
        assertTrue(form() instanceof JoinForm);
        assertEquals("10005", PTController.instance().getUser().getID());

        click(R.id.mosdk_id_back);
        assertEquals(5, Plugin.getInstance().getUserCount());
        assertEquals("10005", login(() -> click(R.id.mosdk_id_login)).getID());
    }
}
