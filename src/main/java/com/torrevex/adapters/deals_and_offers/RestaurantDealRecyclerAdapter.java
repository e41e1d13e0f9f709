/*
 * Shows a restaurant's deals as cards with image, title, description, date range and time range,
 * and opens the deal details screen when a card's content area is tapped. The constructor builds
 * one LayoutInflater from the context and reuses it for every card. Binding reads the deal at the
 * bound position, while the click listener reads the deal at getAdapterPosition() when the tap
 * happens.
 */
package com.torrevex.adapters.deals_and_offers;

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
import com.torrevex.activities.deals_and_offers.DealDetailsActivity;
import com.torrevex.model.deals_and_offers.RestaurantDeal;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class RestaurantDealRecyclerAdapter extends RecyclerView.Adapter<RestaurantDealRecyclerAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; only get and size are called on it.
     */
    private List<RestaurantDeal> restaurantDeals;
    private static final String TAG = RestaurantDealRecyclerAdapter.class.getSimpleName();

    public RestaurantDealRecyclerAdapter(Context c, List<RestaurantDeal> dealsList) {
        context = c;
        restaurantDeals = dealsList;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public RestaurantDealRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_list_deal_activity_restaurant_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantDealRecyclerAdapter.ViewHolder holder, int position) {
        // Any exception while binding is logged with the position; fields set before it keep their
        // new values, and the rest keep whatever the holder showed before.
        try {
            RestaurantDeal r = restaurantDeals.get(position);
            String imageUrl = APIAdapter.HOST + r.getSpecial_image();
            Picasso.with(context).load(imageUrl).into(holder.dealImageView);
            holder.titleTextView.setText(r.getSpecial_title());
            holder.descriptionTextView.setText(r.getDescription());
            // Dates and times are joined with " - ", so a start of 10:00 and an end of 14:00 read
            // "10:00 - 14:00"; a null part prints as the text "null".
            String timelineS = r.getStart_date() + " - " + r.getEnd_date();
            holder.timeLineTextView.setText(timelineS);
            String timingS = r.getStart_time() + " - " + r.getEnd_time();
            holder.timingsTextView.setText(timingS);

        } catch (Exception e) {
            Log.d(TAG, "Binding " + String.valueOf(position) + " View Err " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return restaurantDeals.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dealImageView;
        TextView titleTextView, descriptionTextView, timeLineTextView, timingsTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            dealImageView = (ImageView) itemView.findViewById(R.id.iv_deal_image_card_list_restaurant_deal);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_deal_title_card_list_res_deal);
            descriptionTextView = (TextView) itemView.findViewById(R.id.tv_description_card_list_res_deal);
            timeLineTextView = (TextView) itemView.findViewById(R.id.tv_timeline_card_list_res_deal);
            timingsTextView = (TextView) itemView.findViewById(R.id.tv_timings_card_list_res_deal);
            // One listener on the content layout covers the whole card body; each holder makes its
            // own, and it reads the current adapter position when tapped.
            itemView.findViewById(R.id.ll_content_card_list_restaurant_deal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The deal id is stored as a string and parsed here, so it must be a decimal
                    // integer or parseInt throws NumberFormatException; the int goes under the
                    // same extra key that DealItemsRecyclerAdapter uses.
                    int dealId = Integer.parseInt(restaurantDeals.get(getAdapterPosition()).getId());
                    Intent intent = new Intent(context, DealDetailsActivity.class);
                    intent.putExtra("intent_extra_for_deal_item", dealId);
                    context.startActivity(intent);
                }
            });
        }
    }

}
