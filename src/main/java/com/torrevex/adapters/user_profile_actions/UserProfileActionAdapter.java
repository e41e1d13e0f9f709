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
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.api.APIAdapter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's profile lists, given as the JSON array text of the profile. Each row shows a
 * picture, a title, a sub-title and a text; a tap opens the row's post or restaurant.
 */
public abstract class UserProfileActionAdapter extends RecyclerView.Adapter<UserProfileActionAdapter.ViewHolder> {
    private static final String TAG = UserProfileActionAdapter.class.getSimpleName();
    Context context;
    private JSONArray rowsJsonArray;

    UserProfileActionAdapter(Context context, String rowsString) {
        this.context = context;
        try {
            rowsJsonArray = new JSONArray(rowsString);
        } catch (Exception e) {
            Log.d(TAG, "Parsing Err " + e.toString());
            rowsJsonArray = new JSONArray();
        }
    }

    /** Sets the row's texts and picture from its JSON object. */
    abstract void bind(ViewHolder holder, JSONObject rowJsonObject) throws JSONException;

    /** The screen a tap on the row opens. */
    abstract Intent open(JSONObject rowJsonObject) throws JSONException;

    Intent openPost(JSONObject rowJsonObject) throws JSONException {
        return new Intent(context, PostDetailsActivity.class).putExtra("post_id", rowJsonObject.getInt("post_id"));
    }

    Intent openRestaurant(int resId) {
        return new Intent(context, RestaurantActivity.class).putExtra("res_id_put_extra", String.valueOf(resId));
    }

    void loadPicture(ViewHolder holder, String path) {
        Picasso.with(context).load(APIAdapter.HOST + "/" + path).into(holder.imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_user_profile_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            bind(holder, rowsJsonArray.getJSONObject(position));
        } catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rowsJsonArray.length();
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
                        context.startActivity(open(rowsJsonArray.getJSONObject(getAdapterPosition())));
                    } catch (Exception e) {
                        Log.d(TAG, "Row Click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
