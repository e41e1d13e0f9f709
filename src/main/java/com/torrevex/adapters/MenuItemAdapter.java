/*
 * Binds a list of restaurant menu items into recycler-view cards, each showing name, price,
 * like/dislike/review counts and at most the first two reviews. The veg-only switch works in two
 * places: setOnlyVegItem sets isVegOnly and runs VegOnlyFilter, which rebuilds popularItemsList
 * from unionListofItems, and onBindViewHolder also hides any card whose item type is not 1 while
 * the flag is set. Taps reach ViewHolder.onClick: the name opens the item screen, and like/dislike
 * either opens sign-in or starts PerformLikeDislikeOnMenuItem. That task's JSON reply goes to
 * updateLikes, which writes the new counts into the item and position that onClick saved in shared
 * adapter fields.
 */
package com.torrevex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.activities.restaurant_actions.MenuItemActivity;
import com.torrevex.extras.CVM;
import com.torrevex.extras.Typefaces;
import com.torrevex.model.restaurant_details.ItemReview;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.torrevex.model.signup.LogInProfile;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

/**
 * Adapter for the menu details recycler view
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> implements Filterable {

    private static final String TAG = MenuItemAdapter.class.getSimpleName();
    /**
     * Sent as the appkey path segment of the like/dislike URL and masked with *** before that URL
     * is logged.
     */
    private static final String API_KEY = "YOUR_APP_KEY";
    // Loaded in the constructor, once the context is assigned
    private Typeface fontAwsomeTypeface;
    private Context context;
    /**
     * The list the cards are drawn from; getItemCount, binding and clicks all index into it, and
     * VegOnlyFilter swaps in a new filtered list.
     */
    private List<RestaurantItem> popularItemsList;
    /**
     * Also checked at bind time, so with the flag on a card whose item type is not 1 is collapsed
     * even if the item is still in popularItemsList.
     */
    private boolean isVegOnly = false;
    /**
     * Starts as the same list reference as popularItemsList and is never reassigned, so each
     * filter pass starts from the full set and not from the last filtered result.
     */
    private List<RestaurantItem> unionListofItems;
    /**
     * Created lazily by getFilter and reused by every later call.
     */
    private VegOnlyFilter filter;
    private LayoutInflater layoutInflater;
    /**
     * Set by ViewHolder.onClick before any like/dislike request; updateLikes later writes the
     * server counts into this item and refreshes positionOfitemAnInt.
     */
    private RestaurantItem itemToUpdateRestaurantItem;
    private int positionOfitemAnInt;


    /**
     * The given list is stored by reference in both popularItemsList and unionListofItems, so both
     * start as the same list.
     */
    public MenuItemAdapter( Context context, List<RestaurantItem> showRestaurantsList ) {

        this.context = context;
        fontAwsomeTypeface = Typefaces.get(context, "fonts/fontawesome-webfont.ttf");
        this.popularItemsList = showRestaurantsList;
        layoutInflater = LayoutInflater.from(context);
        unionListofItems = popularItemsList;
    }

    @Override
    public MenuItemAdapter.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i ) {

        // The parent is passed so layout params come from it, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.menu_item_card_list, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder( MenuItemAdapter.ViewHolder viewHolder, int i ) {

        // Any exception while binding is printed and swallowed, leaving the recycled card with
        // whatever it showed before.
        try {
            final RestaurantItem restaurantItemObject = popularItemsList.get(i);
            // Non-type-1 items are hidden with GONE rather than removed; loadItem sets VISIBLE
            // again, so a recycled hidden card shows once more when bound to a type-1 item.
            if (isVegOnly) {
                if (restaurantItemObject.getItem_type() == 1) {
                    loadItem(viewHolder, restaurantItemObject);

                } else {
                    viewHolder.contentMainLinearLayout.setVisibility(View.GONE);
                }
            } else {
                loadItem(viewHolder, restaurantItemObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //    Load the menu item's data
    private void loadItem( ViewHolder viewHolder, RestaurantItem restaurantItemObject ) {

        //        Fonts
        final Typeface fontAwesomeTypeface = CVM.getFontAwsomeTypeFace(context);

        viewHolder.contentMainLinearLayout.setVisibility(View.VISIBLE);
        viewHolder.itemNameTextView.setText(restaurantItemObject.getItem_name());
        viewHolder.itemPriceTextView.setText(restaurantItemObject.getItem_price());
        viewHolder.itemLikesTextView.setText(String.valueOf(restaurantItemObject.getItem_likes()));
        viewHolder.itemDislikesTextView.setText(String.valueOf(restaurantItemObject.getItem_dislikes()));
        viewHolder.reviewCountTextView.setText(String.valueOf(restaurantItemObject.getItem_reviews()));


        // Cards are recycled, so review views added for an earlier item are cleared first; without
        // this they would pile up on each rebind.
        viewHolder.itemReviewToAddLinearLayout.removeAllViews();
        // Only reviews at index 0 and 1 are shown; with an empty list no heading and no review
        // cards are added.
        final int numberOfReviews = restaurantItemObject.getItem_review().size();


        if (numberOfReviews > 0) {
            /** Adding the TextView for the reviews*/
            final TextView textView = new TextView(context);
            textView.setText(R.string.reviews);
            textView.setTypeface(CVM.getDefaultTypeFace(context));
            textView.setTextSize(20.0f);


            /**Adding the card view for the reviews.*/
            final ItemReview itemReview = restaurantItemObject.getItem_review().get(0);

            // Inflated with a null parent, so layout params on the XML root are dropped and the
            // view gets the container's defaults when added.
            View view = layoutInflater.inflate(R.layout.card_list_menu_reviews_activity_menu_item, null);

            TextView userNameTextView = (TextView) view.findViewById(R.id.tv_user_name_card_list_menu_item_review);
            TextView dateTextView = (TextView) view.findViewById(R.id.tv_date_card_list_menu_item_review);
            TextView reviewTextView = (TextView) view.findViewById(R.id.tv_review_text_card_list_menu_item_review);
            TextView ratingTextView = (TextView) view.findViewById(R.id.tv_rating_card_list_menu_item_review);
            ImageView reviewUserImageView = (ImageView) view.findViewById(R.id.iv_review_user_card_list_menu_review);

            userNameTextView.setTypeface(fontAwesomeTypeface);
            dateTextView.setTypeface(fontAwesomeTypeface);
            reviewTextView.setTypeface(fontAwesomeTypeface);
            ratingTextView.setTypeface(fontAwesomeTypeface);

            userNameTextView.setText(itemReview.getCusname());
            dateTextView.setText(itemReview.getIr_reviewdate());
            reviewTextView.setText(itemReview.getReview());
            ratingTextView.setText(String.valueOf(itemReview.getRating()));
            // The picture URL is HOST, a slash and the stored relative path; a path of
            // "uploads/a.jpg" gives HOST + "/uploads/a.jpg".
            Picasso.with(context).load(APIAdapter.HOST + "/" + itemReview.getUser_profile_pic())
                    .into(reviewUserImageView);

            // Tapping the first reviewer's block opens that reviewer's profile through
            // loadUserProfile; tapping the review text opens the post by post_id.
            view.findViewById(R.id.ll_user_card_list_menu_review).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUserProfile(itemReview.getUserid(), itemReview.getCusname());
                }
            });

            reviewTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent menuReviewOneIntent = new Intent(context, PostDetailsActivity.class);
                        menuReviewOneIntent.putExtra("post_id", itemReview.getPost_id());
                        context.startActivity(menuReviewOneIntent);
                    } catch (Exception e) {
                        Log.d(TAG, "Menu Details Click Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });

            // The heading is added before the first card so it sits above it; the second card, if
            // any, is appended after both.
            viewHolder.itemReviewToAddLinearLayout.addView(textView);
            viewHolder.itemReviewToAddLinearLayout.addView(view);

            // The second review is built like the first, except that the name text view, not the
            // user block, opens the profile.
            if (numberOfReviews > 1) {
                final ItemReview itemReviewTwo = restaurantItemObject.getItem_review().get(1);

                View viewTwo = layoutInflater.inflate(R.layout.card_list_menu_reviews_activity_menu_item, null);

                TextView userNameTextViewTwo = (TextView) viewTwo.findViewById(R.id.tv_user_name_card_list_menu_item_review);
                TextView dateTextViewTwo = (TextView) viewTwo.findViewById(R.id.tv_date_card_list_menu_item_review);
                TextView reviewTextViewTwo = (TextView) viewTwo.findViewById(R.id.tv_review_text_card_list_menu_item_review);
                TextView ratingTextViewTwo = (TextView) viewTwo.findViewById(R.id.tv_rating_card_list_menu_item_review);
                ImageView reviewUserImageViewTwo = (ImageView) viewTwo.findViewById(R.id.iv_review_user_card_list_menu_review);

                userNameTextViewTwo.setTypeface(fontAwesomeTypeface);
                dateTextViewTwo.setTypeface(fontAwesomeTypeface);
                reviewTextViewTwo.setTypeface(fontAwesomeTypeface);
                ratingTextViewTwo.setTypeface(fontAwesomeTypeface);

                userNameTextViewTwo.setText(itemReviewTwo.getCusname());
                dateTextViewTwo.setText(itemReviewTwo.getIr_reviewdate());
                reviewTextViewTwo.setText(itemReviewTwo.getReview());
                ratingTextViewTwo.setText(String.valueOf(itemReviewTwo.getRating()));

                Picasso
                        .with(context)
                        .load(APIAdapter.HOST + "/" + itemReviewTwo.getUser_profile_pic())
                        .into(reviewUserImageViewTwo);

                userNameTextViewTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserProfile(itemReviewTwo.getUserid(), itemReviewTwo.getCusname());
                    }
                });

                reviewTextViewTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserProfile(itemReviewTwo.getUserid(), itemReviewTwo.getCusname());
                    }
                });

                // Tapping the second review's text opens its post in PostDetailsActivity by
                // post_id.
                reviewTextViewTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent menuReviewOneIntent = new Intent(context, PostDetailsActivity.class);
                            menuReviewOneIntent.putExtra("post_id", itemReviewTwo.getPost_id());
                            context.startActivity(menuReviewOneIntent);
                        } catch (Exception e) {
                            Log.d(TAG, "2nd Menu Details Click Err " + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                viewHolder.itemReviewToAddLinearLayout.addView(viewTwo);
            }

        }



        // These icon labels use the typeface loaded once in the constructor through Typefaces.get,
        // while the other text uses the CVM font-awesome typeface fetched on each bind.
        viewHolder.faLikesTextView.setTypeface(fontAwsomeTypeface);
        viewHolder.faDislikesTextView.setTypeface(fontAwsomeTypeface);
        viewHolder.faReviewsTextView.setTypeface(fontAwsomeTypeface);

    }

    /**
     * Loads the selected  Users profile
     */
    private void loadUserProfile( int posted_by_user_id, String user ) {

        // Any failure, such as reading the stored user, is logged and no screen opens.
        try {

            // Three outcomes: signed in and the id is the user's own opens DashboardActivity;
            // signed in and another id opens ProfileUserActivity with is_signed_in true; not
            // signed in opens the same screen with is_signed_in false.
            if (CVM.getUserSignedUpStatus(context)) {
                if (CVM.getUserFromSharedPrefs(context).getUser_Id() == posted_by_user_id) {
                    Intent intent = new Intent(context, DashboardActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent1 = new Intent(context, ProfileUserActivity.class);
                    intent1.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                    intent1.putExtra("user_name_of_the_profile", user);
                    intent1.putExtra("is_signed_in", true);
                    context.startActivity(intent1);
                }

            } else {
                Intent intent1 = new Intent(context, ProfileUserActivity.class);
                intent1.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                intent1.putExtra("user_name_of_the_profile", user);
                intent1.putExtra("is_signed_in", false);
                context.startActivity(intent1);
            }

        } catch (Exception e) {
            Log.d(TAG, "Loading User Err " + e.toString());
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {

        // Counts the current, possibly filtered list; with veg-only on, this already excludes
        // non-type-1 items once the filter has published.
        return popularItemsList.size();
    }

    /**
     * Shows only veg items when true, all items otherwise.
     */
    public void setOnlyVegItem( boolean b ) {

        // The flag is set before filtering starts, so cards bound while the filter is still
        // running are already hidden by onBindViewHolder.
        try {
            isVegOnly = b;
            // The boolean goes to the filter as the text "true" or "false"; Filter runs
            // performFiltering off the main thread and delivers publishResults back on it.
            Filter filter1 = getFilter();
            filter1.filter(String.valueOf(b));
        } catch (Exception e) {
            Log.d(TAG, "Veg Only Item Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new VegOnlyFilter();
        }
        return filter;
    }

    private void performMenuAction( String s ) {

        // Each like or dislike starts a new task; s is the path tail, such as "like/itemid/7".
        new PerformLikeDislikeOnMenuItem().execute(s);
    }

    private class VegOnlyFilter extends Filter {

        @Override
        protected FilterResults performFiltering( CharSequence constraint ) {

            // Each pass scans the full unionListofItems: item types [1, 2, 1] with "true" yield
            // the first and third items, count 2, and with "false" all three in their original
            // order.
            FilterResults results = new FilterResults();
            List<RestaurantItem> filteredPlayers = new ArrayList<RestaurantItem>();

            final int count = unionListofItems.size();

            for (int i = 0; i < count; i++) {

                // Any constraint other than the exact text "true" keeps every item.
                boolean isVeg = (constraint.equals(String.valueOf(true))) ? true : false;

                if (isVeg) {

                    if (unionListofItems.get(i).getItem_type() == 1)
                        filteredPlayers.add(unionListofItems.get(i));

                } else {
                    filteredPlayers.add(unionListofItems.get(i));
                }

            }

            results.values = filteredPlayers;
            results.count = filteredPlayers.size();
            return results;
        }

        @Override
        protected void publishResults( CharSequence constraint, FilterResults results ) {

            // The list is replaced with the new one and every card is rebound.
            popularItemsList = (List<RestaurantItem>) results.values;
            notifyDataSetChanged();
        }
    }


    //    View Holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView itemNameTextView;
        TextView itemPriceTextView;
        TextView itemLikesTextView;
        TextView itemDislikesTextView;
        TextView reviewCountTextView;

        TextView faLikesTextView;
        TextView faDislikesTextView;
        TextView faReviewsTextView;
        TextView textINRTextView;
        TextView textReviewsTextView;

        LinearLayout likeItemLinearLayout;
        LinearLayout dislikeItemLinearLayout;
        LinearLayout reviewsItemLinearLayout;
        LinearLayout itemReviewToAddLinearLayout;
        LinearLayout contentMainLinearLayout;


        /**
         * Reads the adapter's context, which is why the holder is an inner class rather than a
         * static one.
         */
        public ViewHolder( View view ) {

            super(view);
            Typeface fontAwesomeTypeface = CVM.getFontAwsomeTypeFace(context);

            this.itemNameTextView = (TextView) view.findViewById(R.id.tv_name_menu_item_card_list);
            this.itemPriceTextView = (TextView) view.findViewById(R.id.tv_price_menu_item_card_list);
            this.itemLikesTextView = (TextView) view.findViewById(R.id.tv_likes_menu_item_card);
            this.itemDislikesTextView = (TextView) view.findViewById(R.id.tv_dislikes_menu_item_card);
            this.reviewCountTextView = (TextView) view.findViewById(R.id.tv_review_count_menu_item_card_list);

            this.faLikesTextView = (TextView) view.findViewById(R.id.tv_fa_like_menu_item_card);
            this.faDislikesTextView = (TextView) view.findViewById(R.id.tv_fa_dislikes_menu_item_card);
            this.faReviewsTextView = (TextView) view.findViewById(R.id.tv_fa_reviews_menu_item_card);
            this.textINRTextView = (TextView) view.findViewById(R.id.tv_text_inr_card_list_menu_activity_restaurant_details);
            this.textReviewsTextView = (TextView) view.findViewById(R.id.tv_text_reviews_card_list_activity_restaurant_details);

            this.likeItemLinearLayout = (LinearLayout) view.findViewById(R.id.ll21_menu_item_card_list);
            this.dislikeItemLinearLayout = (LinearLayout) view.findViewById(R.id.ll22_menu_item_card_list);
            this.reviewsItemLinearLayout = (LinearLayout) view.findViewById(R.id.ll23_menu_item_card_list);
            this.itemReviewToAddLinearLayout = (LinearLayout) view.findViewById(R.id.ll_reviews_card_list_activity_restaurant_details);
            this.contentMainLinearLayout = (LinearLayout) view.findViewById(R.id.lll_main_content_menuitem_card_list);

            /**set custom fonts*/
            itemNameTextView.setTypeface(fontAwesomeTypeface);
            itemPriceTextView.setTypeface(fontAwesomeTypeface);
            itemLikesTextView.setTypeface(fontAwesomeTypeface);
            itemDislikesTextView.setTypeface(fontAwesomeTypeface);
            reviewCountTextView.setTypeface(fontAwesomeTypeface);

            faLikesTextView.setTypeface(fontAwesomeTypeface);
            faDislikesTextView.setTypeface(fontAwesomeTypeface);
            faReviewsTextView.setTypeface(fontAwesomeTypeface);
            textINRTextView.setTypeface(fontAwesomeTypeface);
            textReviewsTextView.setTypeface(fontAwesomeTypeface);

            // The holder handles taps on the like, dislike and reviews rows and on the name, and
            // onClick tells them apart by view id; the reviews row has no case in the switch, so a
            // tap there only records the position and item.
            likeItemLinearLayout.setOnClickListener(this);
            dislikeItemLinearLayout.setOnClickListener(this);
            reviewsItemLinearLayout.setOnClickListener(this);
            itemNameTextView.setOnClickListener(this);
        }

        @Override
        public void onClick( View v ) {

            // Position and item are saved in adapter fields so updateLikes can find them after the
            // asynchronous request returns.
            positionOfitemAnInt = getAdapterPosition();
            itemToUpdateRestaurantItem = popularItemsList.get(getAdapterPosition());
            int itemIdInt = itemToUpdateRestaurantItem.getItem_id();

            switch (v.getId()) {

                case R.id.tv_name_menu_item_card_list:
                    Intent intent = new Intent(context, MenuItemActivity.class);
                    // The RestaurantItem itself travels as an extra, which requires the model to
                    // be Serializable or Parcelable.
                    intent.putExtra("menu_item_object_for_menu_activity", popularItemsList.get(positionOfitemAnInt));
                    context.startActivity(intent);
                    break;

                case R.id.ll21_menu_item_card_list:

                    // Like and dislike need a signed-in user; otherwise the sign-up/log-in screen
                    // opens with should_finish set. For item id 7 the action path is
                    // "like/itemid/7".
                    if (CVM.getUserSignedUpStatus(context)) {
                        performMenuAction("like/itemid/" + String.valueOf(itemIdInt));
                    } else {

                        Intent intent21 = new Intent(context, SignUpLogInActivity.class);
                        intent21.putExtra("should_finish", true);
                        context.startActivity(intent21);
                    }
                    break;

                case R.id.ll22_menu_item_card_list:
                    if (CVM.getUserSignedUpStatus(context)) {
                        performMenuAction("dislike/itemid/" + String.valueOf(itemIdInt));
                    } else {

                        Intent intent22 = new Intent(context, SignUpLogInActivity.class);
                        intent22.putExtra("should_finish", true);
                        context.startActivity(intent22);
                    }
                    break;
            }


        }

    }


    //    AsyncTask to perform Like or Dislike Action
    private class PerformLikeDislikeOnMenuItem extends AsyncTask {

        /**
         * Read by onPostExecute and set only after a successful read of the response.
         */
        String responseData;

        @Override
        protected Object doInBackground( Object[] params ) {

            // params[0] is the action path passed in by performMenuAction.
            String actionToBePerformed = (String) params[0];
            // Local result; on failure the field stays null so onPostExecute reports no connection
            String responseData;

            try {
                LogInProfile logInProfileObject = CVM.getUserFromSharedPrefs(context);
                int userId = logInProfileObject.getUser_Id();

                // For example, user 42 liking item 7 requests HOST +
                // "/ApiController/Api/updateitemlikes/userid/42/perform/like/itemid/7/appkey/" +
                // API_KEY + "/".
                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/updateitemlikes/userid/" +
                        String.valueOf(userId) + "/perform/" + actionToBePerformed + "/appkey/" + API_KEY + "/");

                Log.d("Restaurant URL :", getRestauranDetailsUrl.toString().replace(API_KEY, "***"));
                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");

                // HttpURLConnection throws IOException here for error statuses, so a failed
                // request lands in the catch and the field stays null.
                InputStream is = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                // Only the first line of the body is read, so the reply must be a single-line JSON
                // object.
                this.responseData = br.readLine();
                responseData = this.responseData;


            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                responseData = e.toString();
            }

            return responseData;
        }


        @Override
        protected void onPostExecute( Object o ) {

            super.onPostExecute(o);

            // Runs on the main thread and decides by the field, not by the returned o: null means
            // the request failed and gives the connection toast.
            if (responseData != null) {
                try {

                    // A body that is not valid JSON produces a toast with the parse error, and the
                    // counts stay unchanged.
                    JSONObject responseJsonObject = new JSONObject(responseData);
                    updateLikes(responseJsonObject);

                } catch (JSONException e) {

                    CVM.showShortToast(context, "Error :" + e.toString());

                }
            } else {
                CVM.showShortToast(context, "Could not connect.");
            }
        }
    }


    private void updateLikes( JSONObject responseJsonObject ) {

        try {

            // Both values are read before either setter runs, so if mi_likes or mi_dislikes is
            // missing or not an int, nothing on the item changes.
            final int likes = responseJsonObject.getInt("mi_likes");
            final int dislikes = responseJsonObject.getInt("mi_dislikes");
            itemToUpdateRestaurantItem.setItem_likes(likes);
            itemToUpdateRestaurantItem.setItem_dislikes(dislikes);
            // Only the saved position is redrawn, which rebinds it through loadItem with the new
            // counts.
            notifyItemChanged(positionOfitemAnInt);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
