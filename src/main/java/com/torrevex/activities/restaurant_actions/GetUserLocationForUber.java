/*
 * Finds the user's position and returns the quickest Uber pickup estimate near it to the calling
 * activity. onCreate builds a location-services client and prompts the user if GPS is off.
 * onResume connects only while GPS is on, and onPause disconnects. Once connected, onConnected
 * checks permission and uses the last known or a fresh location. handleNewLocation then geocodes
 * it and starts getRideTimeFromUber, which picks the shortest estimate. The activity finishes with
 * RESULT_OK plus the ride text, coordinates, area and city, or with a cancelled result when any
 * step fails.
 */
package com.torrevex.activities.restaurant_actions;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.torrevex.extras.CVM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class GetUserLocationForUber extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    GoogleApiClient mGoogleApiClient;
    LocationManager managerToFindCurrentLocation;
    LocationRequest mLocationRequest;
    /**
     * Boxed Doubles, null until handleNewLocation runs; they feed both the request URL and the
     * result extras.
     */
    Double lat,lng;
    String areaNameString, cityNameString,userCarNameString;
    int uberTimeAnInt;
    ProgressDialog dialog;
    /**
     * Limits the permission request to one attempt per activity instance; the next failed check
     * finishes the activity instead.
     */
    boolean alreadyPromted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Create Google API Client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        //Create LocatioManager Object to Check if GPS is enabled.
        managerToFindCurrentLocation = (LocationManager)getSystemService(LOCATION_SERVICE);

        // Only the prompt is shown here; connecting waits for onResume, which checks GPS again.
        if(!managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            promptUserToEnableGPSAndGiveCurrentLocation();
        }


    }

    private void showPrgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching you a Uber!");
        dialog.setCancelable(false); //Dialog won't disapper unless a callback is reurned (Success or Error).
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after returning from the settings screen, so turning GPS on there
        // leads straight to connecting.
        if (managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            mGoogleApiClient.connect();
            showPrgressDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The client is only connected if GPS was on at the last resume, so this check skips the
        // cleanup otherwise.
        if(mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    //Method Prompts user if GPS is disabled,
    // And asks the user to enable it.
    private void promptUserToEnableGPSAndGiveCurrentLocation(){
        final AlertDialog.Builder builderForGPSEnable = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick Yes or No; No shows a toast and finishes without
        // setting a result.
        builderForGPSEnable.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Opens the system location settings; when the user comes back,
                        // onActivityResult prompts again if GPS is still off.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        CVM.showShortToast(GetUserLocationForUber.this,"Please provide the location!");
                        finish();
                    }
                });
        final AlertDialog alert = builderForGPSEnable.create();
        alert.show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("Location", "Location services connected.");

        // The permission branch is taken only when neither fine nor coarse location is granted, so
        // either one alone is enough to continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If permission has already been promted,
            // return a cancelled result and close the activity.
            if(!alreadyPromted) {
                //No Such permission was Granted.
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                // The permission dialog pauses this activity, so onPause disconnects and onResume
                // reconnects, which calls onConnected again. By then alreadyPromted is true, so a
                // still-missing permission ends in RESULT_CANCELED.
                ActivityCompat.requestPermissions(this, permissions, 1);
                alreadyPromted = true;
            }
            else{
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        }
        else {
            // May be null when no fix is cached, for example right after GPS was switched on.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                Log.i("Location", "Location is not null");
                handleNewLocation(location);
            } else {
                // High accuracy, a 10 s preferred interval, and updates accepted as often as every
                // 1 s.
                mLocationRequest =  LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10 * 1000)
                        .setFastestInterval(1 * 1000);

                // Each update that arrives goes straight to handleNewLocation.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, new LocationListener() {

                            @Override
                            public void onLocationChanged(Location location) {
                                handleNewLocation(location);
                            }
                        });
            }
        }
    }


    /**
     * Both geocoding calls use only the first match. An IOException, or no match, ends the
     * activity with RESULT_CANCELED.
     */
    private void handleNewLocation(Location location){
        try{
            //Get Latitude and Longitude.
            lat = location.getLatitude();
            lng = location.getLongitude();




            //Get Complete are and city name using lat-long.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            areaNameString = geocoder.getFromLocation(lat,lng,1).get(0).getAddressLine(0);
            // A second lookup of the same coordinates. getLocality can return null, and that null
            // is then passed on in the city extra.
            cityNameString = geocoder.getFromLocation(lat,lng,1).get(0).getLocality();


            //**FURTHERMORE CALL AN ASYNC TASK HERE TO GET THE UBER TIME.
            //Call API key is "server token"
            String urlToGetUberTimeString = APIAdapter.HOST + "/v1/estimates/time?start_latitude="
                    +lat+"&start_longitude="+lng+"&server_token=YOUR_UBER_SERVER_TOKEN";

            //Call ASyncTask to get UberTime
            new getRideTimeFromUber().execute(urlToGetUberTimeString);

        }

        catch(IOException | IndexOutOfBoundsException e){
            Log.d("Geocoder Exception!", e.toString());
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; nothing here reconnects or finishes the activity.
        Log.i("Location", "Location Connection Suspended.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the settings screen closes, whatever the request code. If GPS is still off
        // the prompt repeats, so the user is asked until GPS is on or No is chosen.
        if(!managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            promptUserToEnableGPSAndGiveCurrentLocation();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("Location", "Location Connection Failed.");
        // Closes the dialog shown in onResume before finishing with RESULT_CANCELED.
        dialog.dismiss();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("Location", "Handling New Location");
        // Same path as the anonymous listener registered in onConnected.
        handleNewLocation(location);
    }

    /**
     * Raw AsyncTask: the URL arrives as params[0] and is cast to String.
     */
    private class getRideTimeFromUber extends AsyncTask{
        /**
         * Stays null when reading fails, and that null is what onPostExecute tests; the returned
         * object is not read there.
         */
        String responseData;
        @Override
        protected Object doInBackground(Object[] params) {
            String uberURL = (String)params[0];
            try {
                URL getDetailsUrl = new URL(uberURL);
                //Log without the query, which carries the server token.
                Log.d("Restaurant URL :", getDetailsUrl.getHost() + getDetailsUrl.getPath());

                HttpURLConnection urlConnection = (HttpURLConnection) getDetailsUrl
                        .openConnection();
                urlConnection.setRequestMethod("GET");

                InputStream timeInputStream = urlConnection.getInputStream();
                InputStreamReader emailInputStreamReader = new InputStreamReader(
                        timeInputStream);

                BufferedReader bufferedReader = new BufferedReader(
                        emailInputStreamReader);
                // Only the first line of the body is read, so the JSON must arrive on one line.
                responseData = bufferedReader.readLine();
                return responseData;

            } catch (IOException e) {
                Log.d("Restaurant Exc:", e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismissed before branching, because every branch below finishes the activity.
            dialog.dismiss();

            if (responseData!=null){
                try{
                    JSONObject responseJsonObject = new JSONObject(responseData);
                    // getJSONArray throws JSONException when the times key is missing, which ends
                    // in RESULT_CANCELED below.
                    JSONArray timesJsonArray = responseJsonObject.getJSONArray("times");

                    int numberOfEstimates = timesJsonArray.length();
                    int[] estimates = new int[numberOfEstimates+1];
                    // estimates[0] holds 10000 as the starting minimum, and estimates[k+1] holds
                    // estimate k, so the array needs length + 1 slots. An estimate of 10000 or
                    // more is never chosen.
                    estimates[0]=10000;


                    if (numberOfEstimates>0){
                        uberTimeAnInt = estimates[0];
                        //Keep the ride with the shortest estimate.
                        for(int k=0; k<numberOfEstimates; k++) {
                            JSONObject timeJsonObject = timesJsonArray.getJSONObject(k);
                            // getInt throws JSONException on a missing or non-numeric estimate,
                            // which abandons the search and cancels.
                            estimates[k+1] = timeJsonObject.getInt("estimate");

                            // Strictly less, so on a tie the earlier ride is kept.
                            if(estimates[k+1]<uberTimeAnInt) {
                                userCarNameString = timeJsonObject.getString("localized_display_name");
                                uberTimeAnInt = estimates[k + 1];
                            }
                        }
                        Intent returnIntent = new Intent();
                        // Example: estimates 420 and 180 pick 180, shown as 3 minutes, while 150
                        // would show 2 because integer division drops the remainder.
                        String s = userCarNameString + ", "+String.valueOf(uberTimeAnInt/60)+" minutes estimated!";
                        returnIntent.putExtra("result",s);
                        // lat and lng are the same coordinates that were sent in the estimate
                        // request.
                        returnIntent.putExtra("lat",lat);
                        returnIntent.putExtra("lng",lng);
                        returnIntent.putExtra("area",areaNameString);
                        returnIntent.putExtra("city",cityNameString);

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();

                    }
                    else{
                        //Did not get any Uber Time, Uber may Not be available at the User location.
                        //Close activity
                        Intent returnIntent = new Intent();
                        // The caller gets RESULT_CANCELED with no extras.
                        setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    }
                }catch (JSONException e) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }

            }
            else{
                // Reached when reading failed. Finishing without setResult leaves the default
                // RESULT_CANCELED for the caller.
                CVM.showShortToast(GetUserLocationForUber.this, "Could not connect.");
                finish();
            }

        }
    }

}
