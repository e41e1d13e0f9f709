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
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.api.APIAdapter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Restaurant rows (as the list screens read them) from the profile's "liked_reslist" or
 * "shortlist" array (both lists use this adapter). A tap opens the restaurant.
 */
public class UserLikedRestaurantsAdapter extends RecyclerView.Adapter<UserLikedRestaurantsAdapter.ViewHolder> {
    private static final String TAG = "UserLikedRestaurantsAdapter";
    Context context;
    private JSONArray restaurantsJsonArray;

    public UserLikedRestaurantsAdapter(Context context, String restaurantsString) {
        this.context = context;
        try {
            restaurantsJsonArray = new JSONArray(restaurantsString);
        } catch (Exception e) {
            Log.d(TAG, "Parsing Err " + e.toString());
            restaurantsJsonArray = new JSONArray();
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
            JSONObject restaurantJsonObject = restaurantsJsonArray.getJSONObject(position);
            holder.titleTextView.setText(restaurantJsonObject.getString("title"));
            holder.subTitleTextView.setText(restaurantJsonObject.getString("location_name"));
            Picasso.with(context).load(APIAdapter.HOST + "/" + restaurantJsonObject.getJSONArray("gallery").getString(0)).into(holder.imageView);
        } catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return restaurantsJsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView subTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image_card_list_user_profile_action);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_title_card_list_user_profile_action);
            subTitleTextView = (TextView) itemView.findViewById(R.id.tv_sub_title_card_list_user_profile_action);
            itemView.findViewById(R.id.tv_text_card_list_user_profile_action).setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_content_card_list_user_profile_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        intent.putExtra("res_id_put_extra", String.valueOf(restaurantsJsonArray.getJSONObject(getAdapterPosition()).getInt("restaurant_id")));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "Restaurant Click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
