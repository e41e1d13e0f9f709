/*
 * Shows every review of a restaurant from a list. Each card has the reviewer's first name, date,
 * rating, text, profile picture and, when present, a row of gallery thumbnails. The reviewer area
 * opens a profile or the dashboard through loadUserProfile, the review text opens its post, and a
 * thumbnail opens the full gallery at that image. The text listener is set once per holder and
 * looks up the review by adapter position at tap time, while the other listeners are set in each
 * bind and capture that bind's review.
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
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.RestaurantReview;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class RestaurantAllReviewsAdapter extends RecyclerView.Adapter<RestaurantAllReviewsAdapter.ViewHolder> {
    private static final String TAG = RestaurantAllReviewsAdapter.class.getSimpleName();
    Context context;
    /**
     * Read directly for the row count and for each bind; the adapter keeps the caller's list
     * reference.
     */
    private List<RestaurantReview> restaurantReviews;
    public RestaurantAllReviewsAdapter(Context context,List<RestaurantReview>restaurantReviews) {
        this.context=context;
        this.restaurantReviews=restaurantReviews;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView userNameTextView,dateTextView, ratingTextView, reviewTextView;
        ImageView userProfileImageView;
        LinearLayout userContentLinearLayout, galleryLinearLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.tv_user_name_card_list_review);
            dateTextView = (TextView) itemView.findViewById(R.id.tv_date_card_list_review);
            ratingTextView = (TextView) itemView.findViewById(R.id.tv_rating_card_list_review);
            reviewTextView = (TextView) itemView.findViewById(R.id.tv_review_text_card_list_review);
            userProfileImageView = (ImageView) itemView.findViewById(R.id.iv_user_review_image_card_list_all_reviews);
            userContentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_content_card_list_review_activity_all_reviews);
            galleryLinearLayout=(LinearLayout) itemView.findViewById(R.id.ll_gallery_card_list_all_reviews);
            // Set once per holder, so the review is looked up at tap time through
            // getAdapterPosition; if that lookup or the activity start fails, the exception is
            // only logged.
            reviewTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, PostDetailsActivity.class);
                        intent.putExtra("post_id",restaurantReviews.get(getAdapterPosition()).getPost_id());
                        context.startActivity(intent);
                    }catch (Exception e){
                        Log.d(TAG,"Review Details Click Err "+e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public RestaurantAllReviewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_review_all_reviews_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantAllReviewsAdapter.ViewHolder holder, int position) {
        final RestaurantReview restaurantReview=restaurantReviews.get(position);
        holder.userNameTextView.setText(restaurantReview.getUser_first_name());
        holder.dateTextView.setText(restaurantReview.getRrcreateddate());
        holder.ratingTextView.setText(String.valueOf(restaurantReview.getRr_review_ratings()));
        holder.reviewTextView.setText(restaurantReview.getRr_review_text());
        // The profile picture path is joined to HOST with a slash, as in the menu item reviews.
        Picasso.with(context).load(APIAdapter.HOST + "/"+restaurantReview.getUser_profile_pic()).into(holder.userProfileImageView);
        holder.userContentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rrcreatedby is the author id that loadUserProfile compares with the signed-in
                // user's id.
                loadUserProfile(restaurantReview.getRrcreatedby(),restaurantReview.getUser_first_name());
            }
        });
        // getGallery must return a list here, since size() is called on it directly.
        int imagesCount=restaurantReview.getGallery().size();
        if(imagesCount>0) {
            // A recycled holder may still hold another review's images or be hidden
            holder.galleryLinearLayout.removeAllViews();
            holder.galleryLinearLayout.setVisibility(View.VISIBLE);
            for (int i=0;i<imagesCount;i++) {
                ImageView imageView=new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 100 by 100 is in pixels and matches the resize below, so Picasso decodes only a
                // thumbnail-sized bitmap.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                layoutParams.setMargins(0, 5, 10, 5);
                imageView.setLayoutParams(layoutParams);
                // The listener needs a final copy of i, so each thumbnail passes its own index;
                // for example, the third image opens at position 2.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, FoodieBuzzImagesActivity.class);
                            // The whole gallery goes as a String array along with the tapped
                            // index, so the viewer can open on that image; the title joins the
                            // first and last names with a space.
                            intent.putExtra("images", restaurantReview.getGallery().toArray(new String[]{}));
                            intent.putExtra("position", finalI);
                            String name = restaurantReview.getUser_first_name() + " " + restaurantReview.getUser_last_name();
                            intent.putExtra("title", name);
                            context.startActivity(intent);
                        }catch (Exception e){
                            Log.d(TAG,"Inflating review Err "+e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                // Unlike the profile picture, gallery paths are appended to HOST with no
                // separator.
                Picasso.with(context).load(APIAdapter.HOST+restaurantReview.getGallery().get(i)).resize(100,100).into(imageView);
                holder.galleryLinearLayout.addView(imageView);
            }
        }else{
            // With no images, the gallery row is hidden, so a recycled holder does not show stale
            // thumbnails.
            holder.galleryLinearLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Same three-way choice as in the menu item reviews adapter. The signed-in user's own reviews
     * open the dashboard. Otherwise, ProfileUserActivity opens with the author id, the name, and
     * an is_signed_in flag that matches the sign-in state.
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
            // Any exception is logged and dropped, leaving the user on the current screen.
            Log.d(TAG,"Loading User Err "+e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size; changes to the list need a notify call to
        // reach the view.
        return restaurantReviews.size();
    }

}
