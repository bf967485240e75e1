/*
 * Shows each announcement title as a button row and, on a tap, puts the matching entry of contents
 * into the shared TextView. titles and contents are parallel lists indexed by position.
 * selectedPosition starts at 0, matching the first content the dialog shows, and marks the one
 * highlighted row. getView tags each button with its position and routes its clicks to onClick,
 * which restyles the visible rows directly.
 */
package com.ralnelia.lohsy.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementItemAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<String> titles;
    private List<String> contents;
    private TextView contentView;
    private List<Button> buttons = new ArrayList<>();
    private Button selectedButton;
    private int selectedPosition;

    /**
     * Needed to reach the on-screen row views when the selection changes.
     */
    private ListView listView;

    public AnnouncementItemAdapter(Context ctx, ListView view, TextView contentView, List<String> listitems, List<String> contentitems) {
        context = ctx;
        this.contentView = contentView;
        this.titles = listitems;
        this.contents = contentitems;
        listView = view;
    }

    @Override
    public int getCount() {
        if (titles == null) return 0;
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        if (titles == null) return null;
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Falls back to the parent's context when none was given.
        if (context == null) {
            context = viewGroup.getContext();
        }
        // Reuses a recycled row when the list offers one; its button is retitled, retagged and
        // restyled below, so nothing from its old position survives.
        if (view == null ) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosdk_announcement_content_listview_cell,null);
        }

        final String title= titles.get(i);
        Button titleBtn = (Button) view.findViewById(R.id.announcement_content_button_id);
        titleBtn.setText(title);
        titleBtn.setTag(R.id.mosdk_announcement_content_listview_cell_button_id, i);
        titleBtn.setOnClickListener(this);
        if(i == selectedPosition){
            selectedButton = titleBtn ;
            titleBtn.setBackgroundResource(R.drawable.mosdk_announcement_form_content_selected_item_bg);
        } else {
            titleBtn.setBackgroundResource(R.drawable.mosdk_announcement_form_content_normal_item_bg);
        }
        while (buttons.size() <= i) buttons.add(null);
        // The list is padded with nulls so set(i) is valid for positions reached out of order; for
        // example, i=5 first grows it to six entries.
        buttons.set(i, titleBtn);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (contentView == null) return;
        if (v.getId() == R.id.announcement_content_button_id) {
            // The tag holds the boxed row index set in getView.
            int position = Integer.parseInt(v.getTag(R.id.mosdk_announcement_content_listview_cell_button_id).toString());
            selectedPosition = position;
            String content = contents == null?null:contents.get(position);
            contentView.setText(content);
            for (int i = 0; i < contents.size(); i++) {
                // Only rows currently on screen have a child view
                View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
                // getChildAt returns null for indices outside the visible window; those rows pick
                // up the highlight from selectedPosition when getView draws them again.
                if (row == null) continue;
                Button tv= (Button) row.findViewById(R.id.announcement_content_button_id);
                if(i != position) {
                    tv.setBackgroundResource(R.drawable.mosdk_announcement_form_content_normal_item_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.mosdk_announcement_form_content_selected_item_bg);
                }
            }

        }
    }
}
