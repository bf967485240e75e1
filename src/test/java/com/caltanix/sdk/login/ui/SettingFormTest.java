/*
 * Follows the settings form from two places: the account form of a logged-in user, and the users
 * list left after logging out one of two accounts. It checks that each back button returns one
 * level.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.agreeTerms;
import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.caltanix.sdk.login.ui.LoginSteps.click;
import static com.caltanix.sdk.login.ui.LoginSteps.clickItem;
import static com.caltanix.sdk.login.ui.LoginSteps.login;
import static com.caltanix.sdk.login.ui.LoginSteps.rows;
import static com.caltanix.sdk.login.ui.LoginSteps.signUp;
import static com.caltanix.sdk.login.ui.LoginSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings from the account screen and the users list: About, feedback, and back. */
public class SettingFormTest extends AppTest {

    @Test
    public void accountScreenSettingsAboutFeedbackAndBack() throws Exception {
        Activity main = Start.launch();
        agreeTerms();
        signUp("carol1");
        PTController.instance().showUserCenter(main);
        await(AccountForm.class);
        click(R.id.mosdk_id_setting);
        await(SettingForm.class);
        // There are exactly two rows, Help at position 0 and About at 1, which the clickItem calls
        // below rely on.
        assertEquals("Help\nAbout\n", rows());

        clickItem(1);
        await(AboutForm.class);
        // The rows text doubles as the failure message.
        assertTrue(rows(), rows().contains("Base Services "));
        click(R.id.mosdk_id_back);
        await(SettingForm.class);

        clickItem(0);
        await(FeedbacksForm.class);
        // Help opens the feedback list, which names Facebook and Google as whole rows.
        assertTrue(rows(), rows().contains("Facebook\n") && rows().contains("Google\n"));
        click(R.id.mosdk_id_add);
        await(FeedbackInfoForm.class);
        assertEquals("Support: ABC", text(R.id.mosdk_tv_reply_cs));
        click(R.id.mosdk_id_back);
        await(FeedbacksForm.class);
        // Each back returns one form: feedback list, then settings, then the account form.
        click(R.id.mosdk_id_back);
        await(SettingForm.class);
        click(R.id.mosdk_id_back);
        await(AccountForm.class);
    }

    @Test
    public void usersListSettingsAndBack() throws Exception {
        Activity main = Start.launch();
        agreeTerms();
        signUp("dave1");
        PTController.instance().login(main);
        await(LoginForm.class);
        // A guest login from the reopened login form makes a second account beside dave1.
        login(() -> click(R.id.mosdk_id_guest));

        // Logging out one of two accounts leaves the users list.
        PTController.instance().showUserCenter(main);
        await(AccountForm.class);
        click(R.id.mosdk_id_logout);
        // With another account remembered, logout goes to the users list, while the single account
        // in PasswordResetTest goes to the login form.
        await(UsersForm.class);
        click(R.id.mosdk_id_setting);
        await(SettingForm.class);
        click(R.id.mosdk_id_back);
        await(UsersForm.class);
    }
}
