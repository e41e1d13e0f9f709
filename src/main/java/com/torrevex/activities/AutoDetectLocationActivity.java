/*
 * Finds the device's position and sends it to a server, which returns a place name. onCreate and
 * onActivityResult keep asking the user to turn on GPS until it is on or they decline. onResume
 * then connects a Google API client and shows a progress dialog. onConnected checks the runtime
 * location permissions, asking for them if needed, before loadLocation gets a fix.
 * handleNewLocation posts the coordinates with Retrofit: with a place name, it saves lat and lng
 * to shared preferences and opens MainActivity; otherwise it opens LocationsActivity with the
 * start_location_fragment flag set. onPause removes location updates and disconnects the client.
 */
package com.torrevex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.UserLocationManualFragment;
import com.torrevex.model.hashmaps.UserLocationHash;
import com.torrevex.model.locations.UserLocationResponse;

import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the location, connection and manual-location fragment callbacks so that the activity
 * itself is passed as listener.
 */
public class AutoDetectLocationActivity extends AppCompatActivity implements com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, UserLocationManualFragment.UserLocationManualFragmentInterface{
    /**
     * Built anew on each onResume while GPS is on, so an old client is replaced after a pause and
     * resume.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Set only when there is no cached last location and a fresh fix has to be asked for.
     */
    LocationRequest mLocationRequest;
    Location location;
    /**
     * Used only to read whether the GPS provider is enabled, which decides nearly every lifecycle
     * step here.
     */
    LocationManager managerToFindCurrentLocation;
    /**
     * Created in onResume and dismissed in onPause only when the client was connected there.
     */
    ProgressDialog builder ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onResume reads it right after onCreate returns.
        managerToFindCurrentLocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //First checks whether the user has enabled the GPS
        if (!managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS off, onResume skips the connection, so nothing is located until the user
            // returns from settings.
            promptUserToEnableGPSAndGiveCurrentLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user coming back from the settings screen passes through here again, and that is
        // when the client is started.
        if (managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //Now lets connect to the API
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // Connecting is asynchronous; the result arrives later in onConnected or
            // onConnectionFailed.
            mGoogleApiClient.connect();

            builder = new ProgressDialog(AutoDetectLocationActivity.this);
            builder.setMessage("Locating you...");
            builder.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only under the same GPS condition that onResume used to connect.
        if (managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The client is null if GPS was off at every resume so far.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
                if(builder!= null){
                    builder.dismiss();
                }
            }
        }
    }

    /**
     * The dialog can't be cancelled, so the user must pick Yes or No. Yes opens the system
     * location settings. No sends them to LocationsActivity to choose a place by hand.
     */
    private void promptUserToEnableGPSAndGiveCurrentLocation() {
        final AlertDialog.Builder builderForGPSEnable = new AlertDialog.Builder(this);
        builderForGPSEnable.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // onActivityResult ignores the request code and result and only re-checks
                        // the GPS provider.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CVM.showShortToast(AutoDetectLocationActivity.this, "Please provide the location!");
                        Intent intentResult = new Intent(AutoDetectLocationActivity.this, LocationsActivity.class);
                        startActivity(intentResult);
                        // Finishing keeps the back button from returning to this screen.
                        finish();
                    }

                });
        AlertDialog alert = builderForGPSEnable.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 0 is coarse and index 1 is fine, in the order requested in onConnected; both must
        // be granted. An interrupted request gives empty arrays, taken as
        // a refusal. A client that the permission dialog's pause disconnected is not used: the
        // new one that onResume connects reaches loadLocation through onConnected.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient.isConnected()) {
                loadLocation();
            }
        } else {
            // A refusal sends the user to pick a location by hand in LocationsActivity.
            CVM.showShortToast(AutoDetectLocationActivity.this, "Allow to detect current Location!");
            Log.d("permissions", Arrays.toString(grantResults));
            Intent intentDW = new Intent(AutoDetectLocationActivity.this, LocationsActivity.class);
            intentDW.putExtra("start_location_fragment", true);
            startActivity(intentDW);
            finish();
        }
    }

    /**
     * Asks for permissions only when both fine and coarse are denied; if either is granted it goes
     * on to loadLocation. The answer arrives in onRequestPermissionsResult, which does not check
     * the request code.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // Check Permission
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Coarse is listed first and fine second, and onRequestPermissionsResult reads the
            // grant results by that index.
            String[] reqPermission = {android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION};

            // Request Permission
            ActivityCompat.requestPermissions(this, reqPermission, 1);

        } else { // Get Location
            loadLocation();
        }
    }

    /**
     * Does nothing unless fine or coarse permission is held. It tries the cached last location
     * first; if that is null, it asks for high-accuracy updates and uses the first fix delivered.
     */
    private void loadLocation() {
        Log.i("Location", "Location services connected.");
        FusedLocationProviderApi provider = LocationServices.FusedLocationApi;

        // Check Permission
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            location = provider.getLastLocation(mGoogleApiClient);

            if (location != null) {
                Log.i("Location", "Location is not null");
                handleNewLocation(location);
            } else {
                mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10 * 1000)
                        .setFastestInterval(1 * 1000);
                if (mGoogleApiClient.isConnected()) {

                    // The first update stops the updates and calls handleNewLocation, which sends
                    // the server request.
                    provider.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new com.google.android.gms.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                            handleNewLocation(location);
                        }
                    });

                } else {
                    // If the client has dropped, reconnecting leads back to onConnected, which
                    // calls loadLocation again.
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Wraps the coordinates in a map through UserLocationHash and sends it with the APIAdapter
     * service. The asynchronous callback decides whether to go to MainActivity or to the manual
     * picker.
     */
    private void handleNewLocation(final Location location) {
        // Declared final so that the callback can save these exact values after the reply.
        final Double lat = location.getLatitude();
        final Double lng = location.getLongitude();

        UserLocationHash userLocationHashObject = new UserLocationHash(lat, lng);
        Map attributesForUserLocationHash = userLocationHashObject.getUserLocationHash();

        //Creates the call to the servers to send the lat and lng and get the response accordingly.
        Call<UserLocationResponse> userLocationResponseCall = APIAdapter.getApiService().getUserLocation(
                attributesForUserLocationHash);
        //Enqueues the call for further processing.
        userLocationResponseCall.enqueue(new Callback<UserLocationResponse>() {
            @Override
            public void onResponse(Call<UserLocationResponse> call, Response<UserLocationResponse> response) {
                UserLocationResponse userLocationResponse = response.body();
                // Retrofit gives a null body for a non-success HTTP status, so both that and a
                // missing name fall through to the manual-selection branch.
                String locationNameString = userLocationResponse != null ? userLocationResponse.getLocation_name() : null;
                if (locationNameString != null){
                    // Saved as strings under the keys "lat" and "lng"; a latitude of 12.5 is
                    // stored as "12.5".
                    CVM.saveObjectTOSharedPrefs(AutoDetectLocationActivity.this, String.valueOf(lat), "lat");
                    CVM.saveObjectTOSharedPrefs(AutoDetectLocationActivity.this, String.valueOf(lng), "lng");
                    // Records that a location has been saved, alongside the coordinates.
                    CVM.setUserLocationSavedStatus(AutoDetectLocationActivity.this, true);
                    CVM.showShortToast(AutoDetectLocationActivity.this, "Location set to : " + locationNameString);

                    Intent startMainActivityInetent = new Intent(AutoDetectLocationActivity.this, MainActivity.class);
                    startActivity(startMainActivityInetent);
                    finish();
                }else {
                    CVM.showShortToast(AutoDetectLocationActivity.this, "Location not available, please select other location.");
                    Intent intentDW = new Intent(AutoDetectLocationActivity.this, LocationsActivity.class);
                    intentDW.putExtra("start_location_fragment", true);
                    startActivity(intentDW);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserLocationResponse> call, Throwable t) {

                // A network or conversion failure leads to the same manual-selection screen as a
                // reply without a place name.
                t.printStackTrace();
                Log.d("Exception " , t.toString());
                CVM.showShortToast(AutoDetectLocationActivity.this, "Location not available, please select other location.");
                Intent intentDW = new Intent(AutoDetectLocationActivity.this, LocationsActivity.class);
                intentDW.putExtra("start_location_fragment", true);
                startActivity(intentDW);
                finish();

            }

        });

    }

    /**
     * A suspension is only logged; there is no reconnect here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("Location", "Location Connection Suspended.");
    }

    /**
     * Required by the fragment interface; this activity takes no action when the fragment closes.
     */
    @Override
    public void onFragmentKilled(){

    }

    /**
     * Runs on return from the settings screen. If GPS is still off, the prompt shows again, so the
     * user loops until they enable it or choose No. If it is on, onResume follows and starts the
     * connection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!managerToFindCurrentLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            promptUserToEnableGPSAndGiveCurrentLocation();
        }
    }


    /**
     * A failure is only logged; the progress dialog stays up until onPause.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("Location", "Location Connection Failed.");
    }

    /**
     * Passes the fix straight to handleNewLocation and does not remove any updates first.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.i("Location", "Handling New Location");
        handleNewLocation(location);
    }
}
