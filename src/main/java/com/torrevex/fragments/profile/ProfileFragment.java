/*
 * Shows another user's profile, built from a JSON object handed in through newInstance, and lets
 * the signed-in user follow or unfollow that user. updateProfile turns the argument string back
 * into profileJsonObject while the view is created. It fills in the name, the picture, one count
 * for each activity array, the follower and following counts, the follow button's look, the text
 * fields and the social links. After that, the click handlers, onResume and the follow callbacks
 * all read that same parsed object. Tapping a count opens another screen and passes the matching
 * JSON array as a string extra. The follow button sends an asynchronous follow or unfollow
 * request, and isUpdatingFollowStatusABoolean stops a second request from starting while one is
 * still pending.
 */
package com.torrevex.fragments.profile;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.FollowActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActionsFragmentActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.Typefaces;
import com.torrevex.model.FollowStatus;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for the ten count layouts and the three follow buttons, and
 * onClick tells them apart by view id; the profile picture and the social rows get their own
 * anonymous listeners.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Icon glyph views; setFontAwsomeTypeFaces gives all ten of them the icon typeface, so they
     * only render correctly after that call.
     */
    TextView faMenuReviewsTextView, faLikedRestaurantTextView, faShortlistedRestaurantsTextView, faCheckinsTextView,
            faRestaurantReviewsTextView;
    /**
     * Count and name views filled in by updateProfile; the name shown here is read back in onClick
     * as the toolbar title passed to the list screen.
     */
    TextView restaurantReviewCountTextView, menuReviewsCountTextView, likedRestaurantCountTextView,
            shortlistedRestaurantsCountTextView, checkinsCountTextView, userNameTextView, faTopLikedRestaurantsTextView,
            faTopShortlistedRestaurantsTextView, faTopMenuReviewsTextView, faTopRestaurantReviewsTextView,
            faTopCheckinsTextView;
    /**
     * Each category has a top row layout and a list row layout, and onClick handles both ids of a
     * pair in one shared case.
     */
    LinearLayout likedRestaurantsLinearLayout, restaurantReviewsLinearLayout, menuReviewsLinearLayout,
            shortlistedRestaurantsLinearLayout, checkinsLinearLayout, topRestaurantReviewsLinearLayout,
            topMenuReviewsLinearLayout, topLikedRestaurantsLinearLayout, topCheckinsLinearLayout,
            topShortlistedRestaurantsLinearLayout;
    ImageView profilePicImageView;
    /**
     * Null until updateProfile parses the "profile_json" argument; everything that reads it runs
     * only after onCreateView has called updateProfile.
     */
    JSONObject profileJsonObject;
    /**
     * Set to true just before a follow or unfollow request is enqueued, and set back to false by
     * its callbacks; while it is true, taps on the follow button do nothing.
     */
    boolean isUpdatingFollowStatusABoolean = false;

    /**
     * A Bundle cannot hold a JSONObject, so the profile is stored as its JSON text and parsed
     * again in updateProfile; passing null throws a NullPointerException at toString.
     */
    public static Fragment newInstance(JSONObject userProfileJsonObject) {

        Fragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("profile_json", userProfileJsonObject.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile_user, container, false);
        faTopRestaurantReviewsTextView = (TextView) view.findViewById(R.id.tv_fa_home_fragment_profile);
        faTopMenuReviewsTextView = (TextView) view.findViewById(R.id.tv_fa_cup_fragment_profile);
        faTopLikedRestaurantsTextView = (TextView) view.findViewById(R.id.tv_fa_likes_fragment_profile);
        faTopShortlistedRestaurantsTextView = (TextView) view.findViewById(R.id.tv_fa_short_listed_fragment_profile);
        faTopCheckinsTextView = (TextView) view.findViewById(R.id.tv_fa_check_ins_fragment_profile);

        faRestaurantReviewsTextView = (TextView) view.findViewById(R.id.tv_fa_restaurant_reviews_fragment_profile);
        faMenuReviewsTextView = (TextView) view.findViewById(R.id.tv_fa_menu_reviews_fragment_profile);
        faLikedRestaurantTextView = (TextView) view.findViewById(R.id.tv_fa_liked_restaurant_fragment_profile);
        faShortlistedRestaurantsTextView = (TextView) view.findViewById(R.id.tv_fa_short_listed_restaurants_fragment_profile);
        faCheckinsTextView = (TextView) view.findViewById(R.id.tv_fa_check_ins_restaurant_fragment_profile);

        restaurantReviewCountTextView = (TextView) view.findViewById(R.id.tv_home_count_fragment_profile);
        menuReviewsCountTextView = (TextView) view.findViewById(R.id.tv_cup_count_fragment_profile);
        likedRestaurantCountTextView = (TextView) view.findViewById(R.id.tv_likes_count_fragment_profile);
        shortlistedRestaurantsCountTextView = (TextView) view.findViewById(R.id.tv_short_listed_count_fragment_profile);
        checkinsCountTextView = (TextView) view.findViewById(R.id.tv_check_ins_count_fragment_profile);
        userNameTextView = (TextView) view.findViewById(R.id.tv_user_name_fragment_profile);
        profilePicImageView = (ImageView) view.findViewById(R.id.iv_profile_pic_fragment_profile);

        restaurantReviewsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_restaurant_reviews_fragment_profile);
        menuReviewsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_menu_reviews_fragment_profile);
        likedRestaurantsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_liked_restaurants_fragment_profile);
        shortlistedRestaurantsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_short_listed_restaurants_fragment_profile);
        checkinsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_check_ins_fragment_profile);
        topRestaurantReviewsLinearLayout = (LinearLayout) view.findViewById(R.id.top_ll_restaurant_reviews_fragment_profile);
        topMenuReviewsLinearLayout = (LinearLayout) view.findViewById(R.id.top_ll_menu_reviews_fragment_profile);
        topLikedRestaurantsLinearLayout = (LinearLayout) view.findViewById(R.id.top_ll_liked_restaurants_fragment_profile);
        topCheckinsLinearLayout = (LinearLayout) view.findViewById(R.id.top_ll_checkins_fragment_profile);
        topShortlistedRestaurantsLinearLayout = (LinearLayout) view.findViewById(R.id.top_ll_shortlisted_restaurants_fragment_profile);

        // All ten count layouts send their clicks to onClick, which picks the category from the
        // view id.
        restaurantReviewsLinearLayout.setOnClickListener(this);
        menuReviewsLinearLayout.setOnClickListener(this);
        likedRestaurantsLinearLayout.setOnClickListener(this);
        shortlistedRestaurantsLinearLayout.setOnClickListener(this);
        checkinsLinearLayout.setOnClickListener(this);
        topRestaurantReviewsLinearLayout.setOnClickListener(this);
        topMenuReviewsLinearLayout.setOnClickListener(this);
        topLikedRestaurantsLinearLayout.setOnClickListener(this);
        topCheckinsLinearLayout.setOnClickListener(this);
        topShortlistedRestaurantsLinearLayout.setOnClickListener(this);

        // Opens the image viewer with a one-element array holding the picture path, starting at
        // position 0 and titled with the user's name; if either key is missing, the error is
        // logged and nothing opens.
        profilePicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), FoodieBuzzImagesActivity.class);
                    String[] userimages = {profileJsonObject.getString("profile_pic")};
                    intent.putExtra("images", userimages);
                    intent.putExtra("position", 0);
                    String name = profileJsonObject.getString("cusname");
                    intent.putExtra("title", name);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "Profile pic click Err " + e.toString());
                    e.printStackTrace();
                }
            }
        });

        // The follow button is looked up again by this same id in onClick and in the request
        // callbacks, so its id and its text are the only state they share.
        Button followButton = (Button) view.findViewById(R.id.bt_follow_fragment_profile_user);
        followButton.setOnClickListener(this);

        Button followersButton = (Button) view.findViewById(R.id.bt_followers_fragment_profile_user);
        followersButton.setOnClickListener(this);

        Button followingButton = (Button) view.findViewById(R.id.bt_following_fragment_profile_user);
        followingButton.setOnClickListener(this);

        // Must come after the field lookups above, because it sets the typeface on those fields.
        setFontAwsomeTypeFaces();

        // profileJsonObject is set only inside this call, so it must stay before any handler can
        // run; onResume comes later in the lifecycle and so sees the parsed object.
        updateProfile(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If "userid" is missing or the stored user cannot be read, the exception is printed and
        // the screen stays open.
        try {
            // Close this screen when the shown profile belongs to the signed-in user
            if (profileJsonObject.getInt("userid") == CVM.getUserFromSharedPrefs(getContext()).getUser_Id()) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer try catches JSONException from the fields every profile is read for; if one of
     * them is missing, every field after it keeps its layout default. The optional text fields are
     * in their own inner try further down.
     */
    private void updateProfile(View view) {
        try {
            // Relies on the "profile_json" argument that newInstance sets.
            profileJsonObject = new JSONObject(getArguments().getString("profile_json"));

            userNameTextView.setText(profileJsonObject.getString("cusname"));
            // The picture field holds a path relative to the API host, so for a path such as
            // "uploads/a.jpg" the loaded address is HOST + "/uploads/a.jpg".
            Picasso.with(getContext()).load(APIAdapter.HOST + "/" + profileJsonObject.getString("profile_pic")).into(profilePicImageView);

            // Each count is the length of its array, so a "restaurant_reviews" array with 3
            // entries shows "3" and an empty array shows "0".
            restaurantReviewCountTextView.setText(String.valueOf(profileJsonObject.getJSONArray("restaurant_reviews").length()));
            menuReviewsCountTextView.setText(String.valueOf(profileJsonObject.getJSONArray("item_reviews").length()));
            likedRestaurantCountTextView.setText(String.valueOf(profileJsonObject.getJSONArray("liked_reslist").length()));
            shortlistedRestaurantsCountTextView.setText(String.valueOf(profileJsonObject.getJSONArray("shortlist").length()));
            checkinsCountTextView.setText(String.valueOf(profileJsonObject.getJSONArray("user_checkins").length()));

            ImageView bgImageView = (ImageView) view.findViewById(R.id.iv_profile_bg_fragment_user_profile);
            RelativeLayout bgRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_bg_image_fragment_profile_user);
            bgImageView.setMaxHeight(bgRelativeLayout.getHeight());

            Button followersButton = (Button) view.findViewById(R.id.bt_followers_fragment_profile_user);
            // append adds to the label already in the layout, so four followers give that label
            // followed by "(4)"; the view is inflated fresh each time, so the count is never
            // appended twice.
            followersButton.append("(" + String.valueOf(profileJsonObject.getJSONArray("my_followers").length()) + ")");

            Button followingButton = (Button) view.findViewById(R.id.bt_following_fragment_profile_user);
            followingButton.append("(" + String.valueOf(profileJsonObject.getJSONArray("i_am_following").length()) + ")");

            Button followButton = (Button) view.findViewById(R.id.bt_follow_fragment_profile_user);
            // The text set here is the same resource string that onClick compares against to
            // choose between unfollow and follow, so the text and the chosen request must change
            // together.
            boolean isFollowingABoolean = profileJsonObject.getBoolean("is_following");
            if (isFollowingABoolean) {
                followButton.setText(getResources().getText(R.string.fa_check_follow));
                followButton.setBackground(getResources().getDrawable(R.drawable.style_button_following));
                followButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                followButton.setText(getResources().getText(R.string.fa_user_plus));
                followButton.setBackground(getResources().getDrawable(R.drawable.style_button_follow));
                followButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            // A separate try, so that a missing optional field is logged without losing the counts
            // and button set above; a failure here still skips every optional field after the one
            // that failed.
            try {
                TextView tagline = (TextView) view.findViewById(R.id.tv_tagline_activity_dashboard);
                String taglineString = profileJsonObject.getString("cus_tagline");
                // matches("") is true only for an empty string, so an empty tagline hides the view
                // instead of leaving a blank line.
                if (taglineString != null && !taglineString.matches("")) {
                    tagline.setText(taglineString);
                } else
                    tagline.setVisibility(View.GONE);

                TextView aboutMe = (TextView) view.findViewById(R.id.tv_about_me_activity_dashboard);
                String aboutMeString = profileJsonObject.getString("cus_about");
                if (aboutMeString != null && !aboutMeString.matches("")) {
                    aboutMe.setText(aboutMeString);
                } else
                    aboutMe.setVisibility(View.GONE);

                // Unlike the tagline and about text, the website is hidden only when it is null;
                // an empty string is set as it is.
                TextView website = (TextView) view.findViewById(R.id.tv_website_activity_dashboard);
                String websiteString = profileJsonObject.getString("cus_website");
                if (websiteString != null) {
                    website.setText(websiteString);
                } else
                    website.setVisibility(View.GONE);

                // getString throws if any of these three keys is absent, and the catch below then
                // leaves all three social rows visible with no click listener.
                final String twitterUrl = profileJsonObject.getString("twitter_url");
                final String facebookUrl = profileJsonObject.getString("facebook_url");
                final String instaUrl = profileJsonObject.getString("instagram_url");

                // A link counts as absent when it is null, empty, or the literal text "null",
                // which is what a JSON null becomes when it is read as a string; the row is then
                // hidden.
                if (twitterUrl == null || twitterUrl.matches("") || twitterUrl.matches("null")) {
                    view.findViewById(R.id.ll_twitter_activity_dashboard).setVisibility(View.GONE);
                } else {
                    // The final local values are captured by the listener, and the type code
                    // passed with them picks the site's base address in clicked.
                    view.findViewById(R.id.ll_twitter_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clicked(twitterUrl, 1);
                        }
                    });
                }

                if (facebookUrl == null || facebookUrl.matches("") || facebookUrl.matches("null")) {
                    view.findViewById(R.id.ll_facebook_activity_dashboard).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ll_facebook_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clicked(facebookUrl, 2);
                        }
                    });
                }
                if (instaUrl == null || instaUrl.matches("") || instaUrl.matches("null")) {
                    view.findViewById(R.id.ll_insta_activity_dashboard).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ll_insta_activity_dashboard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clicked(instaUrl, 3);
                        }
                    });
                }

            } catch (Exception e) {
                Log.d(TAG, "Setting data Err " + e.toString());
                e.printStackTrace();
            }

        } catch (JSONException e) {
            Log.d("Profil Fragmnt Json Ex:", e.toString());
        }

    }

    // type: 1 = Twitter, 2 = Facebook, 3 = Instagram
    private void clicked(String value, int type) {
        try {

            String url = "";
            // The stored value is appended to the site's base address, so it is expected to be a
            // handle or path rather than a full address. Any other type leaves url empty.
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
            // ACTION_VIEW hands the address to whatever app can open it; if none can,
            // startActivity throws ActivityNotFoundException, which the catch below logs.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Log.d(TAG, "Clicked url " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Loads one typeface from the app's font asset and applies it to all ten icon views, so the
     * glyph characters in their text render as icons.
     */
    private void setFontAwsomeTypeFaces() {

        Typeface fontAwsomeTypeface = Typefaces.get(getContext(), "fonts/fontawesome-webfont.ttf");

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

    }

    /**
     * This intent is built before the switch and is used only by the five list cases; the follow,
     * followers and following buttons build their own intents.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), DashboardActionsFragmentActivity.class);
        intent.putExtra("user_name_for_toolbar_in_profile_action", userNameTextView.getText().toString());

        switch (v.getId()) {
            case R.id.bt_follow_fragment_profile_user:
                // A user who has not signed up is sent to the sign-up screen with "should_finish"
                // set, and no request is made.
                if (!CVM.getUserSignedUpStatus(getContext())) {
                    Intent signUpIntent = new Intent(getContext(), SignUpLogInActivity.class);
                    signUpIntent.putExtra("should_finish", true);
                    startActivity(signUpIntent);
                } else {
                    try {
                        // Ignore taps while a follow/unfollow request is in flight
                        if (isUpdatingFollowStatusABoolean)
                            break;
                        else
                            isUpdatingFollowStatusABoolean = true;
                        // The current state is read from the button's text, not from
                        // "is_following", because the callbacks below update only the text after
                        // each successful request.
                        Button followStatusButton = (Button) getView().findViewById(R.id.bt_follow_fragment_profile_user);
                        String statusTextString = followStatusButton.getText().toString();
                        if (statusTextString.matches(getResources().getString(R.string.fa_check_follow))) {
                            // Sends the signed-in user's id and this profile's "userid"; enqueue
                            // runs the request off the main thread, and Retrofit on Android
                            // delivers the callbacks back on the main thread.
                            Call<FollowStatus> followStatusCall = APIAdapter.getApiService().unfollowUser(String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id()),
                                    String.valueOf(profileJsonObject.getInt("userid")), "YOUR_API_KEY");
                            followStatusCall.enqueue(new Callback<FollowStatus>() {
                                @Override
                                public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                    // An error status, with no body, is taken as a failure.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        isUpdatingFollowStatusABoolean = false;
                                        return;
                                    }
                                    Log.d(TAG, String.valueOf(response.body().isStatus()));
                                    try {
                                        // After a successful unfollow, the button takes the same
                                        // look that updateProfile gives when "is_following" is
                                        // false, so the next tap sends a follow request.
                                        Button followStatusButton = (Button) ProfileFragment.this.getView().findViewById(R.id.bt_follow_fragment_profile_user);
                                        followStatusButton.setText(ProfileFragment.this.getResources().getText(R.string.fa_user_plus));
                                        followStatusButton.setBackground(ProfileFragment.this.getResources().getDrawable(R.drawable.style_button_follow));
                                        followStatusButton.setTextColor(ProfileFragment.this.getResources().getColor(R.color.colorPrimary));
                                        isUpdatingFollowStatusABoolean = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<FollowStatus> call, Throwable t) {
                                    t.printStackTrace();
                                    isUpdatingFollowStatusABoolean = false;
                                }
                            });

                        } else {
                            // Reached when the button does not show the following text; it mirrors
                            // the unfollow branch but calls followUser.
                            Call<FollowStatus> followStatusCall = APIAdapter.getApiService().followUser(String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id()),
                                    String.valueOf(profileJsonObject.getInt("userid")), "YOUR_API_KEY");
                            followStatusCall.enqueue(new Callback<FollowStatus>() {
                                @Override
                                public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                                    if (!response.isSuccessful() || response.body() == null) {
                                        isUpdatingFollowStatusABoolean = false;
                                        return;
                                    }
                                    Log.d(TAG, String.valueOf(response.body().isStatus()));
                                    try {
                                        // Switches to the following look, matching updateProfile's
                                        // "is_following" true case, so the next tap sends an
                                        // unfollow request.
                                        Button followStatusButton = (Button) ProfileFragment.this.getView().findViewById(R.id.bt_follow_fragment_profile_user);
                                        followStatusButton.setText(ProfileFragment.this.getResources().getText(R.string.fa_check_follow));
                                        followStatusButton.setBackground(ProfileFragment.this.getResources().getDrawable(R.drawable.style_button_following));
                                        followStatusButton.setTextColor(ProfileFragment.this.getResources().getColor(R.color.white));
                                        isUpdatingFollowStatusABoolean = false;
                                    } catch (Exception e) {
                                        isUpdatingFollowStatusABoolean = false;
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<FollowStatus> call, Throwable t) {
                                    t.printStackTrace();
                                    isUpdatingFollowStatusABoolean = false;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            // An empty array shows a toast and opens nothing; otherwise the whole array is sent as
            // JSON text together with a flag string naming which list it is.
            case R.id.ll_restaurant_reviews_fragment_profile:
            case R.id.top_ll_restaurant_reviews_fragment_profile:
                try {
                    int numberOfRestaurantReviews = profileJsonObject.getJSONArray("restaurant_reviews").length();
                    if (numberOfRestaurantReviews > 0) {
                        JSONArray reviewsJsonArray = profileJsonObject.getJSONArray("restaurant_reviews");
                        intent.putExtra("user_action_flag", "res_review_action");
                        intent.putExtra("user_action_value", reviewsJsonArray.toString());
                        startActivity(intent);
                    } else
                        CVM.showShortToast(getContext(), "No Reviews!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same pattern as the restaurant reviews case, using the "item_reviews" array and the
            // "item_review_action" flag.
            case R.id.ll_menu_reviews_fragment_profile:
            case R.id.top_ll_menu_reviews_fragment_profile:
                try {
                    int numberOfMenuReviews = profileJsonObject.getJSONArray("item_reviews").length();
                    if (numberOfMenuReviews > 0) {
                        JSONArray menuReviewsJsonArray = profileJsonObject.getJSONArray("item_reviews");
                        intent.putExtra("user_action_flag", "item_review_action");
                        intent.putExtra("user_action_value", menuReviewsJsonArray.toString());
                        startActivity(intent);
                    } else
                        CVM.showShortToast(getContext(), "No Items Reviewed!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same pattern, using "liked_reslist" and the "liked_restaurants_action" flag.
            case R.id.ll_liked_restaurants_fragment_profile:
            case R.id.top_ll_liked_restaurants_fragment_profile:
                try {
                    int numberOfLikedRestaurants = profileJsonObject.getJSONArray("liked_reslist").length();
                    if (numberOfLikedRestaurants > 0) {
                        JSONArray likedRestaurantsJsonArray = profileJsonObject.getJSONArray("liked_reslist");
                        intent.putExtra("user_action_flag", "liked_restaurants_action");
                        intent.putExtra("user_action_value", likedRestaurantsJsonArray.toString());
                        startActivity(intent);
                    } else
                        CVM.showShortToast(getContext(), "No liked Restaurants!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same pattern, using "shortlist" and the "shortlisted_restaurants_action" flag.
            case R.id.ll_short_listed_restaurants_fragment_profile:
            case R.id.top_ll_shortlisted_restaurants_fragment_profile:
                try {
                    int numberOfShotrlistedRestaurants = profileJsonObject.getJSONArray("shortlist").length();
                    if (numberOfShotrlistedRestaurants > 0) {
                        JSONArray shortlistedJsonArray = profileJsonObject.getJSONArray("shortlist");
                        intent.putExtra("user_action_flag", "shortlisted_restaurants_action");
                        intent.putExtra("user_action_value", shortlistedJsonArray.toString());
                        startActivity(intent);
                    } else
                        CVM.showShortToast(getContext(), "No shortlisted Restaurants!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same pattern, using "user_checkins" and the "check_ins_action" flag.
            case R.id.ll_check_ins_fragment_profile:
            case R.id.top_ll_checkins_fragment_profile:
                try {
                    int numberOfCheckins = profileJsonObject.getJSONArray("user_checkins").length();
                    if (numberOfCheckins > 0) {
                        JSONArray checkinsJsonArray = profileJsonObject.getJSONArray("user_checkins");
                        intent.putExtra("user_action_flag", "check_ins_action");
                        intent.putExtra("user_action_value", checkinsJsonArray.toString());
                        startActivity(intent);
                    } else
                        CVM.showShortToast(getContext(), "No check-ins!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // FollowActivity gets the follower array as JSON text, and "followers" set to true
            // tells it which list it received; an empty array shows a toast instead.
            case R.id.bt_followers_fragment_profile_user:
                try {
                    JSONArray followersJsonArray = profileJsonObject.getJSONArray("my_followers");
                    if (followersJsonArray.length() > 0) {
                        Intent followIntent = new Intent(getContext(), FollowActivity.class);
                        followIntent.putExtra("data", followersJsonArray.toString());
                        followIntent.putExtra("followers", true);
                        startActivity(followIntent);
                    } else
                        CVM.showShortToast(getContext(), "No followers");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same as the followers case, but with the "i_am_following" array and "followers" set
            // to false.
            case R.id.bt_following_fragment_profile_user:
                try {
                    JSONArray followingJsonArray = profileJsonObject.getJSONArray("i_am_following");
                    if (followingJsonArray.length() > 0) {
                        Intent followIntent = new Intent(getContext(), FollowActivity.class);
                        followIntent.putExtra("data", followingJsonArray.toString());
                        followIntent.putExtra("followers", false);
                        startActivity(followIntent);
                    } else
                        CVM.showShortToast(getContext(), "Following none");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
