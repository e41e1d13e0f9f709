package com.torrevex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.torrevex.R;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.reservation.RestaurantDealActivity;
import com.torrevex.activities.restaurant_actions.AllReviewsActivity;
import com.torrevex.activities.restaurant_actions.FullMenuActivity;
import com.torrevex.activities.restaurant_actions.GetUserLocationForUber;
import com.torrevex.activities.restaurant_actions.RestaurantReviewActivity;
import com.torrevex.adapters.deals_and_offers.RestaurantDealRecyclerAdapter;
import com.torrevex.api.APIAdapter;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.RestaurantData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A restaurant's page. Every caller passes the restaurant id as a String in "res_id_put_extra".
 */
public class RestaurantActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = RestaurantActivity.class.getSimpleName();
    private static final int UBER_REQUEST_CODE = 2;
    Toolbar toolbar;
    String resIdString;
    int resIdInt;
    RestaurantDetailsController restaurantDetailsController;
    RestaurantData restaurantData;
    TextView shortlistTextView;
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);
        resIdString = getIntent().getStringExtra("res_id_put_extra");
        Log.d(TAG, "Restaurant id " + resIdString);
        resIdInt = Integer.parseInt(resIdString);
        // Menu item reviews are filed under the restaurant whose page is open.
        CVM.saveRestaurantIdToSharedPrefs(this, resIdInt);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_restaurant);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        shortlistTextView = (TextView) findViewById(R.id.tv_shortlist_activity_restaurant);
        shortlistTextView.setTypeface(CVM.getFontAwsomeTypeFace(this));
        setShortlistColor(CVM.isRestaurantShortlisted(this, resIdInt));
        shortlistTextView.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        new GetRestaurantDetails().execute(resIdString);
    }

    private void setShortlistColor(boolean isShortlisted) {
        shortlistTextView.setTextColor(getResources().getColor(isShortlisted ? R.color.colorPrimary : R.color.gray));
    }

    /**
     * Shows the details and only then lets the buttons open the screens that need them.
     */
    private void showRestaurant() {
        restaurantData = restaurantDetailsController.getRestaurantDataObject();
        getSupportActionBar().setTitle(restaurantData.getResname());
        ((TextView) findViewById(R.id.tv_address_activity_restaurant)).setText(restaurantData.getResaddress());
        ((TextView) findViewById(R.id.tv_cuisines_activity_restaurant)).setText(TextUtils.join(", ", restaurantData.getRescusine_data()));
        ((TextView) findViewById(R.id.tv_price_activity_restaurant)).setText(restaurantData.getRespricetxt());
        ((TextView) findViewById(R.id.tv_rating_activity_restaurant)).setText(restaurantData.getResrating());

        ImageView restaurantImageView = (ImageView) findViewById(R.id.iv_image_activity_restaurant);
        if (restaurantData.getGallery() != null && !restaurantData.getGallery().isEmpty()) {
            Picasso.with(this).load(APIAdapter.HOST + "/" + restaurantData.getGallery().get(0)).into(restaurantImageView);
            restaurantImageView.setOnClickListener(this);
        } else {
            restaurantImageView.setImageResource(R.drawable.placeholder);
        }

        RecyclerView dealsRecyclerView = (RecyclerView) findViewById(R.id.rv_deals_activity_restaurant);
        dealsRecyclerView.setNestedScrollingEnabled(false);
        dealsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dealsRecyclerView.setAdapter(new RestaurantDealRecyclerAdapter(this, restaurantDetailsController.getRestaurantDealsList()));

        findViewById(R.id.bt_features_activity_restaurant).setOnClickListener(this);
        // The controller leaves the menu lists null when the restaurant has no menu.
        findViewById(R.id.bt_menu_activity_restaurant).setVisibility(restaurantDetailsController.getCategoriesNameList() != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_menu_activity_restaurant).setOnClickListener(this);
        findViewById(R.id.bt_reviews_activity_restaurant).setOnClickListener(this);
        findViewById(R.id.bt_write_review_activity_restaurant).setOnClickListener(this);
        findViewById(R.id.bt_uber_activity_restaurant).setOnClickListener(this);
        findViewById(R.id.bt_reserve_activity_restaurant).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shortlist_activity_restaurant:
                setShortlistColor(CVM.toggleShortlistedRestaurant(this, resIdInt));
                break;
            case R.id.iv_image_activity_restaurant:
                Intent imagesIntent = new Intent(this, FoodieBuzzImagesActivity.class);
                imagesIntent.putExtra("images", restaurantData.getGallery().toArray(new String[0]));
                imagesIntent.putExtra("position", 0);
                imagesIntent.putExtra("title", restaurantData.getResname());
                startActivity(imagesIntent);
                break;
            case R.id.bt_features_activity_restaurant:
                Intent featuresIntent = new Intent(this, RestaurantFeaturesActivity.class);
                featuresIntent.putExtra("restaurant_controller_object", restaurantDetailsController);
                startActivity(featuresIntent);
                break;
            case R.id.bt_menu_activity_restaurant:
                Gson gson = new Gson();
                Intent menuIntent = new Intent(this, FullMenuActivity.class);
                menuIntent.putExtra("menu_categories_list_extra", gson.toJson(restaurantDetailsController.getCategoriesNameList()));
                menuIntent.putExtra("menu_sub_categories_list_extra", gson.toJson(restaurantDetailsController.getSubCategoriesNameList()));
                menuIntent.putExtra("menu_items_list_extra", gson.toJson(restaurantDetailsController.getItemsList()));
                menuIntent.putExtra("menu_individual_categories_extra", gson.toJson(restaurantDetailsController.getIndividualSubCategoryList()));
                menuIntent.putExtra("full_menu_activity_res_name_extra", restaurantData.getResname());
                menuIntent.putExtra("res_rest_res_listed_id", restaurantData.getReslisted_restaurant_id());
                startActivity(menuIntent);
                break;
            case R.id.bt_reviews_activity_restaurant:
                Intent reviewsIntent = new Intent(this, AllReviewsActivity.class);
                reviewsIntent.putExtra("res_id_put_extra", resIdInt);
                reviewsIntent.putExtra("restaurant_name_all_reviews", restaurantData.getResname());
                startActivity(reviewsIntent);
                break;
            case R.id.bt_write_review_activity_restaurant:
                Intent reviewIntent = new Intent(this, RestaurantReviewActivity.class);
                reviewIntent.putExtra("res_id_put_extra", resIdInt);
                reviewIntent.putExtra("restaunrant_name_extra_for_review_activity", restaurantData.getResname());
                startActivity(reviewIntent);
                break;
            case R.id.bt_uber_activity_restaurant:
                startActivityForResult(new Intent(this, GetUserLocationForUber.class), UBER_REQUEST_CODE);
                break;
            case R.id.bt_reserve_activity_restaurant:
                if (!CVM.getUserSignedUpStatus(this)) {
                    startActivity(new Intent(this, SignUpLogInActivity.class).putExtra("should_finish", true));
                    break;
                }
                Intent reserveIntent = new Intent(this, RestaurantDealActivity.class);
                reserveIntent.putExtra("reservation_res_obj_extra", restaurantDetailsController);
                reserveIntent.putExtra("reservation_rest_name_extra", resIdInt);
                reserveIntent.putExtra("deal_id", getIntent().getStringExtra("deal_id"));
                startActivity(reserveIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UBER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((TextView) findViewById(R.id.tv_uber_activity_restaurant)).setText(data.getStringExtra("result"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class GetRestaurantDetails extends AsyncTask {
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL restaurantDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getrestaurantdetailsapi/resid/"
                        + params[0] + "/appkey/YOUR_APP_KEY/");
                Log.d(TAG, restaurantDetailsUrl.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) restaurantDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                responseData = bufferedReader.readLine();
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            if (responseData != null) {
                try {
                    restaurantDetailsController = new RestaurantDetailsController(new JSONObject(responseData));
                    showRestaurant();
                } catch (JSONException e) {
                    CVM.showShortToast(RestaurantActivity.this, "Error :" + e.toString());
                }
            } else {
                CVM.showShortToast(RestaurantActivity.this, "Could not connect.");
            }
        }
    }
}
