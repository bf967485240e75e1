/*
 * Shows the settings list. The back button and the back key both return to the previous state, and
 * item clicks go through SettingItemClickListener to onAbout or onHelp. Help has no screen of its
 * own and opens the feedback form.
 */
package com.caltanix.sdk.login.ui;

import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class SettingForm extends ActivityDialog implements PTConstants {


    /**
     * args is accepted to match the other forms' constructor but is not read.
     */
    public SettingForm(PTActivity activity, HashMap<String, Object> args) {
        super(activity);

        getContext();
        setContentView(R.layout.mosdk_form_setting);

        ImageButton backButton = (ImageButton) findViewById(R.id.mosdk_id_back);
        backButton.setOnClickListener(new SettingBackListener(this));
        SettingListAdapter adapter = new SettingListAdapter();
        ListView lv_items = (ListView) findViewById(R.id.mosdk_lv_items);
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new SettingItemClickListener(this));

    }

    @Override
    public void onBackPressed() {
        PTActivity activity = this.getActivity();

        activity.back();
    }


    /**
     * Pushes FeedbacksForm as a new state. Its only caller is onHelp.
     */
    private void onFeedbacks() {
        PTActivity activity = this.getActivity();

        activity.state(FeedbacksForm.class, true);
    }

    void onAbout() {
        PTActivity activity = this.getActivity();

        activity.state(AboutForm.class, true);
    }

    void onHelp() {
        onFeedbacks();
    }


}
