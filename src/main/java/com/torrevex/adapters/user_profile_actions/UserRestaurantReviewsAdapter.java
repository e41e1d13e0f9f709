package com.torrevex.adapters.user_profile_actions;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.api.APIAdapter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's restaurant reviews, from the profile's "restaurant_reviews" array. A review is a buzz
 * post, so a tap opens it in PostDetailsActivity.
 */
public class UserRestaurantReviewsAdapter extends RecyclerView.Adapter<UserRestaurantReviewsAdapter.ViewHolder> {
    private static final String TAG = "UserRestaurantReviewsAdapter";
    Context context;
    private JSONArray reviewsJsonArray;

    public UserRestaurantReviewsAdapter(Context context, String reviewsString) {
        this.context = context;
        try {
            reviewsJsonArray = new JSONArray(reviewsString);
        } catch (Exception e) {
            Log.d(TAG, "Parsing Err " + e.toString());
            reviewsJsonArray = new JSONArray();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_user_profile_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject reviewJsonObject = reviewsJsonArray.getJSONObject(position);
            holder.titleTextView.setText(reviewJsonObject.getString("restaurant_name"));
            holder.subTitleTextView.setText(reviewJsonObject.getString("rating"));
            holder.textTextView.setText(reviewJsonObject.getString("review_text"));
            Picasso.with(context).load(APIAdapter.HOST + "/" + reviewJsonObject.getString("restaurant_display_pic")).into(holder.imageView);
        } catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return reviewsJsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView subTitleTextView;
        TextView textTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image_card_list_user_profile_action);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_title_card_list_user_profile_action);
            subTitleTextView = (TextView) itemView.findViewById(R.id.tv_sub_title_card_list_user_profile_action);
            textTextView = (TextView) itemView.findViewById(R.id.tv_text_card_list_user_profile_action);
            itemView.findViewById(R.id.ll_content_card_list_user_profile_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, PostDetailsActivity.class);
                        intent.putExtra("post_id", reviewsJsonArray.getJSONObject(getAdapterPosition()).getInt("post_id"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "Review Click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
