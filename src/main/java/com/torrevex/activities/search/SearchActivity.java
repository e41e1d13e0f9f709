/*
 * Builds a restaurant search screen for the user's saved city: it downloads the city's filter
 * definitions, turns each one into a radio, range or checkbox section, and offers a type-ahead box
 * for locations and restaurants. Every selection is collected into filtersMap, which is the state
 * shared between the adapter callbacks, the type-ahead click handler and the Apply button. The
 * order is onCreate, then GetFiltersAsync, then loadFilteres building the views and restoring
 * saved choices; after that each typed character past the first starts GetSearchResultsAsync.
 * Apply saves the map to shared preferences, turns it into a query string and hands both to
 * ListPageActivity.
 */
package com.torrevex.activities.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevex.R;
import com.torrevex.activities.ListPageActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.adapters.search.CheckBoxFilterAdapter;
import com.torrevex.adapters.search.RadioFilterAdapter;
import com.torrevex.adapters.search.SearchActivityResultsAdapter;
import com.torrevex.extras.CVM;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

/**
 * Receives selection callbacks from the checkbox and radio filter adapters, which are built in
 * loadFilteres with this activity as their context.
 */
public class SearchActivity extends AppCompatActivity implements
        CheckBoxFilterAdapter.OnCheckBoxFilterSelected,
        RadioFilterAdapter.OnRadioFilterSelectedListener{

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Holds the latest type-ahead request so that it can be cancelled when the text changes again
     * or when the cancel label is tapped.
     */
    private AsyncTask getSearchResultsAsyncTask;
    /**
     * Container that first holds the progress fragment and later the search view and one section
     * per filter, added in the order the server lists them.
     */
    private LinearLayout contentLinearLayout;
    /**
     * Inflated in loadFilteres, so it stays null until the filter download has finished; the
     * type-ahead task and click handler look up their views through it.
     */
    private View searchViewLayout;

    private AsyncTask getFiltersTask;
    /**
     * Cleared in onDestroy so that a filter download finishing late does not touch the fragment
     * manager or the views of a destroyed activity.
     */
    private boolean isActivityAvailable = true;

    /**
     * Raw response body shared by both network tasks through readStream; it holds the filter JSON
     * until the first type-ahead response replaces it, and the suggestion click handler then
     * indexes into it.
     */
    String result = "";
    /**
     * Query string built on the Apply worker thread and read by the UI runnable that thread posts.
     */
    private String filtersStr;

    /**
     * Maps each filter's filter_name to its selected value as a string, plus the keys
     * searchLocation, searchCriteria and price that this class writes itself.
     */
    private Map<String, String> filtersMap = new HashMap<>();

    /**
     * Wraps the base context with Calligraphy so that the fonts it is configured with are applied
     * to views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Any failure here, such as missing or malformed city data in preferences, is only logged;
        // if it happens before the last step, the filter download never starts and the screen
        // stays empty.
        try{
            contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content_activity_search);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_search);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            TextView cityNameTextView = (TextView) toolbar.findViewById(R.id.tv_city_name_toolbar_activity_search);

            // Get city name
            JSONObject userCityObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(
                    this, "sp_user_city_data"));
            // getString throws when city_name is absent, which sends control to the catch block
            // below.
            String userCityName = userCityObject.getString("city_name");

            if(userCityName != null){
                cityNameTextView.setText(userCityName);
            }

            //to set back arrow color on top left corner
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The progress fragment fills the content area while the filters are downloading;
            // GetFiltersAsync.onPostExecute removes it before the filter views are added.
            CVM.loadProgressBarFragment(R.id.ll_content_activity_search, getSupportFragmentManager());
            getFiltersTask = new GetFiltersAsync().execute();
        }
        catch (Exception e){
            Log.d(TAG, "Search Activity Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Back always opens MainActivity and finishes this screen instead of returning to whatever
     * screen opened it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SearchActivity.this, MainActivity.class));
        SearchActivity.this.finish();
    }

    /**
     * Cancelling the filter download here means onPostExecute is not called for it, so
     * loadFilteres will not run for that task after the activity has been paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(getFiltersTask != null){
                getFiltersTask.cancel(true);
            }
        }
        catch (Exception e){
            Log.d(TAG, "On canceling filters task Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The Up button behaves like Back: it starts MainActivity and finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                startActivity(new Intent(SearchActivity.this, MainActivity.class));
                SearchActivity.this.finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores or removes one checkbox choice under its filter_name. A String value is kept as it
     * is, and a Boolean is turned into "true" or "false"; any other value type fails the cast and
     * is only logged, leaving the map unchanged.
     */
    @Override
    public void selectedCheckBoxFilter(JSONObject filterObject, boolean isSelected, String title) {
        try{
            if(isSelected){
                if(filterObject.get("value") instanceof String){
                    filtersMap.put(filterObject.getString("filter_name"), filterObject.getString("value"));
                }
                else{
                    String value = String.valueOf(((Boolean) filterObject.get("value")).booleanValue());
                    filtersMap.put(filterObject.getString("filter_name"), value);
                }
            }
            else {
                // Unchecking removes the whole key, so two checkboxes that share a filter_name
                // clear each other's value.
                filtersMap.remove(filterObject.getString("filter_name"));
            }
            checkSelectedFilters();
        }
        catch (Exception e){
            Log.d(TAG, "On Selected CheckBox Filter Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Radio values must be Strings; the cast throws for any other type and the choice is dropped,
     * with the exception logged.
     */
    @Override
    public void onRadioFilterSelected(JSONObject filterObject, boolean isSelected, String title) {
        try{
            if(isSelected){
                // Selecting a new option with the same filter_name overwrites the previous one, so
                // each radio section keeps one entry.
                filtersMap.put(filterObject.getString("filter_name"),
                        (String)filterObject.get("value"));
            }
            else {
                filtersMap.remove(filterObject.getString("filter_name"));
            }
            checkSelectedFilters();
        }
        catch (Exception e){
            Log.d(TAG, "On Selected Radio Filter Err " + e.toString());
            e.printStackTrace();
        }
    }

    private void checkSelectedFilters(){

    }

    /**
     * Handles a tap on a type-ahead suggestion. The position indexes the JSON array currently in
     * result, which is the same array the adapter was built from in
     * GetSearchResultsAsync.onPostExecute.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                JSONArray searchResJsonArray = new JSONArray(result);
                JSONObject searchSelectedJsonObject = searchResJsonArray.getJSONObject(position);

                AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchViewLayout
                        .findViewById(R.id.actv_search_view_search_activity_search);

                String locationType = searchSelectedJsonObject.getString("type");

                // Only the types "location" and "restaurant" are handled; a suggestion of any
                // other type does nothing.
                switch (locationType){
                    case "location":
                        // A chosen location fills the box with its title and records its id as
                        // searchLocation, which stops Apply from sending the typed text as
                        // searchCriteria.
                        searchAutoCompleteTextView.setText(searchSelectedJsonObject.getString("title"));

                        // To hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is toggled and then hidden explicitly, because picking a
                        // suggestion leaves the text box focused.
                        imm.toggleSoftInput(0, 0);
                        imm.hideSoftInputFromWindow(searchAutoCompleteTextView.getApplicationWindowToken(), 0);

                        ((ProgressBar)searchViewLayout.findViewById(R.id.pb_view_search_activity_search)).
                                setVisibility(View.GONE);

                        ((TextView)searchViewLayout.findViewById(R.id.tv_cancel_view_search_activity_search)).
                                setVisibility(View.GONE);

                        // Setting the text above fires afterTextChanged, which removes
                        // searchLocation when the title has more than one character; this put runs
                        // afterwards, so the picked id is kept.
                        filtersMap.put("searchLocation", String.valueOf(searchSelectedJsonObject.getInt("id")));
                    break;
                    case "restaurant":
                        // Clearing the box fires afterTextChanged with empty text, which starts no
                        // request.
                        searchAutoCompleteTextView.setText("");
                        Intent goToRestaurantPageIntent = new Intent(SearchActivity.this, RestaurantActivity.class);
                        goToRestaurantPageIntent.putExtra("res_id_put_extra", String.valueOf(searchSelectedJsonObject.getInt("id")));
                        startActivity(goToRestaurantPageIntent);
                        break;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("Location Exc", e.toString());
            }
        }
    };

    /**
     * Reads the whole stream as one token: the delimiter \A matches only at the start of input, so
     * next() returns everything. An empty body leaves result as an empty string.
     */
    private void readStream(InputStream in) {
        Scanner s = new Scanner(in).useDelimiter("\\A");
        result = s.hasNext() ? s.next() : "";
        Log.d(TAG, "Filters Result " + result);
    }

    /**
     * Builds the filter UI from the JSON array in result and restores selections saved by an
     * earlier Apply. It returns early when the download failed or returned nothing, so no Apply
     * button or search box is shown in that case.
     */
    private void loadFilteres(){
        if(result == null || result.matches("")){
            return;
        }

        try{
            findViewById(R.id.bt_apply_search_activity_search).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_apply_search_activity_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keySet is a live view of filtersMap, so keys changed in the worker below,
                    // such as searchCriteria, are seen by the loop that builds the query string.
                    final Set<String> filterKeys = filtersMap.keySet();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                AutoCompleteTextView locationTextView = (AutoCompleteTextView) searchViewLayout
                                        .findViewById(R.id.actv_search_view_search_activity_search);

                                // Text typed without picking a suggestion is sent as
                                // searchCriteria; if a location was picked, its id in
                                // searchLocation is sent instead and the text is not.
                                int searchTextLengthCount = locationTextView.getText().length();
                                // Typed text counts as a free-text criterion only when no
                                // suggested location was picked; an earlier one is dropped.
                                filtersMap.remove("searchCriteria");
                                if(searchTextLengthCount > 0 ){
                                    if( !filtersMap.containsKey("searchLocation")){
                                        filtersMap.put("searchCriteria", locationTextView.getText().toString());
                                    }
                                }

                                // The string is rebuilt from scratch on every Apply. For example,
                                // {cuisine=3, price=200-800} gives "&cuisine=3&price=200-800",
                                // with the pairs in HashMap iteration order and the values not
                                // URL-encoded.
                                filtersStr = "";

                                for(String key : filterKeys){
                                    filtersStr += "&" + key + "=";
                                    filtersStr += filtersMap.get(key);
                                }

                                // Saving Selected Filters to shared prefs
                                Gson gson = new Gson();
                                // The map is saved as JSON so that loadFilteres can read it back
                                // with Gson the next time this screen opens.
                                String selectedFilterMapString = gson.toJson(filtersMap);

                                getSharedPreferences("my_shared_prefs", MODE_PRIVATE).edit().putString(
                                        "selected_filters", "").apply();

                                CVM.saveObjectTOSharedPrefs(SearchActivity.this,
                                        selectedFilterMapString, "selected_filters");

                                // The raw box text is saved separately so that it can be put back
                                // into the search box when the screen reopens.
                                CVM.saveObjectTOSharedPrefs(SearchActivity.this,
                                        locationTextView.getText().toString(), "search_location_in_filters");

                                // Starting the list screen has to happen on the UI thread; the
                                // intent carries both the query string and the map itself, which
                                // is Serializable because it is a HashMap.
                                SearchActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent goToListPageIntent = new Intent(SearchActivity.this, ListPageActivity.class);
                                        goToListPageIntent.putExtra("filters", filtersStr);
                                        goToListPageIntent.putExtra("filters_map", (Serializable) filtersMap);
                                        startActivity(goToListPageIntent);
                                        SearchActivity.this.finish();
                                    }
                                });
                            }
                            catch (Exception e){
                                Log.d(TAG, "New Thread Err " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });

            Gson gson = new Gson();

            // Getting saved search text
            String selectedSearchText = CVM.getObjectStringFromSharedPrefs(SearchActivity.this, "search_location_in_filters");

            // Both saved values are read before the views are built, so each section below can
            // preselect from them.
            String selectedFiltersStr = CVM.getObjectStringFromSharedPrefs(
                    this, "selected_filters");

            Map<String, String> savedFilterMap = gson.fromJson(selectedFiltersStr,
                    new TypeToken<HashMap<String, String>>() {}.getType());

            // Saved choices are merged into filtersMap, so pressing Apply again without any change
            // resends them. A null result from Gson for missing or empty saved JSON is skipped
            // here.
            if(savedFilterMap != null && savedFilterMap.size() > 0){
                filtersMap.putAll(savedFilterMap);
            }

            JSONArray resultJsonArray = new JSONArray(result);
            int filtersCount = resultJsonArray.length();

            Typeface defaultTypeFace = CVM.getDefaultTypeFace(this);

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            searchViewLayout = inflater.inflate(R.layout.view_search_activity_search, null);

            AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView)
                    searchViewLayout.findViewById(R.id.actv_search_view_search_activity_search);

            // Setting listener to reset location and cusines etc filters
            Button clearAllButton = (Button)searchViewLayout.findViewById(R.id.bt_clear_all_view_search_activity_search);

            // Clear all blanks both saved entries and recreates the activity; the new instance
            // downloads the filters again and builds every section without a saved selection.
            clearAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CVM.saveObjectTOSharedPrefs(SearchActivity.this, "",
                            "selected_filters");

                    CVM.saveObjectTOSharedPrefs(SearchActivity.this, "",
                            "search_location_in_filters");
                    SearchActivity.this.recreate();
                }
            });

            //If search text saved then seting to View and showing button
            if(selectedSearchText != null && selectedSearchText.length() > 0){
                searchAutoCompleteTextView.setText(selectedSearchText);
                clearAllButton.setVisibility(View.VISIBLE);
            }

            if(savedFilterMap != null && savedFilterMap.size() > 0){
                clearAllButton.setVisibility(View.VISIBLE);
            }

            // Threshold 1 lets the dropdown appear from one character, but new requests start only
            // from two characters onward, as the watcher below checks.
            searchAutoCompleteTextView.setThreshold(1);
            searchAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try{
                        // Each edit cancels the previous request before starting a new one. Spaces
                        // become %20 for the URL path, for example "pizza hut" becomes
                        // "pizza%20hut"; no other characters are encoded.
                        if(editable.toString().length() > 1){
                            if(getSearchResultsAsyncTask != null){
                                getSearchResultsAsyncTask.cancel(true);
                            }
                            String searchStr = searchAutoCompleteTextView.getText().toString().replaceAll(" ", "%20");
                            getSearchResultsAsyncTask = new GetSearchResultsAsync().execute(searchStr);
                            // Editing the text drops any location picked earlier, so the typed
                            // text is used as searchCriteria unless a new suggestion is chosen.
                            filtersMap.remove("searchLocation");
                        }
                    }
                    catch (Exception e){
                        Log.d(TAG, "Fetching Search Results Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });

            contentLinearLayout.addView(searchViewLayout);

            if(filtersCount > 0){
                JSONObject filterJsonObject = null;
                for(int i = 0; i < filtersCount; i++){

                    filterJsonObject = resultJsonArray.getJSONObject(i);

                    // data_type picks how a section is drawn; sections with any other type are
                    // skipped without being shown.
                    switch (filterJsonObject.getString("data_type")){

                        case "radio":
                            LinearLayout radioFilterLinearLayout = new LinearLayout(this);
                            radioFilterLinearLayout.setOrientation(LinearLayout.VERTICAL);
                            TextView radioFilterSectionTitleTextView = new TextView(this);
                            RecyclerView radioFilterValuesRecyclerView = new RecyclerView(this);

                            radioFilterSectionTitleTextView.setTextSize(16);
                            radioFilterSectionTitleTextView.setPadding(10, 20, 10, 10);
                            radioFilterSectionTitleTextView.setTextColor(getResources().getColor(R.color.color_black));
                            radioFilterSectionTitleTextView.setTypeface(defaultTypeFace);
                            radioFilterSectionTitleTextView.setText(filterJsonObject.getString("section_title"));

                            // The radio section's key comes from its first value's filter_name,
                            // which assumes every value in the section shares that name; an empty
                            // filter_values array throws and ends the loop early, through the
                            // outer catch.
                            String filterKey = filterJsonObject.getJSONArray("filter_values").getJSONObject(0).getString("filter_name");

                            // When a value for this key was saved, it is passed to the adapter so
                            // that the adapter can show it as already chosen.
                            if(savedFilterMap != null && savedFilterMap.containsKey(filterKey)){
                                radioFilterValuesRecyclerView.setAdapter(new RadioFilterAdapter(this,
                                        filterJsonObject.getJSONArray("filter_values"),
                                        filterJsonObject.getString("section_title"),
                                        savedFilterMap.get(filterKey)));
                            }
                            else {
                                radioFilterValuesRecyclerView.setAdapter(new RadioFilterAdapter(this,
                                        filterJsonObject.getJSONArray("filter_values"),
                                        filterJsonObject.getString("section_title")));
                            }

                            radioFilterValuesRecyclerView.setLayoutManager(new LinearLayoutManager(
                                    this, LinearLayoutManager.HORIZONTAL, false));

                            radioFilterLinearLayout.addView(radioFilterSectionTitleTextView);
                            radioFilterLinearLayout.addView(radioFilterValuesRecyclerView);

                            contentLinearLayout.addView(radioFilterLinearLayout);

                            break;

                        // Range section: here filter_values is an object holding min and max as
                        // numeric strings, not an array like the other two types.
                        case "reostat":

                            LinearLayout reostatFilterLinearLayout = new LinearLayout(this);
                            reostatFilterLinearLayout.setOrientation(LinearLayout.VERTICAL);
                            TextView reostatFilterSectionTitleTextView = new TextView(this);
                            RangeSeekBar<Integer> reostatIntegerRangeSeekBar = new RangeSeekBar<Integer>(this);

                            reostatFilterSectionTitleTextView.setTextSize(16);
                            reostatFilterSectionTitleTextView.setPadding(10, 20, 10, 10);
                            reostatFilterSectionTitleTextView.setTextColor(getResources().getColor(R.color.color_black));
                            reostatFilterSectionTitleTextView.setTypeface(defaultTypeFace);
                            reostatFilterSectionTitleTextView.setText(filterJsonObject.getString("section_title"));

                            // setting min and max of seek bar
                            reostatIntegerRangeSeekBar.setRangeValues(
                                    Integer.parseInt(filterJsonObject.getJSONObject("filter_values").getString("min")),
                                    Integer.parseInt(filterJsonObject.getJSONObject("filter_values").getString("max")));

                            reostatIntegerRangeSeekBar.setTextAboveThumbsColor(getResources().getColor(R.color.colorPrimary));

                            reostatIntegerRangeSeekBar.setOnRangeSeekBarChangeListener(
                                    new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                                @Override
                                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                                    // The range is stored under the fixed key price, not under the
                                    // section's filter_name; for example, 200 and 800 become
                                    // "200-800".
                                    String price = String.valueOf(minValue + "-" + maxValue);
                                    filtersMap.put("price", price);
                                }
                            });

                            // Restoring splits the saved price on "-", so "200-800" gives min 200
                            // and max 800. If no price was saved, the null split throws and is
                            // only logged, and the bar keeps the values from setRangeValues.
                            if(savedFilterMap != null && savedFilterMap.size() > 0){
                                try{
                                    String price = savedFilterMap.get("price");
                                    String[] priceStrings = price.split("-");
                                    if(priceStrings.length == 2){
                                        reostatIntegerRangeSeekBar.setSelectedMinValue(Integer.parseInt(priceStrings[0]));
                                        reostatIntegerRangeSeekBar.setSelectedMaxValue(Integer.parseInt(priceStrings[1]));
                                    }
                                }
                                catch (Exception e){
                                    Log.d(TAG, "Setting Reostat Price Err " + e.toString());
                                    e.printStackTrace();
                                }
                            }

                            reostatFilterLinearLayout.addView(reostatFilterSectionTitleTextView);
                            reostatFilterLinearLayout.addView(reostatIntegerRangeSeekBar);

                            contentLinearLayout.addView(reostatFilterLinearLayout);

                            break;

                        case "checkbox":
                            LinearLayout checkboxFilterLinearLayout = new LinearLayout(this);
                            checkboxFilterLinearLayout.setOrientation(LinearLayout.VERTICAL);
                            TextView checkboxFilterSectionTitleTextView = new TextView(this);
                            RecyclerView checkboxFilterValuesRecyclerView = new RecyclerView(this);

                            checkboxFilterSectionTitleTextView.setTextSize(16);
                            checkboxFilterSectionTitleTextView.setPadding(10, 20, 10, 10);
                            checkboxFilterSectionTitleTextView.setTextColor(getResources().getColor(R.color.color_black));
                            checkboxFilterSectionTitleTextView.setTypeface(defaultTypeFace);
                            checkboxFilterSectionTitleTextView.setText(filterJsonObject.getString("section_title"));

                            // When any saved filter exists, the whole saved map is passed to the
                            // adapter, and the adapter decides which checkboxes to preselect.
                            if(savedFilterMap != null && savedFilterMap.size() > 0){

                                checkboxFilterValuesRecyclerView.setAdapter(new CheckBoxFilterAdapter(
                                        this, filterJsonObject.getJSONArray("filter_values"),
                                        filterJsonObject.getString("section_title"), savedFilterMap));
                            }
                            else {
                                checkboxFilterValuesRecyclerView.setAdapter(new CheckBoxFilterAdapter(
                                        this, filterJsonObject.getJSONArray("filter_values"),
                                        filterJsonObject.getString("section_title")));
                            }

                            checkboxFilterValuesRecyclerView.setLayoutManager(new LinearLayoutManager(
                                    this, LinearLayoutManager.HORIZONTAL, false));

                            checkboxFilterLinearLayout.addView(checkboxFilterSectionTitleTextView);
                            checkboxFilterLinearLayout.addView(checkboxFilterValuesRecyclerView);

                            contentLinearLayout.addView(checkboxFilterLinearLayout);

                            break;
                    }

                }
            }

        }
        catch (Exception e){
            Log.d(TAG, "Loading filters Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Downloads the filter definitions for the saved city on a background thread; the body ends up
     * in result, and onPostExecute builds the screen from it.
     */
    private class GetFiltersAsync extends AsyncTask{
        HttpURLConnection urlConnection;

        @Override
        protected Object doInBackground(Object[] objects) {
            try{

                // The city id is read from the same preferences entry that onCreate uses for the
                // city name.
                String cityID = new JSONObject(CVM.getObjectStringFromSharedPrefs(
                        SearchActivity.this, "sp_user_city_data")).getString("city_data_id");

                URL filterUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getcriteriapartialapi/appkey/YOUR_APP_KEY/cityid/"
                        + cityID);


                Log.d(TAG, "Filters URL " + filterUrl.toString());

                urlConnection = (HttpURLConnection) filterUrl.openConnection();

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                readStream(in);
            }
            catch (Exception e){
                Log.d(TAG, "Fetching Filters Err " + e.toString());
                e.printStackTrace();
            } finally {
                // The connection is disconnected whether the download succeeded or failed; if
                // opening it threw, the field is still null and is skipped.
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            // The task returns nothing; onPostExecute reads the shared result field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Skipped once onDestroy has run, so views are not added to a destroyed activity.
            if(isActivityAvailable){
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                loadFilteres();
            }
        }
    }

    /**
     * Fetches type-ahead suggestions for the text passed as the first execute argument and
     * attaches them to the search box.
     */
    private class GetSearchResultsAsync extends AsyncTask {
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                ProgressBar progressBar = (ProgressBar) searchViewLayout
                        .findViewById(R.id.pb_view_search_activity_search);
                // The progress bar and cancel label are shown when a request starts; the click
                // listener is attached only when the label goes from hidden to visible.
                if(progressBar.getVisibility() != View.VISIBLE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                TextView cancelTextView = (TextView) searchViewLayout
                        .findViewById(R.id.tv_cancel_view_search_activity_search);
                if(cancelTextView.getVisibility() != View.VISIBLE){
                    cancelTextView.setVisibility(View.VISIBLE);
                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels whichever request the field holds when the label is tapped,
                            // which is the most recent one started by the text watcher.
                            getSearchResultsAsyncTask.cancel(true);
                        }
                    });
                }
            }
            catch (Exception e){
                Log.d(TAG, "PreExecuting Search Err " + e.toString());
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try{

                // This value is already encoded with %20 by the text watcher, so it can be placed
                // directly into the URL path.
                String searchStr = (String)objects[0];

                String cityID = new JSONObject(CVM.getObjectStringFromSharedPrefs(
                        SearchActivity.this, "sp_user_city_data")).getString("city_data_id");

                URL searchAPIURL = new URL(APIAdapter.HOST + "/ApiController/Api/getlocationtypeaheadapi/appkey/YOUR_APP_KEY/cityid/"
                        + cityID + "/searchkey/" + searchStr);


                Log.d(TAG, "Search URL " + searchAPIURL.toString());

                urlConnection = (HttpURLConnection) searchAPIURL.openConnection();

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                readStream(in);
            }
            catch (Exception e){
                Log.d(TAG, "Fetching Search Results Err " + e.toString());
                e.printStackTrace();
            } finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A new adapter is built from result on every response, so the dropdown always shows
            // the latest suggestions and the click handler indexes into the same array.
            super.onPostExecute(o);
            try{
                AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchViewLayout
                        .findViewById(R.id.actv_search_view_search_activity_search);

                SearchActivityResultsAdapter searchActivityResultsAdapter =
                        new SearchActivityResultsAdapter(SearchActivity.this,
                                R.layout.view_search_suggestions_activity_search, new JSONArray(result));

                // The click listener is attached here rather than in loadFilteres because a
                // suggestion can only be clicked once results exist.
                searchAutoCompleteTextView.setOnItemClickListener(mAutocompleteClickListener);
                searchAutoCompleteTextView.setAdapter(searchActivityResultsAdapter);

                // Hide progress bar and cancel button once search results are loaded
                ((ProgressBar)searchViewLayout.findViewById(R.id.pb_view_search_activity_search)).
                        setVisibility(View.GONE);
                ((TextView)searchViewLayout.findViewById(R.id.tv_cancel_view_search_activity_search)).
                        setVisibility(View.GONE);
            }
            catch (Exception e){
                Log.d(TAG, "Post Search Response Err " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the activity as gone for GetFiltersAsync.onPostExecute, which checks this flag before
     * it builds any views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityAvailable = false;
    }
}
