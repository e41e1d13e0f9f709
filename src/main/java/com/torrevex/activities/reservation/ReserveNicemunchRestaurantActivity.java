/*
 * Shows the reservation slots a restaurant has for the party size and date kept in shared
 * preferences, and passes the chosen slot on to the final reservation screen. onCreate shows a
 * progress fragment and starts GetAvailableSlotsForRes with the slots path from the intent. Its
 * onPostExecute then fills the container with either the slots fragment or a no-slots fragment, or
 * closes the screen when the connection fails. The slots adapter calls back through
 * onSlotSelected, which stores the slot data in fields and reveals the reserve button. onClick
 * then reads those fields to start ReservationFinalActivity.
 */
package com.torrevex.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.adapters.NicemunchReservationSlotsAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.LoadNicemunchSlotsFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class ReserveNicemunchRestaurantActivity extends AppCompatActivity implements NicemunchReservationSlotsAdapter.NicemunchReservationSlotsAdapterInterface, View.OnClickListener {
    // AsyncTasks
    private class GetAvailableSlotsForRes extends AsyncTask {
        /**
         * Set only after a successful read. onPostExecute branches on this field and ignores the
         * value returned by doInBackground.
         */
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            String getSlotsURL = (String) params[0];
            try {
                // The URL is APIAdapter.HOST, then /ApiController/Api/, then the caller's path
                // exactly as given. If the intent extra was missing, the path becomes the text
                // null.
                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/" + getSlotsURL);
                android.util.Log.d("Restaurant URL :", getRestauranDetailsUrl.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream slotsInputStream = urlConnection.getInputStream();
                InputStreamReader slotsInputStreamReader = new InputStreamReader(slotsInputStream);
                BufferedReader slotsBufferedReader = new BufferedReader(slotsInputStreamReader);
                // Only the first line of the body is kept, so the JSON must arrive on one line to
                // parse later. An empty body makes readLine return null, which takes the
                // could-not-connect branch. An HTTP error status makes getInputStream throw, which
                // lands in the catch below.
                responseData = slotsBufferedReader.readLine();
                return responseData;
            } catch (IOException e) {
                android.util.Log.d("Restaurant Exc:", e.toString());
                e.printStackTrace();
                // the field stays null, so onPostExecute treats this as a failed connection
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Skips all UI work once onDestroy has run, so no fragment transaction or finish is
            // attempted on a destroyed activity.
            if (isActivityRunnig) {
                // The progress fragment is removed before any branch runs, including the one that
                // closes the screen.
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                if (responseData != null) {
                    // slots found, load slots fragment..
                    JSONObject dataJsonObject;
                    try {
                        dataJsonObject = new JSONObject(responseData);
                        JSONArray jsonArray = dataJsonObject.getJSONArray("data");
                        // Only a non-empty "data" array loads the slots fragment. An empty one shows
                        // no slots found; malformed JSON or a missing "data" key goes to the catch
                        // block, which shows the same.
                        if (jsonArray.length() > 0) { // slots found
                            android.util.Log.d("respponse :", jsonArray.toString());
                            // The whole raw response, not just the data array, is handed on for
                            // the slots fragment to parse.
                            loadSlotsFragment(responseData);
                        } else {
                            // The restaurant contact from the intent extra is passed to the
                            // no-slots fragment along with the container it fills.
                            CVM.loadNoSlotsFoundFragment(R.id.ll_slots_activity_reserve_nicemunch, getIntent().getStringExtra("reser_rest_contact_extra"), getSupportFragmentManager());
                        }
                    } catch (JSONException e) {
                        android.util.Log.d("Error :", e.toString());
                        e.printStackTrace();
                        // request success but no response, hence show no slots found layout...
                        CVM.loadNoSlotsFoundFragment(R.id.ll_slots_activity_reserve_nicemunch, getIntent().getStringExtra("reser_rest_contact_extra"), getSupportFragmentManager());
                    }
                } else { // no internet connection... backPress to prev activ
                    CVM.showShortToast(ReserveNicemunchRestaurantActivity.this, "Could not connect.");
                    // With no data the screen closes and returns to whichever screen opened it.
                    finish();
                }
            }
        }
    }

    // Views
    Button reserveButton;

    // vars
    String urlString;
    String nicemunchRDataURLString;
    String reservationURLDataString, restaurantNameString, slotTimeString;
    /**
     * True from construction until onDestroy. The slot task reads it to decide whether its result
     * may still change the UI.
     */
    boolean isActivityRunnig = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityRunnig = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_nicemunch_restaurant);
        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reserve_nicemunch_restaurant);
        setUpToolbar(toolbar);
        // get data from intent
        urlString = getIntent().getStringExtra("nicemunch_rest_res_url");
        nicemunchRDataURLString = getIntent().getStringExtra("nicemunch_reservation_url_data");
        // Party size and date come from shared preferences rather than the intent, and are used
        // only for the header text below.
        String partySizeString = CVM.getObjectStringFromSharedPrefs(ReserveNicemunchRestaurantActivity.this, "reser_party_size_extra");
        String reservationDateString = CVM.getObjectStringFromSharedPrefs(ReserveNicemunchRestaurantActivity.this, "reser_date_extra");
        reserveButton = (Button) findViewById(R.id.bt_reserve_nicemunch_restaurant_activity_reservation);
        reserveButton.setOnClickListener(this);
        // Hidden until onSlotSelected shows it, so a reservation cannot start before a slot is
        // picked and the fields sent in onClick are set.
        reserveButton.setVisibility(View.INVISIBLE);
        // show progress fragment
        CVM.loadProgressBarFragment(R.id.ll_slots_activity_reserve_nicemunch, getSupportFragmentManager());
        // set slots available for s people text
        String slotsText = "Reservation times available for " + partySizeString + " people on " + reservationDateString;
        TextView selectTimeSlotTextView = (TextView) findViewById(R.id.tv_time_slot_activity_reserve_nm_restaurant);
        selectTimeSlotTextView.setText(slotsText);
        // change time text view
        TextView changeTimeTextView = (TextView) findViewById(R.id.tv_change_time_activity_reserve_nicemunch_restaurant);
        changeTimeTextView.setOnClickListener(this);
        // start Async Task to get slots
        GetAvailableSlotsForRes getAvailableSlotsForRes = new GetAvailableSlotsForRes();
        // Runs once per onCreate, and its callback fills the same container that the progress
        // fragment occupies.
        getAvailableSlotsForRes.execute(urlString);
    }

    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        // The title comes from the restaurant name extra, and loadSlotsFragment passes that same
        // extra to the slots fragment.
        toolbar.setTitle(getIntent().getStringExtra("nicemunch_reservation_res_name_extra"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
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

    /**
     * The slots adapter calls this when a slot is tapped. Each call overwrites the stored values,
     * so only the latest tap counts. For example, a slot of 7:30 with a reserve string of Reserve
     * labels the button Reserve 7:30.
     */
    @Override
    public void onSlotSelected(String reservationURLData, String restaurantName, String slotTime) {
        reserveButton.setVisibility(View.VISIBLE);
        reservationURLDataString = reservationURLData;
        restaurantNameString = restaurantName;
        slotTimeString = slotTime;
        String rString = getResources().getString(R.string.reserve) + " " + slotTime;
        reserveButton.setText(rString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_time_activity_reserve_nicemunch_restaurant:
                // Change time only closes this screen, returning to the one that opened it.
                finish();
                break;
            case R.id.bt_reserve_nicemunch_restaurant_activity_reservation:
                // go to final reservation page
                Intent intent = new Intent(this, ReservationFinalActivity.class);
                intent.putExtra("nicemunch_reservation_url_data", reservationURLDataString); // this is the URL string to write reservation and payment request.
                intent.putExtra("restaurant_name_for_toolbar_in_final_res_activity", restaurantNameString); // restaurant name
                String dealString = getIntent().getStringExtra("deal_id");
                // A deal id is forwarded only when present and non-empty, since matches("") is
                // true only for the empty string.
                if (dealString != null && !dealString.matches("")) {
                    intent.putExtra("deal_id", dealString);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the container that held the progress fragment with the slot list. The fragment
     * receives the raw response, the reservation URL data and the restaurant name through its
     * arguments.
     */
    private void loadSlotsFragment(String responseData) {
        // load the slot selector fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        LoadNicemunchSlotsFragment loadNicemunchSlotsFragment = new LoadNicemunchSlotsFragment();
        // pack data onto bundle
        bundle.putString("slots_json_frament_extra", responseData);
        bundle.putString("nicemunch_reservation_url_data", nicemunchRDataURLString);
        bundle.putString("restaurant_name_for_toolbar_in_final_res_activity", getIntent().getStringExtra("nicemunch_reservation_res_name_extra"));
        // pack string to bundle and send to fragm
        loadNicemunchSlotsFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.ll_slots_activity_reserve_nicemunch, loadNicemunchSlotsFragment);
        // commitAllowingStateLoss lets this run from the task callback even after the activity
        // state has been saved, where commit would throw. In that case the transaction can be lost
        // if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
