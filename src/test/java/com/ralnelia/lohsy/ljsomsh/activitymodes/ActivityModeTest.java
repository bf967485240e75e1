/*
 * Logs in with Facebook, opens ActivityMode1 through the Facebook share object and works through
 * its controls. The description panel switches between VISIBLE and GONE. The claim button opens
 * the event's page while StubServer runs the event, and shows the server's message once it no
 * longer does. The close button finishes the hosting PTActivity.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.sdk.facebook.SnsViewTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;
import stubserver.StubServer;

import static com.caltanix.sdk.login.ui.LoginSteps.await;
import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.loggedInWithFacebook;
import static com.ralnelia.sdk.facebook.SnsViewTest.assertPage;
import static com.ralnelia.sdk.facebook.SnsViewTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivityModeTest extends AppTest {

    @Test
    public void claimReportsTheEventAndOpensItsPageOrShowsTheServersError() throws Exception {
        Activity main = loggedInWithFacebook();
        PTController pt = PTController.instance();
        // The user comes from the controller, so this call has to follow the Facebook login above.
        pt.getShare(PTShareType.Facebook).showActivityMode1View(main, pt.getUser(), SnsViewTest.ROLE, null);
        ActivityMode1 form = await(ActivityMode1.class);

        View description = form.findViewById(R.id.id_mosdk_activity_mode1_decription_view);
        form.findViewById(R.id.id_mosdk_activity_mode1_show_description_btn).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Claim a reward once a day.",
                ((TextView) form.findViewById(R.id.id_mosdk_activity_mode1_description_content_textview)).getText());
        form.findViewById(R.id.id_mosdk_activity_mode1_close_descripyion_btn).performClick();
        assertEquals(View.GONE, description.getVisibility());

        View claim = form.findViewById(R.id.id_mosdk_activity_mode1_goto_activity_btn);
        assertEquals("Claim", ((TextView) claim).getText());
        assertPage("https://www.example.com/event4", click(claim, null));
        // A successful claim must leave no toast behind.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Clearing the event id on StubServer makes the next claim fail, so the same button now
        // has to bring the error text.
        StubServer.set("mosdk_fw_ca_activity_id", null); // the server no longer runs the event
        click(claim, "This event is not running.");

        form.findViewById(R.id.id_mosdk_activity_close_activity_btn).performClick();
        // The close button ends the whole PTActivity, not just the form inside it.
        assertTrue(PTActivity.getActivity().isFinishing());
    }
}
