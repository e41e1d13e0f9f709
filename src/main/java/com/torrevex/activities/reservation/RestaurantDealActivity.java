/*
 * Lists a restaurant's deals and sends the user, with any chosen deal, on to ReservationActivity.
 * onCreate reads a RestaurantDetailsController from the reservation_res_obj_extra extra for the
 * toolbar title, the deals list and the restaurant data. It builds the outgoing intent once,
 * seeded with the incoming deal_id. The adapter reports picks through onDealSelected, which
 * rewrites the deal on that intent, and the proceed button adds the remaining extras and starts
 * it.
 */
package com.torrevex.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.torrevex.R;
import com.torrevex.adapters.reservation.ReserveRestaurantDealRecyclerAdapter;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.model.deals_and_offers.RestaurantDeal;
import com.torrevex.model.restaurant_details.RestaurantData;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RestaurantDealActivity extends AppCompatActivity implements ReserveRestaurantDealRecyclerAdapter.OnRestaurantDealSelectedListener {

    private static final String TAG = RestaurantDealActivity.class.getSimpleName();
    /**
     * Built in onCreate and kept for the life of the screen, so deal picks and the proceed click
     * all write to the same intent.
     */
    Intent intent;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_restaurant_deal);
        intent = new Intent(this, ReservationActivity.class);
        intent.putExtra("deal_id", getIntent().getStringExtra("deal_id"));
        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reserve_restaurant_deal);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        // The toolbar title is the restaurant name held by the controller passed in the intent.
        toolbar.setTitle(((RestaurantDetailsController) getIntent().getSerializableExtra("reservation_res_obj_extra")).getRestaurantDataObject().getResname()); // get res name
        setSupportActionBar(toolbar);
        // Tints the back arrow white. If the drawable or action bar lookup fails, the error is
        // only logged and the default indicator stays.
        try {
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e) {
            Log.d(TAG, "White Arrow Err " + e.toString());
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The deals from the same controller feed the list, and the adapter reports picks back
        // through onDealSelected.
        List<RestaurantDeal> restaurantDeals = ((RestaurantDetailsController) getIntent().getSerializableExtra("reservation_res_obj_extra")).getRestaurantDealsList();
        RecyclerView dealsRecyclerView = (RecyclerView) findViewById(R.id.rv_deals_activity_reserve_restaurant_deal);
        dealsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReserveRestaurantDealRecyclerAdapter reserveRestaurantDealRecyclerAdapter = new ReserveRestaurantDealRecyclerAdapter(this, restaurantDeals);
        dealsRecyclerView.setAdapter(reserveRestaurantDealRecyclerAdapter);
        // Declared final so the click listener below can read it.
        final RestaurantData restaurantDataObject = ((RestaurantDetailsController) getIntent().getSerializableExtra("reservation_res_obj_extra")).getRestaurantDataObject();

        findViewById(R.id.bt_proceed_activity_reserve_restaurant_deal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied as an int with a default of 0, so a missing or non-int value arrives as
                // 0.
                intent.putExtra("reservation_rest_name_extra", getIntent().getIntExtra("reservation_rest_name_extra", 0));
                intent.putExtra("reservation_res_obj_extra", getIntent().getSerializableExtra("reservation_res_obj_extra"));
                // Restaurants with a listed id get a flag set to true plus that id, and others get
                // neither extra. Extras stay on the shared intent, so a second click sends them
                // again along with the latest deal.
                if (!restaurantDataObject.hasResListedId()) {
                    startActivity(intent);
                } else {
                    intent.putExtra("reservation_res_has_res_listed_id", true);
                    int id = restaurantDataObject.getReslisted_restaurant_id();
                    intent.putExtra("res_rest_res_listed_id", id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDealSelected(String id) {
        try {
            // Each selection replaces the earlier one, so only the last chosen deal id is passed
            // on. If no deal is picked, the deal_id this screen was started with (if any) is sent.
            intent.removeExtra("deal_id");
            intent.putExtra("deal_id", id);
        } catch (Exception e) {
            Log.d(TAG, "Error Adding Deal " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
