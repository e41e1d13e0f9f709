package com.torrevex.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_list.ItemSpecificsRestaurant;
import com.torrevex.model.restaurant_list.Restaurant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Restaurant rows for the search list and the shortlist screen, each with a shortlist heart. A
 * Restaurant with id 0 is a marker row added by the host: not verified is the loading row, verified
 * is the end-of-list row.
 */
public class RestaurantJSONListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RestaurantJSONListAdapater.class.getSimpleName();

    private final int VIEW_TYPE_RESTAURANT = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_FINISH = 2;

    private Context context;
    private List<Restaurant> restaurants;
    // true on the shortlist screen, where taking a restaurant off the shortlist also drops its row
    private boolean isShortlistActivity;

    public RestaurantJSONListAdapater(Context context, List<Restaurant> restaurants, boolean isShortlistActivity) {
        this.context = context;
        // The host keeps the list and changes it in place, so it is held by reference.
        this.restaurants = restaurants;
        this.isShortlistActivity = isShortlistActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new TypeViewHolder(inflater.inflate(R.layout.view_recycler_loading, parent, false));
            case VIEW_TYPE_FINISH:
                return new TypeViewHolder(inflater.inflate(R.layout.view_recycler_end, parent, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.card_list_restaurant_activity_list_page, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != VIEW_TYPE_RESTAURANT) {
            return;
        }
        try {
            ViewHolder holderV = (ViewHolder) holder;
            Restaurant restaurant = restaurants.get(position);
            holderV.nameTextView.setText(restaurant.getTitle());
            holderV.locationTextView.setText(restaurant.getLocation_name());
            holderV.ratingTextView.setText(restaurant.getRating());

            String cuisines = "";
            String price = "";
            ItemSpecificsRestaurant itemSpecifics = restaurant.getItem_specific();
            if (itemSpecifics != null) {
                if (itemSpecifics.getCusine() != null) {
                    cuisines = TextUtils.join(", ", itemSpecifics.getCusine());
                }
                if (itemSpecifics.getPricefor2() != null) {
                    price = restaurant.getCurrency_code() + " " + itemSpecifics.getPricefor2() + " for two";
                }
            }
            holderV.cuisineTextView.setText(cuisines);
            holderV.priceTextView.setText(price);

            // Gallery entries are paths on the site; the first one is the row's picture.
            if (restaurant.getGallery() != null && !restaurant.getGallery().isEmpty()) {
                Picasso.with(context).load(APIAdapter.HOST + "/" + restaurant.getGallery().get(0)).into(holderV.restaurantImageView);
            } else {
                holderV.restaurantImageView.setImageResource(R.drawable.placeholder);
            }

            if (CVM.isRestaurantShortlisted(context, restaurant.getId())) {
                holderV.shortlistTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holderV.shortlistTextView.setTextColor(context.getResources().getColor(R.color.gray));
            }
        } catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Restaurant restaurant = restaurants.get(position);
        if (restaurant.getId() == 0) {
            return restaurant.isVerified() ? VIEW_TYPE_FINISH : VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_RESTAURANT;
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    private void toggleShortlist(int position) {
        if (!CVM.toggleShortlistedRestaurant(context, restaurants.get(position).getId()) && isShortlistActivity) {
            restaurants.remove(position);
            notifyItemRemoved(position);
            return;
        }
        notifyItemChanged(position);
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        public TypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView restaurantImageView;
        TextView nameTextView;
        TextView locationTextView;
        TextView cuisineTextView;
        TextView priceTextView;
        TextView ratingTextView;
        TextView shortlistTextView;
        LinearLayout contentLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            restaurantImageView = (ImageView) itemView.findViewById(R.id.iv_image_card_list_restaurant);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_name_card_list_restaurant);
            locationTextView = (TextView) itemView.findViewById(R.id.tv_location_card_list_restaurant);
            cuisineTextView = (TextView) itemView.findViewById(R.id.tv_cuisine_card_list_restaurant);
            priceTextView = (TextView) itemView.findViewById(R.id.tv_price_card_list_restaurant);
            ratingTextView = (TextView) itemView.findViewById(R.id.tv_rating_card_list_restaurant);
            shortlistTextView = (TextView) itemView.findViewById(R.id.tv_shortlist_card_list_restaurant);
            contentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_card_list_restaurant);
            shortlistTextView.setTypeface(CVM.getFontAwsomeTypeFace(context));

            shortlistTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) while the list is laid out again: nothing to toggle.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        toggleShortlist(getAdapterPosition());
                    }
                }
            });

            contentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        intent.putExtra("res_id_put_extra", String.valueOf(restaurants.get(getAdapterPosition()).getId()));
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
