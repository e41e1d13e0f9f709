/*
 * Shows one menu item received from the launching screen as a serialized RestaurantItem. It fills
 * in the name, price, like and dislike counts, and sets a FontAwesome typeface on three icon
 * labels. Only when the item's review list is non-empty does setUpReviews fill in the review
 * count, the average rating and the review list; otherwise those views keep whatever the layout
 * gives them. The add-review button passes the same item on to MenuItemReviewActivity, and the
 * toolbar's up arrow closes the screen. onCreate must read the extra before setUpToolBar runs,
 * because the toolbar title comes from the item.
 */
package com.torrevex.activities.restaurant_actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.adapters.MenuItemsReviewsAdapter;
import com.torrevex.extras.Typefaces;
import com.torrevex.model.restaurant_details.RestaurantItem;

import java.text.DecimalFormat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own click listener, and only addMenuReviewButton is registered, so onClick
 * does not check which view was clicked.
 */
public class MenuItemActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    RestaurantItem menuRestaurantItemObject;
    TextView itemNameTextView, itemRatingTextView, priceTextView, likesCountTextView, dislikesCountTextView,
            reviewsCountTextView;
    Button addMenuReviewButton;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at 0, so getItemRating formats it as "0" if it runs with an empty review list.
     */
    float rating = 0;
    TextView faLikesTextView, faDislikesTextView, faReviewTextView;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the context here, before onCreate inflates the layout, so the inflated
        // views can take custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item);
        // The launching intent must carry this key: the toolbar title and every text view below
        // read from this object.
        menuRestaurantItemObject = (RestaurantItem) getIntent().getSerializableExtra("menu_item_object_for_menu_activity");
        //initialize views
        itemNameTextView = (TextView) findViewById(R.id.tv_item_name_activity_menu_item);
        itemRatingTextView = (TextView) findViewById(R.id.tv_item_rating_activity_menu_item);
        priceTextView = (TextView) findViewById(R.id.tv_price_menu_activity_menu_item);
        likesCountTextView = (TextView) findViewById(R.id.tv_likes_menu_activity_menu_item);
        dislikesCountTextView = (TextView) findViewById(R.id.tv_dislikes_menu_activity_menu_item);
        reviewsCountTextView = (TextView) findViewById(R.id.tv_review_count_menu_activity_menu_item);
        addMenuReviewButton = (Button) findViewById(R.id.bt_add_menu_review_activity_menu_item);
        faLikesTextView = (TextView) findViewById(R.id.tv_fa_like_menu_activity_menu_item);
        faDislikesTextView = (TextView) findViewById(R.id.tv_fa_dislikes_menu_activity_menu_item);
        faReviewTextView = (TextView) findViewById(R.id.tv_fa_reviews_menu_activity_menu_item);

        recyclerView = (RecyclerView) findViewById(R.id.rv_item_reviews_menu_activity_menu_item);
        toolbar = (Toolbar)findViewById(R.id.toolbar_activity_menu_item);
        // This runs after the item is read, because the title is the item's name.
        setUpToolBar(toolbar);
        //Set the views.
        itemNameTextView.setText(menuRestaurantItemObject.getItem_name());
        priceTextView.setText(menuRestaurantItemObject.getItem_price());
        // The counts go through String.valueOf so that setText gets text; a plain int would go to
        // setText(int), which treats it as a string resource id.
        likesCountTextView.setText(String.valueOf(menuRestaurantItemObject.getItem_likes() ));
        dislikesCountTextView.setText(String.valueOf(menuRestaurantItemObject.getItem_dislikes()));

        //FontAwsome TypeFace
        Typeface fontAwsomeTypeface = Typefaces.get(this,"fonts/fontawesome-webfont.ttf");
        faLikesTextView.setTypeface(fontAwsomeTypeface);
        faDislikesTextView.setTypeface(fontAwsomeTypeface);
        faReviewTextView.setTypeface(fontAwsomeTypeface);

        // The size of the review list, not the stored review count, decides whether the reviews
        // section is built at all.
        int numberOfReviews = menuRestaurantItemObject.getItem_review().size();
        if(numberOfReviews > 0){
            setUpReviews();
        }
        addMenuReviewButton.setOnClickListener(this);

    }

    private void setUpToolBar(Toolbar t){
        t.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        t.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        t.setTitle(menuRestaurantItemObject.getItem_name());
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setUpReviews(){
        reviewsCountTextView.setText(String.valueOf(menuRestaurantItemObject.getItem_reviews()));
        itemRatingTextView.setText(getItemRating());
        // The adapter receives the whole item rather than just its review list. The RecyclerView
        // needs the LinearLayoutManager (vertical by default) before it can lay out any rows.
        adapter = new MenuItemsReviewsAdapter(this,menuRestaurantItemObject);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Averages the review ratings and formats them with at most one decimal. For example, 4, 5 and
     * 4 give 13 / 3 = 4.333, shown as "4.3". The loop runs over the reviews in the list, which
     * may be fewer than getItem_reviews(). The result adds into the rating field, so it is meant
     * to run once per activity.
     */
    private String getItemRating(){
        int numberOfReviews = menuRestaurantItemObject.getItem_review().size();
        if(numberOfReviews > 0 ){
            for(int i = 0 ; i < numberOfReviews ; i++){
                rating = rating + menuRestaurantItemObject.getItem_review().get(i).getRating();
            }
            // The loop only runs when the size is greater than zero, so this division never
            // divides by zero. Because rating is a float, 13 / 3 gives 4.333 rather than 4.
            rating = rating / numberOfReviews;
        }
        // The no-argument DecimalFormat uses the device locale, so the separator can differ, for
        // example "4,3" instead of "4.3".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);

        return df.format(rating);
    }

    @Override
    public void onClick(View v) {
        // The same item goes out under the key that MenuItemReviewActivity reads.
        Intent intent = new Intent(this,MenuItemReviewActivity.class);
        intent.putExtra("menu_item_object_for_menu_reviews_activity",menuRestaurantItemObject);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            // This is the up arrow enabled in setUpToolBar. finish() returns to whatever screen is
            // below instead of opening a parent activity.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;

            default:
                // Any other menu item is left to the superclass.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }
}
