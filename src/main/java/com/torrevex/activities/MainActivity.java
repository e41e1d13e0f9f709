/*
 * Home screen for the chosen city: it shows the stored city name as the toolbar title, then fills
 * a header image, a tagline, a horizontal category list and a top-feed list from one home-page
 * JSON document. That document comes from the launching intent, in which case it is also cached.
 * Failing that it comes from the "prfs" cache, and only when both are absent from a GET request
 * built from the stored city id. GetHomePageDataAsync shows a dialog, fetches, renders, and caches
 * responses whose status is true; a swipe refresh runs it again. The tiles and the search menu
 * item open other screens and finish this one.
 */
package com.torrevex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.activities.search.SearchActivity;
import com.torrevex.adapters.HomePageCategoriesAdapter;
import com.torrevex.adapters.HomePageTopFeedAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.Typefaces;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    TextView titleToolbarTextView;
    TextView faDropDownLocationTextView;
    private String android_id;
    /**
     * Cleared in onDestroy. While false, onPostExecute does no UI work at all, not even dismissing
     * its dialog, whose window is gone with the activity's.
     */
    boolean isActivityRunnig = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The device id is used only in the log line below.
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Device ID "+android_id);

        // From KitKat the translucent status flag is cleared; from Lollipop the window draws the
        // system bar background, which setStatusBarColor needs to take effect, and the bar is made
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(getResources().getColor(R.color.color_black));
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_main);
        // The toolbar's own title stays empty; the city name goes into titleToolbarTextView
        // instead, so that it can use the custom typeface.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_invisible));

        Typeface faTypeface = Typefaces.get(MainActivity.this, "fonts/fontawesome-webfont.ttf");
        Typeface defaultTypeFace = Typefaces.get(MainActivity.this, "fonts/nicemunch_default_font.ttf");


        titleToolbarTextView = (TextView) findViewById(R.id.tv_title_toolbar_activity_main);
        try {
            // The stored city JSON needs a "city_name" key; if the preference is missing or is not
            // valid JSON, the error is only logged and the title keeps its layout text.
            JSONObject cityDataJsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data"));
            String locationName = cityDataJsonObject.getString("city_name");
            if (locationName != null) {
                titleToolbarTextView.setText(locationName);
            }
        } catch (Exception e) {
            Log.d(TAG, "Setting Location Err " + e.toString());
            e.printStackTrace();
        }
        titleToolbarTextView.setTypeface(defaultTypeFace);

        faDropDownLocationTextView = (TextView) findViewById(R.id.tv_fa_location_dropdown_toolbar_activity_main);
        faDropDownLocationTextView.setTypeface(faTypeface);

        LinearLayout eventsLinearLayout = (LinearLayout) findViewById(R.id.ll_delivery_activity_content_main);
        LinearLayout dealsLinearLayout = (LinearLayout) findViewById(R.id.ll_deals_activity_content_main);
        LinearLayout buzzLinearLayout = (LinearLayout) findViewById(R.id.ll_buzz_activity_content_main);
        LinearLayout dashboardLinearLayout = (LinearLayout) findViewById(R.id.ll_dashboard_activity_content_main);
        eventsLinearLayout.setOnClickListener(this);
        dealsLinearLayout.setOnClickListener(this);
        buzzLinearLayout.setOnClickListener(this);
        dashboardLinearLayout.setOnClickListener(this);
        findViewById(R.id.ll_location_activity_main).setOnClickListener(this);
        findViewById(R.id.ll_search_activity_content_main).setOnClickListener(this);
        // A swipe asks the server again, also when the first load failed.
        ((SwipeRefreshLayout) findViewById(R.id.srl_activity_content_main)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetHomePageDataAsync().execute();
            }
        });

        // Intent data wins and overwrites the cache. Otherwise a cached page is shown with no
        // network call, so it stays as it was until the user swipes to refresh. Only a first run
        // with nothing cached fetches on its own.
        if (getIntent().getBooleanExtra("has_data", false)) {
            String jsonData = getIntent().getStringExtra("data");
            Log.d(TAG, jsonData);
            loadDataFromJson(jsonData);
            storeHomeDataToSharedPrefs(jsonData);
        } else {
            String homePageDataString;
            homePageDataString = getHomeDataFromSharedPrefs();
            if (homePageDataString != null) {
                loadDataFromJson(homePageDataString);
            } else {
                new GetHomePageDataAsync().execute();
            }
        }
    }

    private String getHomeDataFromSharedPrefs() {
        // Returns null until some home data has been stored.
        SharedPreferences sharedPreferences = getSharedPreferences("prfs", MODE_PRIVATE);

        return sharedPreferences.getString("data", null);
    }

    /**
     * Writes under the same "prfs"/"data" pair that getHomeDataFromSharedPrefs reads; apply
     * updates the in-memory value at once and writes to disk later.
     */
    private void storeHomeDataToSharedPrefs(String data) {
        SharedPreferences sharedPreferences = getSharedPreferences("prfs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("data", data);
        editor.apply();
    }

    /**
     * Uses the platform AsyncTask: onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread. The result passes through the responseData field, not
     * through the return value.
     */
    private class GetHomePageDataAsync extends AsyncTask {
        String responseData;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to this activity's window, so it is shown on every run, including
            // swipe refreshes.
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Getting latest offers...");
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // The city id is stored as a string and parsed to an int; "12" builds
                // .../cityid/12/appkey/.... A non-numeric id throws a NumberFormatException, which
                // is caught below, leaves responseData null and leads to the "Could not connect."
                // toast.
                JSONObject cityDataJsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(MainActivity.this, "sp_user_city_data"));
                int cityId = Integer.parseInt(cityDataJsonObject.getString("city_data_id"));
                URL dineExpressUrl = new URL(APIAdapter.HOST + "/ApiController/Api/mobilehomepageapi/cityid/" + String.valueOf(cityId) + "/appkey/YOUR_APP_KEY/");
                Log.d(TAG,dineExpressUrl.toString());
                HttpURLConnection dineExpressConn = (HttpURLConnection) dineExpressUrl.openConnection();
                dineExpressConn.setRequestMethod("GET");

                InputStream dineExpressInputStream = dineExpressConn.getInputStream();
                InputStreamReader dineExpressInputReader = new InputStreamReader(dineExpressInputStream);
                BufferedReader dineExpressbufferedReader = new BufferedReader(dineExpressInputReader);
                // Only the first line is kept, so the whole JSON must arrive on one line; an empty
                // body gives null and is treated as a failed connection.
                responseData = dineExpressbufferedReader.readLine();
                return responseData;

            } catch (Exception e) {
                Log.d("Restaurant Exc:", "" + e.toString());
                // The error string goes into o, which onPostExecute never reads; the failure shows
                // only through responseData staying null.
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A paused activity still takes the response; a destroyed one neither shows nor caches
            // it.
            if (isActivityRunnig) {
                dialog.dismiss();

                // A server response with status false is not null, so it reaches loadDataFromJson,
                // which shows its own "Status false." toast.
                if (responseData != null) {
                    try {
                        loadDataFromJson(responseData);
                        // loadDataFromJson catches its own errors, so only a response with status
                        // true is cached; one with status false or invalid JSON is not, and the
                        // next launch fetches again.
                        if (new JSONObject(responseData).getBoolean("status")) {
                            storeHomeDataToSharedPrefs(responseData);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        e.printStackTrace();
                    }
                } else {
                    CVM.showShortToast(MainActivity.this, "Could not connect.");
                }

                // The swipe indicator is stopped after both success and failure; a run started
                // from onCreate is not refreshing, so nothing changes then.
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_content_main);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Expects status, city_data with city_image_url and city_tagline, and the arrays categories
     * and top_buzz. Each view is set as soon as its part parses, so a missing top_buzz still
     * leaves the image, tagline and categories filled before the catch logs the error.
     */
    private void loadDataFromJson(String responseData) {

        try {
            JSONObject rootJsonObject = new JSONObject(responseData);
            Boolean status = rootJsonObject.getBoolean("status");
            if (status == true) {
                JSONObject city_dataJsonObject = rootJsonObject.getJSONObject("city_data");
                String imageUrl = city_dataJsonObject.getString("city_image_url");
                String tagLine = city_dataJsonObject.getString("city_tagline");

                final ImageView nicememintImageView = (ImageView) findViewById(R.id.iv_nicemunch_home_activity_content_main);
                final TextView cityTagLine = (TextView) findViewById(R.id.tv_city_tag_line_activity_content_main);
                // The image path is relative to the host: "img/a.jpg" becomes HOST + "/img/a.jpg".
                String fullHomepageImageUrl = APIAdapter.HOST + "/" + imageUrl;
                // Picasso loads the image asynchronously and sets it on the view when it arrives.
                Picasso.with(this)
                        .load(fullHomepageImageUrl)
                        .into(nicememintImageView);
                cityTagLine.setText(tagLine);

                RecyclerView categoriesRecyclerView = (RecyclerView) findViewById(R.id.rv_categories_activity_content_main);
                JSONArray categoriesJsonArray = rootJsonObject.getJSONArray("categories");
                HomePageCategoriesAdapter categoriesRecyclerAdapter = new HomePageCategoriesAdapter(MainActivity.this, categoriesJsonArray);
                // Categories scroll horizontally, while the top feed below uses the default
                // vertical layout.
                categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                categoriesRecyclerView.setAdapter(categoriesRecyclerAdapter);

                RecyclerView topFeedRecyclerView = (RecyclerView) findViewById(R.id.rv_top_feed_activity_content_main);
                JSONArray topBuzzJsonArray = rootJsonObject.getJSONArray("top_buzz");
                HomePageTopFeedAdapter topFeedAdapter = new HomePageTopFeedAdapter(MainActivity.this, topBuzzJsonArray);
                topFeedRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                topFeedRecyclerView.setAdapter(topFeedAdapter);

                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_content_main);
                // onCreate attaches the same refresh listener, so a swipe works after a failed
                // first load too.
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new GetHomePageDataAsync().execute();
                    }
                });
            } else {
                CVM.showShortToast(MainActivity.this, "Status false.");
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch finishes this activity, so the screen it opens replaces it.
        switch (v.getId()) {
            case R.id.ll_delivery_activity_content_main:
                Intent webViewIntent = new Intent(MainActivity.this, EventsActivity.class);
                webViewIntent.putExtra("URL", "https://deliveroo.co.uk/?utm_source=nicemunch&utm_medium=affiliate");
                startActivity(webViewIntent);
                finish();
                break;
            case R.id.ll_deals_activity_content_main:
                Intent dealsAndOffersIntent = new Intent(MainActivity.this, DealsAndOffersActivity.class);
                startActivity(dealsAndOffersIntent);
                finish();
                break;
            case R.id.ll_buzz_activity_content_main:
                Intent foodieBuzzIntent = new Intent(MainActivity.this, FoodieBuzzMainActivity.class);
                startActivity(foodieBuzzIntent);
                finish();
                break;
            case R.id.ll_dashboard_activity_content_main:
                // Signed-up users go to the dashboard; everyone else goes to sign-up or log-in.
                if (CVM.getUserSignedUpStatus(this)) {
                    Intent dashboardIntent = new Intent(MainActivity.this, DashboardActivity.class);
                    startActivity(dashboardIntent);
                    finish();
                } else {
                    Intent signUpLogInIntent = new Intent(MainActivity.this, SignUpLogInActivity.class);
                    startActivity(signUpLogInIntent);
                    finish();
                }
                break;
            case R.id.ll_location_activity_main:
                Intent locationIntent = new Intent(MainActivity.this, LocationsActivity.class);
                // This extra makes Up in LocationsActivity return to MainActivity no matter
                // whether a location is stored.
                locationIntent.putExtra("is_from_splash_activity", true);
                startActivity(locationIntent);
                finish();
                break;
            case R.id.ll_search_activity_content_main:
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                searchIntent.putExtra("search", true);
                // Passes the cached home JSON, which is null if nothing has been cached yet.
                searchIntent.putExtra("home_page_data", getHomeDataFromSharedPrefs());
                startActivity(searchIntent);
                finish();
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here, so this activity adds no menu items of its own.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search:
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                searchIntent.putExtra("search", true);
                searchIntent.putExtra("home_page_data", getHomeDataFromSharedPrefs());
                startActivity(searchIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set again on every resume; only onDestroy ever sets it to false.
        isActivityRunnig = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this point, a task that is still running skips the dialog dismissal, the rendering
        // and the caching in onPostExecute.
        isActivityRunnig = false;
    }
}
