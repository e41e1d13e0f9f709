/*
 * Shows a single deal. onCreate styles the toolbar, puts a progress fragment in the content
 * container and calls loadDealDetails, which sends an asynchronous request for the deal id taken
 * from the intent. The callback swaps the progress fragment for a details fragment built from the
 * first list element, or for a not-found or connection-failed fragment. The isActivityRunning
 * flag, cleared in onDestroy, keeps late callbacks from touching the fragment manager of a
 * destroyed activity. Back and up both close an image viewer fragment, found by tag, before they
 * close the screen.
 */
package com.torrevex.activities.deals_and_offers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.deals_and_offers.DealDetailsFragment;
import com.torrevex.model.deals_and_offers.DealDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DealDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Set false in onDestroy. Every callback branch checks it before doing any fragment
     * transaction.
     */
    boolean isActivityRunning = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_deal_details);
        toolbar.setTitle("Deal");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        CVM.loadProgressBarFragment(R.id.ll_content_activity_deal_details,getSupportFragmentManager());
        loadDealDetails();

    }

    public void loadDealDetails() {
       // 0 is the default when the extra is absent, so an id of 0 counts as no deal and goes
       // straight to the not-found fragment without sending a request.
       int dealId= getIntent().getIntExtra("intent_extra_for_deal_item",0);
        if (dealId!=0){

            // Request parameters are the deal id as text and the app key, so the initial capacity
            // of 2 matches the two entries.
            Map<String,String> hashStringMap=new HashMap<>(2);
            hashStringMap.put("dealid",String.valueOf(dealId));
            hashStringMap.put("appkey", "YOUR_APP_KEY");
            //Call Retrofit
            Call<List<DealDetails>> detailsCall= APIAdapter.getApiService().getDealDetails(hashStringMap);
            detailsCall.enqueue(new Callback<List<DealDetails>>() {
                @Override
                public void onResponse(Call<List<DealDetails>> call, Response<List<DealDetails>> response) {
                    if (isActivityRunning) {
                        //remove progress bar fragment
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        List<DealDetails> dealDetailsList=response.body();
                        // Only the first element is used. A null body, which Retrofit gives for an
                        // unsuccessful response, or an empty list leads to the not-found fragment.
                        DealDetails dealDetailsObject=(dealDetailsList!=null && !dealDetailsList.isEmpty())?dealDetailsList.get(0):null;
                        if (dealDetailsObject!=null){
                            DealDetailsFragment detailsFragment=DealDetailsFragment.newInstance(dealDetailsObject);
                            // commitAllowingStateLoss is used because the response can arrive
                            // after the activity has saved its state, when a plain commit would
                            // throw. The tag identifies the details fragment in the manager.
                            getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_deal_details,detailsFragment,"tag_for_deal_details_fragment").commitAllowingStateLoss();
                        }
                        else {
                            CVM.removeProgressBarFragment(getSupportFragmentManager());
                            CVM.loadRestaurantsNotFound(R.id.ll_content_activity_deal_details,getSupportFragmentManager());
                        }


                    }
                }

                @Override
                public void onFailure(Call<List<DealDetails>> call, Throwable t) {
                    if (isActivityRunning) {
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        CVM.loadConnectionFailedFragment(R.id.ll_content_activity_deal_details,getSupportFragmentManager());

                    }
                }
            });



        }
        else {

            if (isActivityRunning){
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                CVM.loadRestaurantsNotFound(R.id.ll_content_activity_deal_details,getSupportFragmentManager());

            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityRunning=false;
    }

    @Override
    public void onBackPressed() {
        // An image viewer shown over the details carries this tag. Back removes it first and only
        // closes the activity when no such fragment is present.
        Fragment fragment=getSupportFragmentManager().findFragmentByTag("tag_images_view_fragment");
        if (fragment!=null){
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                // Mirrors onBackPressed, so the toolbar arrow also dismisses the image viewer
                // before it finishes the activity.
                Fragment fragment=getSupportFragmentManager().findFragmentByTag("tag_images_view_fragment");
                if (fragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                else {
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The Calligraphy wrap lets custom fonts apply to the views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

}
