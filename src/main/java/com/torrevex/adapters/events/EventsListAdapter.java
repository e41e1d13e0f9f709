/*
 * Lists events as cards and lets a signed-up user toggle attendance, open an event's details or
 * share its link. Binding sets the name, date, location, joined count and an attend status taken
 * from getIs_attending(). A tap on the status area sends an attend or cancel request through
 * Retrofit, and its callback writes the new status into the list and calls notifyItemChanged so
 * the card is bound again. The isUpdatingEvent flag is shared by all rows, so only one such
 * request runs at a time and taps in between are ignored.
 */
package com.torrevex.adapters.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.events.EventDetailsActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.events.AttendStatus;
import com.torrevex.model.events.Event;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.EventsViewHolder> {

    private Context context;
    /**
     * Held by reference and written only by the request callbacks, which change an event's attend
     * status in place.
     */
    private List<Event> eventList;
    private String TAG = EventsListAdapter.class.getSimpleName();
    /**
     * Set on a status tap before a request is sent, and cleared by every callback path of that
     * request, success or failure.
     */
    private boolean isUpdatingEvent = false;

    public EventsListAdapter(Context context, List<Event> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @Override
    public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_event_activity_create_events, parent, false);
        return new EventsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EventsViewHolder holder, final int position) {
        final Event event = eventList.get(position);
        holder.eventNameTextView.setText(event.getEvent_title());
        holder.eventMonthNameTextView.setText(event.getStart_month());
        holder.eventDateTextView.setText(event.getStart_date());
        holder.eventLocationTextView.setText(event.getEvent_location());
        holder.eventInterestedCountTextView.setText(String.valueOf(event.getEvent_joined_count()));
        // A recycled card or a cancelled event shows the layout's not-attending status again.
        holder.faAttendingTextView.setText(context.getText(R.string.fa_user_plus));
        // The icon takes the label's colour list, so a card recycled from an accepted event loses
        // the green set below.
        holder.faAttendingTextView.setTextColor(holder.attendingTextView.getTextColors());
        holder.attendingTextView.setText(context.getText(R.string.attend));
        // matches needs the whole string to fit the pattern, so only exactly "ACCEPTED" gives the
        // green check icon and only exactly "REQUESTED" gives the requested label; any other value
        // keeps the defaults set above.
        if (event.getIs_attending().matches("ACCEPTED")) {
            holder.faAttendingTextView.setText(context.getText(R.string.fa_check_follow));
            holder.faAttendingTextView.setTextColor(context.getResources().getColor(R.color.green));
        } else if (event.getIs_attending().matches("REQUESTED")) {
            holder.attendingTextView.setText(context.getText(R.string.requested));
        }
        // Uses the first gallery entry, after a slash, as the card background, so each event is
        // expected to carry at least one gallery item.
        Picasso.with(context).load(APIAdapter.HOST + "/" + event.getGallery().get(0)).into(holder.eventBgImageView);
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * One holder per card; the content, status and share areas all report to the same onClick,
     * which branches on the tapped view's id.
     */
    class EventsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView eventNameTextView, eventMonthNameTextView, eventDateTextView, eventLocationTextView,
                eventInterestedCountTextView, attendingTextView, faAttendingTextView;
        ImageView eventBgImageView;
        LinearLayout eventContentLinearLayout, statusLinearLayout, shareLinearLayout;

        EventsViewHolder(View itemView) {
            super(itemView);
            eventNameTextView = (TextView) itemView.findViewById(R.id.tv_event_name_card_list_event);
            eventMonthNameTextView = (TextView) itemView.findViewById(R.id.tv_month_name_card_list_event);
            eventDateTextView = (TextView) itemView.findViewById(R.id.tv_date_card_list_event);
            eventLocationTextView = (TextView) itemView.findViewById(R.id.tv_event_location_card_list_event);
            eventInterestedCountTextView = (TextView) itemView.findViewById(R.id.tv_event_joined_count_card_list_event);
            attendingTextView = (TextView) itemView.findViewById(R.id.tv_attend_card_list_event);
            faAttendingTextView = (TextView) itemView.findViewById(R.id.tv_fa_attend_card_list_event);
            eventBgImageView = (ImageView) itemView.findViewById(R.id.iv_event_bg_card_list_event);
            eventContentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_card_list_event);
            eventContentLinearLayout.setOnClickListener(this);
            statusLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_event_status_card_list_event);
            statusLinearLayout.setOnClickListener(this);
            shareLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_share_card_list_post);
            shareLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.ll_content_card_list_event:
                    // open event details and close this screen
                    final Intent eventDetailsIntent = new Intent(context, EventDetailsActivity.class);
                    // The event id goes as a string with the title alongside it, both read at the
                    // tap's adapter position.
                    eventDetailsIntent.putExtra("event_id", String.valueOf(eventList.get(getAdapterPosition()).getEvent_id()));
                    eventDetailsIntent.putExtra("event_title", eventList.get(getAdapterPosition()).getEvent_title());
                    // The next step casts context to Activity to finish it, so this adapter must
                    // be built with an Activity context.
                    context.startActivity(eventDetailsIntent);
                    ((Activity) context).finish();
                    break;
                case R.id.ll_event_status_card_list_event:
                    // toggle attending that event
                    if (CVM.getUserSignedUpStatus(context)) {
                        // While a request is pending, a tap on any card's status area is dropped,
                        // which keeps two requests from writing the list at once.
                        if (!isUpdatingEvent) {
                            isUpdatingEvent = true;
                            Event eventObj = eventList.get(getAdapterPosition());
                            // Only ACCEPTED leads to a cancel; REQUESTED and any other status send
                            // an attend request.
                            if (eventObj.getIs_attending().matches("ACCEPTED")) {
                                cancelEventRequest(eventObj.getEvent_id(), getAdapterPosition());
                            } else {
                                acceptEventRequest(eventObj.getEvent_id(), getAdapterPosition());
                            }
                        }
                    } else {
                        // Without a signed-up user, the tap opens sign-up or log-in with
                        // should_finish set instead of sending anything.
                        Intent intent = new Intent(context, SignUpLogInActivity.class);
                        intent.putExtra("should_finish", true);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.ll_share_card_list_post: {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The vanity path is appended to a fixed site address and sent as plain
                        // text through the system chooser; any exception is logged and the tap
                        // ends there.
                        String restaurantURLString = eventList.get(getAdapterPosition()).getEvent_vanity_url();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.tablebook.example" + restaurantURLString);
                        context.startActivity(Intent.createChooser(sendIntent, "Share post!"));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the attend request for one event as a map of eventid, userid and appkey, with the user
     * id read from the stored user. The call is enqueued, so this returns at once, and the
     * callback later marks the row at the given position.
     */
    private void acceptEventRequest(final int event_id, final int position) {
        final Map<String, String> attendStatusMap = new HashMap<>();
        attendStatusMap.put("eventid", String.valueOf(event_id));
        attendStatusMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()));
        attendStatusMap.put("appkey", "YOUR_APP_KEY");

        final Call<AttendStatus> statusCall = APIAdapter.getApiService().attendEvent(attendStatusMap);
        statusCall.enqueue(new Callback<AttendStatus>() {
            // Retrofit calls onResponse for any HTTP reply, error statuses included. So the row
            // becomes ACCEPTED only when the answer is a success; an error status keeps the old
            // state, as a network or conversion failure in onFailure does.
            @Override
            public void onResponse(Call<AttendStatus> call, Response<AttendStatus> response) {
                // Cleared before the status check, so an error reply also frees the next tap.
                isUpdatingEvent = false;
                if (response.isSuccessful()) {
                    eventList.get(position).setIs_attending("ACCEPTED");
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Call<AttendStatus> call, Throwable t) {
                // A failure also clears the flag so the user can tap again to retry; the row keeps
                // its old status.
                isUpdatingEvent = false;
                Log.d(TAG, t.toString());
                t.printStackTrace();
            }
        });

    }

    /**
     * Works like acceptEventRequest but calls the cancelEvent endpoint with the same three keys;
     * on success the row's status is reset and the card is bound again.
     */
    private void cancelEventRequest(final int event_id, final int position) {
        final Map<String, String> cancelEventMap = new HashMap<>();
        cancelEventMap.put("eventid", String.valueOf(event_id));
        cancelEventMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()));
        cancelEventMap.put("appkey", "YOUR_APP_KEY");

        final Call<AttendStatus> cancelAttendStatusCall = APIAdapter.getApiService().cancelEvent(cancelEventMap);
        cancelAttendStatusCall.enqueue(new Callback<AttendStatus>() {
            @Override
            public void onResponse(Call<AttendStatus> call, Response<AttendStatus> response) {
                // Stores the text "null", not a null reference. Later matches() calls on this
                // event therefore don't throw, and the row shows neither accepted nor requested.
                // An error status keeps the old state, as a failure does.
                if (response.isSuccessful()) {
                    eventList.get(position).setIs_attending("null");
                    notifyItemChanged(position);
                }
                isUpdatingEvent = false;
            }

            @Override
            public void onFailure(Call<AttendStatus> call, Throwable t) {
                Log.d(TAG, t.toString());
                t.printStackTrace();
                // Cleared last, after logging, so a failed cancel still lets the next status tap
                // through.
                isUpdatingEvent = false;
            }
        });
    }

}
