package com.torrevex.adapters.user_profile_actions;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's restaurant reviews, from the profile's "restaurant_reviews" array. A review is a buzz
 * post, so a tap opens it in PostDetailsActivity.
 */
public class UserRestaurantReviewsAdapter extends UserProfileActionAdapter {

    public UserRestaurantReviewsAdapter(Context context, String reviewsString) {
        super(context, reviewsString);
    }

    @Override
    void bind(ViewHolder holder, JSONObject reviewJsonObject) throws JSONException {
        holder.titleTextView.setText(reviewJsonObject.getString("restaurant_name"));
        holder.subTitleTextView.setText(reviewJsonObject.getString("rating"));
        holder.textTextView.setText(reviewJsonObject.getString("review_text"));
        loadPicture(holder, reviewJsonObject.getString("restaurant_display_pic"));
    }

    @Override
    Intent open(JSONObject reviewJsonObject) throws JSONException {
        return openPost(reviewJsonObject);
    }
}
