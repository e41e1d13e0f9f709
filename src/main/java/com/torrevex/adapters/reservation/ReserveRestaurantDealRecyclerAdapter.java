/*
 * Lists a restaurant's deals so the user can pick one. Each row shows the deal title on a radio
 * button, plus its date range and description. The only selection state is one row position,
 * selectedDeal. Binding colours and checks the row at that position and clears every other row. A
 * click stores the row's position, sends that deal's id to the hosting Context and redraws the
 * whole list. The constructor casts the Context to OnRestaurantDealSelectedListener, so the host
 * must implement it.
 */
package com.torrevex.adapters.reservation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.model.deals_and_offers.RestaurantDeal;

import java.util.List;

public class ReserveRestaurantDealRecyclerAdapter
        extends RecyclerView.Adapter<ReserveRestaurantDealRecyclerAdapter.ViewHolder> {
    private static final String TAG = ReserveRestaurantDealRecyclerAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List<RestaurantDeal> restaurantDeals;
    /**
     * No row position matches this starting value in a list of fewer than 99999 deals, so every
     * row draws unchecked until the first click.
     */
    private int selectedDeal = 99999;
    private OnRestaurantDealSelectedListener listener;

    /**
     * Implemented by the hosting Context; it receives the id of the deal whose row was clicked.
     */
    public interface OnRestaurantDealSelectedListener {
        void onDealSelected(String dealId);
    }

    public ReserveRestaurantDealRecyclerAdapter(Context c, List<RestaurantDeal> restaurantDeals) {
        this.context = c;
        this.restaurantDeals = restaurantDeals;
        this.inflater = LayoutInflater.from(c);
        // Throws ClassCastException when the adapter is created if the Context does not implement
        // the listener.
        listener = (OnRestaurantDealSelectedListener) c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_list_deal_activity_reserve_restaurant_deal,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            RestaurantDeal deal = restaurantDeals.get(position);

            holder.dealRadioButton.setText(deal.getSpecial_title());
            // The timeline reads "start - end" with the two date strings as the model returns
            // them.
            holder.timelineTextView.setText(deal.getStart_date() + " - " + deal.getEnd_date());
            holder.descriptionTextView.setText(deal.getDescription());
            // Each row has its own RadioGroup, so checking one row's button cannot uncheck another
            // row. Only one row shows as selected because this branch checks or clears every bound
            // row against selectedDeal.
            if (position == selectedDeal) {
                holder.dealRadioButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.dealRadioGroup.check(holder.dealRadioButton.getId());
            } else {
                holder.dealRadioButton.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.dealRadioGroup.clearCheck();
            }
        } catch (Exception e) {
            // A null deal or a failed resource lookup leaves the row partly bound, and this only
            // logs.
            Log.d(TAG, "Binding Deal Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return restaurantDeals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton dealRadioButton;
        TextView timelineTextView;
        TextView descriptionTextView;
        RadioGroup dealRadioGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            this.dealRadioButton = (RadioButton) itemView
                    .findViewById(R.id.rb_deal_card_list_deal);
            this.timelineTextView = (TextView) itemView
                    .findViewById(R.id.tv_timeline_card_list_deal);
            this.descriptionTextView = (TextView) itemView
                    .findViewById(R.id.tv_description_card_list_deal);

            dealRadioGroup = (RadioGroup) itemView
                    .findViewById(R.id.rg_deal_card_list_deal);

            dealRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the deal id. Redrawing every row is what unchecks the
                    // previously selected row; until that layout the adapter position is unknown,
                    // so the position of the row as laid out is taken.
                    selectedDeal = getLayoutPosition();
                    listener.onDealSelected(restaurantDeals.get(selectedDeal).getId());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
