/*
 * Fills a scrolling list of cancelled bookings. onCreateViewHolder inflates one card per row, and
 * onBindViewHolder copies the Reservation at that position into the card's views, loading the
 * restaurant icon with Picasso from APIAdapter.HOST plus the icon path. The adapter keeps the
 * caller's list by reference, so getItemCount and the click handler read whatever that list holds
 * at the moment they run. Tapping a card's restaurant section opens RestaurantActivity for that
 * booking's restaurant and then finishes the current screen.
 */
package com.torrevex.modules.reservation_history.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.modules.reservation_history.models.Reservation;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class CancelledReservationsRecyclerAdapter extends RecyclerView.Adapter<CancelledReservationsRecyclerAdapter.ViewHolder> {
    private static final String TAG = CancelledReservationsRecyclerAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Assigned, not copied: changes the caller makes to this list show in the adapter once it is
     * notified of them.
     */
    private List<Reservation> reservations;
    /**
     * Used to load images, read string resources and start RestaurantActivity, and cast to
     * AppCompatActivity so it can be finished; it must therefore be an activity of that type.
     */
    private Context context;

    public CancelledReservationsRecyclerAdapter(Context context, List<Reservation> reservations) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.reservations = reservations;
    }

    @Override
    public CancelledReservationsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only so the card's layout params are applied.
        View view = inflater.inflate(R.layout.card_list_cancelled_reservation, parent, false);
        CancelledReservationsRecyclerAdapter.ViewHolder viewHolder = new CancelledReservationsRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CancelledReservationsRecyclerAdapter.ViewHolder holder, int position) {
        // Any exception while binding a row is logged and swallowed, which can leave that card
        // partly filled instead of stopping the whole list.
        try {
            Reservation current = reservations.get(position);
            // The icon path is appended straight to APIAdapter.HOST, so it must be relative to
            // that host to form a full image address.
            String restaurantImageURL = APIAdapter.HOST + current.getRestaurant_icon();
            Picasso.with(context).load(restaurantImageURL).into(holder.restaurantImageView);
            holder.restaurantNameTextView.setText(current.getBooking_restaurant_name());
            holder.restaurantLocationTextView.setText(current.getBooking_restaurant_location());
            holder.userNameTextView.setText(current.getBooking_username());
            // Date and time are joined with a comma and a space: a date value D and a time value T
            // display as "D, T".
            String time = current.getBooking_made_to_date() + ", " + current.getBooking_made_to_time();
            holder.timeTextView.setText(time);
            // Resource label, then " : ", then the count. With a label of "Party size" and 4
            // guests this shows "Party size : 4".
            String party_size = context.getString(R.string.party_size) + " : " + String.valueOf(current.getBooking_party_size());
            holder.partySizeTextView.setText(party_size);
        } catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return reservations.size();
    }


    /**
     * Inner, not static, so its click listener can reach the adapter's context and reservations
     * list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView restaurantImageView;
        TextView restaurantNameTextView, restaurantLocationTextView, userNameTextView, timeTextView, partySizeTextView;
        LinearLayout restaurantLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            restaurantImageView = (ImageView) itemView.findViewById(R.id.iv_icon_card_list_cancelled_reservation);
            restaurantNameTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_card_list_cancelled_reservation);
            restaurantLocationTextView = (TextView) itemView.findViewById(R.id.tv_res_location_card_list_cancelled_reservation);
            userNameTextView = (TextView) itemView.findViewById(R.id.tv_user_name_card_list_cancelled_reservation);
            timeTextView = (TextView) itemView.findViewById(R.id.tv_time_card_list_cancelled_reservation);
            partySizeTextView = (TextView) itemView.findViewById(R.id.tv_party_size_card_list_cancelled_reservation);
            restaurantLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_restaurant_card_list_cancelled_reservation);

            // Only the restaurant section reacts to taps. getAdapterPosition is read at click
            // time, so a recycled holder reports the row it currently shows.
            restaurantLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        // The restaurant id is converted to a String and sent under the key
                        // "res_id_put_extra".
                        intent.putExtra("res_id_put_extra", String.valueOf(reservations.get(getAdapterPosition()).getBooking_restaurant_id()));
                        // The new screen is started before this one is finished. If context is not
                        // an AppCompatActivity, the cast on the next line throws after the start
                        // and the catch only logs it.
                        context.startActivity(intent);
                        ((AppCompatActivity) context).finish();
                    } catch (Exception e) {
                        Log.d(TAG, "Restaurant click in cancelled Res Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
