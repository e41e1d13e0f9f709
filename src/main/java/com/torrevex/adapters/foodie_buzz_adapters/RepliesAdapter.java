/*
 * Shows the replies in a thread as a list. Each row has the poster's picture, first name, posting
 * time and reply text. The constructor pulls the "replies" array out of the given JSON text once.
 * Binding and the click on a row's profile area both read entries from that array by row position.
 * A click opens the poster's profile with their id and full name, or returns to the dashboard when
 * the signed-in user is the poster. The one Context serves for inflating, image loading,
 * preference lookups and starting activities.
 */
package com.torrevex.adapters.foodie_buzz_adapters;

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
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.extras.CVM;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class RepliesAdapter
        extends RecyclerView.Adapter<RepliesAdapter.RepliesViewHolder> {
    private static final String TAG = RepliesAdapter.class.getSimpleName();

    private Context context;
    /**
     * Starts as an empty array so getItemCount returns 0, not a NullPointerException, when the
     * constructor's parse fails.
     */
    private JSONArray repliesJsonArray = new JSONArray();

    /**
     * Expects JSON object text holding a "replies" array, e.g. {"replies":[{...},{...}]}. A parse
     * error is only logged, not rethrown, and the list stays empty.
     */
    public RepliesAdapter(Context c, String repliesJsonObject) {
        try {
            // Assigned before parsing, so the adapter can still inflate and bind even when the
            // JSON text is bad.
            context = c;
            repliesJsonArray = new JSONObject(repliesJsonObject).getJSONArray("replies");
        } catch (JSONException e) {
            Log.d("Replies Adapter Exc", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public RepliesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_reply_fragment_replies,
                parent, false);

        return new RepliesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RepliesViewHolder holder, int position) {
        try {
            JSONObject reply = repliesJsonArray.getJSONObject(position);

            // The picture URL joins APIAdapter.HOST and the stored relative path with a slash: a
            // "user_display_pic" of "pics/a.jpg" loads HOST + "/pics/a.jpg".
            Picasso.with(context).load(APIAdapter.HOST + "/" +
                    reply.getString("user_display_pic")).into(holder.profileImageView);

            // Only the first name is shown here; the last name is read only by the click handler
            // to build the full name.
            holder.nameTextView.setText(reply.getString("posted_by_first_name"));
            holder.timeTextView.setText(reply.getString("posted_on"));
            holder.replyTextView.setText(reply.getString("reply_text"));

        } catch (JSONException e) {
            // A missing key stops binding at that field. Fields set before it keep their new
            // values, and the rest keep whatever this recycled holder last showed.
            Log.d("Recycler View JSOn Ex", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return repliesJsonArray.length();
    }

    class RepliesViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImageView;
        TextView nameTextView, timeTextView, replyTextView;
        LinearLayout profileLinearLayout;

        RepliesViewHolder(View itemView) {
            super(itemView);

            profileImageView = (ImageView) itemView
                    .findViewById(R.id.iv_profile_pic_card_list_fragment_replies);
            nameTextView = (TextView) itemView
                    .findViewById(R.id.tv_user_name_card_list_fragment_replies);
            timeTextView = (TextView) itemView
                    .findViewById(R.id.tv_time_card_list_fragment_replies);
            replyTextView = (TextView) itemView
                    .findViewById(R.id.tv_reply_text_card_list_fragment_replies);

            profileLinearLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_profile_card_list_feed_reply);

            // The click reads the entry again through getAdapterPosition at click time, so it
            // follows the data rather than the position at bind. If the row has no position (-1),
            // getJSONObject throws and the catch below only logs it.
            profileLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The full name is first and last name joined by one space, e.g. "Ana" and
                        // "Ruiz" give "Ana Ruiz".
                        String name = repliesJsonArray.getJSONObject(getAdapterPosition())
                                .getString("posted_by_first_name") + " " + repliesJsonArray.getJSONObject(getAdapterPosition())
                                .getString("posted_by_last_name");
                        int profileId = repliesJsonArray.getJSONObject(getAdapterPosition())
                                .getInt("posted_by_user_id");
                        Intent intent = new Intent(context, ProfileUserActivity.class);
                        // A signed-in user who clicks their own reply goes to the dashboard. A
                        // signed-in user clicking someone else's reply gets the profile with
                        // "is_signed_in" true. Without sign-up, the profile opens with
                        // "is_signed_in" false. The id and name extras are the same in both
                        // profile cases.
                        if (CVM.getUserSignedUpStatus(context)) {
                            if (CVM.getUserFromSharedPrefs(context).getUser_Id() == profileId) {
                                // The dashboard starts before the cast below, so a Context that is
                                // not an Activity still opens the dashboard. The cast then throws,
                                // which the catch only logs.
                                context.startActivity(new Intent(context, DashboardActivity.class));
                                ((Activity) context).finish();
                            } else {
                                intent.putExtra("is_signed_in", true);
                                intent.putExtra("profile_id_for_profile_user_activity",
                                        profileId);
                                intent.putExtra("user_name_of_the_profile", name);
                                context.startActivity(intent);
                            }
                        } else {
                            intent.putExtra("is_signed_in", false);
                            intent.putExtra("profile_id_for_profile_user_activity", profileId);
                            intent.putExtra("user_name_of_the_profile", name);
                            context.startActivity(intent);                        }
                    } catch (Exception e) {
                        // The catch takes any Exception, so a missing key, a bad position or a
                        // failed cast all end in a log line and no navigation beyond what already
                        // started.
                        Log.d(TAG, "Click profile in replies Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
