/*
 * Shows the reservation slots passed in the Intent through DineDeskSlotsFragment and, once a slot
 * is picked, forwards the chosen booking data to ReservationFinalActivity. The fragment's adapter
 * calls onDinedeskSlotSelected, which stores that slot's URL data and reveals the reserve button.
 * The button's onClick then builds the next Intent from those stored fields. The button stays
 * hidden until a slot is chosen, which keeps onClick from running before the fields are set.
 */
package com.torrevex.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.torrevex.R;
import com.torrevex.adapters.DinedeskReservationSlotsAdapter;
import com.torrevex.fragments.DineDeskSlotsFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReserveDineDeskRestaurant extends AppCompatActivity implements View.OnClickListener, DinedeskReservationSlotsAdapter.DinedeskReservationSlotsAdapterInterface {

    Button reserveButton;
    Toolbar toolbar;

    /**
     * Read from the Intent in loadSlotsFragment and handed to the fragment. The values the final
     * screen receives come back through onDinedeskSlotSelected instead.
     */
    String dinedeskReservationURLDataString;
    String saveDDToNMDataURLString;

    /**
     * Set by onDinedeskSlotSelected and read by onClick.
     */
    String reservationUrlDataString;
    String saveReservationUrlDataString;
    String restaurantName;
    String slotLabel;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_nicemunch_restaurant);


        reserveButton = (Button) findViewById(R.id.bt_reserve_nicemunch_restaurant_activity_reservation);
        reserveButton.setOnClickListener(this);
        // Hidden until onDinedeskSlotSelected reports a slot.
        reserveButton.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reserve_nicemunch_restaurant);
        setUpToolbar(toolbar);

        loadSlotsFragment();


    }

    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));

        String restaurantName = getIntent().getStringExtra("dinedesk_reservation_res_name_extra");
        toolbar.setTitle(restaurantName);
        setSupportActionBar(toolbar);
        //get supportactionbar and set home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case (android.R.id.home):
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSlotsFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // getStringArrayListExtra returns an ArrayList or null, so the cast for putStringArrayList
        // holds.
        List<String> slots = getIntent().getStringArrayListExtra("dinedesk_rest_slots_extra");
        dinedeskReservationURLDataString = getIntent().getStringExtra("dinedesk_reservation_url_data");
        saveDDToNMDataURLString = getIntent().getStringExtra("nicemunch_reservatio_dd_data");

        DineDeskSlotsFragment dineDeskSlotsFragment = new DineDeskSlotsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("slots_json_frament_extra", (ArrayList<String>) slots);
        args.putString("dinedesk_reservation_url_data", dinedeskReservationURLDataString);
        args.putString("nicemunch_reservatio_dd_data", saveDDToNMDataURLString);
        // The restaurant name goes under the key ReservationFinalActivity reads for its toolbar
        // title.
        args.putString("restaurant_name_for_toolbar_in_final_res_activity", getIntent().getStringExtra("dinedesk_reservation_res_name_extra"));
        dineDeskSlotsFragment.setArguments(args);
        ft.replace(R.id.ll_slots_activity_reserve_nicemunch, dineDeskSlotsFragment);
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        // No nicemunch_reservation_url_data extra is put, so ReservationFinalActivity takes its
        // partner-then-save flow.
        Intent nicemunchFinalReservationIntent = new Intent(ReserveDineDeskRestaurant.this, ReservationFinalActivity.class);
        nicemunchFinalReservationIntent.putExtra("reservation_final_data_url", reservationUrlDataString);
        nicemunchFinalReservationIntent.putExtra("nicemunch_reservatio_dd_data", saveReservationUrlDataString);
        nicemunchFinalReservationIntent.putExtra("restaurant_name_for_toolbar_in_final_res_activity", restaurantName);

        String dealString = getIntent().getStringExtra("deal_id");
        // The deal id is forwarded only when it is present and non-empty.
        if (dealString != null && !dealString.matches("")) {
            nicemunchFinalReservationIntent.putExtra("deal_id",dealString);

        }

        startActivity(nicemunchFinalReservationIntent);

    }

    @Override
    public void onDinedeskSlotSelected(String reservationUrlData,String saveDiendeskUrlDataString,String resName, String slot) {

        // Each selection overwrites the previous one. The button label becomes the reserve string,
        // a space, then the slot label.
        reserveButton.setVisibility(View.VISIBLE);
        reservationUrlDataString=reservationUrlData;
        saveReservationUrlDataString=saveDiendeskUrlDataString;
        restaurantName=resName;
        slotLabel=slot;


        String buttonText = getResources().getString(R.string.reserve) + " " + slot;
        reserveButton.setText(buttonText);
    }
}
