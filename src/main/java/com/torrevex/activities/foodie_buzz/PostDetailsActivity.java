/*
 * Shows one feed post, fetched by the id in the launching intent, using one of five layouts chosen
 * by the post's type. onCreate sets up the toolbar and a loading fragment, then requests the post
 * details asynchronously. On success the body is stored in feedPostDetails and the poster id in
 * postUserIdAnInt, and a type-specific loader fills its section, wires profile and restaurant
 * navigation, and attaches a replies fragment. onCreateOptionsMenu reads that shared state, so it
 * offers edit and delete only when the loaded post belongs to the signed-in user, and delete
 * reuses the loader-set postTypeString for its progress text. Any failure replaces the loading
 * fragment with an error fragment.
 */
package com.torrevex.activities.foodie_buzz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.foodie_buzz_fragments.RepliesFragment;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.model.buzz.DeletePostResponse;
import com.torrevex.modules.edit_buzz_post.activities.EditBuzzPostActivity;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PostDetailsActivity extends AppCompatActivity{

    /**
     * Used as the tag for every Log.d call in this activity, including those in the network
     * callbacks.
     */
    private String TAG = PostDetailsActivity.class.getSimpleName();

    /**
     * Starts at 0 and is set from the response before any layout loader runs. The menu check
     * requires a value above 0, so nothing is inflated before a post has loaded. The delete
     * request also sends it as the user id.
     */
    private int postUserIdAnInt = 0;
    /**
     * Filled by the user-post, restaurant-review and item-review loaders and used only in the
     * delete progress message. The checkin and new-restaurant loaders leave it empty, so for a
     * checkin the message is just "Deleting ".
     */
    private String postTypeString = "";

    // progress dialog
    private ProgressDialog pDialog;

    // apply calligraphy fonts
    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap must happen here, before onCreate inflates the layout, or Calligraphy cannot
        // apply its fonts to the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Null until the first successful response. The edit click checks it for null before passing
     * it whole to the edit screen, and the menu reads its type.
     */
    private BuzzFeedPostDetails feedPostDetails;

    static {
        // Runs once at class load, before any instance exists, so vector drawables referenced from
        // resources work for every screen built after it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout holds one section per post type. Each loader below makes only its own section
        // visible and fills it.
        setContentView(R.layout.activity_post_details);
        // set up toolbar
        setUpToolbar();

        // load the progress bar fragment
        CVM.loadProgressBarFragment(R.id.ll_loading_activity_post_details, getSupportFragmentManager());

        // A missing extra reads as 0. In that case no request is made and the loading fragment
        // stays on screen.
        int post_id = getIntent().getIntExtra("post_id", 0);
        if (post_id != 0){
            // HASH MAP PARAMS
            pDialog = new ProgressDialog(this);
            // These request parameters carry the post id as a string plus the app key.
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("postid", String.valueOf(post_id));
            mapParams.put("appkey", "YOUR_APP_KEY");
            Call<BuzzFeedPostDetails> loadBuzzFeedPostDetails = APIAdapter.getApiService().getBuzzFeedPostDetails(mapParams);
            // enqueue is asynchronous, and Retrofit on Android delivers both callbacks on the main
            // thread, so they can touch views and fragments directly.
            loadBuzzFeedPostDetails.enqueue(new Callback<BuzzFeedPostDetails>() {
                @Override
                public void onResponse(Call<BuzzFeedPostDetails> call, Response<BuzzFeedPostDetails> response) {
                   // Only a successful response with a body is handled. Any other status takes
                   // the failure path below.
                   if (response.isSuccessful() && response.body() != null){
                       // save the post
                       feedPostDetails = response.body();
                       // remove the progress bar fragment
                       CVM.removeProgressBarFragment(getSupportFragmentManager());
                       // populate ui again
                       postUserIdAnInt = response.body().getPosted_by_user_id();
                       // Each accepted type string selects one loader. A type matching no case
                       // leaves the loading fragment removed and no section shown.
                       switch (response.body().getType()){

                           // New-restaurant posts have no poster fields on screen and request no
                           // menu rebuild here.
                           case "new-restaurant" :
                               loadNewRestaurantData(response.body());
                               break;

                           case "item" :
                               loadItemReviewData(response.body());
                               // Rebuilds the options menu now that postUserIdAnInt and
                               // feedPostDetails are set, so the owner check in
                               // onCreateOptionsMenu can pass and show edit and delete.
                               supportInvalidateOptionsMenu();
                               break;

                           case "checkin" :
                               loadCheckinData(response.body());
                               supportInvalidateOptionsMenu();
                               break;

                           case "restaurant" :
                               loadRestaurantReviewData(response.body());
                               supportInvalidateOptionsMenu();
                               break;

                           case "user-post" :
                               loadUserPostData(response.body());
                               supportInvalidateOptionsMenu();
                               break;
                       }

                   } else {
                       // Sends unsuccessful responses through the same error path. For example, a
                       // 404 logs "Post details status 404".
                       onFailure(call, new Exception("Post details status " + response.code()));
                   }
                }

                @Override
                public void onFailure(Call<BuzzFeedPostDetails> call, Throwable t) {
                    // Reached for network errors and for unsuccessful or empty responses forwarded
                    // from onResponse.
                    Log.d(TAG, t.toString());
                    t.printStackTrace();

                    // Any exception from the fragment swap or the toast is logged here rather than
                    // escaping the callback.
                    try{
                        CVM.removeProgressBarFragment(getSupportFragmentManager());

                        // The error fragment goes into the same container the loading fragment
                        // used.
                        CVM.loadSomethingWrongFragment(R.id.ll_loading_activity_post_details, getSupportFragmentManager());

                        CVM.showShortToast(PostDetailsActivity.this, "Could not find post!");
                    }catch (Exception e){
                        Log.d(TAG, "Second Exc " + e.toString());
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Users who are not signed in never get the menu. Signed-in users get it only for their
        // own posts.
        if (CVM.getUserSignedUpStatus(this)){
            int signedInUserId = CVM.getUserFromSharedPrefs(this).getUser_Id();
            // The >0 guard keeps the menu hidden while the field still holds its initial 0, for
            // example on the first menu pass before the response arrives.
            if (postUserIdAnInt > 0 && postUserIdAnInt == signedInUserId){
                getMenuInflater().inflate(R.menu.menu_activity_buzz_post_details, menu);

                // font awsom
                Typeface faTypeface = CVM.getFontAwsomeTypeFace(this);

                // String.matches tests the whole string against a regex. For the literal "checkin"
                // that is plain equality, so checkins get only the delete action.
                if (!feedPostDetails.getType().matches("checkin")){
                    // edit
                    MenuItem mi = menu.findItem(R.id.menu_edit_activity_buzz_post_details);

                    // The menu item's action view is a TextView, and the icon is a font glyph
                    // string drawn with the Font Awesome typeface.
                    TextView editTextView = (TextView) mi.getActionView();
                    editTextView.setText(getString(R.string.fa_pen));
                    editTextView.setTypeface(faTypeface);
                    editTextView.setPadding(25,0,20,0);
                    editTextView.setTextSize(20);
                    editTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (feedPostDetails != null){
                                    Intent editPostIntent = new Intent(PostDetailsActivity.this, EditBuzzPostActivity.class);
                                    // This putExtra overload requires BuzzFeedPostDetails to be
                                    // Serializable or Parcelable.
                                    editPostIntent.putExtra("post", feedPostDetails);
                                    // The edit screen is started for a result with request code 1.
                                    startActivityForResult(editPostIntent, 1);
                                }
                            }catch (Exception e){
                                Log.d(TAG, "Edit post Err " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });

                }


                // delete
                MenuItem itemDelete = menu.findItem(R.id.menu_delete_activity_buzz_post_details);

                // Built the same way as the edit icon, with wider right padding because it sits
                // last.
                TextView deleteMenuItemTextView = (TextView) itemDelete.getActionView();
                deleteMenuItemTextView.setText(getString(R.string.fa_trash_can));
                deleteMenuItemTextView.setTypeface(faTypeface);
                deleteMenuItemTextView.setPadding(20, 0, 40, 0);
                deleteMenuItemTextView.setTextSize(20);
                deleteMenuItemTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show a dialog, are you sure?
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PostDetailsActivity.this);
                        // Deletion starts only from the positive button of this confirmation
                        // dialog.
                        alertDialogBuilder.setMessage(getString(R.string.confirm_delete_post));
                        alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{

                                            // show progress while deleting
                                            String deleting = "Deleting " + postTypeString;
                                            // The progress text is built from postTypeString. For
                                            // example, a restaurant review of "Tasty Spot" shows
                                            // "Deleting your review for Tasty Spot".
                                            pDialog.setMessage(deleting);
                                            pDialog.show();

                                            // make call to server to delete post
                                            Call<DeletePostResponse> deletePostResponseCall = APIAdapter.getApiService().deleteUserPost(String.valueOf(postUserIdAnInt), String.valueOf(getIntent().getIntExtra("post_id", 0)));
                                            // The request pairs the poster id, which the menu
                                            // check has shown equals the signed-in user, with the
                                            // post id read again from the launching intent.
                                            deletePostResponseCall.enqueue(new Callback<DeletePostResponse>() {
                                                @Override
                                                public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                                                    try{

                                                        // dismiss the progress dialog
                                                        pDialog.dismiss();

                                                        // On a true status the screen closes after the
                                                        // toast. Otherwise the server's error text is logged
                                                        // and the user stays to retry. A null body throws
                                                        // here and is caught below.
                                                        if (response.body().isStatus()){
                                                            CVM.showShortToast(PostDetailsActivity.this, "Delete post success!");
                                                            finish();
                                                        }else{
                                                            CVM.showShortToast(PostDetailsActivity.this, "Error deleting post, try again.");
                                                            Log.d(TAG, response.body().getError());
                                                        }

                                                    }catch (Exception e){
                                                        Log.d(TAG, "Response Deleting post Err " + e.toString());
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<DeletePostResponse> call, Throwable t) {
                                                    // dismiss the progress dialog
                                                    pDialog.dismiss();

                                                    // On a network failure the dialog is dismissed, but
                                                    // no toast is shown, so the user sees no message.
                                                    Log.d(TAG, "Deleting post Err " + t.toString());
                                                    t.printStackTrace();
                                                }
                                            });


                                        }catch (Exception e){
                                            Log.d(TAG, "Click yes delete post Err " + e.toString());
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        // The negative button does nothing; the dialog closes itself on any button
                        // press.
                        alertDialogBuilder.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // don't do anything
                                    }
                                });

                        // Showing Alert Message
                        alertDialogBuilder.create().show();
                    }
                });

            }
        }

        // The menu built above is shown through the result of the superclass call.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the user-post section with the poster's avatar, first name, elapsed time and text, an
     * optional gallery, a profile link and the replies.
     */
    private void loadUserPostData(final BuzzFeedPostDetails buzzFeedPostDetails){
        // make the user post layout visible
        findViewById(R.id.rl_user_post_activity_post_details).setVisibility(View.VISIBLE);

        ImageView profileImageView = (ImageView)findViewById(R.id.iv_rl_user_post_activity_post_details);
        TextView userNameTextView = (TextView)findViewById(R.id.tv_user_name_user_post_activity_post_details);
        TextView timeTextView = (TextView)findViewById(R.id.tv_time_user_post_activity_post_details);
        TextView reviewTextView = (TextView)findViewById(R.id.tv_review_text_user_post_activity_post_details);

        // load the content
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getUser_display_pic()).into(profileImageView);
        userNameTextView.setText(buzzFeedPostDetails.getPosted_by_first_name());
        timeTextView.setText(buzzFeedPostDetails.getElapsed_time());
        reviewTextView.setText(buzzFeedPostDetails.getReview_text());

        List<String> images = buzzFeedPostDetails.getGallery();
        // getGallery must not return null here. An empty list simply skips building the gallery.
        if (images.size() > 0){
            loadGallery(R.id.ll_images_user_post_activity_post_details, images);
        }

        // Used later in the delete message as "Deleting your post".
        postTypeString = "your post";

        // click for users
        findViewById(R.id.ll_user_post_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the poster row opens either the poster's profile or the
                // dashboard.
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        // The replies fragment is added to this section's own container.
        loadRepliesFragment(R.id.ll_replies_user_post_activity_post_details, buzzFeedPostDetails);
    }

    /**
     * Adds one clickable 80×80 thumbnail per URL to the LinearLayout with the given id. Each tap
     * opens the full image viewer at that picture.
     */
    private void loadGallery(int containerId, List<String> imageUrls) {
        try {
            // One array serves both as the loop source and as the "images" extra, so every
            // thumbnail passes the full list to the viewer.
            final String[] images = imageUrls.toArray(new String[imageUrls.size()]);
            for (final String image : images) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // LayoutParams sizes are in pixels, so thumbnails are 80 px square whatever the
                // screen density. The Picasso resize below matches that size.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
                lp.setMargins(0,5,5,5);
                imageView.setLayoutParams(lp);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PostDetailsActivity.this, FoodieBuzzImagesActivity.class);
                        intent.putExtra("images", images);
                        // indexOf finds the first matching URL. With images [a, b, a], tapping the
                        // third thumbnail opens the viewer at position 0.
                        intent.putExtra("position", Arrays.asList(images).indexOf(image));
                        intent.putExtra("title", "Pictures");
                        startActivity(intent);
                    }
                });
                Picasso.with(this).load(APIAdapter.HOST + "/" + image).resize(80, 80).into(imageView);
                ((LinearLayout) findViewById(containerId)).addView(imageView);
            }
        }catch (Exception e){
            // Any exception while building thumbnails stops the loop. Thumbnails added before it
            // stay on screen.
            Log.d(TAG, "Loading Gallery Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fills the restaurant-review section: poster, restaurant name, time, text, numeric rating and
     * an optional gallery. The poster and restaurant names link onward.
     */
    private void loadRestaurantReviewData(final BuzzFeedPostDetails buzzFeedPostDetails){
        // make the restaurant layout visible
        findViewById(R.id.rl_restaurant_activity_post_details).setVisibility(View.VISIBLE);

        ImageView profileImageView = (ImageView)findViewById(R.id.iv_rl_restaurant_activity_post_details);
        TextView userNameTextView = (TextView)findViewById(R.id.tv_user_name_restaurant_activity_post_details);
        TextView restaurantNameTextView = (TextView)findViewById(R.id.tv_restaurant_name_restaurant_activity_post_details);
        TextView timeTextView = (TextView)findViewById(R.id.tv_time_restaurant_activity_post_deteails);
        TextView reviewTextView = (TextView)findViewById(R.id.tv_review_text_restaurant_activity_post_details);
        TextView ratingTextView = (TextView)findViewById(R.id.tv_rating_restaurant_activity_post_details);

        // load values
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getUser_display_pic()).into(profileImageView);
        userNameTextView.setText(buzzFeedPostDetails.getPosted_by_first_name());
        restaurantNameTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        timeTextView.setText(buzzFeedPostDetails.getElapsed_time());
        reviewTextView.setText(buzzFeedPostDetails.getReview_text());
        // The rating is converted with String.valueOf before setText, so the number itself is
        // shown.
        ratingTextView.setText(String.valueOf(buzzFeedPostDetails.getRating()));

        List<String> images = buzzFeedPostDetails.getGallery();
        if (images.size() > 0){
            loadGallery(R.id.ll_images_res_review_activity_post_details, images);
        }

        // For a review of "Tasty Spot", the delete message becomes "Deleting your review for Tasty
        // Spot".
        postTypeString = "your review for " + buzzFeedPostDetails.getRestaurant_name();

        // click listeners
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        restaurantNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the restaurant screen for the id carried in this post.
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        loadRepliesFragment(R.id.ll_replies_restaurant_activity_post_details, buzzFeedPostDetails);
    }

    /**
     * Fills the checkin section: a poster row plus a restaurant card with picture, name, location
     * and rating. The name text and the card both open the restaurant.
     */
    private void loadCheckinData(final BuzzFeedPostDetails buzzFeedPostDetails){
        // make the checkin layout visible
        findViewById(R.id.rl_checkin_activity_post_details).setVisibility(View.VISIBLE);

        ImageView profileImageView = (ImageView)findViewById(R.id.iv_rl_checkin_activity_post_details);
        ImageView restaurantImageView = (ImageView)findViewById(R.id.iv_checkin_activity_post_details);
        TextView userNameTextView = (TextView)findViewById(R.id.tv_user_name_checkin_activity_post_details);
        TextView restauranNameTextView = (TextView)findViewById(R.id.tv_rl_restaurant_name_checkin_activity_post_details);
        TextView timeTextView = (TextView)findViewById(R.id.tv_time_checkin_activity_post_details);
        TextView restaurantNameCardTextView = (TextView)findViewById(R.id.tv_restaurant_name_checkin_activity_post_details);
        TextView resLocationCardTextView = (TextView)findViewById(R.id.tv_restaurant_location_checkin_activity_post_details);
        TextView resRatingCardTextView = (TextView)findViewById(R.id.tv_restaurant_rating_checkin_activity_post_details);

        // load values
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getUser_display_pic()).into(profileImageView);
        // The restaurant's own picture fills the card image, separate from the poster's avatar
        // above.
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getRestaurant_display_pic()).into(restaurantImageView);
        userNameTextView.setText(buzzFeedPostDetails.getPosted_by_first_name());
        restauranNameTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        timeTextView.setText(buzzFeedPostDetails.getElapsed_time());
        restaurantNameCardTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        resLocationCardTextView.setText(buzzFeedPostDetails.getRestaurant_location_name());
        // The restaurant rating is passed to setText as returned, without the String.valueOf
        // conversion used for review ratings.
        resRatingCardTextView.setText(buzzFeedPostDetails.getRes_rating());

        // click listeners
        findViewById(R.id.cv_user_checkin_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the poster card and the name text lead to the same profile navigation.
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        findViewById(R.id.cv_checkin_res_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restaurant card and the restaurant name text both open the restaurant
                // screen.
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        restauranNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        loadRepliesFragment(R.id.ll_replies_checkin_activity_post_details, buzzFeedPostDetails);
    }

    /**
     * Fills the item-review section: poster, item, restaurant, time, text and rating. Unlike the
     * other review types, it builds no gallery.
     */
    private void loadItemReviewData(final BuzzFeedPostDetails buzzFeedPostDetails){
        // make the item layout visible
        findViewById(R.id.rl_item_activity_post_details).setVisibility(View.VISIBLE);

        ImageView profileImageView = (ImageView)findViewById(R.id.iv_rl_item_activity_post_details);
        TextView userNameTextView = (TextView)findViewById(R.id.tv_user_name_item_activity_post_details);
        TextView itemNameTextView = (TextView)findViewById(R.id.tv_item_name_item_activity_post_details);
        TextView restaurantNameTextView = (TextView)findViewById(R.id.tv_restaurant_name_item_post_details);
        TextView timeTextView = (TextView)findViewById(R.id.tv_time_item_activity_post_details);
        TextView reviewTextView = (TextView)findViewById(R.id.tv_review_text_item_activity_post_details);
        TextView resRatingTextView = (TextView)findViewById(R.id.tv_rating_item_activity_post_details);

        // load the values
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getUser_display_pic()).into(profileImageView);
        userNameTextView.setText(buzzFeedPostDetails.getPosted_by_first_name());
        itemNameTextView.setText(buzzFeedPostDetails.getItem_name());
        restaurantNameTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        timeTextView.setText(buzzFeedPostDetails.getElapsed_time());
        reviewTextView.setText(buzzFeedPostDetails.getReview_text());
        resRatingTextView.setText(String.valueOf(buzzFeedPostDetails.getRating()));

        // The item name, not the restaurant name, goes into the delete message, for example
        // "Deleting your review for Pancakes".
        postTypeString = "your review for " + buzzFeedPostDetails.getItem_name();

        // load click listeners
        findViewById(R.id.cv_user_item_review_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile(buzzFeedPostDetails.getPosted_by_user_id(), buzzFeedPostDetails.getPosted_by_first_name());
            }
        });

        restaurantNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        // Replies for item reviews go into this section's own container.
        loadRepliesFragment(R.id.ll_replies_new_item_activity_post_details, buzzFeedPostDetails);
    }

    /**
     * Opens the dashboard when the poster is the signed-in user. Otherwise it opens the poster's
     * profile, passing the id, the name and whether the viewer is signed in.
     */
    private void loadUserProfile(int posted_by_user_id, String user){
        try {
            // load the user profile, check if the user is signed in, if the signed in user is the same user
            // then load the dashboard activity else load the profile activity

            if (CVM.getUserSignedUpStatus(this)){

                int signedInUserId = CVM.getUserFromSharedPrefs(this).getUser_Id();

                // Ids are compared as ints, so a signed-in user tapping their own post lands on
                // the dashboard instead of a profile page.
                if (signedInUserId == posted_by_user_id){
                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, ProfileUserActivity.class);
                    intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                    intent.putExtra("user_name_of_the_profile", user);
                    // A signed-in viewer looking at someone else's profile is passed true.
                    intent.putExtra("is_signed_in", true);
                    startActivity(intent);
                }
            }else{
                // A viewer who is not signed in always gets the profile screen, with is_signed_in
                // set to false.
                Intent intent = new Intent(this, ProfileUserActivity.class);
                intent.putExtra("profile_id_for_profile_user_activity", posted_by_user_id);
                intent.putExtra("user_name_of_the_profile", user);
                intent.putExtra("is_signed_in", false);
                startActivity(intent);
            }

        }catch (Exception e){
            Log.d(TAG, "Loading User Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fills the new-restaurant section with no poster information. The same restaurant picture is
     * loaded into both the header and the card.
     */
    private void loadNewRestaurantData(final BuzzFeedPostDetails buzzFeedPostDetails){
        // make the new restaurant layout visible
        findViewById(R.id.rl_new_restaurant_activity_post_details).setVisibility(View.VISIBLE);

        ImageView restaurantImageView = (ImageView) findViewById(R.id.iv_rl_new_restaurant_activity_post_details);
        ImageView restaurantCardImageView = (ImageView)findViewById(R.id.iv_new_restaurant_activity_post_details);
        TextView restaurantNameTextView = (TextView)findViewById(R.id.tv_restaurant_name_rl_new_restaurant_activity_post_details);
        TextView timeTextView = (TextView)findViewById(R.id.tv_time_rl_new_restaurant_activity_post_details);
        TextView restaurantNameCardTextView = (TextView)findViewById(R.id.tv_restaurant_name_new_restaurant_activity_post_details);
        TextView resLocationTextView = (TextView)findViewById(R.id.tv_restaurant_location_new_restaurant_activity_post_details);
        TextView resRatingTextView = (TextView)findViewById(R.id.tv_restaurant_rating_new_restaurant_activity_post_details);

        // load the fields
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getRestaurant_display_pic()).into(restaurantImageView);
        Picasso.with(this).load(APIAdapter.HOST + "/" + buzzFeedPostDetails.getRestaurant_display_pic()).into(restaurantCardImageView);
        restaurantNameTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        timeTextView.setText(buzzFeedPostDetails.getElapsed_time());
        restaurantNameCardTextView.setText(buzzFeedPostDetails.getRestaurant_name());
        resLocationTextView.setText(buzzFeedPostDetails.getRestaurant_location_name());
        resRatingTextView.setText(buzzFeedPostDetails.getRes_rating());

        // set the click listeners
        findViewById(R.id.ll_new_res_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header row and the card both open the restaurant screen.
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        findViewById(R.id.cv_new_res_activity_post_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRestaurant(buzzFeedPostDetails.getRestaurant_id());
            }
        });

        loadRepliesFragment(R.id.ll_replies_new_restaurants_activity_post_details, buzzFeedPostDetails);
    }

    /**
     * The restaurant screen receives the id as a String, so an int id of 42 is sent as "42".
     */
    private void loadRestaurant(int restaurant_id){
        try {
            Intent intent = new Intent(this, RestaurantActivity.class);
            intent.putExtra("res_id_put_extra", String.valueOf(restaurant_id));
            startActivity(intent);
        }catch (Exception e){
            Log.d(TAG, "Loading Restaurant Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole post to JSON with Gson and hands it to RepliesFragment along with the
     * fixed arguments shown. It then adds the fragment to the given container.
     */
    private void loadRepliesFragment(int containerId, BuzzFeedPostDetails buzzFeedPostDetails){

        try{

            Gson gsonObj = new Gson();
            Fragment fragment = RepliesFragment.newInstance(gsonObj.toJson(buzzFeedPostDetails), 0, this, "");
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, at the risk of the fragment being lost on restore. add stacks fragments,
            // so this runs once per loaded post.
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();


        }catch (Exception e){
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean itemResult;

        switch (item.getItemId()){

            case android.R.id.home:
                // toggle the soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's visibility before the screen closes.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                // finish the activity
                PostDetailsActivity.this.finish();

                // Returning true marks the up button as handled, so the superclass does no further
                // navigation.
                itemResult = true;
                break;

            default:
                // All other items go to the superclass. Edit and delete act through their action
                // views' click listeners, not through this method.
                itemResult = super.onOptionsItemSelected(item);
        }

        return itemResult;
    }

    private void setUpToolbar(){
        // This toolbar becomes the action bar, so menu inflation and the home button route through
        // this activity.
        Toolbar tBar = (Toolbar) findViewById(R.id.toolbar_activity_post_details);
        tBar.setTitle("Post Details");
        tBar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(tBar);

        // Shows the up arrow, whose tap arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
