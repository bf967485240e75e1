package com.caltanix.sdk.login.ui;

import android.app.Activity;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.Forms.await;
import static com.caltanix.sdk.login.ui.Forms.click;
import static com.caltanix.sdk.login.ui.Forms.clickItem;
import static com.caltanix.sdk.login.ui.Forms.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings from the account screen and the users list: About, feedback, and back. */
public class SettingFormTest extends AppTest {

    @Test
    public void accountScreenSettingsAboutFeedbackAndBack() throws Exception {
        Activity main = Start.launch();
        Forms.signUp("carol1", "carol@mail.com");
        PTController.instance().showUserCenter(main);
        await(AccountForm.class);
        click(R.id.mosdk_id_setting);
        await(SettingForm.class);
        assertEquals("Help\nAbout\n", rows());

        clickItem(1);
        await(AboutForm.class);
        assertTrue(rows(), rows().contains("Base Services "));
        click(R.id.mosdk_id_back);
        await(SettingForm.class);

        clickItem(0);
        await(FeedbacksForm.class);
        assertTrue(rows(), rows().contains("Facebook\n") && rows().contains("Google\n"));
        click(R.id.mosdk_id_add);
        await(FeedbackInfoForm.class);
        assertEquals("Support: ABC", Forms.text(R.id.mosdk_tv_reply_cs));
        click(R.id.mosdk_id_back);
        await(FeedbacksForm.class);
        click(R.id.mosdk_id_back);
        await(SettingForm.class);
        click(R.id.mosdk_id_back);
        await(AccountForm.class);
    }

    @Test
    public void usersListSettingsAndBack() throws Exception {
        Activity main = Start.launch();
        Forms.signUp("dave1", "dave@mail.com");
        PTController.instance().login(main);
        await(LoginForm.class);
        Forms.clickToLogin(R.id.mosdk_id_guest);

        // Logging out one of two accounts leaves the users list.
        PTController.instance().showUserCenter(main);
        await(AccountForm.class);
        click(R.id.mosdk_id_logout);
        await(UsersForm.class);
        click(R.id.mosdk_id_setting);
        await(SettingForm.class);
        click(R.id.mosdk_id_back);
        await(UsersForm.class);
    }
}
