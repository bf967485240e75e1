/*
 * Tests the Facebook event screen, SnsViewForm, opened from the share object. They cover its Like,
 * Share, Invite and Event tabs, the request behind each footer button, and what the screen shows
 * when the event server doesn't know the user. openSnsView logs in with Facebook and waits for the
 * form. click presses a view, takes the activity it started and loops until PTActivity has no
 * request loading and the expected toast has shown. assertPage checks that the activity is the web
 * loader on a given url. ShareTest uses click and assertPage as well.
 */
package com.ralnelia.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrinor.tcjnh.AppTest;
import com.facebook.FacebookSdk;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.MOWebLoaderActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.loggedInWithFacebook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnsViewTest extends AppTest {

    /** The game's role on its server, as the float window hands it to the event screens. */
    public static final PTGameUser ROLE = new PTGameUser("s1", "r1", "en", "x");

    /** Opens the event screen as the float window does, for the Facebook user logged in. */
    static SnsViewForm openSnsView() throws Exception {
        Activity main = loggedInWithFacebook();
        PTController pt = PTController.instance();
        pt.getShare(PTShareType.Facebook).showSnsView(main, pt.getUser(), ROLE, null);
        return await(SnsViewForm.class);
    }

    /** Clicks view, then answers what it started (the page opened) once its requests are done. */
    public static Intent click(View view, String toast) throws Exception {
        // The reset stops a toast from an earlier click from satisfying the wait. With a null
        // toast, the wait is only for loading to end.
        ShadowToast.reset();
        view.performClick();
        // peek leaves the intent queued, so the loop below still launches the page it names. The
        // value is null when the click started nothing.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Start.loopUntil(() -> !PTActivity.isLoading() && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast())));
        return started;
    }

    public static void assertPage(String url, Intent started) {
        // started must not be null: a click that opened nothing fails here with a
        // NullPointerException.
        assertEquals(MOWebLoaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("urlforload"));
    }

    @Test
    public void tabsLikeShareInviteAndEventReachTheServer() throws Exception {
        StubServer.set("ad.fbshare", "0|0|Share|Share the game|64|64|ff3366cc|https://www.example.com/ad");
        // model1's image url is the fbshare ad image. The test waits for its download below
        // through the FBShare.downloaded log line.
        StubServer.set("mosdk_model_model1_image", "https://ad.vendor.example/api/image?s=fbshare");
        SnsViewForm form = openSnsView();
        // actData must hold three entries before the tabs are read. It is keyed by string ids, and
        // "3" is the invite event checked below.
        Start.loopUntil(() -> form.actData.size() == 3 && !PTActivity.isLoading());
        List<String> tabs = new ArrayList<>();
        for (Button tab : form.fbTab) {
            tabs.add(tab.getText().toString());
        }
        assertEquals(Arrays.asList("Like", "Share", "Invite", "Event"), tabs);
        Start.loopUntil(() -> Start.logged("MOSDK", "FBShare.downloaded: "));
        ViewGroup footer = form.findViewById(R.id.mosdk_facebook_bottom_content);

        // On the Like tab, the footer's first child opens the app's page.
        assertPage("https://www.example.com/app", click(footer.getChildAt(0), null));

        form.fbTab.get(1).performClick();
        // The Share tab's button reports success, cancel and failure by the toasts "Done.",
        // "Cancelled." and "Failed. ".
        click(footer.getChildAt(0), "Done.");
        FacebookSdk.cancelNext();
        click(footer.getChildAt(0), "Cancelled.");
        FacebookSdk.failNext("offline");
        click(footer.getChildAt(0), "Failed. ");

        form.fbTab.get(2).performClick();
        assertEquals("Invite 5 friends", ((TextView) form.findViewById(R.id.mosdk_facebook_invite_detail_target)).getText());
        assertEquals("20 gems", ((TextView) form.findViewById(R.id.mosdk_facebook_invite_detail_content)).getText());
        // The Invite tab's target, reward and progress come from the server's event. Progress
        // reads 0/20 before any invite.
        assertEquals("0/20", ((TextView) form.findViewById(R.id.mosdk_facebook_progressBar_text)).getText());
        View invite = form.findViewById(R.id.mosdk_facebook_invite_detail_button);
        FacebookSdk.setFriends("f1", "f2", "f3", "f4", "f5");
        click(invite, "Done.");
        // After five friends are invited, the user's rewards for event "3" come to contain 1.
        Start.loopUntil(() -> form.actData.get("3").getUserRewards().contains(1));
        FacebookSdk.cancelNext();
        click(invite, "Cancelled.");
        FacebookSdk.failNext("offline");
        // Unlike the Share tab's failure toast, the invite's failure toast carries the exception
        // text.
        click(invite, "Failed. com.facebook.FacebookException: offline");

        form.fbTab.get(3).performClick();
        // Waits until the Event tab's image button has its drawable before pressing the footer.
        Start.loopUntil(() -> ((ImageButton) form.contentTab.get(3).getChildAt(0)).getDrawable() != null);
        assertPage("https://www.example.com/event", click(footer.getChildAt(0), null));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Only the Share tab's three presses reached the game's share listener; the invites and
        // the event page did not.
        assertEquals(Arrays.asList("onShareSuccess", "onShareCancel", "onShareError"), ShareTest.shareOutcomes());

        form.findViewById(R.id.mosdk_facebook_close).performClick();
        // The close button finishes the PTActivity that holds the form.
        assertTrue(PTActivity.getActivity().isFinishing());
    }

    @Test
    public void aUserTheEventServerDoesNotKnowGetsItsErrorAndNoTabContent() throws Exception {
        Activity main = loggedInWithFacebook();
        StubServer.start(443); // the servers restart without their users
        ShadowToast.reset();
        PTController pt = PTController.instance();
        pt.getShare(PTShareType.Facebook).showSnsView(main, pt.getUser(), ROLE, null);
        SnsViewForm form = await(SnsViewForm.class);
        // Exactly one toast, the server's error for an unknown player, is expected after opening.
        // Pressing a tab asks again and shows a second toast.
        Start.loopUntil(() -> !PTActivity.isLoading() && ShadowToast.shownToastCount() == 1);
        assertEquals("This player was not found.", ShadowToast.getTextOfLatestToast());
        form.fbTab.get(2).performClick(); // asks again
        Start.loopUntil(() -> !PTActivity.isLoading() && ShadowToast.shownToastCount() == 2);
        // Neither answer filled actData or the footer.
        assertEquals(0, form.actData.size());
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.mosdk_facebook_bottom_content)).getChildCount());

        // checkSnsView is true while the form's activity is up and false once closeSnsView has
        // finished it.
        assertTrue(pt.getShare(PTShareType.Facebook).checkSnsView());
        pt.getShare(PTShareType.Facebook).closeSnsView();
        assertTrue(PTActivity.getActivity().isFinishing());
        assertFalse(pt.getShare(PTShareType.Facebook).checkSnsView());
    }
}
