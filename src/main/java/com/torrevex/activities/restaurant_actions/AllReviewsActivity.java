/*
 * Shows every review of one restaurant in a list. onCreate reads the restaurant id and name from
 * the launching intent, titles the toolbar, shows a progress dialog and starts
 * GetRestaurantAllReviews with the id as its only parameter. The task downloads the reviews off
 * the main thread. Back on the main thread it parses the JSON array into RestaurantReview objects
 * with Gson and hands them to updateReviewsList, which binds them to the RecyclerView. An empty
 * array shows a toast and closes the screen, while a parse or connection failure only shows a
 * toast.
 */
package com.torrevex.activities.restaurant_actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.torrevex.R;
import com.torrevex.adapters.RestaurantAllReviewsAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.RestaurantReview;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class AllReviewsActivity extends AppCompatActivity {
    RecyclerView reviewsRecyclerView;
    RecyclerView.Adapter reviewsAdapter;
    RecyclerView.LayoutManager reviewsLayoutManager;
    Toolbar toolbar;

    /**
     * Filled by the task's onPostExecute, one entry per JSON array element in response order;
     * stays null until a non-empty response arrives.
     */
    List<RestaurantReview> restaurantReviews;

    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity, so it has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_reviews);
        reviewsRecyclerView = (RecyclerView) findViewById(R.id.rv_reviews_all_reviews_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_all_reviews);
        setUpToolbar(toolbar);

        // 0 is used when the intent carries no id, and the request is still sent with that value.
        int restaurantIdInt = getIntent().getIntExtra("res_id_put_extra",0);

        //Call AsyncTask to get all reviews.
        progressDialog = new ProgressDialog(this);
        // The same name extra also becomes the toolbar title in setUpToolbar.
        progressDialog.setMessage("Loading " + getIntent().getStringExtra("restaurant_name_all_reviews") + " Reviews...");
        // The id is passed as a String because doInBackground casts params[0] to String, so
        // passing the int itself would fail that cast.
        new GetRestaurantAllReviews().execute(String.valueOf(restaurantIdInt));

    }

    /**
     * A new adapter and layout manager are created on each call, replacing whatever the
     * RecyclerView showed before.
     */
    private void updateReviewsList(List<RestaurantReview> restaurantReviewList){
        reviewsAdapter = new RestaurantAllReviewsAdapter(this, restaurantReviewList);
        reviewsLayoutManager = new LinearLayoutManager(this);
        reviewsRecyclerView.setLayoutManager(reviewsLayoutManager);
        reviewsRecyclerView.setAdapter(reviewsAdapter);

    }

    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        toolbar.setTitle(getIntent().getStringExtra("restaurant_name_all_reviews"));
        setSupportActionBar(toolbar);
        // Showing the up arrow makes a tap on it reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to whatever screen started this one, rather than to a declared
                // parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Raw AsyncTask with Object for params, progress and result, so the id arrives in an Object
     * array and is cast back.
     */
    private class GetRestaurantAllReviews extends AsyncTask{
        /**
         * Set only when the body is read. onPostExecute tests this field and ignores the returned
         * object, so an IOException, which leaves it null, leads to the connection-failure toast.
         */
        String responseData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole download.
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String restaurantIdString = (String)params[0];
            try {
                // Example: id 42 gives HOST followed by
                // /ApiController/Api/getallresreviews/resid/42 and then the appkey path segment.
                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getallresreviews/resid/"
                        + restaurantIdString
                        + "/appkey/YOUR_APP_KEY/") ;
                Log.d("Restaurant URL :", getRestauranDetailsUrl.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl
                        .openConnection();
                urlConnection.setRequestMethod("GET");

                InputStream emailInputStream = urlConnection.getInputStream();
                InputStreamReader emailInputStreamReader = new InputStreamReader(
                        emailInputStream);

                BufferedReader bufferedReader = new BufferedReader(
                        emailInputStreamReader);
                // Only the first line of the body is kept, so the whole JSON array must arrive on
                // one line to parse below.
                responseData= bufferedReader.readLine();
                return responseData;

            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismissed before any branch, so the dialog closes on success, empty result and error
            // alike.
            progressDialog.dismiss();
            if(responseData!=null){
                try {
                    JSONArray reviewsJsonArray = new JSONArray(responseData);
                    if (reviewsJsonArray.length()>0){
                        int numberOfReviews = reviewsJsonArray.length();
                        restaurantReviews = new ArrayList<RestaurantReview>(numberOfReviews);
                        Gson gson = new Gson();
                        for(int i=0; i<numberOfReviews; i++){
                            JSONObject jsonObject = reviewsJsonArray.getJSONObject(i);
                            // Each element is turned back into a string so Gson can map its fields
                            // onto RestaurantReview.
                            RestaurantReview restaurantReview = gson.fromJson(jsonObject.toString(), RestaurantReview.class);
                            restaurantReviews.add(restaurantReview);
                        }
                        updateReviewsList(restaurantReviews);
                    }
                    else{
                        CVM.showShortToast(AllReviewsActivity.this,"No reviews found!");
                        // Nothing remains to show, so the screen closes right after the toast.
                        finish();
                    }


                } catch (JSONException e) {
                    // The screen stays open with no list bound.
                    CVM.showShortToast(AllReviewsActivity.this, "Error :" + e.toString());
                }

            }
            else{
                CVM.showShortToast(AllReviewsActivity.this, "Could not connect.");
            }


        }
    }

}
