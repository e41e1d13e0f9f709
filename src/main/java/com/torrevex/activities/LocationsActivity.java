/*
 * Shows a city picker that first runs a background fetch of the city list from the API while a
 * progress fragment fills the content layout. It then builds a search view with detect and
 * manual-search actions, and below it one section per country key, each with a RecyclerView of
 * that country's cities. The raw response passes from doInBackground to onPostExecute through the
 * result field, which readStream writes. If building the list fails, the content layout becomes
 * clickable, and a tap clears it and runs the task again. The Up and back actions pick the next
 * screen from intent extras and from whether a user location is stored.
 */
package com.torrevex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.adapters.CitiesInLocationActivityRecyclerAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.UserLocationManualFragment;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import nl.changer.polypicker.utils.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class LocationsActivity extends AppCompatActivity implements View.OnClickListener, UserLocationManualFragment.UserLocationManualFragmentInterface {
    private static final String TAG = LocationsActivity.class.getSimpleName();
    LinearLayout contentLinearLayout;
    Toolbar toolbar;
    /**
     * Raw body of the cities response, written by readStream in the background step and parsed in
     * onPostExecute; it starts as an empty string.
     */
    String result = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);

        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_options_to_select_locations_locations_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_locations);
        setUpToolbar(toolbar);

        // Runs on every creation, so rotating or re-entering the screen fetches the cities again.
        new GetCitiesAsync().execute();
    }

    @Override
    public void onClick(View v) {
        // Three cases: the content layout (only clickable after a failed load), the detect view,
        // and every other view, which opens the manual search fragment.
        if (v == contentLinearLayout) {
            // A tap after a failed fetch asks for the cities again.
            contentLinearLayout.setOnClickListener(null);
            contentLinearLayout.removeAllViews();
            new GetCitiesAsync().execute();
        } else if (v.getId() == R.id.tv_detect_location_view_city_search) {
            // This activity is not finished here, so it stays below the detect screen on the back
            // stack.
            startActivity(new Intent(this, AutoDetectLocationActivity.class));
        } else {
            // The tag must match the one onOptionsItemSelected looks up, or Up would no longer
            // remove this fragment and would leave the screen instead.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ll_view_city_search_activity_locations, new UserLocationManualFragment(), "manual_loation_fragment_tag")
                    .commit();
        }
    }

    /**
     * Required by the fragment interface; nothing happens here when the fragment reports that it
     * is gone.
     */
    @Override
    public void onFragmentKilled() {

    }

    @Override
    public void onBackPressed() {

        // Unlike Up, back never opens the sign-up screen: with a stored location it goes to
        // MainActivity, otherwise it just closes.
        if (CVM.isUserLocationAvailable(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle("Choose your city");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // setSupportActionBar must run before the getSupportActionBar calls below, which would
        // otherwise get null.
        setSupportActionBar(toolbar);

        // Turning on home-as-up makes the toolbar's navigation icon send android.R.id.home to
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up first closes the manual search fragment if it is showing. Otherwise the extras
        // decide: should_finish just closes; is_from_splash_activity (which MainActivity sets when
        // it opens this screen) returns to MainActivity. Failing both, a stored location goes to
        // MainActivity, start_location_fragment just closes, and anything else goes to sign-up.
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("manual_loation_fragment_tag");
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commit();
                } else {
                    if (!getIntent().getBooleanExtra("should_finish", false)) {

                        if (!getIntent().getBooleanExtra("is_from_splash_activity", false)) {
                            if(CVM.isUserLocationAvailable(this)){
                                Intent intent = new Intent(this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else if(getIntent().getBooleanExtra("start_location_fragment",false)){
                                finish();
                            }else {
                                startActivity(new Intent(this, SignUpLogInActivity.class));
                                finish();
                            }

                        } else {
                            startActivity(new Intent(LocationsActivity.this, MainActivity.class));
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The background step only fills result; onPostExecute builds every view and also handles
     * failure, because doInBackground reports nothing itself.
     */
    private class GetCitiesAsync extends AsyncTask {

        /**
         * Kept as a field so the finally block can reach it; it stays null if the URL or
         * openConnection throws, and then disconnect is skipped.
         */
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress fragment sits in the same layout that later receives the search view
            // and list, and onPostExecute removes it first.
            CVM.loadProgressBarFragment(R.id.ll_options_to_select_locations_locations_activity, getSupportFragmentManager());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Any exception here, from a bad URL or from getInputStream on an HTTP error
                // status, is only logged, and result keeps its earlier value.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getourcities?appkey=YOUR_APP_KEY");
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                readStream(in);

            } catch (Exception e) {
                Log.d(TAG, "Get cities Err " + e.toString());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The return value is ignored by onPostExecute, which reads result instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The progress bar is removed before anything that can throw, so it never stays
                // up. On a parse failure the search view is still added, but no list follows it,
                // and the user is told the cities could not be fetched and that a tap asks again.
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View searchCityView = inflater.inflate(R.layout.view_city_search_activity_locations, null);
                // The search view is added before parsing, so the detect and search actions work
                // even when the city list fails.
                contentLinearLayout.addView(searchCityView);
                searchCityView.findViewById(R.id.tv_detect_location_view_city_search).setOnClickListener(LocationsActivity.this);
                searchCityView.findViewById(R.id.tv_search_location_view_city_search).setOnClickListener(LocationsActivity.this);
                // This extra opens the manual search fragment at once, as if the search view had
                // been tapped.
                if (getIntent().getBooleanExtra("start_location_fragment", false)) {
                    onClick(searchCityView);
                }

                // Expects a shape like {"cities_db": {"UK": [..], "France": [..]}}; that example
                // gives two country sections, in the order keys() returns. A missing key or a
                // value that is not an array throws into the catch below.
                JSONObject rootJsonObject = new JSONObject(result);
                JSONObject citiesJsonObject = rootJsonObject.getJSONObject("cities_db");
                Iterator<String> keysStringIterator = citiesJsonObject.keys();
                ScrollView contentScrollView = new ScrollView(LocationsActivity.this);
                contentScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout scrollingLinearLayout = new LinearLayout(LocationsActivity.this);
                scrollingLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                scrollingLinearLayout.setOrientation(LinearLayout.VERTICAL);
                while (keysStringIterator.hasNext()) {
                    String countryName = keysStringIterator.next();
                    JSONArray citiesInCountryJsonArray = citiesJsonObject.getJSONArray(countryName);
                    View citiesView = inflater.inflate(R.layout.view_cities_with_country_activity_location, null);

                    TextView countryNameTextView = (TextView) citiesView.findViewById(R.id.tv_country_name_view_cities_with_country);
                    RecyclerView citiesRecyclerView = (RecyclerView) citiesView.findViewById(R.id.rv_cities_view_cities_with_country);
                    // Turning off nested scrolling lets the outer ScrollView do the scrolling
                    // instead of each country list.
                    citiesRecyclerView.setNestedScrollingEnabled(false);
                    countryNameTextView.setText(countryName);

                    citiesRecyclerView.setLayoutManager(new LinearLayoutManager(LocationsActivity.this));
                    CitiesInLocationActivityRecyclerAdapter citiesInLocationActivityRecyclerAdapter;
                    // Each adapter gets only its own country's array, along with the country name.
                    citiesInLocationActivityRecyclerAdapter = new CitiesInLocationActivityRecyclerAdapter(LocationsActivity.this, countryName, citiesInCountryJsonArray);
                    citiesRecyclerView.setAdapter(citiesInLocationActivityRecyclerAdapter);
                    scrollingLinearLayout.addView(citiesView);
                }
                // The scroll view is attached only after every country is built, so a failure
                // partway through the loop shows no list at all.
                contentScrollView.addView(scrollingLinearLayout);
                contentLinearLayout.addView(contentScrollView);

            } catch (Exception e) {
                Log.d(TAG, "Get cities post execute Err " + e.toString());
                e.printStackTrace();
                CVM.showShortToast(LocationsActivity.this, "Could not connect. Tap to try again.");
                // The listener is set only after a failure and is cleared again in onClick, so
                // taps on a loaded list do not trigger reloads.
                contentLinearLayout.setOnClickListener(LocationsActivity.this);
            }
        }
    }

    private void readStream(InputStream in) {
        // "\\A" makes the scanner return the whole stream as one token
        Scanner s = new Scanner(in).useDelimiter("\\A");
        // An empty stream has no token, so result becomes an empty string instead of hasNext
        // failing.
        result = s.hasNext() ? s.next() : "";
        Log.d(TAG, "Cities Result " + result);
    }
}
