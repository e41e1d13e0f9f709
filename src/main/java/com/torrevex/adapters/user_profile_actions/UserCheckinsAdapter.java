package com.torrevex.adapters.user_profile_actions;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's check-ins, from the profile's "user_checkins" array. As in the buzz feed, a tap on a
 * check-in opens its restaurant.
 */
public class UserCheckinsAdapter extends UserProfileActionAdapter {

    public UserCheckinsAdapter(Context context, String checkinsString) {
        super(context, checkinsString);
    }

    @Override
    void bind(ViewHolder holder, JSONObject checkinJsonObject) throws JSONException {
        holder.titleTextView.setText(checkinJsonObject.getString("restaurant_name"));
        holder.subTitleTextView.setText(checkinJsonObject.getString("restaurant_location_name"));
        holder.textTextView.setText(checkinJsonObject.getString("elapsed_time"));
        loadPicture(holder, checkinJsonObject.getString("restaurant_display_pic"));
    }

    @Override
    Intent open(JSONObject checkinJsonObject) throws JSONException {
        return openRestaurant(checkinJsonObject.getInt("restaurant_id"));
    }
}
