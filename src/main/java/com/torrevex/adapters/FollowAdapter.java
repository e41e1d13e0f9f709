/*
 * Lists users from a JSON array with name, follower and following counts, profile picture and a
 * follow button, and lets the viewer open a profile or toggle following. Binding reads one
 * JSONObject per position; the button is hidden on the signed-in user's own row and styled from
 * the row's "is_following" flag. Taps on the picture or the text area go through loadUserProfile,
 * which opens the dashboard for the signed-in user's own id and ProfileUserActivity for anyone
 * else. A button tap flips "is_following" in the array's own object, rebinds that row at once and
 * calls followUser or unfollowUser through Retrofit. Because the array passed in is stored rather
 * than copied, those flips are visible to whoever holds the same array.
 */
package com.torrevex.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.FollowStatus;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {
    /**
     * Used for inflating rows, reading preferences and resources, loading images and starting
     * activities.
     */
    Context context;
    private static final String TAG = FollowAdapter.class.getSimpleName();
    /**
     * Source of every row; follow taps write back into its objects, so later binds show the
     * updated flag.
     */
    private JSONArray followJsonArray;


    //constructor for FollowAdapter
    public FollowAdapter(Context context, JSONArray followJsonArray) {
        this.context = context;
        this.followJsonArray = followJsonArray;
    }


    //inflates the card layout and wraps it in a FollowViewHolder
    @Override
    public FollowAdapter.FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_follow_activity_follow, parent, false);
        FollowViewHolder followViewHolder = new FollowViewHolder(view);
        return followViewHolder;
    }

    // binds the follower data at the given position to the holder's views

    @Override
    public void onBindViewHolder(final FollowAdapter.FollowViewHolder holder, int position) {

        // Declared final so the click listeners created below can capture the object for the row
        // being bound.
        final JSONObject followerObject;
        try {
            followerObject = followJsonArray.getJSONObject(position);
            holder.nameTextView.setText(followerObject.getString("first_name"));
            // Builds the counts line, e.g. followers_count 12 and followings_count 3 give "12
            // followers, 3 following".
            String followString = String.valueOf(followerObject.getInt("followers_count")) + " followers, " + String.valueOf(followerObject.getInt("followings_count")) + " following";
            holder.followDataTextView.setText(followString);

            // The stored user is only read when the signed-up check passes, because of the
            // short-circuit; signed-out viewers always see the button.
            if (CVM.getUserSignedUpStatus(context) && followerObject.getInt("user_id") == CVM.getUserFromSharedPrefs(context).getUser_Id()
                    ) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }

            // Text, background and text colour are all set in both branches so a recycled holder
            // never keeps the style of its previous row.
            if (followerObject.getBoolean("is_following")) {
                holder.followButton.setText(context.getResources().getText(R.string.fa_check_follow));
                holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.style_button_following));
                holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.followButton.setText(context.getResources().getText(R.string.fa_user_plus));
                holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.style_button_follow));
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // The picture URL is the API host, a slash and the relative "display_pic" path from
            // the row.
            Picasso.with(context).load(APIAdapter.HOST + "/" + followerObject.getString("display_pic")).into(holder.profileImageView);

            // A new listener is installed on each bind, capturing this bind's object, so a
            // recycled holder opens the profile of the row it currently shows.
            holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loadUserProfile(followerObject.getInt("user_id"), followerObject.getString("first_name"));
                    } catch (Exception e) {
                        Log.d(TAG, "Loading User Err " + e.toString());
                        e.printStackTrace();
                    }

                }
            });
            holder.userContentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loadUserProfile(followerObject.getInt("user_id"), followerObject.getString("first_name"));
                    } catch (Exception e) {
                        Log.d(TAG, "Loading User Err " + e.toString());
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // Any missing key stops the bind at that point, leaving the remaining views and
            // listeners as the recycled holder had them.
            e.printStackTrace();
        }
    }

    //Returns the number of items that are in the jsonArray
    @Override
    public int getItemCount() {
        return followJsonArray.length();
    }

    //view holder for follow
    class FollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView profileImageView;
        TextView nameTextView;
        TextView followDataTextView;
        Button followButton;
        LinearLayout userContentLinearLayout;

        FollowViewHolder(View itemView) {
            super(itemView);
            profileImageView = (ImageView) itemView.findViewById(R.id.iv_image_card_list_activity_follow);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_name_card_list_activity_follow);
            followDataTextView = (TextView) itemView.findViewById(R.id.tv_time_card_list_activity_follow);
            followButton = (Button) itemView.findViewById(R.id.bt_follow_card_list_activity_follow);
            userContentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_content_card_list_follow_activity_follow);
            // Only the follow button uses this holder as its listener; picture and text taps are
            // wired in onBindViewHolder instead.
            followButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.bt_follow_card_list_activity_follow:
                    try {
                        // The flag is toggled locally before the request is sent. The response is
                        // only logged; a failed call toggles the flag back and rebinds the rows.
                        JSONObject object = followJsonArray.getJSONObject(getAdapterPosition());
                        // The current flag decides the direction: true sends an unfollow, false
                        // sends a follow.
                        if (followJsonArray.getJSONObject(getAdapterPosition()).getBoolean("is_following")) {
                            object.put("is_following", false);
                            // Sends the signed-in user's id first and the row's user id second,
                            // both as strings.
                            Call<FollowStatus> statusCall = APIAdapter.getApiService().unfollowUser(String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()),
                                    String.valueOf(followJsonArray.getJSONObject(getAdapterPosition()).getInt("user_id")), "YOUR_API_KEY");
                            statusCall.enqueue(new Callback<FollowStatus>() {
                                @Override
                                public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                    if (response.body() != null) {
                                        Log.d(TAG, String.valueOf(response.body().isStatus()));
                                    }
                                }

                                @Override
                                public void onFailure(Call<FollowStatus> call, Throwable t) {
                                    t.printStackTrace();
                                    try {
                                        object.put("is_following", true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Rebinds every row rather than one position, since by the
                                    // time the call fails the row may no longer sit at the tapped
                                    // position.
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            object.put("is_following", true);
                            Call<FollowStatus> statusCall = APIAdapter.getApiService().followUser(String.valueOf(CVM.getUserFromSharedPrefs(context).getUser_Id()),
                                    String.valueOf(followJsonArray.getJSONObject(getAdapterPosition()).getInt("user_id")), "YOUR_API_KEY");
                            statusCall.enqueue(new Callback<FollowStatus>() {
                                @Override
                                public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                    if (response.body() != null) {
                                        Log.d(TAG, String.valueOf(response.body().isStatus()));
                                    }
                                }

                                @Override
                                public void onFailure(Call<FollowStatus> call, Throwable t) {
                                    t.printStackTrace();
                                    try {
                                        object.put("is_following", false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        // Rebinds the tapped row right away so the button reflects the flipped
                        // flag before the request completes.
                        notifyItemChanged(getAdapterPosition());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }


    /**
     * Chooses the screen for a tapped user from the sign-in state and whether the id is the
     * signed-in user's own; any exception, such as reading the stored user, is only logged.
     */
    private void loadUserProfile(int posted_by_user_id, String user) {

        try {
            if (CVM.getUserSignedUpStatus(context)) {

                // The signed-in user's own id opens the dashboard, which gets no extras.
                if (CVM.getUserFromSharedPrefs(context).getUser_Id() == posted_by_user_id) {
                    Intent intent = new Intent(context, DashboardActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ProfileUserActivity.class);
                    intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                    intent.putExtra("user_name_of_the_profile", user);
                    // The profile screen receives the target id, the display name and whether the
                    // viewer is signed in.
                    intent.putExtra("is_signed_in", true);
                    context.startActivity(intent);
                }

            } else {
                // Signed-out viewers always get ProfileUserActivity, even without an id check,
                // with "is_signed_in" set to false.
                Intent intent = new Intent(context, ProfileUserActivity.class);
                intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                intent.putExtra("user_name_of_the_profile", user);
                intent.putExtra("is_signed_in", false);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "Loading User Err " + e.toString());
            e.printStackTrace();

        }
    }


}
