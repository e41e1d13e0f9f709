/*
 * Shows a paged list of restaurants for the user's saved city and loads more rows as the user
 * scrolls. onCreate picks request parameters from the launching Intent and passes them to
 * getRestaurants, which fetches the first page of 10, builds the adapter and sets up
 * pull-to-refresh and the scroll listener. loadMoreItems fetches later pages using the shared
 * inputParamsMap and CURRENT_OFFSET. removeLoadingBar takes out the temporary row it added. A null
 * body or a failed call leaves the list alone and shows an error instead. Every network callback
 * checks isActivityDestroyed before touching the UI except the failure path of loadMoreItems.
 */
package com.torrevex.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.search.SearchActivity;
import com.torrevex.adapters.RestaurantJSONListAdapater;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.hashmaps.InputParametersHashMapRestaurants;
import com.torrevex.model.restaurant_list.ListJsonResponseRestaurant;
import com.torrevex.model.restaurant_list.Restaurant;
import com.torrevex.model.search.SearchResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds the current list, its adapter and the paging flags as fields, because the asynchronous
 * callbacks and scroll listeners read and change them.
 */
public class ListPageActivity extends AppCompatActivity {

    private static final String TAG = ListPageActivity.class.getSimpleName();
    LinearLayout restaurantListLinearLayout;
    /**
     * Set only in onDestroy, so Retrofit callbacks that arrive after the activity is gone skip
     * their UI work.
     */
    boolean isActivityDestroyed = false;
    /**
     * Read by the Up handler: when true, Up relaunches this activity with a bare Intent instead of
     * opening MainActivity.
     */
    boolean isFromGoOutForMeal;
    //Network task
    Call<List<SearchResult>> searchListCall;
    RecyclerView restaurantsListRecyclerView;
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The list backing the adapter; paging appends to it and refresh clears it, so adapter
     * positions follow its indices directly.
     */
    List<Restaurant> restaurantsListObject;
    Intent footerIntent;
    String query;
    Toolbar searchResActivityToolbar;
    TextView toolbarTitleTextView;
    String searchQueryString;

    // Set while more items are being loaded
    boolean mIsLoading = false;

    // Flag to determine if all data has been loaded
    boolean mIsLastPage = false;

    /**
     * Serves as both the offset of the next page request and the index where loadMoreItems places
     * its temporary row; it starts at 10 because the first page always requests offset 0 with a
     * limit of 10.
     */
    int CURRENT_OFFSET = 10;

    /**
     * Parameters of the latest first-page request, kept so that paging and refresh resend the same
     * query with only "offset" changed.
     */
    Map<String, String> inputParamsMap = new HashMap<>();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that the custom fonts apply to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_list_page);

            // setStatusBarColor only exists from Lollipop onward, and it needs the
            // system-bar-backgrounds flag with translucency cleared to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(this.getResources().getColor(R.color.colorAppDarkYellow));
            }


            Typeface defualtTypeface = CVM.getDefaultTypeFace(this);
            restaurantsListRecyclerView = (RecyclerView) findViewById(R.id.rv_list_restaurants_activity_search);
            searchResActivityToolbar = (Toolbar) findViewById(R.id.toolbar_activity_search_results);
            toolbarTitleTextView = (TextView) searchResActivityToolbar.findViewById(R.id.tv_title_toolbar_activity_search_results);
            restaurantListLinearLayout = (LinearLayout) findViewById(R.id.ll_restaurant_list_activity_search_results);


            // This seeds the Up behaviour; getRestaurants also forces it to true when a search
            // returns nothing.
            isFromGoOutForMeal = getIntent().getBooleanExtra("go_out_for_meal", false);

            //Get intent data
            query = getIntent().getStringExtra("query");
            //Setup Toolbar
            JSONObject cityJsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data"));
            // The saved city JSON must contain "city_name" and "city_data_id"; if either is
            // missing or the prefs string is not JSON, the exception lands in the outer catch and
            // no request is made.
            final String cityName = cityJsonObject.getString("city_name");

            searchResActivityToolbar.setBackgroundColor(this.getResources().getColor(R.color.colorAppYellow));
            setSupportActionBar(searchResActivityToolbar);

            toolbarTitleTextView.setText(cityName);
            toolbarTitleTextView.setTypeface(defualtTypeface);
            toolbarTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the city name opens the city picker and finishes this screen, and
                    // CLEAR_TOP drops activities stacked above an existing LocationsActivity
                    // instance.
                    Intent locationsIntent = new Intent(ListPageActivity.this, LocationsActivity.class);
                    locationsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(locationsIntent);
                    finish();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            String filtersStr = getIntent().getStringExtra("filters");
            // Four launch modes, checked in this order: explicit filters, a text query, a
            // category, or the city's default list.
            if (filtersStr != null && !filtersStr.matches("")) {
                // This local map hides the field of the same name; getRestaurants copies whatever
                // map it is given into the field, so paging still sees these parameters.
                Map<String, String> inputParamsMap = new HashMap<>();

                Map<String, String> filtersMap = (Map<String, String>) getIntent().getSerializableExtra("filters_map");
                inputParamsMap.putAll(filtersMap);

                String lat = CVM.getObjectStringFromSharedPrefs(this, "lat");
                String lng = CVM.getObjectStringFromSharedPrefs(this, "lng");

                // Location is added only when both coordinates are stored and non-empty, so the
                // request is never sent with only one of them.
                if (lat != null && !lat.matches("") && lng != null && !lng.matches("")) {
                    inputParamsMap.put("lat", lat);
                    inputParamsMap.put("lng", lng);
                }

                inputParamsMap.put("appkey", "YOUR_APP_KEY");
                inputParamsMap.put("isMap", String.valueOf(false));
                inputParamsMap.put("paginate", String.valueOf(true));
                // A limit of 10 matches the page size assumed by CURRENT_OFFSET, the less-than-10
                // last-page check and the scroll threshold.
                inputParamsMap.put("limit", "10");
                inputParamsMap.put("offset", String.valueOf("0"));

                String cityId = cityJsonObject.getString("city_data_id");
                inputParamsMap.put("searchCityId", cityId);

                getRestaurants(inputParamsMap);

            } else if (query != null) {
                searchQueryString = query;
                handleIntent(getIntent(), query);
            } else if (getIntent().getBooleanExtra("from_category", false)) {
                Log.d(TAG, "Executing category");
                // With stored coordinates the category request asks for the nearest restaurants;
                // without them it falls back to a plain category query for the city.
                String category = getIntent().getStringExtra("filter_value");
                String lat = CVM.getObjectStringFromSharedPrefs(this, "lat");
                String lng = CVM.getObjectStringFromSharedPrefs(this, "lng");
                int cityId = Integer.parseInt(cityJsonObject.getString("city_data_id"));
                if (lat != null && !lat.matches("") && lng != null && !lng.matches("")) {
                    //Get restaurants from the nearest location.
                    InputParametersHashMapRestaurants inputParametersHashMapRestaurntsObj = new InputParametersHashMapRestaurants(cityId, 0, category, lat, lng);
                    getRestaurants(inputParametersHashMapRestaurntsObj.getInputParamsForNearestRestaurant());
                } else {
                    InputParametersHashMapRestaurants inputParametersHashMapRestaurntsObj = new InputParametersHashMapRestaurants(cityId, 0, category);
                    getRestaurants(inputParametersHashMapRestaurntsObj.getInputParamsForCategory());
                }
            } else {
                Log.d(TAG, "Executing non category");

                // Integer.parseInt throws if city_data_id is not numeric, which ends in the outer
                // catch like the other setup failures.
                int cityId = Integer.parseInt(cityJsonObject.getString("city_data_id"));
                InputParametersHashMapRestaurants inputParametersHashMapRestaurntsObj = new InputParametersHashMapRestaurants(cityId, 0);

                Map inputParamsList = inputParametersHashMapRestaurntsObj.geInputParamsRestaurnats();

                // When search criteria came with the Intent, they replace the "searchLocation" key
                // of the default city parameters before the request.
                if (getIntent().getBooleanExtra("has_search_criteria", false)) {
                    inputParamsList.remove("searchLocation");
                    inputParamsList.put("searchCriteria", getIntent().getStringExtra("search_criteria"));
                }

                getRestaurants(inputParamsList);
            }

        } catch (Exception e) {
            // Any setup failure is only logged, leaving the layout in place with no list and no
            // progress indicator.
            Log.d(TAG, "List Page Err " + e.toString());
            e.printStackTrace();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored Intent makes later getIntent() calls, such as in the Up handler,
        // see the new extras.
        setIntent(intent);
        searchQueryString = getIntent().getStringExtra("query");
        setUpToolbar(getIntent());
    }

    private void setUpToolbar(Intent intent) {
        // Removing all toolbar child views also removes the tappable city title, so the plain
        // toolbar title set next is the only text shown.
        searchResActivityToolbar.removeAllViews();
        searchResActivityToolbar.setTitle("Search results \"" + searchQueryString + "\"");
        searchResActivityToolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        handleIntent(intent, searchQueryString);
    }

    private void handleIntent(Intent intent, String query) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Redraws existing rows on return, because other screens may have changed data the
            // rows display; before the first successful load there is no adapter.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("On Resume Exception", e.toString());
        }

    }

    /**
     * Starts a fresh first-page load: it resets the paging flags, hides the list behind a progress
     * fragment and, on success, replaces the adapter and layout manager entirely.
     */
    private void getRestaurants(Map inputParametersHashMapRestaurnts) {

        // Stored before the call so the refresh and load-more paths reuse exactly these
        // parameters.
        inputParamsMap = inputParametersHashMapRestaurnts;
        mIsLastPage = false;
        mIsLoading = false;
        // The list stays hidden until a non-empty first page arrives; empty, error and failure
        // outcomes show a fragment in the container instead.
        restaurantsListRecyclerView.setVisibility(View.GONE);

        CVM.loadProgressBarFragment(R.id.ll_restaurant_list_activity_search_results, getSupportFragmentManager());
        Call<ListJsonResponseRestaurant> listJsonResponseRestaurantCall = APIAdapter.getApiService().getJSONListOfRestaurants(inputParametersHashMapRestaurnts);
        listJsonResponseRestaurantCall.enqueue(new Callback<ListJsonResponseRestaurant>() {
            @Override
            public void onResponse(Call<ListJsonResponseRestaurant> call, Response<ListJsonResponseRestaurant> response) {
                // Callbacks can arrive after onDestroy, when fragment transactions and view
                // lookups would no longer be valid.
                if (!isActivityDestroyed) {
                    CVM.removeProgressBarFragment(getSupportFragmentManager());
                    // The refresh spinner is stopped here because pull-to-refresh reaches this
                    // same method.
                    final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_list_page);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        // A null body throws NullPointerException here, which the catch below
                        // turns into the "something wrong" fragment.
                        restaurantsListObject = response.body().getRestaurantListData();
                        Log.d("response :", String.valueOf(restaurantsListObject.size()));


                        // On an empty result the query extra is removed and the go-out flag is
                        // set, so a later Up press reloads the city list instead of this search.
                        if (restaurantsListObject.isEmpty()) {
                            CVM.showShortToast(ListPageActivity.this, "No restaurants found with given search criteria");
                            // Up then leads to the whole city's list.
                            getIntent().removeExtra("query");
                            // The extra is written into the current Intent so that the flag is
                            // also stored on it, not just in the field.
                            if (!getIntent().getBooleanExtra("go_out_for_meal", false)) {
                                getIntent().putExtra("go_out_for_meal", true);
                            }
                            isFromGoOutForMeal = true;
                            CVM.loadRestaurantsNotFound(R.id.ll_restaurant_list_activity_search_results, getSupportFragmentManager());
                        } else {
                            //If list is not empty

                            restaurantsListRecyclerView.setVisibility(View.VISIBLE);
                            //List response adapter implementation


                            mAdapter = new RestaurantJSONListAdapater(ListPageActivity.this, restaurantsListObject, false);
                            mLayoutManager = new LinearLayoutManager(ListPageActivity.this);
                            restaurantsListRecyclerView.setLayoutManager(mLayoutManager);
                            restaurantsListRecyclerView.setAdapter(mAdapter);


                            // Fewer than 10 rows means the server has no further page, e.g. 4
                            // results put a closing placeholder at index 4 and block scrolling
                            // loads.
                            final int numberOfFeeds = restaurantsListObject.size();

                            // Both flags are set so the scroll listener's guard never calls
                            // loadMoreItems for a list that is already complete.
                            if (numberOfFeeds < 10) {

                                mIsLastPage = true;
                                mIsLoading = true;

                                // A placeholder entry with id 0 and verified true is appended
                                // after the last real row; loadMoreItems adds the same one at its
                                // own end of data.
                                Restaurant res = new Restaurant();
                                res.setId(0);
                                res.setVerified(true);
                                restaurantsListObject.add(res);

                                mAdapter.notifyItemInserted(numberOfFeeds);
                            }


                            //Setup pull to refresh
                            refreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posting to the layout defers listener setup until the view's
                                    // message queue runs, after this response has finished its
                                    // work.
                                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                                        @Override
                                        public void onRefresh() {
                                            // Refresh restarts from offset 0 with an empty list;
                                            // getRestaurants then builds a new adapter, and the
                                            // next page starts at 10 again.
                                            CURRENT_OFFSET = 10;


                                            // The list is emptied before the reload so that the
                                            // adapter built by getRestaurants starts clean and
                                            // CURRENT_OFFSET 10 again matches the list size after
                                            // the first page.
                                            restaurantsListObject.clear();

                                            inputParamsMap.put("offset", "0");
                                            getRestaurants(inputParamsMap);
                                        }
                                    });
                                }
                            });

                            //Load more feeds
                            restaurantsListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Values come from the layout manager created for the current
                                    // adapter, which is replaced on every first-page load.
                                    int visibleItemCount = mLayoutManager.getChildCount();
                                    int totalItemCount = mLayoutManager.getItemCount();
                                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                                    // mIsLoading blocks overlapping page requests and mIsLastPage
                                    // stops requests after a short page.
                                    if (!mIsLoading && !mIsLastPage) {
                                        // Loads when the last row is visible: with 10 rows, 5
                                        // visible and the first visible at 5, 5 + 5 >= 10 fires;
                                        // first >= 0 excludes an empty layout and the 10-row
                                        // minimum skips a short first page.
                                        if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {

                                            loadMoreItems();
                                        }
                                    }
                                }
                            });


                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CVM.loadSomethingWrongFragment(R.id.ll_restaurant_list_activity_search_results, getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onFailure(Call<ListJsonResponseRestaurant> call, Throwable t) {
                if (!isActivityDestroyed) {
                    t.printStackTrace();
                    Log.d("response :", t.toString());
                    CVM.removeProgressBarFragment(getSupportFragmentManager());
                    CVM.loadConnectionFailedFragment(R.id.ll_restaurant_list_activity_search_results, getSupportFragmentManager());

                }
            }
        });

    }


    /**
     * Fetches the next page at CURRENT_OFFSET, showing a temporary row at the list end while the
     * request runs.
     */
    private void loadMoreItems() {
        try {
            // Set first so scroll events during this request do not start a second one.
            mIsLoading = true;
            // This temporary entry (id 0, verified false) sits at index CURRENT_OFFSET, which
            // equals the list size when every earlier page held exactly 10 rows, and
            // removeLoadingBar removes it by that index.
            Restaurant res = new Restaurant();
            res.setId(0);
            res.setVerified(false);
            restaurantsListObject.add(res);
            mAdapter.notifyItemInserted(CURRENT_OFFSET);

            // Only the offset changes; every other parameter is the one stored by the last
            // getRestaurants call.
            inputParamsMap.put("offset", String.valueOf(CURRENT_OFFSET));

            Call<ListJsonResponseRestaurant> listJsonResponseRestaurantCall = APIAdapter.getApiService().getJSONListOfRestaurants(inputParamsMap);
            listJsonResponseRestaurantCall.enqueue(new Callback<ListJsonResponseRestaurant>() {
                @Override
                public void onResponse(Call<ListJsonResponseRestaurant> call, Response<ListJsonResponseRestaurant> response) {
                    // Only this success path checks the destroyed flag before touching views.
                    if (!isActivityDestroyed) {
                        ListJsonResponseRestaurant listJsonResponseRestaurntObj = response.body();
                        // The temporary row is removed before new rows are appended so they start
                        // at index CURRENT_OFFSET.
                        removeLoadingBar();

                        // With a null body mIsLoading stays true, so no further page is requested
                        // from this list.
                        if (listJsonResponseRestaurntObj != null) {
                            mIsLoading = false;
                            final int numberOfFeeds = listJsonResponseRestaurntObj.getRestaurantListData().size();
                            if (numberOfFeeds > 0) {

                                for (int i = 0; i < numberOfFeeds; i++) {
                                    restaurantsListObject.add(listJsonResponseRestaurntObj.getRestaurantListData().get(i));
                                }

                                // Example: after the first page CURRENT_OFFSET is 10, so 10 new
                                // rows fill indices 10 to 19 and the offset becomes 20.
                                mAdapter.notifyItemRangeInserted(CURRENT_OFFSET, numberOfFeeds);
                                // The offset advances by the page size even when fewer than 10
                                // rows came back, which only matters if a later load runs, and the
                                // short page blocks that.
                                CURRENT_OFFSET += 10;

                            }

                            // An empty or short page ends paging: the flags stop the scroll
                            // listener and a closing placeholder goes after the last row, e.g. 3
                            // rows added at 20 to 22 put it at index 23.
                            if (numberOfFeeds < 10) {
                                mIsLastPage = true;
                                mIsLoading = true;
                                Restaurant res = new Restaurant();
                                res.setId(0);
                                res.setVerified(true);
                                restaurantsListObject.add(res);
                                mAdapter.notifyItemInserted(restaurantsListObject.size() - 1);
                            }
                        }
                        // Stops a refresh spinner left over from a pull-to-refresh that began
                        // during this page load.
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_list_page);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListJsonResponseRestaurant> call, Throwable t) {
                    // On failure the temporary row is removed and the flags are left as they were,
                    // so mIsLoading stays true and this list makes no further page requests.
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_list_page);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    removeLoadingBar();
                    CVM.showShortToast(ListPageActivity.this, "Something went wrong!");
                    Log.d(TAG, t.toString());
                }
            });

        } catch (Exception ex) {
            // Reached if building or sending the request throws, in which case the temporary row
            // stays in the list.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_list_page);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            Log.d(TAG, "Loading more items Err " + ex.toString());
            ex.printStackTrace();
        }

    }

    /**
     * Removes the temporary row added by loadMoreItems, relying on it still being at index
     * CURRENT_OFFSET.
     */
    private void removeLoadingBar() {
        try {
            // Throws when the index is out of range, such as after a refresh emptied the list; the
            // exception is only logged.
            restaurantsListObject.remove(CURRENT_OFFSET);
            // A full redraw is used here, so the single removed position is not passed to the
            // adapter.
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            Log.d(TAG, "removing load bar err " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.menu_shortlist_activity_search);

        // The shortlist item's action view is a TextView showing an icon-font heart glyph, styled
        // here instead of in the menu resource.
        TextView shortlist = (TextView) menuItem.getActionView();
        shortlist.setPadding(15, 0, 15, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shortlist.setTextAppearance(this, android.R.style.TextAppearance_Large);

        } else {
            shortlist.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        shortlist.setText(getResources().getText(R.string.fa_heart));
        shortlist.setTypeface(CVM.getFontAwsomeTypeFace(this));
        shortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-up users always open the shortlist screen; others open it only if the
                // locally stored shortlist string is non-empty, otherwise they see a toast.
                if (!CVM.getUserSignedUpStatus(ListPageActivity.this)) {
                    String shortlistedRests = CVM.getShortlistedRestaurants(ListPageActivity.this);
                    if (shortlistedRests != null && !shortlistedRests.matches("")) {
                        startActivity(new Intent(ListPageActivity.this, ShortListedrestaurantsActivity.class));
                    } else {
                        CVM.showShortToast(ListPageActivity.this, "You have not shortlisted any Restaurants");
                    }

                } else {
                    startActivity(new Intent(ListPageActivity.this, ShortListedrestaurantsActivity.class));
                }
            }
        });
        ComponentName componentName = new ComponentName(this, ListPageActivity.class);

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the parent call so any pending network callback sees it and skips UI work.
        isActivityDestroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.search_activity_search:
                //Open Search Activity
                Intent searchActivity = new Intent(ListPageActivity.this, SearchActivity.class);
                startActivity(searchActivity);
                finish();
                break;
            case android.R.id.home:
                // Up from a category list always goes to MainActivity, before the go-out flag is
                // considered.
                if (getIntent().getBooleanExtra("from_category", false)) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    // Finishing first and then starting the next screen replaces this one; a
                    // relaunch here carries no extras, so its onCreate takes the default city-list
                    // branch.
                    finish();
                    if (isFromGoOutForMeal) {
                        Intent intent = new Intent(ListPageActivity.this, ListPageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ListPageActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onBackPressed() {

        // Back always returns to MainActivity and closes this screen, whatever screen opened it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
