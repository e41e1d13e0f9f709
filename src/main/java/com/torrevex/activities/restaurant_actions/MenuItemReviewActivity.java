/*
 * Collects a star rating and review text for one menu item and hands the submission to
 * PostMenuReviewService instead of posting it itself. The item arrives as a serialized
 * RestaurantItem from MenuItemActivity. On submit, the activity checks three things in order:
 * sign-up status, non-empty text, and a rating of at least one. It then builds a MenuReviewSubmit
 * from the rating, the text, two timestamps, the stored user and restaurant ids, and the item id,
 * starts the service and closes. A user who is not signed up is sent to SignUpLogInActivity
 * instead, and this screen stays open.
 */
package com.torrevex.activities.restaurant_actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.torrevex.model.reviews.MenuReviewSubmit;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.services.PostMenuReviewService;

import org.joda.time.DateTime;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onClick switches on the clicked view's id, and only the submit button has a case, so other
 * registered buttons fall through with no effect.
 */
public class MenuItemReviewActivity extends AppCompatActivity implements View.OnClickListener {

    RatingBar ratingBar;
    EditText reviewEditText;
    Button addPhotosButton, submitReviewButton;
    Toolbar toolbar;
    RestaurantItem restaurantItem;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_review);
        //Initialize restaurantObject.
        restaurantItem = (RestaurantItem) getIntent().getSerializableExtra("menu_item_object_for_menu_reviews_activity");

        //Initialize views and set listeners
        ratingBar = (RatingBar) findViewById(R.id.rating_bar_activity_menu_review);
        reviewEditText = (EditText) findViewById(R.id.et_review_text_activity_menu_review);
        addPhotosButton = (Button) findViewById(R.id.bt_add_photos_activity_menu_review);
        submitReviewButton = (Button) findViewById(R.id.bt_submit_review_activity_menu_review);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_menu_review);
        setUpToolbar(toolbar);
        // The bar starts at one star, which is the minimum the submit check accepts.
        ratingBar.setRating(1f);
        //set listeners
        addPhotosButton.setOnClickListener(this);
        submitReviewButton.setOnClickListener(this);
    }

    private void setUpToolbar(Toolbar t) {
        t.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        t.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        t.setTitle(restaurantItem.getItem_name());
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_review_activity_menu_review:
                // Sign-up is checked first, so a signed-out user goes to sign-up even when the
                // text and rating are already filled in.
                boolean isUserSignedUp = CVM.getUserSignedUpStatus(this);
                if( isUserSignedUp ) {
                    if (!reviewEditText.getText().toString().isEmpty()) {
                        // Any rating below one star is refused with a toast, and nothing is sent.
                        if (ratingBar.getRating() < 1) {
                            CVM.showShortToast(this, "Rating can't be 0.");
                        } else {
                            LogInProfile logInProfile = CVM.getUserFromSharedPrefs(this);
                            int userId = logInProfile.getUser_Id();
                            // The cast truncates, so a half-star rating such as 3.5 is sent as 3.
                            int reviewRatings = (int) ratingBar.getRating();
                            String reviewText = reviewEditText.getText().toString();
                            // Both strings use the default time zone: a date only (four-digit
                            // year, month, day) and a date with a 24-hour time. Each comes from
                            // its own new DateTime.
                            String createdDate = new DateTime().toString("yyyy-MM-dd");
                            String createdDateAndTime = new DateTime().toString("yyyy-MM-dd HH:mm:ss");
                            Log.d("Date :", createdDate);
                            Log.d("DateTime", createdDateAndTime);
                            // The restaurant id is read from shared preferences rather than from
                            // the item, so it is whatever restaurant id was last stored there.
                            int restaurantIdAnInt = CVM.getRestaurantIdFromSharedPrefs(this);
                            int itemId = restaurantItem.getItem_id();


                            MenuReviewSubmit menuReviewSubmitObject =
                                    new MenuReviewSubmit(itemId, restaurantIdAnInt, reviewText, reviewRatings, createdDate, userId, createdDateAndTime);

                            //Start the service.
                            Intent reviewSubmitIntent = new Intent(this, PostMenuReviewService.class);
                            // The service receives the review object and the item name under these
                            // two keys.
                            reviewSubmitIntent.putExtra("menu_review_object_to_submit", menuReviewSubmitObject);
                            reviewSubmitIntent.putExtra("menu_item_name_for_review",restaurantItem.getItem_name());
                            startService(reviewSubmitIntent);
                            // The activity closes as soon as the service is started; it does not
                            // wait for the post to finish or report a result.
                            finish();
                        }
                    } else {
                        CVM.showShortToast(this, "Review text can not be empty!");
                    }
                }else{
                    Intent intent = new Intent(this,SignUpLogInActivity.class);
                    // should_finish is sent as true to the sign-up screen. This activity is not
                    // finished, so it stays underneath with the user's input still in place.
                    intent.putExtra("should_finish",true);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            // The up arrow enabled in setUpToolbar closes this screen without submitting anything.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

}
