package com.torrevex.adapters.user_profile_actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restaurant rows (as the list screens read them) from the profile's "liked_reslist" or
 * "shortlist" array (both lists use this adapter). A tap opens the restaurant.
 */
public class UserLikedRestaurantsAdapter extends UserProfileActionAdapter {

    public UserLikedRestaurantsAdapter(Context context, String restaurantsString) {
        super(context, restaurantsString);
    }

    @Override
    void bind(ViewHolder holder, JSONObject restaurantJsonObject) throws JSONException {
        holder.titleTextView.setText(restaurantJsonObject.getString("title"));
        holder.subTitleTextView.setText(restaurantJsonObject.getString("location_name"));
        holder.textTextView.setVisibility(View.GONE);
        loadPicture(holder, restaurantJsonObject.getJSONArray("gallery").getString(0));
    }

    @Override
    Intent open(JSONObject restaurantJsonObject) throws JSONException {
        return openRestaurant(restaurantJsonObject.getInt("id"));
    }
}
