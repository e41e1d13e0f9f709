/*
 * Shows a list of Foodie items in a RecyclerView, where each item's own view type picks its row: 0
 * a foodie card, 1 a loading row, 2 an end row. Only cards are bound with data; the loading and
 * end rows are static layouts. Each card's button toggles following: the item's flag is flipped
 * and the row redrawn at once, then a follow or unfollow request goes out, and on failure the flag
 * is set back and the row redrawn again. Tapping the card body opens ProfileUserActivity for that
 * foodie. The list is kept by reference, so item count and lookups read the caller's list as it
 * stands.
 */
package com.torrevex.modules.foodies.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.FollowStatus;
import com.torrevex.modules.foodies.models.Foodie;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodiesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FoodiesRecyclerAdapter.class.getSimpleName();

    /**
     * These three values must match what is stored in each Foodie's view type; AddFoodieActivity
     * sets 1 on the item it appends after a full page.
     */
    private final int VIEW_TYPE_FINISH = 2;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_ACTIVITY = 0;

    /**
     * The context serves for string and color lookups, image loading and starting the profile
     * activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<Foodie> foodies;

    public FoodiesRecyclerAdapter(Context context, List<Foodie> foodies) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.foodies = foodies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three constants.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType)
        {
            case VIEW_TYPE_ACTIVITY: {
                // Cards use the foodie layout, held by ViewHolder, which caches its views and
                // wires its click listeners.
                View view = inflater.inflate(R.layout.card_list_foodie_fragment_foodies, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            }

            // Loading and end rows only need their layout inflated, so they share the fieldless
            // TypeViewHolder.
            case VIEW_TYPE_LOADING: {
                View loadingView = inflater.inflate(R.layout.view_recycler_loading, parent, false);
                viewHolder = new TypeViewHolder(loadingView);
                break;
            }

            case VIEW_TYPE_FINISH: {
                View finishView = inflater.inflate(R.layout.view_recycler_end, parent, false);
                viewHolder = new TypeViewHolder(finishView);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failure while binding, such as a missing string or image error, is logged and the row
        // keeps whatever it showed before.
        try {
            // Only cards have a case here; loading and end rows have nothing to fill in.
            switch (holder.getItemViewType())
            {
                case  VIEW_TYPE_ACTIVITY: {
                    ViewHolder holderV = (ViewHolder) holder;
                    Foodie foodie = foodies.get(position);
                    // The image address is the host constant followed by the picture path stored
                    // on the foodie.
                    Picasso.with(context).load(APIAdapter.HOST + foodie.getUser_pic()).into(holderV.foodieIconImageView);
                    String name = foodie.getCusfirst_name() + " " + foodie.getCuslast_name();
                    holderV.nameTextView.setText(name);
                    // With the two strings reading Reviews and Followers, a foodie with 5 reviews
                    // and 12 followers shows "Reviews - 5, Followers - 12".
                    String stats = context.getString(R.string.reviews) + " - " + String.valueOf(foodie.getReviews_count())
                            + ", " + context.getString(R.string.followers) + " - " + String.valueOf(foodie.getFollowers_count());
                    holderV.statsTextView.setText(stats);

                    // Binding styles the button by the flag alone: a check icon on dark green when
                    // following, a plus icon on the app yellow otherwise.
                    if (foodie.isFollowing()) {
                        holderV.followButton.setText(context.getString(R.string.fa_check_square));
                        holderV.followButton.setBackgroundColor(context.getResources().getColor(R.color.dark_green));
                    }
                    else {
                        holderV.followButton.setText(context.getString(R.string.fa_plus_square));
                        holderV.followButton.setBackgroundColor(context.getResources().getColor(R.color.colorAppYellow));
                    }
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so a loading or end row is just a Foodie with type
        // 1 or 2.
        return foodies.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return foodies.size();
    }

    /**
     * Holds a loading or end row; it has no fields because those rows are never bound.
     */
    private class TypeViewHolder extends RecyclerView.ViewHolder {
        public TypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the four card views once and wires both click listeners at creation; the listeners
     * read getAdapterPosition when they run, so a recycled holder acts on the item it currently
     * shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView foodieIconImageView;
        TextView nameTextView;
        TextView statsTextView;
        Button followButton;

        /**
         * itemView is final so the request callbacks below can look the button up again when an
         * answer arrives.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            foodieIconImageView = (ImageView) itemView.findViewById(R.id.iv_icon_card_list_foodie);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_name_card_list_foodie);
            statsTextView = (TextView) itemView.findViewById(R.id.tv_foodies_stats_card_list_foodies);
            followButton = (Button) itemView.findViewById(R.id.bt_follow_card_list_foodie);

            // The flag is flipped locally before the request is sent; a failed request flips it
            // back.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A following foodie is unfollowed, otherwise followed; each branch flips the
                    // flag before sending, so the redraw below already shows the new state.
                    if (foodies.get(getAdapterPosition()).isFollowing()) {
                        foodies.get(getAdapterPosition()).setFollowing(false);

                        // Sends the signed-in user's id, then the foodie's user id, then the key
                        // string.
                        Call<FollowStatus> statusCall =
                                APIAdapter.getApiService().unfollowUser(String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()),
                                        String.valueOf(foodies.get(getAdapterPosition()).getCusfk_user()),"API_KEY_PLACEHOLDER");
                        statusCall.enqueue(new Callback<FollowStatus>() {
                            @Override
                            public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                // An error status, with no body, is taken as a failure.
                                if (!response.isSuccessful() || response.body() == null) {
                                    // Passing the error to onFailure keeps the flag rollback in
                                    // one place for both network and status failures.
                                    onFailure(call, new Exception("HTTP " + response.code()));
                                    return;
                                }
                                // The status in the body is only logged; any successful answer
                                // with a body counts as done.
                                Log.d(TAG, String.valueOf(response.body().isStatus()));

                                try {
                                    // The button is found again through itemView and restyled
                                    // directly, with a user-plus icon, the follow drawable and
                                    // primary color text, without going through onBindViewHolder.
                                    Button followButton = (Button) itemView.findViewById(R.id.bt_follow_card_list_foodie);
                                    followButton.setText(context.getResources().getText(R.string.fa_user_plus));
                                    followButton.setBackground(context.getResources().getDrawable(R.drawable.style_button_follow));
                                    followButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                }
                                catch (Exception e) {
                                    Log.d(TAG, "Error Following the foodie " + e.toString());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<FollowStatus> call, Throwable t) {
                                t.printStackTrace();
                                // Setting the flag back to true and redrawing makes binding show
                                // the following style again.
                                foodies.get(getAdapterPosition()).setFollowing(true);
                                notifyItemChanged(getAdapterPosition());
                            }
                        });
                    }

                    else {
                        // Follow branch: the same steps as above, with the flag going to true and
                        // the follow request.
                        foodies.get(getAdapterPosition()).setFollowing(true);

                        Call<FollowStatus> statusCall =
                                APIAdapter.getApiService().followUser(String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()),
                                        String.valueOf(foodies.get(getAdapterPosition()).getCusfk_user()),"API_KEY_PLACEHOLDER");
                        statusCall.enqueue(new Callback<FollowStatus>() {
                            @Override
                            public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                // As with unfollow, an error status or empty body is handed to
                                // onFailure so the flag is set back.
                                if (!response.isSuccessful() || response.body() == null) {
                                    onFailure(call, new Exception("HTTP " + response.code()));
                                    return;
                                }
                                Log.d(TAG, String.valueOf(response.body().isStatus()));

                                try {
                                    // On success the button gets the following drawable, a check
                                    // icon and white text, again set straight on the view.
                                    Button followButton = (Button) itemView.findViewById(R.id.bt_follow_card_list_foodie);
                                    followButton.setText(context.getResources().getText(R.string.fa_check_follow));
                                    followButton.setBackground(context.getResources().getDrawable(R.drawable.style_button_following));
                                    followButton.setTextColor(context.getResources().getColor(R.color.white));
                                }
                                catch (Exception e) {
                                    Log.d(TAG, "Error unfollowing foodie " + e.toString());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<FollowStatus> call, Throwable t) {
                                t.printStackTrace();
                                // The failed follow sets the flag back to false, and the redraw
                                // restores the not-following style.
                                foodies.get(getAdapterPosition()).setFollowing(false);
                                notifyItemChanged(getAdapterPosition());
                            }
                        });
                    }

                    // This runs right after the request is queued, before any answer, so the row
                    // is rebound from the flag just flipped.
                    notifyItemChanged(getAdapterPosition());
                }
            });

            // A tap anywhere on the card body, not just the button, opens the foodie's profile.
            itemView.findViewById(R.id.ll_content_card_list_foodie).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //Passing event to ProfileUserActivity
                        Intent profileActivity = new Intent(context, ProfileUserActivity.class);
                        // The profile screen gets a signed-in flag, the foodie's user id and the
                        // full name as first plus last name.
                        profileActivity.putExtra("is_signed_in", true);
                        profileActivity.putExtra("profile_id_for_profile_user_activity", foodies.get(getAdapterPosition()).getCusfk_user());
                        String name = foodies.get(getAdapterPosition()).getCusfirst_name() + " " + foodies.get(getAdapterPosition()).getCuslast_name();
                        profileActivity.putExtra("user_name_of_the_profile", name);
                        context.startActivity(profileActivity);
                    }
                    catch (Exception e) {
                        // Any failure building or starting the profile intent is only logged, so
                        // the tap does nothing visible.
                        Log.d(TAG, "Foodie Click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
