/*
 * Collects the guest's name, email, phone and special request, checks them, and books the table
 * with HTTP GET requests, choosing one of two flows by which URL extras the starting Intent
 * carries. When the nicemunch URL data extra is present, CompleteNicemunchReservation sends a
 * single save request. Otherwise CompleteDinedeskReservation first calls the partner endpoint and,
 * on status "Y", hands the returned booking id to SaveDinedeskReservationToNicemunch, which sends
 * the save request. All three tasks share one progress dialog and the URL strings held in fields.
 * Each flow ends either in a non-cancelable success dialog that returns to MainActivity or in a
 * toast followed by finish().
 */
package com.torrevex.activities.reservation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.extras.CVM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class ReservationFinalActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by any failed check in onClick and cleared at the end of every click, so the next tap
     * starts without a stale error.
     */
    boolean isErrorFlagABoolean = false;

    Button reserveButton;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    /**
     * Base path segments read from the Intent in onCreate; onClick rebuilds them with the guest
     * fields appended before it starts a task.
     */
    String dinedeskReservationURLDataString;
    String nicemunchReservationURLDataString;
    String saveDDToNMDataURLString;

    EditText nameEditText;
    EditText lastNameEditText;
    EditText emailEditText;
    EditText phoneEditText;
    EditText specialRequeustEditText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy fonts apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_final);

        phoneEditText = (EditText) findViewById(R.id.et_phone_number_final_reservation_activity);
        specialRequeustEditText = (EditText) findViewById(R.id.et_special_request_final_reservation_activity);
        reserveButton = (Button) findViewById(R.id.bt_reserve_now_final_reserve_activity);
        nameEditText = (EditText) findViewById(R.id.et_name_final_reservation_activity);
        emailEditText = (EditText) findViewById(R.id.et_email_final_reservation_activity);
        lastNameEditText = (EditText) findViewById(R.id.et_last_name_final_reservation_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reservation_final);
        setUpToolbar(toolbar);

        // Whether the nicemunch extra is null decides which flow onClick starts.
        // ReserveDineDeskRestaurant puts only the other two URL keys, so launches from there take
        // the partner-then-save path.
        dinedeskReservationURLDataString = getIntent().getStringExtra("reservation_final_data_url");
        nicemunchReservationURLDataString = getIntent().getStringExtra("nicemunch_reservation_url_data");
        saveDDToNMDataURLString = getIntent().getStringExtra("nicemunch_reservatio_dd_data");

        reserveButton.setOnClickListener(this);

        // One dialog is shared by all three tasks: each shows it in onPreExecute and dismisses it
        // in onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Reserving a table for you!");

    }

    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));

        // The same extra is read again later to name the restaurant in the success dialogs.
        String restaurantName = getIntent().getStringExtra("restaurant_name_for_toolbar_in_final_res_activity");
        toolbar.setTitle(restaurantName);
        setSupportActionBar(toolbar);
        //get supportactionbar and set home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen and returns to the previous one.
            case (android.R.id.home):
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Name is checked first, so when both name and email fail, focus and the keyboard go to
        // the name field. Email only takes focus when it is the first failure.
        if (!CVM.isValidName(nameEditText.getText().toString())) {
            isErrorFlagABoolean = true;
            nameEditText.setError("Invalid Name.");
            nameEditText.requestFocus();
            imm.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
        }

        if (!CVM.isValidEmail(emailEditText.getText().toString())) {

            if (!isErrorFlagABoolean) {
                emailEditText.requestFocus();
                imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
            }

            isErrorFlagABoolean = true;
            emailEditText.setError("Invalid Email.");
        }

        // Length limits are 50 characters for first and last name, 40 for email, 15 for phone and
        // 200 for the special request. These checks set error text but don't move focus.
        if (nameEditText.getText().toString().length() > 50) {
            nameEditText.setError("Name too long!");
            isErrorFlagABoolean = true;
        }
        if (lastNameEditText.getText().toString().length() > 50) {
            lastNameEditText.setError("Name too long!");
            isErrorFlagABoolean = true;
        }
        if (emailEditText.getText().toString().length() > 40) {
            emailEditText.setError("Email too long!");
            isErrorFlagABoolean = true;
        }
        if (phoneEditText.getText().toString().length() > 15) {
            phoneEditText.setError("Phone Number too long!");
            isErrorFlagABoolean = true;
        }
        // EditText.length() counts the characters of the current text, the same measure as the
        // getText().toString().length() checks above.
        if (specialRequeustEditText.length() > 200) {
            specialRequeustEditText.setError("Special Request too long!");
            isErrorFlagABoolean = true;
        }

        if (!isErrorFlagABoolean) {
            String firstname = Uri.encode(nameEditText.getText().toString());
            String lastName = Uri.encode(lastNameEditText.getText().toString());
            String email = Uri.encode(emailEditText.getText().toString());
            String phone = Uri.encode(phoneEditText.getText().toString());
            String specialReqest = Uri.encode(specialRequeustEditText.getText().toString());
            // The user id taken from shared preferences is appended as the last fixed segment.
            String userId = String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id());

            String dealString = getIntent().getStringExtra("deal_id");

            // Example path: base +
            // /fname/Ann/lname/Lee/email/a%40b.com/phone/555/splrequest//userid/7. An empty
            // special request leaves the empty segment that produces the double slash.
            if (nicemunchReservationURLDataString != null) {
                nicemunchReservationURLDataString = getIntent().getStringExtra("nicemunch_reservation_url_data") + "/fname/" + firstname + "/lname/" + lastName + "/email/" + email + "/phone/" + phone + "/splrequest/" + specialReqest + "/userid/" + userId;
                // matches("") is true only for the empty string, so /dealId/ is appended just when
                // a non-empty deal id was passed.
                if (dealString != null && !dealString.matches("")) {
                    nicemunchReservationURLDataString = nicemunchReservationURLDataString + "/dealId/" + dealString;

                }
                new CompleteNicemunchReservation().execute(nicemunchReservationURLDataString);
            } else {
                // The save URL is built here but sent only after the partner call returns an id.
                // SaveDinedeskReservationToNicemunch then appends /bokid/ to this field.
                saveDDToNMDataURLString = getIntent().getStringExtra("nicemunch_reservatio_dd_data") + "/fname/" + firstname + "/lname/" + lastName + "/email/" + email + "/phone/" + phone + "/splrequest/" + specialReqest + "/userid/" + userId;
                if (dealString != null && !dealString.matches("")) {
                    saveDDToNMDataURLString = saveDDToNMDataURLString + "/dealId/" + dealString;
                }
                // The partner request carries the same guest fields but no deal id.
                dinedeskReservationURLDataString = getIntent().getStringExtra("reservation_final_data_url") + "/fname/" + firstname + "/lname/" + lastName + "/email/" + email + "/phone/" + phone + "/splrequest/" + specialReqest + "/userid/" + userId;
                new CompleteDinedeskReservation().execute(dinedeskReservationURLDataString);
            }

        }
        // Cleared on every path, so one failed tap doesn't block the next.
        isErrorFlagABoolean = false;
    }

    // The save call answers a JSON object whose "status" is true only when the booking is stored.
    private boolean isSavedBoolean(String responseData) {
        try {
            return new JSONObject(responseData).getBoolean("status");
        } catch (JSONException e) {
            Log.d("Error :", e.toString());
            return false;
        }
    }

    /**
     * Single-step flow: sends the full nicemunch path to the saveapireservation endpoint and
     * reports the outcome.
     */
    private class CompleteNicemunchReservation extends AsyncTask {

        String urlString;
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            urlString = (String) objects[0];

            try {

                // Any run of whitespace becomes a single %20, so "a  b" becomes a%20b. This can
                // only come from the base path taken from the Intent, because the encoded guest
                // fields contain no whitespace.
                urlString = urlString.replaceAll("\\s+", "%20");

                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/saveapireservation/appkey/APP_KEY_PLACEHOLDER/" + urlString);
                Log.d("dd to nicemunch URL :", urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream restInputStream = urlConnection.getInputStream();
                InputStreamReader restInputStreamReader = new InputStreamReader(restInputStream);
                BufferedReader bufferedReader = new BufferedReader(restInputStreamReader);
                // Only the first line of the body is read. It is stored in the field, which is
                // what onPostExecute checks; the returned value is not used. On IOException the
                // field stays null, and onPostExecute reports that as "Could not connect."
                responseData = bufferedReader.readLine();
                return responseData;


            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                e.printStackTrace();
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressDialog.dismiss();

            // Success needs a body whose status is true. Any other body, including non-JSON that
            // isSavedBoolean turns into false, gives the "Could not continue" toast.
            if (responseData != null && isSavedBoolean(responseData)) {
                Log.d("Response :", responseData);

                AlertDialog.Builder builder = new AlertDialog.Builder(ReservationFinalActivity.this);
                builder.setTitle("Reservation success!");

                // Time, date and party size come from shared preferences under the reser_* keys,
                // not from this Intent.
                String time = CVM.getObjectStringFromSharedPrefs(ReservationFinalActivity.this, "reser_time_extra");

                String date = CVM.getObjectStringFromSharedPrefs(ReservationFinalActivity.this, "reser_date_extra");

                String partySize = CVM.getObjectStringFromSharedPrefs(ReservationFinalActivity.this, "reser_party_size_extra");

                builder.setMessage("Your reservation for party Size " + partySize + " at " + getIntent().getStringExtra("restaurant_name_for_toolbar_in_final_res_activity") + " on " + date + ", " + time + " is confirmed!");

                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnHomeIntent = new Intent(getApplicationContext(), MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP brings it forward and
                        // closes the activities above it, including this one.
                        returnHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(returnHomeIntent);
                    }
                });
                // Not cancelable, so Ok, which goes home, is the only way out.
                builder.setCancelable(false);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (responseData != null) {
                CVM.showShortToast(ReservationFinalActivity.this, "Could not continue reservation!");
                finish();
            } else {
                CVM.showShortToast(ReservationFinalActivity.this, "Could not connect.");
                finish();
            }
        }
    }

    /**
     * Second step of the partner flow: receives the booking id from CompleteDinedeskReservation
     * and sends the save request.
     */
    private class SaveDinedeskReservationToNicemunch extends AsyncTask {

        String bokIdString;
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            bokIdString = (String) objects[0];


            try {
                // Appends to the field built in onClick, so this task must run only after that
                // branch. An id of 42 yields the save path followed by /bokid/42.
                saveDDToNMDataURLString = saveDDToNMDataURLString + "/bokid/" + bokIdString;
                saveDDToNMDataURLString = saveDDToNMDataURLString.replaceAll("\\s+", "%20");

                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/ApiController/Api/saveapireservation/appkey/APP_KEY_PLACEHOLDER/" + saveDDToNMDataURLString);
                Log.d("dd to nicemunch URL :", saveDDToNMDataURLString);
                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream restInputStream = urlConnection.getInputStream();
                InputStreamReader restInputStreamReader = new InputStreamReader(restInputStream);
                BufferedReader bufferedReader = new BufferedReader(restInputStreamReader);
                responseData = bufferedReader.readLine();
                return responseData;


            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                e.printStackTrace();
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressDialog.dismiss();

            if (responseData != null && isSavedBoolean(responseData)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ReservationFinalActivity.this);
                builder.setTitle("Reservation success!");
                // Unlike the single-step flow, this message names only the restaurant.
                builder.setMessage("Your reservation for  " + getIntent().getStringExtra("restaurant_name_for_toolbar_in_final_res_activity") + " is confirmed!");

                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnHomeIntent = new Intent(getApplicationContext(), MainActivity.class);
                        returnHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(returnHomeIntent);
                    }
                });
                builder.setCancelable(false);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            } else if (responseData != null) {
                CVM.showShortToast(ReservationFinalActivity.this, "Could not continue reservation!");
                finish();
            } else {
                CVM.showShortToast(ReservationFinalActivity.this, "Could not connect.");
                finish();
            }
        }
    }


    /**
     * First step of the partner flow: sends the guest details to the partnersapi endpoint.
     */
    private class CompleteDinedeskReservation extends AsyncTask {

        String urlString;
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            urlString = (String) objects[0];

            try {

                urlString = urlString.replaceAll("\\s+", "%20");
                URL getRestauranDetailsUrl = new URL(APIAdapter.HOST + "/Associate/Associate/partnersapi/key/APP_KEY_PLACEHOLDER/apiname/MR/" + urlString);
                Log.d("Reservation URL :", urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) getRestauranDetailsUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream restInputStream = urlConnection.getInputStream();
                InputStreamReader restInputStreamReader = new InputStreamReader(restInputStream);
                BufferedReader bufferedReader = new BufferedReader(restInputStreamReader);
                responseData = bufferedReader.readLine();
                return responseData;


            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                e.printStackTrace();
                return e.toString();
            }


        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Dismissed here and shown again by the save task's onPreExecute, so the dialog closes
            // briefly between the two requests.
            progressDialog.dismiss();



            // The partner reply carries status as a string; "Y" means booked, and message holds
            // the numeric booking id that is passed to the save task. A missing key or a
            // non-numeric message throws JSONException, which ends in the "Could not continue"
            // toast.
            if (responseData != null) {
                try {
                    JSONObject responseJsonObject = new JSONObject(responseData);
                    String statusString = responseJsonObject.getString("status");
                    Log.d("respponse :", responseJsonObject.toString());
                    if (statusString.equals("Y")) {
                        int dinedeskReservationId = responseJsonObject.getInt("message");

                        new SaveDinedeskReservationToNicemunch().execute(String.valueOf(dinedeskReservationId));

                    } else {
                        CVM.showShortToast(ReservationFinalActivity.this, "Could not continue reservation!");
                        finish();
                    }
                } catch (JSONException e) {
                    Log.d("Error :", e.toString());
                    e.printStackTrace();
                    CVM.showShortToast(ReservationFinalActivity.this, "Could not continue reservation!");
                    finish();
                }

            } else {
                CVM.showShortToast(ReservationFinalActivity.this, "Could not connect.");
                finish();
            }
        }
    }
}
