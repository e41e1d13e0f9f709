/*
 * Binds the reviews of one menu item, taken from its item review list, into cards that show the
 * reviewer's name, date, rating, text and profile picture. Each bound card gets two tap targets.
 * The reviewer area goes through loadUserProfile, which picks the screen by sign-in state and by
 * whether the reviewer is the signed-in user. The review text opens the review's post by its post
 * id. The list on the menu item is read both at bind time and for the row count, so both follow
 * whatever it holds when the view asks.
 */
package com.torrevex.adapters;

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
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.ItemReview;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.squareup.picasso.Picasso;
import com.torrevex.api.APIAdapter;

public class MenuItemsReviewsAdapter extends RecyclerView.Adapter<MenuItemsReviewsAdapter.MenuItemsReviewsViewHolder> {
    private static final String TAG = MenuItemsReviewsAdapter.class.getSimpleName();
    Context context;
    /**
     * Source of every row; only the reference is stored, and both the row count and the bound data
     * read getItem_review() on this object each time.
     */
    private RestaurantItem menuItemObject;
    public MenuItemsReviewsAdapter(Context context, RestaurantItem menuItemObject) {
        this.context=context;
        this.menuItemObject=menuItemObject;
    }

    class MenuItemsReviewsViewHolder extends RecyclerView.ViewHolder{
        TextView userNameTextView, reviewDateTextView, ratingTextView, reviewTextView;
        ImageView userDPImageView;
        LinearLayout userContentLinearLayout;
        MenuItemsReviewsViewHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.tv_user_name_card_list_menu_item_review);
            reviewDateTextView = (TextView) itemView.findViewById(R.id.tv_date_card_list_menu_item_review);
            ratingTextView = (TextView) itemView.findViewById(R.id.tv_rating_card_list_menu_item_review);
            reviewTextView = (TextView) itemView.findViewById(R.id.tv_review_text_card_list_menu_item_review);
            userDPImageView = (ImageView) itemView.findViewById(R.id.iv_review_user_card_list_menu_review);
            userContentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_card_list_menu_review);
        }
    }

    @Override
    public MenuItemsReviewsAdapter.MenuItemsReviewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_menu_reviews_activity_menu_item, parent, false);
        return new MenuItemsReviewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemsReviewsAdapter.MenuItemsReviewsViewHolder holder, int position) {
        // Kept final so the click listeners below act on the review this holder was just bound to;
        // rebinding the holder replaces both listeners.
        final ItemReview itemReview=menuItemObject.getItem_review().get(position);
        holder.userNameTextView.setText(itemReview.getCusname());
        holder.reviewDateTextView.setText(itemReview.getIr_reviewdate());
        // String.valueOf turns the rating into text; passing an int straight to setText would be
        // read as a string resource id instead.
        holder.ratingTextView.setText(String.valueOf(itemReview.getRating()));
        holder.reviewTextView.setText(itemReview.getReview());
        // The profile picture path is appended after a slash, as a relative path with no leading
        // slash.
        Picasso.with(context).load(APIAdapter.HOST + "/"+itemReview.getUser_profile_pic()).into(holder.userDPImageView);
        holder.userContentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(itemReview.getUserid(),itemReview.getCusname());
            }
        });
        holder.reviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to build or start the intent is logged and swallowed, so a failed
                // tap leaves the current screen as it is.
                try {
                    Intent intent = new Intent(context, PostDetailsActivity.class);
                    intent.putExtra("post_id",itemReview.getPost_id());
                    context.startActivity(intent);
                }catch (Exception e){
                    Log.d(TAG,"Menu Details Err "+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Three outcomes. Signed in, with the reviewer id equal to the stored user's id, opens the
     * dashboard. Signed in with any other id opens that user's profile with is_signed_in true. Not
     * signed in opens the same profile with is_signed_in false. For example, signed-in user 12
     * tapping a review by user 12 lands on the dashboard, while tapping one by user 40 opens
     * profile 40.
     */
    private void loadUserProfile(int posted_by_user_id,String user){
        try {
            if (CVM.getUserSignedUpStatus(context)) {
                if(CVM.getUserFromSharedPrefs(context).getUser_Id()==(posted_by_user_id)){
                    Intent intent = new Intent(context, DashboardActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, ProfileUserActivity.class);
                    intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                    intent.putExtra("user_name_of_the_profile", user);
                    intent.putExtra("is_signed_in", true);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, ProfileUserActivity.class);
                intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                intent.putExtra("user_name_of_the_profile", user);
                intent.putExtra("is_signed_in", false);
                context.startActivity(intent);
            }

        }catch (Exception e){
            Log.d(TAG,"Loading User Err "+e.toString());
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // The row count is the current size of the review list; if the list changes, the owner
        // must notify the adapter for the rows to match.
        return menuItemObject.getItem_review().size();
    }

}
