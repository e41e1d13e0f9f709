/*
 * Lists deals and offers for the user's city and hosts a footer bar that jumps to other sections.
 * onCreate binds the footer views, shows a progress fragment and calls loadDealsAndOffers. That
 * method reads the city id from stored preferences, builds the request parameters and sends an
 * asynchronous call. Its callback swaps the progress fragment for the list, or for a not-found,
 * something-wrong or connection-failed fragment. The isActivityRunning flag, cleared in onDestroy,
 * stops late callbacks from using the fragment manager after the activity is gone. Footer clicks
 * set footerIntent, and one block at the end of onClick starts it and finishes this screen.
 */
package com.torrevex.activities.deals_and_offers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.deals_and_offers.DealsAndOffersFragment;
import com.torrevex.model.deals_and_offers.DealsAndOffers;
import com.torrevex.model.hashmaps.DealsAndOffersHashMap;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DealsAndOffersActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    LinearLayout homeLinearLayout, deliveryLinearLayout, buzzLinearLayout, dealsLinearLayout, dashboardLinearLayout;
    /**
     * Read by both callbacks before any fragment change, and set false by onDestroy.
     */
    boolean isActivityRunning=true;
    /**
     * Destination picked by onClick. Clicks on the deals item match no case, so they set no
     * destination.
     */
    Intent footerIntent;
    private String TAG=DealsAndOffersActivity.class.getSimpleName();
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_and_offers);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_deals_and_offers);
        homeLinearLayout = (LinearLayout) findViewById(R.id.ll_home_activity_deals_and_offers);
        deliveryLinearLayout = (LinearLayout) findViewById(R.id.ll_delivery_activity_deals_and_offers);
        buzzLinearLayout = (LinearLayout) findViewById(R.id.ll_buzz_activity_deals_and_offers);
        dealsLinearLayout = (LinearLayout) findViewById(R.id.ll_deals_activity_deals_and_offers);
        dashboardLinearLayout = (LinearLayout) findViewById(R.id.ll_dashboard_activity_deals_and_offers);
        toolbar.setTitle("Deals and Offers");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        homeLinearLayout.setOnClickListener(this);
        deliveryLinearLayout.setOnClickListener(this);
        buzzLinearLayout.setOnClickListener(this);
        dealsLinearLayout.setOnClickListener(this);
        dashboardLinearLayout.setOnClickListener(this);
        // The progress fragment must be in place before the request, because every outcome path
        // removes it and then fills the same container.
        CVM.loadProgressBarFragment(R.id.ll_content_activity_deals_and_offers,getSupportFragmentManager());
        loadDealsAndOffers();

    }

    private void loadDealsAndOffers() {
        try {
            // The stored city data is a JSON string whose "city_data_id" is held as text and
            // parsed to int. If the prefs value is missing, is not JSON or the id is not numeric,
            // the outer catch logs it, no request is sent and the something-wrong fragment shows.
            JSONObject userCityDataObject=new JSONObject(CVM.getObjectStringFromSharedPrefs(this,"sp_user_city_data"));
            int cityId=Integer.parseInt(userCityDataObject.getString("city_data_id"));
            //Pass cityId to the request params hashmap
            DealsAndOffersHashMap offersHashMapObject=new DealsAndOffersHashMap(cityId);
            //Call RETROFIT
            Call<List<DealsAndOffers>> loadDealsAndOffersCall=APIAdapter.getApiService().getDealsAndOffers(offersHashMapObject.getDealsAndoffersInputParamsHash());
            loadDealsAndOffersCall.enqueue(new Callback<List<DealsAndOffers>>() {
                @Override
                public void onResponse(Call<List<DealsAndOffers>> call, Response<List<DealsAndOffers>> response) {
                    //check if activity is still running
                    if (isActivityRunning) {

                        //remove progress bar fragment
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        try {
                            List<DealsAndOffers> dealsAndOffersList = response.body();
                            // A null body, which Retrofit returns for an unsuccessful status,
                            // makes size() throw here, and the catch below then shows the
                            // something-wrong fragment. An empty list shows the not-found fragment
                            // instead.
                            if (dealsAndOffersList.size() > 0) {
                                DealsAndOffersFragment dealsAndOffersFragment = DealsAndOffersFragment.newInstance(dealsAndOffersList);
                                // commitAllowingStateLoss is used because this callback may run
                                // after the activity has saved its state.
                                getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_deals_and_offers, dealsAndOffersFragment).commitAllowingStateLoss();

                            } else {
                                CVM.loadDealsNotFoundFragment(R.id.ll_content_activity_deals_and_offers, getSupportFragmentManager());
                            }
                        } catch (Exception dealsAndOffersParsingException) {
                            dealsAndOffersParsingException.printStackTrace();
                            //Exception Handling
                            CVM.loadSomethingWrongFragment(R.id.ll_content_activity_deals_and_offers, getSupportFragmentManager());

                        }
                    }
                }

                @Override
                public void onFailure(Call<List<DealsAndOffers>> call, Throwable t) {
                    // Network or conversion failures are logged, and the connection-failed
                    // fragment replaces the progress fragment.
                    if (isActivityRunning) {
                        Log.d(TAG,t.toString());
                        t.printStackTrace();
                        //remove progress bar fragment
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        CVM.loadConnectionFailedFragment(R.id.ll_content_activity_deals_and_offers, getSupportFragmentManager());
                    }
                }
            });



        }catch (Exception outerException){
            // This path runs synchronously during onCreate, so the progress fragment added just
            // before the call is removed here too.
            Log.d(TAG,"Fetching Deals Err " +outerException.toString());
            outerException.printStackTrace();
            CVM.removeProgressBarFragment(getSupportFragmentManager());
            CVM.loadSomethingWrongFragment(R.id.ll_content_activity_deals_and_offers, getSupportFragmentManager());
        }


    }

    @Override
    public void onClick(View v) {
        // Home and buzz only choose a destination. Delivery and the signed-out dashboard case act
        // on their own inside the switch.
        switch (v.getId()) {
            case R.id.ll_home_activity_deals_and_offers:
                footerIntent = new Intent(this, MainActivity.class);
                break;
            case R.id.ll_delivery_activity_deals_and_offers:
                // The delivery item opens EventsActivity with a fixed web address in the URL extra
                // and finishes at once. It does not set footerIntent.
                Intent webViewIntent = new Intent(this, EventsActivity.class);
                webViewIntent.putExtra("URL","https://deliveroo.co.uk/?utm_source=nicemunch&utm_medium=affiliate");
                startActivity(webViewIntent);
                finish();
                break;
            case R.id.ll_buzz_activity_deals_and_offers:
                footerIntent = new Intent(this, FoodieBuzzMainActivity.class);
                break;
            case R.id.ll_dashboard_activity_deals_and_offers:
                //check if user is signed up
                if (CVM.getUserSignedUpStatus(this)) {
                    footerIntent = new Intent(this, DashboardActivity.class);
                    // This break leaves the switch from inside the if. The else branch needs none
                    // because it is the last case.
                    break;
                } else {
                    AlertDialog.Builder notLoggedInDialog = new AlertDialog.Builder(this)
                            .setTitle("Not logged in")
                            .setMessage("Would you like to sign in?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //go to signup login
                                    startActivity(new Intent(DealsAndOffersActivity.this, SignUpLogInActivity.class));
                                    finish();
                                }
                            });

                    AlertDialog dialog = notLoggedInDialog.create();
                    dialog.show();

                }

        }
        //navigate only if a footer destination has been chosen
        if (footerIntent != null) {
            startActivity(footerIntent);
            // Finishing after the start keeps footer sections from piling up on the back stack.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityRunning=false;
    }
}
