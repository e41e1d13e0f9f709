/*
 * Binds a list of deals and offers to cards in a RecyclerView, and sends taps on a card to the
 * deal, restaurant or sign-up screens. onCreateViewHolder inflates each card, and
 * DealItemsViewHolder looks up its views and registers itself as their click listener.
 * onBindViewHolder fills the texts and image and, for promoted deals, appends a price table. The
 * click handler reads the deal at getAdapterPosition(), so it acts on the row as it stands when
 * tapped.
 */
package com.torrevex.adapters.deals_and_offers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.deals_and_offers.DealDetailsActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.deals_and_offers.DealsAndOffers;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class DealItemsRecyclerAdapter extends RecyclerView.Adapter<DealItemsRecyclerAdapter.DealItemsViewHolder> {

    private Context context;
    /**
     * The list is kept by reference; the adapter only calls get and size on it and never adds or
     * removes items.
     */
    private List<DealsAndOffers> dealsAndOffersList;
    private static final String TAG = DealItemsRecyclerAdapter.class.getSimpleName();

    public DealItemsRecyclerAdapter(Context context, List<DealsAndOffers> dealsAndOffersList) {
        this.context = context;
        this.dealsAndOffersList = dealsAndOffersList;
    }

    @Override
    public DealItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_deals_and_offers, parent, false);
        return new DealItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealItemsViewHolder holder, int position) {
        DealsAndOffers dealItem = dealsAndOffersList.get(position);
        // A holder marked not recyclable is not reused for another position, so the price table
        // added below never lands on a card that already holds one from an earlier bind.
        holder.setIsRecyclable(false);
        holder.dealTitleTextView.setText(dealItem.getRspspecial_title());
        holder.restaurantTitleTextView.setText(dealItem.getResname());
        holder.restaurantAddressTextView.setText(dealItem.getResaddress());
        // The image path is appended straight to APIAdapter.HOST with no separator, unlike the
        // event adapters, which insert a slash.
        Picasso.with(context).load(APIAdapter.HOST + dealItem.getDeal_img()).into(holder.imageView);

        // Only promoted deals get the price table; the others show just the title, restaurant
        // name, address and image.
        if (dealItem.isDeal_promotion_flag()) {
            // create an inflater
            LayoutInflater newInflater = LayoutInflater.from(context);
            // inflate view
            View dealTableView = newInflater.inflate(R.layout.table_details_deeals_and_offers, null);
            final TextView orgPriceTextView = (TextView) dealTableView.findViewById(R.id.tv_original_price_table_details_deals_and_offers);
            final TextView discountPercentTextView = (TextView) dealTableView.findViewById(R.id.tv_discount_percent_table_details_deals_and_offers);
            final TextView priceWithDiscountTextView = (TextView) dealTableView.findViewById(R.id.tv_final_price_table_details_deals_and_offers);
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and crosses
            // out the regular price, leaving the discounted price as the one that reads plainly.
            orgPriceTextView.setPaintFlags(orgPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            orgPriceTextView.setText(dealItem.getRspregular_price());
            discountPercentTextView.setText(dealItem.getRspdiscount_percentage_point());
            priceWithDiscountTextView.setText(dealItem.getRspprice_with_discount());

            // The table was inflated with a null parent, so any layout params on its XML root are
            // dropped; these give it full width, wrapped height and margins before it joins the
            // card's content layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int marginDP = 20;
            // Converts 20 dp to pixels for this screen: at density 2.0 that is 40 px, and at 2.625
            // it is 52.5, cut to 52 by the cast.
            final int marginPx = (int) (marginDP * context.getResources().getDisplayMetrics().density);
            // Sets the left, top and right margins only; the bottom margin is zero.
            layoutParams.setMargins(marginPx, marginPx, marginPx,0);
            dealTableView.setLayoutParams(layoutParams);
            holder.contentLinearLayout.addView(dealTableView);
        }

    }

    @Override
    public int getItemCount() {
        return dealsAndOffersList.size();
    }

    /**
     * Looks up one card's views once and handles taps on the deal title, restaurant name, image
     * and reserve button; the address text has no listener.
     */
    class DealItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dealTitleTextView, restaurantTitleTextView, restaurantAddressTextView;
        LinearLayout contentLinearLayout;
        Button reserveButton;
        ImageView imageView;

        DealItemsViewHolder(View itemView) {
            super(itemView);
            dealTitleTextView = (TextView) itemView.findViewById(R.id.tv_deal_title_card_list_deals_and_offers);
            restaurantTitleTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_card_list_deals_and_offers);
            restaurantAddressTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_address_card_list_deals_and_offers);
            contentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_card_list_deals_and_offers);
            reserveButton = (Button) itemView.findViewById(R.id.bt_reserve_card_list_deals_and_offers);
            imageView = (ImageView) itemView.findViewById(R.id.iv_restaurant_image_card_list_deal);

            dealTitleTextView.setOnClickListener(this);
            restaurantTitleTextView.setOnClickListener(this);
            reserveButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Both the title and the image open the deal details, passing the deal id under
                // intent_extra_for_deal_item, the key RestaurantDealRecyclerAdapter also fills
                // with an int.
                case R.id.tv_deal_title_card_list_deals_and_offers:
                case R.id.iv_restaurant_image_card_list_deal: {
                    Intent dealIntent = new Intent(context, DealDetailsActivity.class);
                    dealIntent.putExtra("intent_extra_for_deal_item", dealsAndOffersList.get(getAdapterPosition()).getDeal_id());
                    context.startActivity(dealIntent);
                    break;
                }
                // Opens the restaurant screen with the restaurant id as a string under
                // res_id_put_extra, the same key the reserve button uses.
                case R.id.tv_restaurant_name_card_list_deals_and_offers: {
                    int resId = dealsAndOffersList.get(getAdapterPosition()).getRspfk_restaurant();
                    Intent intent = new Intent(context, RestaurantActivity.class);
                    intent.putExtra("res_id_put_extra", String.valueOf(resId));
                    context.startActivity(intent);
                    break;
                }
                case R.id.bt_reserve_card_list_deals_and_offers: {
                    try {
                        // Signed-up users go to the restaurant screen with has_deal set and the
                        // deal id as a string; anyone else goes to sign-up or log-in with
                        // should_finish set.
                        if (CVM.getUserSignedUpStatus(context)) {
                            int resId = dealsAndOffersList.get(getAdapterPosition()).getRspfk_restaurant();
                            Intent reserveDealIntent = new Intent(context, RestaurantActivity.class);
                            reserveDealIntent.putExtra("res_id_put_extra", String.valueOf(resId));
                            reserveDealIntent.putExtra("has_deal", true);
                            reserveDealIntent.putExtra("deal_id", String.valueOf(dealsAndOffersList.get(getAdapterPosition()).getDeal_id()));
                            context.startActivity(reserveDealIntent);
                        } else {
                            final Intent logInIntent = new Intent(context, SignUpLogInActivity.class);
                            logInIntent.putExtra("should_finish", true);
                            context.startActivity(logInIntent);
                        }
                    } catch (Exception e) {
                        // Any exception in this branch, including one from
                        // CVM.getUserSignedUpStatus, is logged and the tap does nothing more.
                        Log.d(TAG, "Reserve Deal Err " + e.toString());
                        e.printStackTrace();
                    }

                    break;
                }

            }
        }
    }

}
