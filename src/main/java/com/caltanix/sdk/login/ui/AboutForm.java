/*
 * Builds its view in the constructor: it loads the layout, wires the back button to
 * AboutBackListener and fills the list from a new PluginListAdapter. The system Back key goes to
 * the owning PTActivity's back() instead of the dialog closing itself.
 */
package com.caltanix.sdk.login.ui;

import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

/**
 * About screen opened from SettingForm: the controller's plugins and their versions
 * (PluginListAdapter), and a back button.
 */
public class AboutForm extends ActivityDialog implements PTConstants {


    public AboutForm(PTActivity activity, HashMap<String, Object> args) {
        super(activity);

        // The layout is set first because the findViewById calls below look up views inside it.
        setContentView(R.layout.mosdk_form_about);

        ImageButton ib_back = (ImageButton) findViewById(R.id.mosdk_id_back);
        ib_back.setOnClickListener(new AboutBackListener(this));
        ListView lv_items = (ListView) findViewById(R.id.mosdk_lv_items);
        lv_items.setAdapter(new PluginListAdapter());
    }

    @Override
    public void onBackPressed() {
        PTActivity activity = this.getActivity();

        activity.back();
    }
}
