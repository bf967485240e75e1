/*
 * Tests the Facebook share path: PTController.share, and the invite and event dialogs of the Share
 * object. They run against a FacebookSdk class that the test can make cancel or fail its next
 * call. Each outcome is read back from the lines the game logs under MainActivityPublic. share
 * waits for a running total of those lines, so calls are made one at a time and the total so far
 * is passed in.
 */
package com.ralnelia.sdk.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrinor.tcjnh.AppTest;
import com.facebook.FacebookSdk;
import com.ralnelia.lohsy.sdk.DLActivityDialog;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.loggedInWithFacebook;
import static com.ralnelia.sdk.facebook.SnsViewTest.assertPage;
import static com.ralnelia.sdk.facebook.SnsViewTest.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppTest {

    static List<String> shareOutcomes() {
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivityPublic")) {
            // Only lines that start with onShare are kept, in log order, so the list is the
            // sequence of outcomes since the log was last cleared.
            if (item.msg.startsWith("onShare")) {
                told.add(item.msg);
            }
        }
        return told;
    }

    static void share(Activity main, Bundle args, int outcomes) throws Exception {
        PTController.instance().share(main, PTShareType.Facebook, args);
        // outcomes is the total expected so far, not the number this call adds: after three
        // shares, the fourth call waits for 4.
        Start.loopUntil(() -> shareOutcomes().size() == outcomes);
    }

    @Test
    public void linkAndPhotoShareTellTheShareListenerOfEachOutcome() throws Exception {
        Activity main = Start.launch();
        Bundle link = new Bundle();
        link.putString("action", "update");
        link.putString("title", "Come on");
        link.putString("desc", "A game");
        link.putString("url", "https://www.example.com/game");
        Bundle photo = new Bundle();
        photo.putString("action", "photo");
        photo.putInt("iconId", R.drawable.mosdk_facebook_icon_120);

        share(main, link, 1);
        // The ShareApi line carries the title, the url and FacebookSdk.userId, which shows the
        // link was shared as the logged-in user.
        assertTrue(Start.logged("ShareApi", "share link 'Come on' https://www.example.com/game: " + FacebookSdk.userId()));
        share(main, photo, 2);
        assertTrue(Start.logged("ShareApi", "share photos [120x120]"));
        // cancelNext and failNext act on the next call only. The link share right after this
        // reports a cancel, and the photo share after failNext reports an error, in that order.
        FacebookSdk.cancelNext();
        share(main, link, 3);
        FacebookSdk.failNext("offline");
        share(main, photo, 4);
        assertEquals(Arrays.asList("onShareSuccess", "onShareSuccess", "onShareCancel", "onShareError"), shareOutcomes());
    }

    @Test
    public void inviteOpensTheGameRequestWhenTheGameHasNoShareListener() throws Exception {
        Activity main = Start.launch();
        // Clearing the share listener the game set at start gives the case this test checks.
        PTController.instance().setShareListener(null);
        Bundle invite = new Bundle();
        invite.putString("invite_msg", "Join me");
        PTController.instance().getShare(PTShareType.Facebook).invite(main, invite);
        assertTrue(Start.logged("GameRequestDialog", "show 'Join me'"));
    }

    @Test
    public void modelViewsReportTheEventAndOpenItsPageOrShowTheServersError() throws Exception {
        Activity main = loggedInWithFacebook();
        PTController pt = PTController.instance();
        // The dialog is given the Facebook user and the test role. Its title and its go link come
        // from the stub server's event config.
        pt.getShare(PTShareType.Facebook).showModel2View(main, pt.getUser(), SnsViewTest.ROLE, null);
        Dialog model2 = await(DLActivityDialog.class);
        assertEquals("Event 2", ((TextView) model2.findViewById(R.id.mosdk_id_activity_model2_title)).getText());
        assertPage("https://www.example.com/event2", click(model2.findViewById(R.id.mosdk_id_activity_model2_go_btn), null));
        // A null latest toast means the go button showed no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        model2.findViewById(R.id.mosdk_id_activity_model2_close_btn).performClick();
        assertFalse(model2.isShowing());

        StubServer.set("mosdk_model_model3_activityId", null); // the server no longer runs it
        pt.getShare(PTShareType.Facebook).showModel3View(main, pt.getUser(), SnsViewTest.ROLE, null);
        Dialog model3 = await(DLActivityDialog.class);
        assertEquals("Event 3", ((TextView) model3.findViewById(R.id.mosdk_id_activity_model2_title)).getText());
        // With model3's activityId cleared on the server, the dialog still shows its title and its
        // go button still opens the page. The toast then carries the server's error.
        assertPage("https://www.example.com/event3", click(model3.findViewById(R.id.mosdk_id_activity_model2_go_btn),
                "This event is not running."));
    }
}
