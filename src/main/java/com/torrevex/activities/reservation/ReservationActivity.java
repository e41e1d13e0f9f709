/*
 * Collects a party size, a future date and a time slot for one restaurant, checks them, and hands
 * the booking on to another screen. The restaurant object and flags arrive as intent extras; when
 * the partner flag is set, onCreate starts GetDineDeskRestaurantMealTypes, and its meal types
 * replace the time slots that are otherwise worked out from the restaurant's working hours. The
 * pickers in onClick share their results through fields: a date must be picked before times can be
 * listed, and a new date clears the chosen time. Reserve now validates those fields and saves them
 * to shared preferences. It then either opens ReserveNicemunchRestaurantActivity with URL segments
 * it builds, or first fetches slots through GetDineDeskRestaurantSlots and opens
 * ReserveDineDeskRestaurant with them.
 */
package com.torrevex.activities.reservation;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.extras.CVM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.torrevex.api.APIAdapter;

public class ReservationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ReservationActivity.class.getSimpleName();
    /**
     * Partner restaurant id as text, read only when the partner flag is set and used as the id
     * segment of both partner requests.
     */
    String resIdString;
    String dateString;
    /**
     * Raw working-hours JSON, read again on every time tap in the non-partner path so that slots
     * match the currently chosen weekday.
     */
    String workingTimingsJsonObjectString;
    Button partySizeButton;
    Button dateButton;
    Button timeButton;
    Button reserveNowButton;
    /**
     * Choices shown by showTimeSlots; filled either from the working hours for dayAnInt or from
     * the partner meal-type values.
     */
    CharSequence[] listOfTimeSlots;
    int partySizeAnInt;
    /**
     * Calendar.DAY_OF_WEEK of the picked date (1 for Sunday through 7 for Saturday), passed on to
     * getTimeSlotsCharSequence.
     */
    int dayAnInt;
    String timeSlotString;
    TextView partyErrorTextView;
    TextView dateErrorTextView;
    TextView timeErrorTextView;
    TextView dateFirstErrorTextView;
    /**
     * Set by any failed check in the reserve branch and cleared at the end of that branch, so each
     * tap validates from scratch.
     */
    boolean errorFlag = false;
    Toolbar toolbar;
    RestaurantDetailsController restaurantDetailsControllerobject;
    String dinedeskToNicemunchURLDataString;
    /**
     * Its MM-dd-yyyy output becomes the date button text, which is then pasted directly into the
     * date segment of every reservation URL.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    LinearLayout partySizeRelativeLayout, dateRelativeLayout, timeRelativeLayout;
    TextView faTimeTextView, faDateTextView, faPartySizeTextView;

    ProgressDialog pDialog;
    /**
     * Stays true until the meal-type task finishes, whatever the outcome; while it is true, a time
     * tap shows the progress dialog instead of the slots.
     */
    boolean gettingRestaurantData = true;

    boolean isResFromDinendesk = false;
    /**
     * Restaurant id in this app's own scheme, used in the non-partner URLs and in the app-format
     * data string of the partner path.
     */
    int resId;
    /**
     * Meal-type values shown on the time button; index i matches index i in
     * mealNamesInDineDeskList and in listOfTimeSlots.
     */
    List<String> mealTypesInDineDeskList;
    /**
     * Meal-type keys from the partner response; the chosen key becomes the mealtype URL segment.
     */
    List<String> mealNamesInDineDeskList;
    String mealTypeDineDeskString;
    String timeForReservationString;
    String dateForReservationString;
    boolean isDatePicked = false;
    /**
     * Whole days from the moment the picker opened to the picked date; 0 means today and makes
     * isSelectedTimeValid compare the slot with the current time.
     */
    int daysDifferenceAnInt;
    String dealString;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_restaurant);

        try{
            // Any exception thrown in this block is logged, and the rest of the setup is skipped.
            isResFromDinendesk = getIntent().getBooleanExtra("reservation_res_has_res_listed_id",false);
            if(isResFromDinendesk){
                resIdString = String.valueOf(getIntent().getIntExtra("res_rest_res_listed_id",0));
                // The task's onPostExecute is posted to the main thread, so it cannot run before
                // onCreate returns; pDialog and timeButton already exist when it does.
                new GetDineDeskRestaurantMealTypes().execute(resIdString);
            }
            resId = getIntent().getIntExtra("reservation_rest_name_extra",0);
            // Get the restaurant for which the button is clicked.
            restaurantDetailsControllerobject =(RestaurantDetailsController) getIntent().getSerializableExtra("reservation_res_obj_extra");

            // Initialize the views
            dateButton = (Button) findViewById(R.id.bt_select_date_reservea_activity);
            timeButton = (Button) findViewById(R.id.bt_select_time_reserve_activity);
            partySizeButton = (Button) findViewById(R.id.bt_select_party_size_activity_reserve);
            reserveNowButton = (Button) findViewById(R.id.bt_reserve_now_reserve_activity);
            faPartySizeTextView = (TextView) findViewById(R.id.tv_fa_party_size_reserve_activity);
            faDateTextView = (TextView) findViewById(R.id.tv_fa_date_reserve_activity);
            faTimeTextView = (TextView) findViewById(R.id.tv_fa_time_reserve_activity);

            partyErrorTextView = (TextView) findViewById(R.id.tv_error_party_size_activity_reserve_restaurant);
            dateErrorTextView = (TextView) findViewById(R.id.tv_error_date_activity_reserve_restaurant);
            timeErrorTextView = (TextView) findViewById(R.id.tv_error_time_activity_reserve_restaurant);
            dateFirstErrorTextView = (TextView) findViewById(R.id.tv_error_date_first_activity_reserve_restaurant);

            toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reserve_restaurant);
            // The toolbar title is read from restaurantDetailsControllerobject, so this call must
            // come after that extra has been read.
            setUpToolbar(toolbar);

            partySizeRelativeLayout = (LinearLayout) findViewById(R.id.rl_select_party_size_reserve_activity);
            dateRelativeLayout = (LinearLayout) findViewById(R.id.rl_select_date_reserve_activity);
            timeRelativeLayout = (LinearLayout) findViewById(R.id.rl_select_time_reserve_activity);

            //Applying FontAwsome fonts to all specified button.
            faTimeTextView.setTypeface(CVM.getFontAwsomeTypeFace(this));
            faDateTextView.setTypeface(CVM.getFontAwsomeTypeFace(this));
            faPartySizeTextView.setTypeface(CVM.getFontAwsomeTypeFace(this));

            reserveNowButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            // Setting OnClickListener
            partySizeButton.setOnClickListener(this);
            dateButton.setOnClickListener(this);
            timeButton.setOnClickListener(this);
            reserveNowButton.setOnClickListener(this);

            pDialog = new ProgressDialog( this );
            // Shown only when the time button is tapped while the meal types are still loading;
            // the meal-type task dismisses it.
            pDialog.setMessage( "Getting time slots..." );
            pDialog.setIndeterminate( false );
            pDialog.setCancelable( true );


        }catch (Exception e){
            Log.d(TAG,"Inflating Reservation Layout Err " + e.toString());
            e.printStackTrace();
        }

    }

    private void setUpToolbar(Toolbar toolbar){
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        toolbar.setTitle(restaurantDetailsControllerobject.getRestaurantDataObject().getResname());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * This method is for handling the on optionsMenuButton
     * @param item  The id is provided of the menu item.
     * @return  True for the item selected..
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()){
            // The toolbar's up arrow simply finishes this screen; other items go to the default
            // handling.
            case android.R.id.home :
                handled = true;
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * This method is for handling different on click on views and their current function.
     * @param v provides the id of the view on which click is being performed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_select_party_size_activity_reserve:
                // The dialog preselects index 0, but partySizeAnInt changes only on a tap, so it
                // stays 0 and fails validation until a size is actually chosen; tapping "4" (index
                // 3) sets it to 4.
                final CharSequence[] charSequence = {"1", "2", "3", "4", "5", "6"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setSingleChoiceItems(charSequence, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        partySizeAnInt = Integer.parseInt(charSequence[which].toString());
                        partySizeButton.setText(String.valueOf(partySizeAnInt));
                        dialog.dismiss();
                        partyErrorTextView.setVisibility(View.GONE);
                    }
                });
                alertDialog.setTitle("Select the party size.");
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                break;
            case R.id.bt_select_date_reservea_activity:
                // Captured when the picker opens, and used both as the earliest allowed date and
                // as the start for the day count.
                final Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Only year, month and day are replaced, so newDate keeps the current time
                        // of day and can be compared with newCalendar directly.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        if (newDate.after(newCalendar)) {
                            dayAnInt = newDate.get(Calendar.DAY_OF_WEEK);
                            dateString = newDate.getTime().toString();
                            dateButton.setText(dateFormatter.format(newDate.getTime()));
                            isDatePicked = true;
                            //Variable for later use
                            dateForReservationString = dateButton.getText().toString();
                            DateTime dateTime = new DateTime(newDate);
                            DateTime cur = new DateTime(newCalendar);
                            // Picking a date three days ahead gives 3 here, and later selections
                            // skip the same-day time check.
                            daysDifferenceAnInt = Days.daysBetween(cur,dateTime).getDays();
                        } else {
                            CVM.showShortToast(ReservationActivity.this, "Invalid Date");
                            dateString = null;
                            dateButton.setText("Date");
                            isDatePicked = false;
                        }
                        dateErrorTextView.setVisibility(View.GONE);
                        dateFirstErrorTextView.setVisibility(View.GONE);
                        // Slots depend on the weekday, so any change of date clears the chosen
                        // time and it must be picked again.
                        timeButton.setText("Time");
                        timeSlotString =  null;
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();
                break;
            case R.id.bt_select_time_reserve_activity:
                if(isDatePicked) {
                    if(isResFromDinendesk){
                        // A tap during loading only shows the dialog; the meal-type task later
                        // calls performClick on this button, which comes back here with the flag
                        // cleared.
                        if (gettingRestaurantData)
                            pDialog.show();
                        else {
                            showTimeSlots();
                        }
                    }else {
                        try {
                            workingTimingsJsonObjectString = restaurantDetailsControllerobject.getWorkingTimingJsonObjectString();
                            // The slots are rebuilt for the weekday of the currently picked date
                            // on each tap, so a changed date gives fresh choices.
                            listOfTimeSlots = restaurantDetailsControllerobject.getTimeSlotsCharSequence(dayAnInt, new JSONObject(workingTimingsJsonObjectString));
                            showTimeSlots();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    dateFirstErrorTextView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.bt_reserve_now_reserve_activity:
                try {
                    //Validation :
                    if (partySizeAnInt <= 0) {
                        errorFlag = true;
                        partyErrorTextView.setVisibility(View.VISIBLE);

                    }  if (dateString == null ) {
                        errorFlag = true;
                        dateErrorTextView.setVisibility(View.VISIBLE);

                    } if (timeSlotString == null ) {
                        errorFlag = true;
                        timeErrorTextView.setVisibility(View.VISIBLE);
                    }
                    if (!errorFlag) {
                        //Save data locally
                        CVM.saveObjectTOSharedPrefs(this,String.valueOf(partySizeAnInt),"reser_party_size_extra");
                        CVM.saveObjectTOSharedPrefs(this,timeForReservationString,"reser_time_extra");
                        CVM.saveObjectTOSharedPrefs(this,dateForReservationString,"reser_date_extra");
                        if(isResFromDinendesk){
                            //Generating the reservation url params.
                            String dinedeskReservationURLDataString = "restaurantid/"+resIdString+"/date/"
                                    + dateButton.getText() + "/mealtype/" + mealTypeDineDeskString
                                    +"/partysize/" + String.valueOf(partySizeAnInt);
                            // Same booking in this app's own id scheme, kept in a field so that
                            // the slots task can pass it to the next screen.
                            dinedeskToNicemunchURLDataString = "restaurantid/"+String.valueOf(resId)+"/date/"
                                    + dateButton.getText() + "/mealtype/" + mealTypeDineDeskString
                                    +"/partysize/" + String.valueOf(partySizeAnInt);

                           new GetDineDeskRestaurantSlots().execute(dinedeskReservationURLDataString);
                        }else {
                            // The partner path never converts, because its selection is a meal
                            // key; here a label such as "07:30 PM" becomes "19:30" for the selslot
                            // segment.
                            timeSlotString = convertTimeTo24HourFormat(timeSlotString);

                            String nicemunchReservationURLParameters = "getavailableslots/resid/" + resId + "/ptysize/"
                                    + String.valueOf(partySizeAnInt) + "/date/"
                                    + dateButton.getText() + "/selslot/"
                                    + timeSlotString + "/appkey/YOUR_API_KEY";



                            String nicemunchRDataString = "restaurantid/"+resId+"/date/" + dateButton.getText() + "/partysize/"
                                    + String.valueOf(partySizeAnInt);



                            //Starting activity to reserve the restaurant.
                            Intent nicemunchReservation = new Intent(this, ReserveNicemunchRestaurantActivity.class);
                            // Bundling url params and url data along with it.
                            nicemunchReservation.putExtra("nicemunch_rest_res_url",nicemunchReservationURLParameters);
                            nicemunchReservation.putExtra("nicemunch_reservation_url_data",nicemunchRDataString);
                            nicemunchReservation.putExtra("nicemunch_reservation_res_name_extra",
                                    restaurantDetailsControllerobject.getRestaurantDataObject().getResname());
                            nicemunchReservation.putExtra("reser_rest_contact_extra",
                                    restaurantDetailsControllerobject.getRestaurantDataObject().getResphone());

                            // The deal id is forwarded only when the starting intent carried a
                            // non-empty one.
                            dealString = getIntent().getStringExtra("deal_id");
                            if(dealString != null  && !dealString.matches("")){
                                nicemunchReservation.putExtra("deal_id",dealString);
                            }
                            startActivity(nicemunchReservation);
                        }
                    }
                    // Clearing the flag after every attempt lets the next tap pass once the user
                    // has filled in the missing fields.
                    errorFlag = false;

                }catch (Exception e){
                    Log.d(TAG,"Reserve Now Err " + e.toString());
                    e.printStackTrace();
                }
        }
    }

    /**
     * Parses the slot as 12-hour time and formats it as 24-hour, so "07:30 PM" becomes "19:30";
     * text that does not parse is returned as it came in.
     */
    private String convertTimeTo24HourFormat(String timeSlotString) {
        //Time conversion
        try {
            final SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            final SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            final Date _24HourDt = _12HourSDF.parse(timeSlotString);
            timeSlotString = _24HourSDF.format(_24HourDt);
        }catch (ParseException e){
            //The slot is not in 12-hour format, so it is returned unchanged.
        }
        return timeSlotString;
    }

    /**
     * This method will show the time slots for the restaurant after retrieving
     */

    private void showTimeSlots() {
        AlertDialog.Builder builderForTimeSlots = new AlertDialog.Builder(this);
        builderForTimeSlots.setTitle("Select time for reservation");
        // Index 0 is preselected, but only a tap runs the listener, so timeSlotString stays unset
        // until the user chooses.
        builderForTimeSlots.setSingleChoiceItems(listOfTimeSlots, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeSlotString = listOfTimeSlots[which].toString();
                // A rejected choice resets the field and the button label, so a past time on the
                // same day can never reach the reserve branch.
                if(isSelectedTimeValid(timeSlotString)){

                    if(isResFromDinendesk){
                        // The key goes into the request, while the button shows the readable value
                        // at the same index.
                        mealTypeDineDeskString = mealNamesInDineDeskList.get(which);
                        timeButton.setText(mealTypesInDineDeskList.get(which));
                    }else {
                        timeButton.setText(listOfTimeSlots[which]);
                    }
                    //Storing this variable for later use.
                    timeForReservationString = timeButton.getText().toString();
                    timeErrorTextView.setVisibility(View.GONE);
                }else {
                    timeSlotString = null;
                    timeButton.setText("Time");
                    CVM.showShortToast(ReservationActivity.this,"Invalid time selected!");
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderForTimeSlots.create();
        dialog.show();
    }

    /**
     * Returns true for any date after today; for today it parses the label as "hh:mm a" and
     * requires it to be later than now. A label that does not parse, such as a meal-type name,
     * throws and counts as invalid.
     */
    private boolean isSelectedTimeValid(String string) {
        boolean isValidTimeSelected = true;
        try {
            if(daysDifferenceAnInt<1) {
                DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                LocalTime startTime = LocalTime.parse(string, format);
                LocalTime curTime = LocalTime.now();
                isValidTimeSelected = startTime.isAfter(curTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValidTimeSelected = false;
            Log.d("Time Validate", e.toString());
        }
        return isValidTimeSelected;
    }

    /**
     * This class is for fetching time slots of the restaurants from the partner service
     */
    private class GetDineDeskRestaurantSlots extends AsyncTask {
        String responseData;
        List<String>slotsList;
        String dinedeskReservationURLDataString;

        @Override
        protected Object doInBackground(Object[] params) {
            // Kept in a field because onPostExecute forwards the same request data to the next
            // screen.
            dinedeskReservationURLDataString = (String) params[0];
            String s = null;
            try {
                // Slots are requested with the GA api name, and the partner data segments are
                // appended after the fixed prefix.
                URL dataUrl = new URL(APIAdapter.HOST + "/Associate/Associate/partnersapi/key/YOUR_API_KEY/apiname/GA/"
                        + dinedeskReservationURLDataString);
                Log.d("Restaurant URL :", dinedeskReservationURLDataString);
                HttpURLConnection urlConnection = (HttpURLConnection) dataUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStream =  urlConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // Only the first line of the body is read, so the JSON must arrive on a single
                // line.
                responseData = bufferedReader.readLine();
                s = responseData;
            } catch (IOException e) {
                Log.d("Restaurant Exc:",e.toString());
                e.printStackTrace();
                // The return value holds the error text, but responseData stays null, which
                // onPostExecute treats as a failed connection.
                s = e.toString();
            }
            return s;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread, so it can start activities and show toasts; null means that
            // the request failed.
            if (responseData != null) {
                try {
                    JSONObject j = new JSONObject(responseData);
                    JSONArray slotsJsonArray = j.getJSONArray("slots");
                    // An empty slots array starts nothing and keeps this screen open, so the user
                    // can change the inputs and try again.
                    if(slotsJsonArray.length() > 0){
                        Log.d("respponse :", slotsJsonArray.toString());
                        int numberOfSlots = slotsJsonArray.length();
                        slotsList = new ArrayList<>(numberOfSlots);
                        for(int i = 0; i<numberOfSlots; i++){
                            slotsList.add(slotsJsonArray.getString(i));
                        }

                        //Start the new activity to book the restaurant.
                        Intent intent = new Intent(ReservationActivity.this, ReserveDineDeskRestaurant.class);
                        //Pass to list to display time slots on the reservation list
                        intent.putStringArrayListExtra("dinedesk_rest_slots_extra",(ArrayList<String>)slotsList);
                        //Passing the url data for later use
                        intent.putExtra("dinedesk_reservation_url_data",dinedeskReservationURLDataString);
                        //Also passing the reservation data in the app's own url format.
                        intent.putExtra("nicemunch_reservatio_dd_data",dinedeskToNicemunchURLDataString);
                        //Sending restaurants name to the next activity for displaying it.
                        intent.putExtra("dinedesk_reservation_res_name_extra",
                                restaurantDetailsControllerobject.getRestaurantDataObject().getResname());
                        //Passing deal id if there is.
                        dealString = getIntent().getStringExtra("deal_id");
                        if(dealString != null  && !dealString.matches("")){
                            intent.putExtra("deal_id",dealString);
                        }

                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    Log.d("Error :", e.toString());
                    e.printStackTrace();
                    CVM.showShortToast(ReservationActivity.this, "Could not continue reservation!");
                    finish();
                }
            } else {
                CVM.showShortToast(ReservationActivity.this, "Could not connect.");
                finish();
            }
        }
    }

    private class GetDineDeskRestaurantMealTypes extends AsyncTask {
        String responseData;
        @Override
        protected Object doInBackground(Object[] params) {
            // The single parameter is the partner restaurant id, which is appended after the
            // restaurantid segment of the GMT request.
            String getSlotsURL = (String) params[0];
            String s = null;
            try {
                URL dataUrl = new URL(APIAdapter.HOST + "/Associate/Associate/partnersapi/key/YOUR_API_KEY/apiname/GMT/restaurantid/"
                        + getSlotsURL);
                Log.d("Restaurant URL :", "restaurantid/" + getSlotsURL);
                HttpURLConnection urlConnection = (HttpURLConnection) dataUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStream =  urlConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                responseData = bufferedReader.readLine();
                s = responseData;
            } catch (IOException e) {
                Log.d("Restaurant Exc:",e.toString());
                e.printStackTrace();
                s = e.toString();
            }
            return s;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Cleared before any parsing, so later time taps call showTimeSlots directly instead
            // of waiting on the dialog.
            gettingRestaurantData = false;
            if (responseData != null) {
                try {
                    JSONObject j = new JSONObject(responseData);
                    // Expects an object that maps meal keys to display values, with no array
                    // involved.
                    JSONObject dataJsonObject = j.getJSONObject("mealtypes");
                    int numberOfMealTypes = dataJsonObject.length();
                    // An empty "mealtypes" object leaves no meal to book, and ends as a failed
                    // reading does.
                    if(dataJsonObject.length() > 0){
                        mealTypesInDineDeskList = new ArrayList<>( numberOfMealTypes);
                        mealNamesInDineDeskList = new ArrayList<>( numberOfMealTypes);
                        for(int j1 = 0; j1<numberOfMealTypes; j1++){
                            // names() yields the keys by index, and each value is looked up by its
                            // key, so both lists stay aligned index for index.
                            mealNamesInDineDeskList.add(dataJsonObject.names().getString(j1));
                            mealTypesInDineDeskList.add(dataJsonObject.getString(mealNamesInDineDeskList.get(j1)));
                        }
                        // The display values become the picker choices, so the index chosen in
                        // showTimeSlots selects the same entry in both meal lists.
                        listOfTimeSlots = mealTypesInDineDeskList.toArray(new CharSequence[mealTypesInDineDeskList.size()]);
                        // The time tap is replayed only when the user tapped during loading, which
                        // is when the dialog is showing; otherwise the slots wait for the next
                        // tap.
                        if(pDialog.isShowing()) {
                            pDialog.dismiss();
                            //Go ahead as we can displays the timeSlots.
                            timeButton.performClick();
                        }
                        Log.d("respponse :", dataJsonObject.toString());
                    } else {
                        if(pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        CVM.showShortToast(ReservationActivity.this, "Could not continue reservation!");
                        finish();
                    }

                } catch (JSONException e) {
                    if(pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Log.d("Error :", e.toString());
                    e.printStackTrace();
                    CVM.showShortToast(ReservationActivity.this, "Could not continue reservation!");
                    finish();
                }
            } else {
                // Without a response, the dialog is closed and the screen finishes, because the
                // partner path cannot offer any times.
                if(pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                CVM.showShortToast(ReservationActivity.this, "Could not connect.");
                finish();
            }
        }
    }
}
