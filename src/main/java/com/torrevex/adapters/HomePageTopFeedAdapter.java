/*
 * Shows feed posts as cards with title, description and an icon loaded from the server, and opens
 * PostDetailsActivity for a tapped card. Binding reads one JSONObject per position from the array.
 * The holder is its own click listener and resolves the tapped row at click time, passing its
 * "post_id" as an int extra.
 */
package com.torrevex.adapters;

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
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class HomePageTopFeedAdapter extends RecyclerView.Adapter<HomePageTopFeedAdapter.ViewHoleder> {

    Context context;
    private static final String TAG = HomePageTopFeedAdapter.class.getSimpleName();
    private JSONArray topFeedJsonArray;

    //constructor for HomePageTopFeedAdapter
    public HomePageTopFeedAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.topFeedJsonArray = jsonArray;
    }

    @Override
    public HomePageTopFeedAdapter.ViewHoleder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.card_list_top_feed_activity_home, parent, false);
        ViewHoleder viewHoleder = new ViewHoleder(view);
        return viewHoleder;
    }

    @Override
    public void onBindViewHolder(HomePageTopFeedAdapter.ViewHoleder holder, int position) {

        try {
            JSONObject feedJsonObject = topFeedJsonArray.getJSONObject(position);
            holder.titleTextView.setText(feedJsonObject.getString("post_title"));
            holder.descriptionTextView.setText(feedJsonObject.getString("post_description"));
            // The icon URL is the API host, a slash and the relative "icon" path; a missing key
            // throws here after the title and description are already set.
            Picasso.with(context).load(APIAdapter.HOST + "/" + feedJsonObject.getString("icon")).into(holder.iconImageView);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return topFeedJsonArray.length();
    }

    class ViewHoleder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconImageView;
        TextView titleTextView;
        TextView descriptionTextView;

        ViewHoleder(View itemView) {
            super(itemView);
            iconImageView = (ImageView) itemView.findViewById(R.id.iv_icon_card_list_top_feed);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_post_title_card_list_top_feed);
            descriptionTextView = (TextView) itemView.findViewById(R.id.tv_post_description_card_list_top_feed);

            // Only the content layout inside the card reacts to taps, not the whole item view.
            itemView.findViewById(R.id.ll_content_card_list_top_feed).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(context, PostDetailsActivity.class);
                // The row is looked up at click time through getAdapterPosition, so a rebound
                // holder opens the post it currently shows.
                intent.putExtra("post_id", topFeedJsonArray.getJSONObject(getAdapterPosition()).getInt("post_id"));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }
}
