/*
 * Shows the stored user's profile dashboard. onCreate binds views, routes most taps to one onClick
 * and starts GetUserProfileAsynctask, which reads the profile JSON over HttpURLConnection and,
 * back on the main thread, stores it in profileJsonObject, sets isProfileAvailable and fills the
 * screen through updateProfile. List and follower taps reread arrays from that stored JSON, so
 * they act only after a successful fetch. The photo dialog starts the camera or gallery with
 * request codes 0 and 1, and onActivityResult uploads the picture through Retrofit.
 * Pull-to-refresh reruns the task, and onDestroy clears isActivityRunning so a late result skips
 * the view update.
 */
package com.torrevex.activities.dashboard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.torrevex.R;
import com.torrevex.activities.FollowActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.Typefaces;
import com.torrevex.model.FollowStatus;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.modules.edit_profile.activities.EditProfileActivity;
import com.torrevex.modules.foodies.activities.AddFoodieActivity;
import com.torrevex.modules.reservation_history.activities.ReservationHistoryActivity;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements View.OnClickListener so a single onClick switch, keyed by view id, serves most
 * clickable views; reservation history, add-foodie, the social rows, offers and edit profile get
 * their own anonymous listeners instead.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = DashboardActivity.class.getSimpleName();
    /**
     * Hidden at the start of every fetch, refreshes included, and made visible again only when a
     * response arrives with isUser true.
     */
    ScrollView mainScrollView;
    /**
     * Icon TextViews of the top count row; setFontAwsomeTypeFaces gives them the icon font so
     * their text draws as glyphs.
     */
    TextView faTopRestaurantReviewsTextView, faTopMenuReviewsTextView, faTopLikedRestaurantsTextView, faTopShortlistedRestaurantsTextView, faTopCheckinsTextView;
    /**
     * Icon TextViews of the lower list rows, including the sign-out row, styled the same way as
     * the top row icons.
     */
    TextView faRestaurantReviewsTextView, faMenuReviewsTextView, faLikedRestaurantTextView,
            faShortlistedRestaurantsTextView, faCheckinsTextView, faSignOutTextView;
    /**
     * Receive the bare counts from updateProfile, such as "3", while the labelled forms like
     * "Checkins(3)" go to other TextViews that updateProfile looks up itself.
     */
    TextView restaurantReviewCountTextView, menuReviewsCountTextView, likedRestaurantCountTextView, shortlistedRestaurantsCountTextView, checkinsCountTextView;
    /**
     * Its text is copied into every DashboardActionsFragmentActivity intent built in onClick, so
     * it holds the layout's own text until the first successful fetch replaces it.
     */
    TextView userNameTextView;
    ImageView profilePicImageView;
    /**
     * Lower list rows; each one opens the same flag and JSON array as its counterpart in the top
     * row, so the two rows stay interchangeable.
     */
    LinearLayout restaurantReviewsLinearLayout, menuReviewsLinearLayout, likedRestaurantsLinearLayout,
            shortlistedRestaurantsLinearLayout, checkinsLinearLayout, signOutLinearLayout;

    /**
     * Top count row; tapping a count opens the matching list, the same as the lower row below it.
     */
    LinearLayout topRestaurantReviewsLinearLayout, topMenuReviewsLinearLayout, topLikedRestaurantsLinearLayout, topShortlistedRestaurantsLinearLayout,
            topCheckinsLinearLayout;

    /**
     * Bottom navigation bar; home, delivery, buzz and deals each have a case in onClick, while
     * dashboard has none and so a tap on it does nothing.
     */
    LinearLayout homeLinearLayout, deliveryLinearLayout, buzzLinearLayout, dealsLinearLayout, dashboardLinearLayout;

    /**
     * Parsed body of the most recent fetch. Click handlers reread its arrays on each tap instead
     * of caching them, so after a refresh they open the refreshed data.
     */
    JSONObject profileJsonObject;
    /**
     * Taken from the isUser field of each parsed response and checked by every data-driven click
     * case; a parse error thrown before that field is read leaves the earlier value in place.
     */
    boolean isProfileAvailable = false;

    /**
     * Cleared in onDestroy; onPostExecute checks it before touching the refresh layout or any
     * profile view, because the task can finish after the activity is gone.
     */
    boolean isActivityRunning = true;

    /**
     * Wraps the base context with Calligraphy before any view is inflated, so its font handling
     * applies to the layout set in onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds every view field first, because the listeners, setFontAwsomeTypeFaces and the task's
     * onPreExecute all use them; the first fetch is started last, once every listener is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mainScrollView = (ScrollView) findViewById(R.id.sv_activity_user_profile);

        faTopRestaurantReviewsTextView = (TextView) findViewById(R.id.tv_fa_home_activity_user_profile);
        faTopMenuReviewsTextView = (TextView) findViewById(R.id.tv_fa_cup_activity_user_profile);
        faTopLikedRestaurantsTextView = (TextView) findViewById(R.id.tv_fa_likes_activity_user_profile);
        faTopShortlistedRestaurantsTextView = (TextView) findViewById(R.id.tv_fa_short_listed_activity_user_profile);
        faTopCheckinsTextView = (TextView) findViewById(R.id.tv_fa_check_ins_activity_user_location);

        faRestaurantReviewsTextView = (TextView) findViewById(R.id.tv_fa_restaurant_reviews_activity_user_profile);
        faMenuReviewsTextView = (TextView) findViewById(R.id.tv_fa_menu_reviews_activity_user_profile);
        faLikedRestaurantTextView = (TextView) findViewById(R.id.tv_fa_liked_restaurant_activity_user_profile);
        faShortlistedRestaurantsTextView = (TextView) findViewById(R.id.tv_fa_short_listed_restaurants_activity_user_profile);
        faCheckinsTextView = (TextView) findViewById(R.id.tv_fa_check_ins_restaurant_activity_user_location);
        faSignOutTextView = (TextView) findViewById(R.id.tv_fa_sign_out_activity_user_profile);

        restaurantReviewCountTextView = (TextView) findViewById(R.id.tv_home_count_activity_user_profile);
        menuReviewsCountTextView = (TextView) findViewById(R.id.tv_cup_count_activity_user_profile);
        likedRestaurantCountTextView = (TextView) findViewById(R.id.tv_likes_count_activity_user_profile);
        shortlistedRestaurantsCountTextView = (TextView) findViewById(R.id.tv_short_listed_count_activity_user_profile);
        checkinsCountTextView = (TextView) findViewById(R.id.tv_check_ins_count_activity_user_profile);

        userNameTextView = (TextView) findViewById(R.id.tv_user_name_activity_user_profile);
        profilePicImageView = (ImageView) findViewById(R.id.iv_profile_pic_activity_user_profile);

        restaurantReviewsLinearLayout = (LinearLayout) findViewById(R.id.ll_restaurant_reviews_activity_user_profile);
        menuReviewsLinearLayout = (LinearLayout) findViewById(R.id.ll_menu_reviews_activity_user_profile);
        likedRestaurantsLinearLayout = (LinearLayout) findViewById(R.id.ll_liked_restaurants_activity_user_profile);
        shortlistedRestaurantsLinearLayout = (LinearLayout) findViewById(R.id.ll_short_listed_restaurants_activity_user_profile);
        checkinsLinearLayout = (LinearLayout) findViewById(R.id.ll_check_ins_activity_user_profile);
        signOutLinearLayout = (LinearLayout) findViewById(R.id.ll_sign_out_activity_user_profile);

        topRestaurantReviewsLinearLayout = (LinearLayout) findViewById(R.id.top_ll_restaurant_reviews_user_profile_activity);
        topMenuReviewsLinearLayout = (LinearLayout) findViewById(R.id.top_ll_menu_reviews_user_profile_activity);
        topLikedRestaurantsLinearLayout = (LinearLayout) findViewById(R.id.top_ll_liked_restaurants_user_profile_activity);
        topCheckinsLinearLayout = (LinearLayout) findViewById(R.id.top_ll_checkins_user_profile_activity);
        topShortlistedRestaurantsLinearLayout = (LinearLayout) findViewById(R.id.top_ll_shortlisted_restaurants_user_profile_activity);


        homeLinearLayout = (LinearLayout) findViewById(R.id.ll_home_activity_user_profile);
        deliveryLinearLayout = (LinearLayout) findViewById(R.id.ll_delivery_activity_user_profile);
        buzzLinearLayout = (LinearLayout) findViewById(R.id.ll_buzz_activity_user_profile);
        dealsLinearLayout = (LinearLayout) findViewById(R.id.ll_deals_activity_user_profile);
        dashboardLinearLayout = (LinearLayout) findViewById(R.id.ll_dashboard_activity_user_profile);

        // All of these route to onClick below, which chooses the action from the view id.
        homeLinearLayout.setOnClickListener(this);
        deliveryLinearLayout.setOnClickListener(this);
        buzzLinearLayout.setOnClickListener(this);
        dealsLinearLayout.setOnClickListener(this);
        dashboardLinearLayout.setOnClickListener(this);

        profilePicImageView.setOnClickListener(this);

        restaurantReviewsLinearLayout.setOnClickListener(this);
        menuReviewsLinearLayout.setOnClickListener(this);
        likedRestaurantsLinearLayout.setOnClickListener(this);
        shortlistedRestaurantsLinearLayout.setOnClickListener(this);
        checkinsLinearLayout.setOnClickListener(this);
        signOutLinearLayout.setOnClickListener(this);

        topRestaurantReviewsLinearLayout.setOnClickListener(this);
        topMenuReviewsLinearLayout.setOnClickListener(this);
        topLikedRestaurantsLinearLayout.setOnClickListener(this);
        topCheckinsLinearLayout.setOnClickListener(this);
        topShortlistedRestaurantsLinearLayout.setOnClickListener(this);

        // The follow buttons are not kept in fields; updateProfile looks them up again by the same
        // ids to set their labels.
        findViewById(R.id.bt_followers_activity_user_profile).setOnClickListener(this);
        findViewById(R.id.bt_following_activity_user_profile).setOnClickListener(this);

        // The user id comes from the profile saved in shared preferences and is held in a final
        // local so the refresh listener can reuse it on every pull.
        final LogInProfile logInProfileObject = CVM.getUserFromSharedPrefs(DashboardActivity.this);
        final int userId = logInProfileObject.getUser_Id();

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_dashboard);
        // The listener is attached from a posted Runnable, so it is set in a later main-thread
        // message. Each pull builds a new GetUserProfileAsynctask because an AsyncTask instance
        // can execute only once; its onPostExecute stops the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new GetUserProfileAsynctask().execute(String.valueOf(userId));
                    }

                });
            }
        });

        setFontAwsomeTypeFaces();

        // Reservation history and add-foodie use separate listeners that need no profile data, so
        // both work even before the fetch finishes or when it fails.
        findViewById(R.id.ll_reservation_history_activity_user_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ReservationHistoryActivity.class));
            }
        });
        findViewById(R.id.tv_fa_add_foodie_activity_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AddFoodieActivity.class));
            }
        });

        //get profile data on activity create
        new GetUserProfileAsynctask().execute(String.valueOf(userId));


    }

    /**
     * Loads the icon font from the assets path and applies it to the eleven icon TextViews, five
     * in the top row and six in the lower rows.
     */
    private void setFontAwsomeTypeFaces() {
        Typeface fontAwsomeTypeface = Typefaces.get(this, "fonts/fontawesome-webfont.ttf");
        faTopRestaurantReviewsTextView.setTypeface(fontAwsomeTypeface);
        faTopMenuReviewsTextView.setTypeface(fontAwsomeTypeface);
        faTopLikedRestaurantsTextView.setTypeface(fontAwsomeTypeface);
        faTopShortlistedRestaurantsTextView.setTypeface(fontAwsomeTypeface);
        faTopCheckinsTextView.setTypeface(fontAwsomeTypeface);

        faRestaurantReviewsTextView.setTypeface(fontAwsomeTypeface);
        faMenuReviewsTextView.setTypeface(fontAwsomeTypeface);
        faLikedRestaurantTextView.setTypeface(fontAwsomeTypeface);
        faShortlistedRestaurantsTextView.setTypeface(fontAwsomeTypeface);
        faCheckinsTextView.setTypeface(fontAwsomeTypeface);
        faSignOutTextView.setTypeface(fontAwsomeTypeface);
    }

    /**
     * Builds the DashboardActionsFragmentActivity intent before the switch, so each list case only
     * adds user_action_flag, naming the list, and user_action_value, the JSON array as text. Every
     * case that reads profile data does nothing while isProfileAvailable is false.
     */
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(this, DashboardActionsFragmentActivity.class);
        // The toolbar name is read from the view at tap time, so it is whatever the latest
        // successful updateProfile wrote.
        intent.putExtra("user_name_for_toolbar_in_profile_action", userNameTextView.getText().toString());
        switch (v.getId()) {
            case R.id.iv_profile_pic_activity_user_profile:
                // The picked item is matched by its label text below, so these strings and the
                // comparisons must change together.
                final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

                TextView title = new TextView(this);
                title.setText("Add Photo!");
                title.setBackgroundColor(Color.BLACK);
                title.setPadding(10, 15, 15, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                title.setTextSize(22);

                // A custom TextView stands in for the plain title to give a black bar with large
                // centred white text.
                android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(this);
                builder1.setCustomTitle(title);
                builder1.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Take Photo")) {
                            // Without camera permission this branch only asks for it and starts
                            // nothing, so after granting the user must choose Take Photo again.
                            if (ActivityCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                String[] permissions = {Manifest.permission.CAMERA};
                                // Both permission requests in this dialog share request code 1.
                                ActivityCompat.requestPermissions(DashboardActivity.this, permissions, 1);
                            } else {
                                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 0 selects the camera branch of onActivityResult.
                                startActivityForResult(takePicture, 0);
                            }
                        } else if (items[item].equals("Choose from Library")) {
                            // Gallery access needs READ_EXTERNAL_STORAGE; as with the camera, a
                            // missing permission only triggers the request.
                            if (ActivityCompat.checkSelfPermission(DashboardActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(DashboardActivity.this, permissions, 1);
                            } else {
                                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 1 selects the gallery branch of onActivityResult.
                                startActivityForResult(pickPhoto, 1);
                            }
                        } else if (items[item].equals("Cancel")) {
                            // Cancel dismisses explicitly; picking either of the other items
                            // closes the list dialog as well.
                            dialog.dismiss();
                        }
                    }
                });
                builder1.show();
                break;
            // An empty array shows a toast instead of opening an empty list; a missing key throws
            // JSONException, which is only printed, so the tap then does nothing visible.
            case R.id.top_ll_restaurant_reviews_user_profile_activity:
                if (isProfileAvailable) {
                    try {
                        if (profileJsonObject.getJSONArray("restaurant_reviews").length() > 0) {
                            JSONArray reviewsJsonArray = profileJsonObject.getJSONArray("restaurant_reviews");
                            intent.putExtra("user_action_flag", "res_review_action");
                            intent.putExtra("user_action_value", reviewsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't reviewed any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Same pattern for menu item reviews; the flag value tells
            // DashboardActionsFragmentActivity what kind of entries the array holds.
            case R.id.top_ll_menu_reviews_user_profile_activity:
                if (isProfileAvailable) {
                    try {
                        if (profileJsonObject.getJSONArray("item_reviews").length() > 0) {
                            JSONArray menuReviewsJsonArray = profileJsonObject.getJSONArray("item_reviews");
                            intent.putExtra("user_action_flag", "item_review_action");
                            intent.putExtra("user_action_value", menuReviewsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't reviewed any item yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Same pattern for liked restaurants, with its own flag and empty-list toast.
            case R.id.top_ll_liked_restaurants_user_profile_activity:
                if (isProfileAvailable) {
                    try {
                        if (profileJsonObject.getJSONArray("liked_reslist").length() > 0) {
                            JSONArray likedRestaurantsJsonArray = profileJsonObject.getJSONArray("liked_reslist");
                            intent.putExtra("user_action_flag", "liked_restaurants_action");
                            intent.putExtra("user_action_value", likedRestaurantsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't liked any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Same pattern for the shortlist, with its own flag and empty-list toast.
            case R.id.top_ll_shortlisted_restaurants_user_profile_activity:
                if (isProfileAvailable) {
                    try {
                        if (profileJsonObject.getJSONArray("shortlist").length() > 0) {
                            JSONArray shortlistedJsonArray = profileJsonObject.getJSONArray("shortlist");
                            intent.putExtra("user_action_flag", "shortlisted_restaurants_action");
                            intent.putExtra("user_action_value", shortlistedJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't shortlisted any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Same pattern for check-ins, with its own flag and empty-list toast.
            case R.id.top_ll_checkins_user_profile_activity:
                if (isProfileAvailable) {
                    try {
                        if (profileJsonObject.getJSONArray("user_checkins").length() > 0) {
                            JSONArray checkinsJsonArray = profileJsonObject.getJSONArray("user_checkins");
                            intent.putExtra("user_action_flag", "check_ins_action");
                            intent.putExtra("user_action_value", checkinsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't checked-in any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Opens FollowActivity with the array as text and followers set to true; this case
            // catches any Exception rather than only JSONException, so a failed start is printed
            // as well.
            case R.id.bt_followers_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        JSONArray followersJsonArray = profileJsonObject.getJSONArray("my_followers");
                        if (followersJsonArray.length() > 0) {
                            Intent followIntent = new Intent(this, FollowActivity.class);
                            followIntent.putExtra("data", followersJsonArray.toString());
                            followIntent.putExtra("followers", true);
                            startActivity(followIntent);
                        } else {
                            CVM.showShortToast(this, "No followers");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Mirrors the followers case with followers set to false, so FollowActivity receives
            // the accounts the user follows.
            case R.id.bt_following_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        JSONArray followingJsonArray = profileJsonObject.getJSONArray("i_am_following");
                        if (followingJsonArray.length() > 0) {
                            Intent followIntent = new Intent(this, FollowActivity.class);
                            followIntent.putExtra("data", followingJsonArray.toString());
                            followIntent.putExtra("followers", false);
                            startActivity(followIntent);
                        } else {
                            CVM.showShortToast(this, "Following none");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The lower-row cases repeat the top-row cases with identical keys and flags; a change
            // to one flag or key must be made in both places.
            case R.id.ll_restaurant_reviews_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        int numberOfRestaurantReviews = profileJsonObject.getJSONArray("restaurant_reviews").length();
                        if (numberOfRestaurantReviews > 0) {
                            JSONArray reviewsJsonArray = profileJsonObject.getJSONArray("restaurant_reviews");
                            intent.putExtra("user_action_flag", "res_review_action");
                            intent.putExtra("user_action_value", reviewsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't reviewed any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.ll_menu_reviews_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        int numberOfMenuReviews = profileJsonObject.getJSONArray("item_reviews").length();
                        if (numberOfMenuReviews > 0) {
                            JSONArray menuReviewsJsonArray = profileJsonObject.getJSONArray("item_reviews");
                            intent.putExtra("user_action_flag", "item_review_action");
                            intent.putExtra("user_action_value", menuReviewsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't reviewed any item yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.ll_liked_restaurants_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        int numberOfLikedRestaurants = profileJsonObject.getJSONArray("liked_reslist").length();
                        if (numberOfLikedRestaurants > 0) {
                            JSONArray likedRestaurantsJsonArray = profileJsonObject.getJSONArray("liked_reslist");
                            intent.putExtra("user_action_flag", "liked_restaurants_action");
                            intent.putExtra("user_action_value", likedRestaurantsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't liked any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ll_short_listed_restaurants_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        int numberOfShotrlistedRestaurants = profileJsonObject.getJSONArray("shortlist").length();
                        if (numberOfShotrlistedRestaurants > 0) {
                            JSONArray shortlistedJsonArray = profileJsonObject.getJSONArray("shortlist");
                            intent.putExtra("user_action_flag", "shortlisted_restaurants_action");
                            intent.putExtra("user_action_value", shortlistedJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't shortlisted any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ll_check_ins_activity_user_profile:
                if (isProfileAvailable) {
                    try {
                        int numberOfCheckins = profileJsonObject.getJSONArray("user_checkins").length();
                        if (numberOfCheckins > 0) {
                            JSONArray checkinsJsonArray = profileJsonObject.getJSONArray("user_checkins");
                            intent.putExtra("user_action_flag", "check_ins_action");
                            intent.putExtra("user_action_value", checkinsJsonArray.toString());
                            startActivity(intent);
                        } else {
                            CVM.showShortToast(this, "You haven't checked-in any restaurant yet!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Nothing is cleared until Yes is chosen; No only closes the dialog.
            case R.id.ll_sign_out_activity_user_profile:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sign out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Switches on the stored sign-up client code: for "f" the Facebook
                                // SDK is initialised before LoginManager logs out, "g" has no
                                // extra step, and any other value goes straight to clearing the
                                // local status.
                                switch (CVM.getUserSignedUpClient(DashboardActivity.this)) {
                                    case "f":
                                        FacebookSdk.sdkInitialize(DashboardActivity.this);
                                        LoginManager.getInstance().logOut();
                                        break;
                                    case "g":
                                        break;
                                }
                                // Marks the user signed out in local storage, then opens the
                                // sign-up/login screen and finishes this one so Back does not
                                // return to the dashboard.
                                CVM.setUserSignedUpStatus(false, DashboardActivity.this);
                                startActivity(new Intent(DashboardActivity.this, SignUpLogInActivity.class));
                                finish();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();

                break;


            // Each bottom navigation case starts its screen and finishes this activity, so the
            // dashboard is rebuilt and refetched the next time it is opened.
            case R.id.ll_home_activity_user_profile:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            // The delivery tab opens EventsActivity.
            case R.id.ll_delivery_activity_user_profile:
                Intent webViewIntent = new Intent(this, EventsActivity.class);
                startActivity(webViewIntent);
                finish();
                break;


            case R.id.ll_deals_activity_user_profile:
                startActivity(new Intent(this, DealsAndOffersActivity.class));
                finish();
                break;

            case R.id.ll_buzz_activity_user_profile:
                startActivity(new Intent(this, FoodieBuzzMainActivity.class));
                finish();
                break;

        }
    }


    /**
     * Handles request codes 0 and 1 from the photo dialog; other codes and any result other than
     * RESULT_OK are ignored. Each branch turns the result into a file on storage, uploads it as
     * multipart part dp with the user id, and changes the image only from the response callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Bitmap imageBitmap;
                    try {
                        // The camera returns a small bitmap in the data extra; getImageURI saves
                        // it to the media store so there is a file path to upload from.
                        imageBitmap = (Bitmap) data.getExtras().get("data");
                        File file = new File(getImageURI(imageBitmap));
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("dp", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                        // The user id is read again from shared preferences and sent as a
                        // plain-text part next to the file.
                        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(CVM.getUserFromSharedPrefs(DashboardActivity.this).getUser_Id()));

                        // enqueue runs the call off the main thread and delivers both callbacks on
                        // it, so the ImageView can be updated directly inside them.
                        final Call<FollowStatus> statusCall = APIAdapter.getApiService().updateProfilePic(filePart, name);
                        statusCall.enqueue(new Callback<FollowStatus>() {
                            @Override
                            public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                // onResponse runs for any HTTP reply Retrofit receives, error
                                // codes included, so the new picture shows whenever the server
                                // answers; a network failure only prints the trace.
                                profilePicImageView.setImageBitmap(imageBitmap);
                            }

                            @Override
                            public void onFailure(Call<FollowStatus> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });

                    } catch (Exception e) {
                        // Reached on a null result intent or extras, a null path from getImageURI,
                        // or an error while building the request; each is logged and the picture
                        // stays as it was.
                        Log.d(TAG, "OnActivity Result Err " + e.toString());
                        e.printStackTrace();
                    }


                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        // The gallery returns a content Uri; getPath resolves it to a file path
                        // because the upload body is built from a File.
                        final Uri selectedImage = data.getData();
                        File file = new File(getPath(selectedImage));
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("dp", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(CVM.getUserFromSharedPrefs(DashboardActivity.this).getUser_Id()));

                        final Call<FollowStatus> statusCall = APIAdapter.getApiService().updateProfilePic(filePart, name);
                        statusCall.enqueue(new Callback<FollowStatus>() {
                            @Override
                            public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                // The preview is loaded from the content Uri the gallery returned.
                                profilePicImageView.setImageURI(selectedImage);
                            }

                            @Override
                            public void onFailure(Call<FollowStatus> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });

                    } catch (Exception e) {
                        Log.d(TAG, "OnActivity Result Err " + e.toString());
                        e.printStackTrace();
                    }


                }

                break;


        }

    }

    /**
     * Queries the media store for the DATA column of the given Uri and returns the value in the
     * first row. loadInBackground is called directly, so the query runs on the calling thread; a
     * null cursor or an empty result throws, and onActivityResult catches it.
     */
    private String getPath(Uri uri) {
        String[] data = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, uri, data, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Saves the bitmap as a new media store image titled "Title", then queries the Uri that
     * insertImage returns for its DATA path. Returns null when the query yields no cursor; a null
     * result from insertImage makes Uri.parse throw, which the caller catches.
     */
    private String getImageURI(Bitmap bgImage) {
        String res = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bgImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bgImage, "Title", null);
        Cursor cursor = getContentResolver().query(Uri.parse(path), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(idx);
        }
        return res;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; the running task holds a reference to this activity, so this
        // flag is what stops its onPostExecute from updating views that are gone.
        isActivityRunning = false;
    }

    /**
     * Fills the profile views from values onPostExecute has already pulled out of the JSON, so it
     * reads no JSON itself and runs on the main thread. Each count is shown twice: once bare and
     * once in a label such as "Checkins(3)".
     */
    private void updateProfile(String name, String profilePic, int restaurantReviewCount, int itemsReviewCount, int likedRestaurantCount,
                               int shortListedRestaurantCount, int checkinsCount, String followersCountString, String followingCountString,
                               final String twitterUrl, final String facebookUrl, final String instaUrl) {
        userNameTextView.setText(name);
        // The picture path is joined to APIAdapter.HOST with a slash; Picasso loads it
        // asynchronously and the view keeps its previous image until the new one arrives.
        Picasso.with(this)
                .load(APIAdapter.HOST + "/" + profilePic)
                .into(profilePicImageView);
        restaurantReviewCountTextView.setText(String.valueOf(restaurantReviewCount));
        menuReviewsCountTextView.setText(String.valueOf(itemsReviewCount));
        likedRestaurantCountTextView.setText(String.valueOf(likedRestaurantCount));
        shortlistedRestaurantsCountTextView.setText(String.valueOf(shortListedRestaurantCount));
        checkinsCountTextView.setText(String.valueOf(checkinsCount));

        final Button followersButton = (Button) findViewById(R.id.bt_followers_activity_user_profile);
        Button followingButton = (Button) findViewById(R.id.bt_following_activity_user_profile);

        // The follow counts arrive already as strings; a user with 2 followers gets the label
        // "Followers(2)".
        final String followersStr = "Followers(" + followersCountString + ")";
        final String followingCount = "Following(" + followingCountString + ")";
        followersButton.setText(followersStr);
        followingButton.setText(followingCount);


        final ImageView bgImageView = (ImageView) findViewById(R.id.iv_bg_image_activity_user_profile);
        final LinearLayout bgLinearLayout = (LinearLayout) findViewById(R.id.ll_bg_image_activity_user_profile);

        // With 5 restaurant reviews this builds "Restaurant Reviews(5)".
        String resReviewCount = "Restaurant Reviews(" + String.valueOf(restaurantReviewCount) + ")";
        String menuReviewCountStr = "Menu Reviews(" + String.valueOf(itemsReviewCount) + ")";
        final String likedResCountStr = "Liked Restaurants(" + String.valueOf(likedRestaurantCount) + ")";
        final String shortListedResCountStr = "Shortlisted Restaurants(" + String.valueOf(shortListedRestaurantCount) + ")";
        final String checkinsCountStr = "Checkins(" + String.valueOf(checkinsCount) + ")";

        TextView resReviewTV = (TextView) findViewById(R.id.tv_res_reviews_activity_dashboard);
        TextView menuReviewTV = (TextView) findViewById(R.id.tv_menu_reviews_activity_dashboard);
        TextView likedResTV = (TextView) findViewById(R.id.tv_liked_restaurants_actvity_dashboard);
        TextView shortListedResTV = (TextView) findViewById(R.id.tv_shortlist_activity_dashboard);
        TextView checkinsTV = (TextView) findViewById(R.id.tv_checkins_activity_dashboard);

        // org.json's getString turns a JSON null into the text "null", so that string is treated
        // as empty too.
        if (twitterUrl == null || twitterUrl.matches("") || twitterUrl.matches("null")) {
            // Each social row is shown or hidden on every refresh, so a link removed on the server
            // hides its row again, and the click listener is replaced each time with one holding
            // the latest handle.
            findViewById(R.id.ll_twitter_activity_dashboard).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_twitter_activity_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_twitter_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 makes clicked build a twitter.com link; types 2 and 3 below select
                    // Facebook and Instagram.
                    clicked(twitterUrl, 1);
                }
            });
        }
        if (facebookUrl == null || facebookUrl.matches("") || facebookUrl.matches("null")) {
            findViewById(R.id.ll_facebook_activity_dashboard).setVisibility(View.GONE);

        } else {
            findViewById(R.id.ll_facebook_activity_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_facebook_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked(facebookUrl, 2);
                }
            });
        }
        if (instaUrl == null || instaUrl.matches("") || instaUrl.matches("null")) {
            findViewById(R.id.ll_insta_activity_dashboard).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_insta_activity_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_insta_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked(instaUrl, 3);
                }
            });
        }

        resReviewTV.setText(resReviewCount);
        menuReviewTV.setText(menuReviewCountStr);
        likedResTV.setText(likedResCountStr);
        shortListedResTV.setText(shortListedResCountStr);
        checkinsTV.setText(checkinsCountStr);

        try {
            // Posting moves the resize to a later main-thread message instead of reading the
            // height during this call; the background image is then set to full width and the
            // height of bgLinearLayout.
            bgImageView.post(new Runnable() {
                @Override
                public void run() {
                    bgImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bgLinearLayout.getHeight()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("bg image", e.toString());
        }
    }

    private void clicked(String value, int type) {
        try {
            String url = "";
            switch (type) {
                case 1:
                    url = "https://twitter.com/" + value;
                    break;
                case 2:
                    url = "https://www.facebook.com/" + value;
                    break;
                case 3:
                    url = "https://www.instagram.com/" + value;
                    break;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Log.d(TAG, "Clicked url " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Raw AsyncTask whose single parameter is the user id as a string. onPreExecute and
     * onPostExecute run on the main thread around the network read in doInBackground, and the body
     * is passed between them through the responseData field.
     */
    private class GetUserProfileAsynctask extends AsyncTask {
        /**
         * Created in onPreExecute; if that step threw, it stays null and the dismiss in
         * onPostExecute fails inside its own catch.
         */
        ProgressDialog progressDialog;
        private String userIdString;
        /**
         * Stays null when the read fails, which onPostExecute treats as a failed connection; on
         * success the whole text is also handed to EditProfileActivity.
         */
        private String responseData;

        /**
         * Hides the content and shows both a progress fragment in the root layout and a modal
         * dialog; onPostExecute removes both before doing anything else.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mainScrollView.setVisibility(View.INVISIBLE);
                CVM.loadProgressBarFragment(R.id.ll_activity_user_profile, getSupportFragmentManager());

                //show progress dialog
                progressDialog = new ProgressDialog(DashboardActivity.this);
                progressDialog.setMessage("Getting your profile...");
                progressDialog.show();
            } catch (Exception e) {
                Log.d(TAG, "Pre Execute Err " + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HttpURLConnection urlConnection = null;
            userIdString = (String) params[0];
            try {
                //set the url
                URL getProfileURL = new URL(APIAdapter.HOST + "/ApiController/Api/getuserprofileapi/profileId/"
                        + userIdString + "/masterId/" + userIdString + "/appkey/YOUR_APP_KEY/");

                //connect to the API and get data
                urlConnection = (HttpURLConnection) getProfileURL.openConnection();
                urlConnection.setRequestMethod("GET");
                // getInputStream throws IOException for HTTP error statuses as well as for network
                // failures, so both end in the catch below with responseData left null.
                InputStream is = urlConnection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                responseData = response.toString();

                Log.d("Response :", responseData);
                return responseData;
            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                return e.toString();
            } finally {
                // The connection is released on success and on failure alike.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                try {
                    // Dismiss sits in its own try so a null dialog, or one whose window is already
                    // gone, does not stop the rest of the update.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.d(TAG, "Removing progressbar Err " + e.toString());
                    e.printStackTrace();
                }

                if (isActivityRunning) {
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_dashboard);
                    // Only a pull-to-refresh leaves the layout refreshing; the first fetch from
                    // onCreate finds it idle.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    //check for connection
                    if (responseData != null) {
                        try {
                            // Stored before isUser is checked, so the click handlers always see
                            // the latest response, yet they act only while isProfileAvailable is
                            // true.
                            profileJsonObject = new JSONObject(responseData);
                            isProfileAvailable = profileJsonObject.getBoolean("isUser");
                            if (isProfileAvailable) {
                                mainScrollView.setVisibility(View.VISIBLE);

                                String name = profileJsonObject.getString("cusname");
                                String profilePic = profileJsonObject.getString("profile_pic");
                                // Counts are array lengths, not numbers sent by the server; any
                                // missing array throws JSONException and the screen falls back to
                                // the connection-failed fragment.
                                int restaurantReviewCount = profileJsonObject.getJSONArray("restaurant_reviews").length();
                                int itemsReviewCount = profileJsonObject.getJSONArray("item_reviews").length();
                                int likedRestaurantCount = profileJsonObject.getJSONArray("liked_reslist").length();
                                int shortListedRestaurantCount = profileJsonObject.getJSONArray("shortlist").length();
                                int checkinsCount = profileJsonObject.getJSONArray("user_checkins").length();
                                final String followersCountString = String.valueOf(profileJsonObject.getJSONArray("my_followers").length());
                                final String followingCountString = String.valueOf(profileJsonObject.getJSONArray("i_am_following").length());
                                String twitterUrl = profileJsonObject.getString("twitter_url");
                                String facebookUrl = profileJsonObject.getString("facebook_url");
                                String instaUrl = profileJsonObject.getString("instagram_url");


                                // user_offers must be present with a boolean offers_flag; when
                                // true the offers row is shown, and its listener builds the offers
                                // link only when tapped.
                                final JSONObject offersJsonObject = profileJsonObject.getJSONObject("user_offers");
                                boolean isOffersFlagTrue = offersJsonObject.getBoolean("offers_flag");
                                if (isOffersFlagTrue) {
                                    findViewById(R.id.ll_offers_activity_dashboard).setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_offers_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // The device's ANDROID_ID is appended after the user
                                                // id; with offers_url U and user 42 the page opened
                                                // is U/userid/42/deviceid/ followed by that id.
                                                String android_id = Settings.Secure.getString(getContentResolver(),
                                                        Settings.Secure.ANDROID_ID);
                                                Intent offersWebViewIntent = new Intent(DashboardActivity.this, OffersWebViewActivity.class);
                                                String offersURL = offersJsonObject.getString("offers_url") + "/userid/" + userIdString + "/deviceid/" + android_id;
                                                offersWebViewIntent.putExtra("url", offersURL);
                                                startActivity(offersWebViewIntent);
                                            } catch (Exception e) {
                                                Log.d(TAG, "Offer Click Err " + e.toString());
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                } else {
                                    findViewById(R.id.ll_offers_activity_dashboard).setVisibility(View.GONE);
                                }

                                //edit profile click listener
                                findViewById(R.id.ll_edit_profile_activity_user_profile).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The raw response text is passed on, so
                                        // EditProfileActivity works from the same JSON this task
                                        // received.
                                        Intent intent = new Intent(DashboardActivity.this, EditProfileActivity.class);
                                        intent.putExtra("profile_data", responseData);
                                        startActivity(intent);
                                    }
                                });
                                // Tagline, about and website are read in their own try, so a
                                // missing key here only skips the remaining fields in this block,
                                // and updateProfile still runs afterwards.
                                try {
                                    TextView taglineTextView = (TextView) findViewById(R.id.tv_tagline_activity_dashboard);
                                    String tagline = profileJsonObject.getString("cus_tagline");
                                    // An empty tagline hides its view; a later refresh that has one
                                    // shows it again.
                                    if (tagline == null || tagline.matches("")) {
                                        taglineTextView.setVisibility(View.GONE);
                                    } else {
                                        taglineTextView.setVisibility(View.VISIBLE);
                                        taglineTextView.setText(tagline);
                                    }

                                    TextView aboutMeTextView = (TextView) findViewById(R.id.tv_about_me_activity_dashboard);
                                    String aboutMe = profileJsonObject.getString("cus_about");
                                    // Same rule as the tagline: an empty about text hides its
                                    // view, a non-empty one shows it again.
                                    if (aboutMe == null || aboutMe.matches("")) {
                                        aboutMeTextView.setVisibility(View.GONE);
                                    } else {
                                        aboutMeTextView.setVisibility(View.VISIBLE);
                                        aboutMeTextView.setText(aboutMe);
                                    }

                                    TextView webTextView = (TextView) findViewById(R.id.tv_website_activity_dashboard);
                                    String webSite = profileJsonObject.getString("cus_website");
                                    // Only null hides the website view; an empty string, unlike
                                    // the two checks above, leaves it visible with no text.
                                    if (webSite == null) {
                                        webTextView.setVisibility(View.GONE);
                                    } else {
                                        webTextView.setVisibility(View.VISIBLE);
                                        webTextView.setText(webSite);
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, "Setting data Err " + e.toString());
                                    e.printStackTrace();
                                }

                                //update the UI with data
                                updateProfile(name, profilePic, restaurantReviewCount, itemsReviewCount, likedRestaurantCount, shortListedRestaurantCount,
                                        checkinsCount, followersCountString, followingCountString, twitterUrl, facebookUrl, instaUrl);
                            } else {
                                //Load the connection falied fragment
                                CVM.loadConnectionFailedFragment(R.id.ll_activity_user_profile, getSupportFragmentManager());
                            }
                        } catch (JSONException e) {
                            // Reached for a body that is not JSON at all as well as for any
                            // missing key or wrong type in the profile fields read above.
                            Log.d("Exception :", e.toString());
                            e.printStackTrace();
                            //Load the connection falied fragment
                            CVM.loadConnectionFailedFragment(R.id.ll_activity_user_profile, getSupportFragmentManager());
                        }

                    } else {
                        //Load the connection falied fragment
                        CVM.loadConnectionFailedFragment(R.id.ll_activity_user_profile, getSupportFragmentManager());
                    }

                }
            } catch (Exception e) {
                Log.d(TAG, "Post Execute Err " + e.toString());
                e.printStackTrace();
            }

        }


    }
}
