package com.torrevex.adapters.user_profile_actions;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's menu item reviews, from the profile's "item_reviews" array. An item review is a buzz
 * post, so a tap opens it in PostDetailsActivity.
 */
public class UserItemReviewsAdapter extends UserProfileActionAdapter {

    public UserItemReviewsAdapter(Context context, String reviewsString) {
        super(context, reviewsString);
    }

    @Override
    void bind(ViewHolder holder, JSONObject reviewJsonObject) throws JSONException {
        holder.titleTextView.setText(reviewJsonObject.getString("item_name"));
        holder.subTitleTextView.setText(reviewJsonObject.getString("restaurant_name") + ", " + reviewJsonObject.getString("rating"));
        holder.textTextView.setText(reviewJsonObject.getString("review_text"));
        loadPicture(holder, reviewJsonObject.getString("restaurant_display_pic"));
    }

    @Override
    Intent open(JSONObject reviewJsonObject) throws JSONException {
        return openPost(reviewJsonObject);
    }
}
