/*
 * Shows the user's shortlisted restaurants as a vertical list. onCreate styles the toolbar, loads
 * a progress fragment into the content layout, then picks one of two requests: signed-up users ask
 * the server by their user id, while others send the shortlist string kept on the device. Each
 * Retrofit callback first checks isActivityDestroyed, which only onDestroy sets. It then removes
 * the progress fragment and either builds a RecyclerView of the results or loads a not-found,
 * something-wrong or connection-failed fragment in the same container. For signed-up users, ids
 * the server returns are also added to the local shortlist.
 */
package com.torrevex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.torrevex.R;
import com.torrevex.adapters.RestaurantJSONListAdapater;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.hashmaps.ShortListedRestaurantsInputParams;
import com.torrevex.model.hashmaps.UnsignedShortListHash;
import com.torrevex.model.restaurant_list.ListJsonResponseRestaurant;
import com.torrevex.model.restaurant_list.Restaurant;
import com.torrevex.model.restaurant_list.ShortListedRestaurantsListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShortListedrestaurantsActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout contentLinearLayout;
    /**
     * Set only in onDestroy and read by all four callbacks, so a response that arrives after the
     * activity is finished does no fragment work.
     */
    boolean isActivityDestroyed = false;
    /**
     * Created inside a callback, so this and the two fields below stay null until a non-empty list
     * arrives.
     */
    RecyclerView restaurantsListRecyclerView;
    RestaurantJSONListAdapater mAdapter;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the Calligraphy wrapper before the superclass keeps it, as
        // that library needs to apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_restaurants);
        toolbar = (Toolbar)findViewById(R.id.toolbar_activity_shortlisted_restaurants);
        contentLinearLayout = (LinearLayout)findViewById(R.id.ll_content_activity_shortlisted_restaurants);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        toolbar.setTitle("Shortlist");
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar set just above. The up arrow enabled here is
        // handled by the home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Loaded before either request starts. Each callback removes it before loading its own
        // content into the same container.
        CVM.loadProgressBarFragment(R.id.ll_content_activity_shortlisted_restaurants,getSupportFragmentManager());
        Call<ShortListedRestaurantsListResponse> restaurantCall;
        // Signed-up users are looked up by their stored user id. Everyone else falls to the else
        // branch, which uses only the locally saved shortlist string.
        if(CVM.getUserSignedUpStatus(this)) {
            ShortListedRestaurantsInputParams inputParams = new ShortListedRestaurantsInputParams(CVM.getUserFromSharedPrefs(this).getUser_Id());
            restaurantCall = APIAdapter.getApiService().getShortlistedRestaurants(inputParams.getShortListedInputParams());

            restaurantCall.enqueue(new Callback<ShortListedRestaurantsListResponse>() {
                @Override
                public void onResponse(Call<ShortListedRestaurantsListResponse> call, Response<ShortListedRestaurantsListResponse> response) {
                    // Skips all UI work once onDestroy has run, because fragment transactions on a
                    // finished activity's manager would fail.
                    if(!isActivityDestroyed) {
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        try {
                            // Retrofit gives a null body for non-2xx replies. That null, or a null
                            // anywhere in this chain, throws NullPointerException, which the catch
                            // below turns into the something-wrong fragment.
                            List<Restaurant> restaurantsListObject = response.body().getShortlist_details().getRestaurantListData();
                            Log.d("response :", String.valueOf(restaurantsListObject.size()));
                            if (restaurantsListObject.isEmpty()) {
                                CVM.loadRestaurantsNotFound(R.id.ll_content_activity_shortlisted_restaurants,getSupportFragmentManager());
                            } else {
                                int sNumber = restaurantsListObject.size();
                                if (sNumber > 0) {
                                    // Adds each returned id to local storage unless it is already
                                    // there, so ids shortlisted on the server become known on the
                                    // device. For example, if the server returns ids 5 and 8 and 5
                                    // is already saved, only 8 is saved. Nothing is removed here.
                                    for (int i = 0; i < sNumber; i++) {
                                        if (!CVM.isRestraurantUserShortlisted(ShortListedrestaurantsActivity.this, restaurantsListObject.get(i).getId())) {
                                            CVM.saveUserShortListedRestaurantToSharedPrefs(ShortListedrestaurantsActivity.this, restaurantsListObject.get(i).getId());
                                        }
                                    }
                                }
                                // The list view is made in code rather than the layout, with
                                // MATCH_PARENT in both directions so it fills contentLinearLayout
                                // once added.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                restaurantsListRecyclerView = new RecyclerView(ShortListedrestaurantsActivity.this);
                                restaurantsListRecyclerView.setLayoutParams(layoutParams);

                                // Wraps the response list itself. The adapter gets this list, not
                                // a copy made here.
                                mAdapter = new RestaurantJSONListAdapater(ShortListedrestaurantsActivity.this, restaurantsListObject, true);
                                mLayoutManager = new LinearLayoutManager(ShortListedrestaurantsActivity.this);
                                restaurantsListRecyclerView.setLayoutManager(mLayoutManager);
                                restaurantsListRecyclerView.setAdapter(mAdapter);
                                // The list appears only now, after the data and adapter are ready.
                                contentLinearLayout.addView(restaurantsListRecyclerView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CVM.loadSomethingWrongFragment(R.id.ll_content_activity_shortlisted_restaurants,getSupportFragmentManager());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShortListedRestaurantsListResponse> call, Throwable t) {
                    // Retrofit calls this on network errors or when the response cannot be
                    // converted, so no body is available here.
                    if(!isActivityDestroyed) {
                        Log.d("response :", t.toString());
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        CVM.loadConnectionFailedFragment(R.id.ll_content_activity_shortlisted_restaurants,getSupportFragmentManager());
                    }
                }
            });
        }
        else {
            // An empty or null string means nothing is shortlisted on the device. In that case no
            // request is made and the not-found fragment is shown directly.
            String shortlistedRestaurants = CVM.getShortlistedRestaurants(this);
            // matches("") is true only for the empty string, so together with the null check this
            // needs at least one character before a request is sent.
            if(shortlistedRestaurants!=null && !shortlistedRestaurants.matches("")) {
                // Turns the stored string into the request parameters for the unsigned-shortlist
                // endpoint.
                UnsignedShortListHash listHash = new UnsignedShortListHash(shortlistedRestaurants);
                Call<ListJsonResponseRestaurant> responseCall = APIAdapter.getApiService().getUnsignedShortlists(listHash.getUnsignedShortlistedParams());
                responseCall.enqueue(new Callback<ListJsonResponseRestaurant>() {
                    @Override
                    public void onResponse(Call<ListJsonResponseRestaurant> call, Response<ListJsonResponseRestaurant> response) {
                        if (!isActivityDestroyed) {
                            CVM.removeProgressBarFragment(getSupportFragmentManager());
                            try {
                                // This response type holds the list at the top level, without the
                                // shortlist-details wrapper used for signed-up users. A null body
                                // again lands in the catch below.
                                List<Restaurant> restaurantsListObject = response.body().getRestaurantListData();
                                if (restaurantsListObject.isEmpty()) {
                                    CVM.loadRestaurantsNotFound(R.id.ll_content_activity_shortlisted_restaurants, getSupportFragmentManager());
                                } else {
                                    // Same list setup as in the signed-up branch. Nothing is
                                    // written back to local storage here, since the ids came from
                                    // there.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    restaurantsListRecyclerView = new RecyclerView(ShortListedrestaurantsActivity.this);
                                    restaurantsListRecyclerView.setLayoutParams(layoutParams);
                                    mAdapter = new RestaurantJSONListAdapater(ShortListedrestaurantsActivity.this, restaurantsListObject, true);
                                    mLayoutManager = new LinearLayoutManager(ShortListedrestaurantsActivity.this);
                                    restaurantsListRecyclerView.setLayoutManager(mLayoutManager);
                                    restaurantsListRecyclerView.setAdapter(mAdapter);
                                    contentLinearLayout.addView(restaurantsListRecyclerView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CVM.loadSomethingWrongFragment(R.id.ll_content_activity_shortlisted_restaurants, getSupportFragmentManager());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ListJsonResponseRestaurant> call, Throwable t) {
                        if (!isActivityDestroyed) {
                            Log.d("response :", t.toString());
                            CVM.removeProgressBarFragment(getSupportFragmentManager());
                            CVM.loadConnectionFailedFragment(R.id.ll_content_activity_shortlisted_restaurants, getSupportFragmentManager());
                        }
                    }
                });
            }
            else {
                // Reached without any request, so no callback runs after this.
                CVM.loadRestaurantsNotFound(R.id.ll_content_activity_shortlisted_restaurants, getSupportFragmentManager());
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow is handled here. Other items go to the superclass.
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Closes this screen, so the up arrow acts like going back rather than starting a
                // parent activity.
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy(). Callbacks run on the main thread, so any later one sees
        // true and returns without touching the fragment manager.
        isActivityDestroyed = true;
    }
}
