/*
 * List adapter over the user store held by the Plugin singleton; the count and rows are read live
 * from it and never cached. Each row shows the account name, an icon chosen by account type, and a
 * delete button. Tapping the name reports selectItem, while tapping delete removes and saves the
 * user, refreshes the list, and then reports deletedItem.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;

public final class LoggedUsersAdapter extends BaseAdapter implements View.OnClickListener {
    private ListView listView;
    private Context context;
    /**
     * Package-visible so LoggedUserItemClickListener can reach it. It may be null, in which case
     * delete still works but nothing is reported.
     */
    LoggedUsersListener listener;
    
    public interface LoggedUsersListener {
    	void selectItem(int position, PTUser user);
    	void deletedItem(int position, PTUser user);
    }
    
    
    public LoggedUsersAdapter(ListView listView, LoggedUsersListener listener, Context context) {
    	this.listView = listView;
    	this.listener = listener;
    	this.context = context;
    }
    
    
	@Override
	public final int getCount() {
		return Plugin.getInstance().getUserCount();
	}

	@Override
	public final Object getItem(int i) {
		return Plugin.getInstance().getUser(i);
	}

	@Override
	public final long getItemId(int i) {
		// Requires the user ID to be a decimal string that fits in a long; otherwise parseLong
		// throws NumberFormatException.
		return Long.parseLong(Plugin.getInstance().getUser(i).getID());
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mosdk_login_form_logged_users_listview_cell_layout, 
					null
					);
		}
		
		PTUser user = (PTUser)getItem(position);
		
		TextView nameText = (TextView)convertView.findViewById(R.id.mosdk_login_form_logged_users_listview_cell_textview);
		nameText.setText(MOUtil.getAccountFormName(context, user));
		// A fresh listener is set on every bind, so a recycled row never reports the position or
		// user it showed before.
		nameText.setOnClickListener(new LoggedUserItemClickListener(this, position, user));
		
		final ImageView tipImageView = (ImageView)convertView.findViewById(R.id.mosdk_login_form_logged_users_listview_cell_tip_image);
        // Guest and plain accounts get the avatar. Quick accounts get a tip icon, with
        // isFacebookBound checked before isGoogleBound.
        if(user.isGuestAccount()) {
            tipImageView.setImageResource(R.drawable.mosdk_login_form_logged_user_avatar);
        } else if(user.isQuickAccount()) {
            if(user.isFacebookBound()) {
                tipImageView.setImageResource(R.drawable.mosdk_login_form_facebook_tip);
            } else if(user.isGoogleBound()) {
                tipImageView.setImageResource(R.drawable.mosdk_login_form_google_tip);
            }
        } else {
            tipImageView.setImageResource(R.drawable.mosdk_login_form_logged_user_avatar);
        }
        
		ImageButton deleteButton = (ImageButton)convertView.findViewById(R.id.mosdk_login_form_logged_users_listview_cell_delete_user);
		// The position is stored in the tag so this one adapter can act as the listener for every
		// row's delete button.
		deleteButton.setTag(position);
		deleteButton.setOnClickListener(this);
		
		return convertView;
	}
	
	
	
	
	
	@Override
	public final void onClick(View v) {
		final int position = Integer.parseInt(v.getTag().toString());
		// The user is looked up before removal because afterwards the same position would point at
		// the next user; the count is re-read on refresh.
		final PTUser user = (PTUser)getItem(position);
		final Plugin plugin = Plugin.getInstance();
		plugin.removeUser(user.getID());
		plugin.saveUsers(context);
		
		notifyDataSetChanged();
		
		if(listener != null) {
			listener.deletedItem(position, user);
		}
	}
}
