/*
 * Lists the users who joined an event, each card showing the full name and a profile picture
 * loaded with Picasso. The constructor keeps the given list by reference, and each bind reads one
 * entry from it by position.
 */
package com.torrevex.adapters.events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.model.events.EventJoining;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class EventJoiningUsersAdapter extends RecyclerView.Adapter<EventJoiningUsersAdapter.ViewHolder> {

    Context context;
    List<EventJoining> usersList;

    public EventJoiningUsersAdapter(Context context, List<EventJoining> body) {
        this.context = context;
        this.usersList = body;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView adds the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_event_joining_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EventJoining user = usersList.get(position);
        // First and last name are joined by one space, so "A" and "B" become "A B"; a null part
        // shows as the text "null".
        final String name = user.getUser_first_name() + " " + user.getUser_last_name();
        holder.nameTextView.setText(name);
        // getUser_pic() is appended after a slash.
        Picasso.with(context).load(APIAdapter.HOST + "/" + user.getUser_pic()).into(holder.profileImageView);
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    /**
     * Only caches the two views; these cards have no click handling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        ImageView profileImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_name_card_list_event_joining_user);
            profileImageView = (ImageView) itemView.findViewById(R.id.iv_user_pic_card_list_event_joining_users);
        }
    }
}
