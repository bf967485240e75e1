/*
 * Builds the announcement popup: a header title, a list of item titles and a text area, all filled
 * from PTController.getValue strings. Item titles come from one comma-separated value and each
 * item's body from an index-numbered key, so title i pairs with content i. AnnouncementItemAdapter
 * then swaps the text area when a title is tapped, and AnnouncementCloseListener handles the close
 * button.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

public class   AnnouncementDialog extends Dialog {
    Activity activity;
    public AnnouncementDialog(@NonNull Activity context) {
        super(context, R.style.mosdk_style_update_tipDialog);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mosdk_announcement_tip_layout);
        Button close = (Button) findViewById(R.id.mosdk_id_announcement_form_header_close_button);
        close.setOnClickListener(new AnnouncementCloseListener(this));
        //title
        PTController controller = PTController.instance();
        String title = controller.getValue("mosdk_announcement_title");
        TextView titlev = (TextView)findViewById(R.id.mosdk_id_announcement_form_headr_title_textview);
        titlev.setText(title);
        //items
        String key_items = "mosdk_announcement_items";
        String items = controller.getValue(key_items);
        // Without a configured list, four placeholder titles are shown.
        if (items == null) {
            items = "a,b,c,d";
        }
        // Trailing empty entries are dropped by split, so a value of "," yields no titles and the
        // text area keeps its layout text.
        String[] list = items.split("\\,");
        String[] contents = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            //content
            String key_content = "mosdk_announcement_content_" + String.valueOf(i);
            // Keys run from _0 upward, one per title; a missing key falls back to a numbered
            // placeholder.
            String content = controller.getValue(key_content);
            if (content == null) {
                content = "公告内容 " + String.valueOf(i);
            }
            contents[i] = content;
        }
        TextView content = (TextView) findViewById(R.id.mosdk_id_announcement_content_texview);
        if (contents.length > 0) {
            content.setText(contents[0]);
        }
        ListView view = (ListView)findViewById(R.id.mosdk_id_announcement_content_items_listview);
        view.setAdapter(new AnnouncementItemAdapter(activity, view, content, Arrays.asList(list), Arrays.asList(contents)));
        titlev.bringToFront();
    }
}
