/*
 * Signs up three accounts after the terms, then relaunches and reads the remembered list through
 * LoginSteps' rememberedUsers and names. It checks the list's order, a token login from the list
 * and the removal of one entry across a further relaunch.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.widget.ListView;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;

import stubhost.Start;

import static com.caltanix.sdk.login.ui.LoginSteps.*;
import static org.junit.Assert.assertEquals;

public class UsersRememberedTest extends AppTest {

    /**
     * Accounts are remembered across launches, most recently used first; a remembered one logs in
     * by its token, and one removed from the list stays removed.
     */
    @Test
    public void rememberedUserLogsInByToken() throws Exception {
        Activity main = launch();
        agreeTerms();
        signUpUsers(main, 3);
        launch();
        // The newest sign-up comes first: user3, created last, heads the list.
        assertEquals("user3 (ID 10003), user2 (ID 10002), user1 (ID 10001)", names(rememberedUsers()));
        // Index 2 is user1, the oldest. Logging it in moves it to the top, as the check after the
        // next launch shows.
        rememberedUsers().get(2).performClick();
        // The condition always holds, so this waits for nothing. It only gives loopUntil's pending
        // work a turn between the click and the login.
        Start.loopUntil(() -> true);
        assertEquals("10001", login(() -> click(R.id.mosdk_id_login)).getID());

        launch();
        assertEquals("user1 (ID 10001), user3 (ID 10003), user2 (ID 10002)", names(rememberedUsers()));
        ListView list = form().findViewById(R.id.mosdk_login_form_logined_users_list_view);
        // With user1 now first, child 1 is user3. Its delete button removes user3, leaving user1
        // and user2 after the relaunch.
        list.getChildAt(1).findViewById(R.id.mosdk_login_form_logged_users_listview_cell_delete_user).performClick();
        Start.loopUntil(() -> true);
        launch();
        assertEquals("user1 (ID 10001), user2 (ID 10002)", names(rememberedUsers()));
    }
}
