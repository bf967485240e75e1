package com.ralnelia.sdk.facebook;

import android.app.Activity;
import android.view.ViewGroup;

import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTShareType;
import com.ralnelia.lohsy.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Start;
import stubserver.StubServer;

import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.form;
import static com.ralnelia.lohsy.ljsomsh.facebook.FacebookLoginTest.loggedInWithFacebook;
import static org.junit.Assert.assertEquals;

public class SnsViewErrorTest extends AppTest {

    @Test
    public void aUserTheEventServerDoesNotKnowGetsItsErrorAndNoTabContent() throws Exception {
        Activity main = loggedInWithFacebook();
        StubServer.start(443); // the servers restart without their users
        ShadowToast.reset();
        PTController pt = PTController.instance();
        pt.getShare(PTShareType.Facebook).showSnsView(main, pt.getUser(), SnsViewTest.ROLE, null);
        SnsViewForm form = (SnsViewForm) form(SnsViewForm.class);
        Start.loopUntil(() -> !PTActivity.isLoading() && ShadowToast.shownToastCount() == 1);
        assertEquals("This player was not found.", ShadowToast.getTextOfLatestToast());
        form.fbTab.get(2).performClick(); // asks again
        Start.loopUntil(() -> !PTActivity.isLoading() && ShadowToast.shownToastCount() == 2);
        assertEquals(0, form.actData.size());
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.mosdk_facebook_bottom_content)).getChildCount());
    }
}
