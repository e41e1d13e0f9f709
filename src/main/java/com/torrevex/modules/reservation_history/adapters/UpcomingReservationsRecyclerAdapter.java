/*
 * Drives the list of upcoming bookings. Each card shows one Reservation's restaurant icon, name
 * and location, the guest name, date and time, party size and the server's confirmation message.
 * Tapping the icon or the name opens RestaurantActivity for that restaurant and finishes the
 * current screen. The cancel button asks for confirmation, then sends a cancel request with the
 * logged-in user's id from CVM and the booking id. On a reported success it removes the booking
 * from the shared list and animates its row out.
 */
package com.torrevex.modules.reservation_history.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.DeletePostResponse;
import com.torrevex.modules.reservation_history.models.Reservation;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcomingReservationsRecyclerAdapter extends RecyclerView.Adapter<UpcomingReservationsRecyclerAdapter.ViewHolder> {
    private static final String TAG = UpcomingReservationsRecyclerAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * This is the caller's own list, changed in place when a cancellation succeeds, so removals
     * made here affect the caller too.
     */
    private List<Reservation> reservations;
    /**
     * Must be an AppCompatActivity: it hosts the confirmation dialog, starts RestaurantActivity
     * and is finished afterwards.
     */
    private Context context;

    public UpcomingReservationsRecyclerAdapter(Context context, List<Reservation> reservations) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.reservations = reservations;
    }

    @Override
    public UpcomingReservationsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.card_list_upcoming_reservation, parent, false);
        UpcomingReservationsRecyclerAdapter.ViewHolder viewHolder = new UpcomingReservationsRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UpcomingReservationsRecyclerAdapter.ViewHolder holder, int position) {
        // Any exception while binding is logged with the row position and swallowed, leaving a
        // partly filled card rather than stopping the list.
        try {
            Reservation current = reservations.get(position);
            // The icon path is appended directly to APIAdapter.HOST, so it must be relative to
            // that host.
            String restaurantImageURL = APIAdapter.HOST + current.getRestaurant_icon();
            Picasso.with(context).load(restaurantImageURL).into(holder.restaurantImageView);
            holder.restaurantNameTextView.setText(current.getBooking_restaurant_name());
            holder.restaurantLocationTextView.setText(current.getBooking_restaurant_location());
            holder.userNameTextView.setText(current.getBooking_username());
            // A date value D and a time value T display as "D, T".
            String time = current.getBooking_made_to_date() + ", " + current.getBooking_made_to_time();
            holder.timeTextView.setText(time);
            // With a label of "Party size" and 3 guests this reads "Party size : 3".
            String party_size = context.getString(R.string.party_size) + " : " + String.valueOf(current.getBooking_party_size());
            holder.partySizeTextView.setText(party_size);
            // Unlike the cancelled list, this card also shows the server's confirmation message
            // for the booking.
            holder.statusTextView.setText(current.getBooking_confirmation_message());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(position) + " Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Drops by one after each successful cancellation, because onResponse removes from this
        // same list.
        return reservations.size();
    }


    /**
     * Inner, not static, so its listeners can use the adapter's context, its list and
     * notifyItemRemoved.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView restaurantImageView;
        TextView restaurantNameTextView, restaurantLocationTextView, userNameTextView, timeTextView, partySizeTextView, statusTextView;
        Button cancelButton;

        public ViewHolder(View itemView) {
            super(itemView);
            restaurantImageView = (ImageView) itemView.findViewById(R.id.iv_icon_card_list_upcoming_reservation);
            restaurantNameTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_card_list_upcoming_reservation);
            restaurantLocationTextView = (TextView) itemView.findViewById(R.id.tv_res_location_card_list_upcoming_reservation);
            userNameTextView = (TextView) itemView.findViewById(R.id.tv_user_name_card_list_upcoming_reservation);
            timeTextView = (TextView) itemView.findViewById(R.id.tv_time_card_list_upcoming_reservation);
            partySizeTextView = (TextView) itemView.findViewById(R.id.tv_party_size_card_list_upcoming_reservation);
            statusTextView = (TextView) itemView.findViewById(R.id.tv_status_card_list_upcoming_reservation);
            cancelButton = (Button) itemView.findViewById(R.id.bt_cancel_card_list_upcoming_reservation);

            // The icon and the name get identical listeners. getAdapterPosition is read at tap
            // time, so a recycled holder opens the restaurant of the row it currently shows.
            restaurantImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        intent.putExtra("res_id_put_extra", String.valueOf(reservations.get(getAdapterPosition()).getBooking_restaurant_id()));
                        // Starts the restaurant screen, then finishes this one through the cast on
                        // the next line. If that cast fails, the catch only logs it.
                        context.startActivity(intent);
                        ((AppCompatActivity) context).finish();
                    } catch (Exception e) {
                        Log.d(TAG, "Restaurant click in upcoming Res Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });

            restaurantNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        intent.putExtra("res_id_put_extra", String.valueOf(reservations.get(getAdapterPosition()).getBooking_restaurant_id()));
                        context.startActivity(intent);
                        ((AppCompatActivity) context).finish();
                    } catch (Exception e) {
                        Log.d(TAG, "Restaurant click in upcoming Res Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });

            // Ask for confirmation, then cancel the booking on the server and drop it from the list
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is built on the activity context. Both buttons are wired
                        // before it is shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user id is read from the stored login when Yes is pressed,
                                // not when the card was bound.
                                String user_id = String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id());
                                // The booking is looked up from the holder's position when the
                                // dialog is confirmed, so it matches the row that showed the
                                // button; the holder may show another row by the time the
                                // answer arrives.
                                final Reservation reservation = reservations.get(getAdapterPosition());
                                String booking_id = String.valueOf(reservation.getBooking_id());
                                // User id, booking id and key all go as Strings. enqueue runs the
                                // call off the main thread, and Retrofit on Android delivers the
                                // callbacks back on it, so the list and the adapter can be updated
                                // directly.
                                Call<DeletePostResponse> callDelete = APIAdapter.getApiService().cancelReservation(user_id, booking_id, "YOUR_API_KEY");
                                callDelete.enqueue(new Callback<DeletePostResponse>() {
                                    @Override
                                    public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                                        // Removal needs an HTTP success code, a parsed body and
                                        // the body's own status flag. A successful reply whose
                                        // status is false leaves the card in place.
                                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                                            // The index is found again because rows may have
                                            // shifted while the request was in flight. If the
                                            // booking sat at index 3 and the row at index 1 was
                                            // cancelled first, indexOf now returns 2.
                                            int position = reservations.indexOf(reservation);
                                            reservations.remove(position);
                                            // Runs after the remove so the item count already
                                            // matches. Only this card is animated out; the other
                                            // rows stay bound.
                                            notifyItemRemoved(position);
                                        }
                                    }

                                    // On a network failure, as on a refusal, the card stays in
                                    // the list and nothing is reported to the user.
                                    @Override
                                    public void onFailure(Call<DeletePostResponse> call, Throwable t) {

                                    }
                                });

                            }
                        });


                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing is the only effect of No: nothing is sent and the
                                // list is unchanged.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.setMessage("Cancel the reservation?");
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        // Only failures while building or showing the dialog reach this catch. The
                        // Yes handler and the network callbacks run later, outside it.
                        Log.d(TAG, "Cancel click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
