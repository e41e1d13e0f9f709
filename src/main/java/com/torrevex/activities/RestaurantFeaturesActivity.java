/*
 * Builds a restaurant's features screen from a RestaurantDetailsController passed in the launching
 * intent: a toolbar titled with the restaurant name, an opening-hours list parsed from a JSON
 * string, text info (price for two, specialities, phone, cuisines) and 28 icon-font status views,
 * one per feature flag. onCreate drives everything in a fixed order: it reads the controller and
 * restaurant data, sets the name before building the toolbar, binds the views and gives them the
 * icon typeface, then parses the timings. It then calls getRestauranFeatures, which copies the
 * flags into fields and calls setUpFeaturesList to collect the views whose flag is true. Only
 * after that does onCreate mark those collected views with the "available" glyph and colour.
 */
package com.torrevex.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrevex.R;
import com.torrevex.adapters.OpeningHoursAdapter;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.extras.Typefaces;
import com.torrevex.model.restaurant_details.DiningTypeRestaurantDetails;
import com.torrevex.model.restaurant_details.RestaurantData;
import com.torrevex.model.timings.WorkingTimings;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RestaurantFeaturesActivity extends AppCompatActivity {
    /**
     * Taken from the controller in onCreate; supplies the name, price, phone, specialities,
     * cuisines and 24 of the 28 feature flags.
     */
    RestaurantData restaurantDataObject;
    /**
     * Deserialized from the intent extra; besides the restaurant data it supplies the timings JSON
     * string and the dining-type object that holds the other 4 flags.
     */
    RestaurantDetailsController restaurantDetailsControllerObject;
    /**
     * Stays null when the timings JSON parses to null, and in that case no layout manager or
     * adapter is set.
     */
    WorkingTimings workingTimingsObject;
    RecyclerView openingHoursRecyclerView;
    RecyclerView.Adapter openigHoursAdapter;
    RecyclerView.LayoutManager openingHoursLayoutManager;

    /**
     * Status views paired one to one with the boolean flags below; all get the icon typeface, but
     * only those whose flag is true get new text and colour, while the rest keep whatever the
     * layout gave them.
     */
    TextView faStatusOutdoorSeatingTextView, faStatusAirConditionTextView, faStatusDineInTextView, faStatusBarTextView, faStatusDeliveryTextView,
            faStatusCashTextView, faStatusCreditCardTextView, faStatusGiftCertisTextView, faStatusMasterCardTextView, faStatusVisaCardTextView,
            faStatusDTBreakfastTextView, faStatusDTLunchTextView, faStatusDTBrunchTextView, faStatusDTDinnerTextView, faStatusBuffetBreakfastTextView,
            faStatusBuffetLunchTextView, faStatusBuffetDinnerTextView, faStatusChildrenFriendlyTextView, faStatusWheelChairTextView,
            faStatusValetTextView, faStatusPrepaidTextView, faStatusPublicTextView, faStatusRomanticSetupTextView, faStatusSpecialOccasionTextView,
            faStatusFreeWifiTextView, faStatusTelevisionTextView, faStatusSportsTelecastTextView, faStatusLiveMusicTextView;

    /**
     * The plain views hold restaurant values; the four fa views only get the icon typeface and
     * keep their layout text.
     */
    TextView costFor2TextView, restaurantSpecialitiesTextView, phoneNumberTextView,
        cuisinesTextView,
        //fontAwesome values
        faPhoneTextView, faCuisinesTextView, faCostForTwoTextView, faTypeTextView;

    /**
     * Null until setUpFeaturesList runs; it then holds only the status views whose flag is true,
     * in the fixed order of the checks there, each at most once.
     */
    List<TextView> availableFeaturesTextviewsList;

    /**
     * restaurantNameString must be set before setUpToolbar runs, because the toolbar title is read
     * from it.
     */
    String restaurantNameString, restaurantPhoneNumberString, costFor2String, restaurantSpecialitiesString;
    List<String> cuisinesStringList;

    Toolbar toolbar;

    /**
     * Filled by getRestauranFeatures and read only by setUpFeaturesList; each flag decides whether
     * one matching status view is added to the available list.
     */
    boolean isOutDoorSeatingAvailable, isAirConditionAvailable, isDineInAvailablem, isBarAvailable, isDeliveryAvailable, isCashAccepted, isCreditCardAccepted,
            isGiftCertisAccepted, isMasterVardAccepted, isVisaCardAccepted, isBuffetBreakfastAvailable, isBuffetLunchAvailable, isBuffetDinnerAvailable,
            isChildrenFriendly, isWheelChairAccesible, isValetParkingAvailable, isPrepaidParkingAvailable, isPublicParkingAvailable,
            isRomanticSetupAvailable, isSpecialOccasionDiningAvailable, isFreeWifiAvailable, isTelevisionAvailable,
            isSportsTelecastAvailable, isLiveMusicAvailable , isDTBreakfastAvailable, isDTLunchAvailable, isDTBrunchAvailable, isDTDinnerAvailable;


    /**
     * Wraps the base context with Calligraphy so its font handling applies to views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_features);

        //getting extras from previous activity
        restaurantDetailsControllerObject = (RestaurantDetailsController) getIntent().getSerializableExtra("restaurant_controller_object");

        restaurantDataObject = restaurantDetailsControllerObject.getRestaurantDataObject();

        //setting up fonts for fontawesome
        Typeface fontAwsomeTypeface = Typefaces.get(this, "fonts/fontawesome-webfont.ttf");

        // Set here, ahead of setUpToolbar, since that method uses this field as the title; moving
        // this line after it would leave the title null.
        restaurantNameString = restaurantDataObject.getResname();

        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_restaurant_features);
        setUpToolbar(toolbar);

        openingHoursRecyclerView = (RecyclerView) findViewById(R.id.rv_opening_hours_activity_restaurant_features);

        //fontawesome text views
        faStatusOutdoorSeatingTextView = (TextView) findViewById(R.id.tv_fa_is_available_outdoor_seating_restaurant_details);
        faStatusAirConditionTextView = (TextView) findViewById(R.id.tv_fa_is_available_air_condition_restaurant_details);
        faStatusDineInTextView = (TextView) findViewById(R.id.tv_fa_is_available_dine_in_restaurant_details);
        faStatusBarTextView = (TextView) findViewById(R.id.tv_fa_is_available_bar_restaurant_details);
        faStatusDeliveryTextView = (TextView) findViewById(R.id.tv_fa_is_available_delivery_restaurant_details);
        faStatusCashTextView = (TextView) findViewById(R.id.tv_fa_accepts_cash_restaurant_details);
        faStatusCreditCardTextView = (TextView) findViewById(R.id.tv_fa_accepts_credit_card_seating_restaurant_details);
        faStatusGiftCertisTextView = (TextView) findViewById(R.id.tv_fa_accepts_gift_certificates_seating_restaurant_details);
        faStatusMasterCardTextView = (TextView) findViewById(R.id.tv_fa_accepts_master_card_restaurant_details);
        faStatusVisaCardTextView = (TextView) findViewById(R.id.tv_fa_accepts_visa_card_restaurant_details);
        faStatusDTBreakfastTextView = (TextView) findViewById(R.id.tv_fa_dining_type_restaurant_details_breakfast);
        faStatusDTLunchTextView = (TextView) findViewById(R.id.tv_fa_dining_type_restaurant_details_lunch);
        faStatusDTBrunchTextView = (TextView) findViewById(R.id.tv_fa_dining_type_restaurant_details_brunch);
        faStatusDTDinnerTextView = (TextView) findViewById(R.id.tv_fa_dining_type_restaurant_details_dinner);
        faStatusBuffetBreakfastTextView = (TextView) findViewById(R.id.tv_fa_buffet_restaurant_details_breakfast);
        faStatusBuffetLunchTextView = (TextView) findViewById(R.id.tv_fa_buffet_restaurant_details_lunch);
        faStatusBuffetDinnerTextView = (TextView) findViewById(R.id.tv_fa_buffet_restaurant_details_dinner);
        faStatusChildrenFriendlyTextView = (TextView) findViewById(R.id.tv_fa_convenience_restaurant_details_children_friendly);
        faStatusWheelChairTextView = (TextView) findViewById(R.id.tv_fa_convenience_restaurant_details_wheel_chair);
        faStatusValetTextView = (TextView) findViewById(R.id.tv_fa_parking_restaurant_details_valet);
        faStatusPrepaidTextView = (TextView) findViewById(R.id.tv_fa_parking_restaurant_details_prepaid);
        faStatusPublicTextView = (TextView) findViewById(R.id.tv_fa_parking_restaurant_details_public);
        faStatusRomanticSetupTextView = (TextView) findViewById(R.id.tv_fa_special_restaurant_details_romantic_setup);
        faStatusSpecialOccasionTextView = (TextView) findViewById(R.id.tv_fa_special_restaurant_details_special_occasion);
        faStatusFreeWifiTextView = (TextView) findViewById(R.id.tv_fa_entertainment_restaurant_details_free_wifi);
        faStatusTelevisionTextView = (TextView) findViewById(R.id.tv_fa_entertainment_restaurant_details_television);
        faStatusSportsTelecastTextView = (TextView) findViewById(R.id.tv_fa_entertainment_restaurant_details_sports_telecast);
        faStatusLiveMusicTextView = (TextView) findViewById(R.id.tv_fa_entertainment_restaurant_details_live_music);

        costFor2TextView = (TextView) findViewById(R.id.tv_cost_for_2_activity_restaurant_features);
        restaurantSpecialitiesTextView = (TextView) findViewById(R.id.tv_restaurant_specialities_activity_restaurant_features);
        phoneNumberTextView = (TextView) findViewById(R.id.tv_phone_activity_restaurant_features);

        cuisinesTextView = (TextView) findViewById(R.id.tv_cuisines_activity_restaurant_features);

        //fontawesome icons
        faPhoneTextView = (TextView) findViewById(R.id.tv_fa_phone_activity_restaurant_features);
        faCuisinesTextView = (TextView) findViewById(R.id.tv_fa_cuisine_activity_restaurant_features);
        faCostForTwoTextView = (TextView) findViewById(R.id.tv_fa_cost_for_two_activity_restaurant_features);
        faTypeTextView = (TextView) findViewById(R.id.tv_fa_type_activity_restaurant_features);

        //setting typefaces of the available features
        faStatusOutdoorSeatingTextView.setTypeface(fontAwsomeTypeface);
        faStatusAirConditionTextView.setTypeface(fontAwsomeTypeface);
        faStatusDineInTextView.setTypeface(fontAwsomeTypeface);
        faStatusBarTextView.setTypeface(fontAwsomeTypeface);
        faStatusDeliveryTextView.setTypeface(fontAwsomeTypeface);
        faStatusCashTextView.setTypeface(fontAwsomeTypeface);
        faStatusCreditCardTextView.setTypeface(fontAwsomeTypeface);
        faStatusGiftCertisTextView.setTypeface(fontAwsomeTypeface);
        faStatusMasterCardTextView.setTypeface(fontAwsomeTypeface);
        faStatusVisaCardTextView.setTypeface(fontAwsomeTypeface);

        faStatusDTBreakfastTextView.setTypeface(fontAwsomeTypeface);
        faStatusDTLunchTextView.setTypeface(fontAwsomeTypeface);
        faStatusDTBrunchTextView.setTypeface(fontAwsomeTypeface);
        faStatusDTDinnerTextView.setTypeface(fontAwsomeTypeface);
        faStatusBuffetBreakfastTextView.setTypeface(fontAwsomeTypeface);
        faStatusBuffetLunchTextView.setTypeface(fontAwsomeTypeface);
        faStatusBuffetDinnerTextView.setTypeface(fontAwsomeTypeface);
        faStatusChildrenFriendlyTextView.setTypeface(fontAwsomeTypeface);
        faStatusWheelChairTextView.setTypeface(fontAwsomeTypeface);
        faStatusValetTextView.setTypeface(fontAwsomeTypeface);
        faStatusPrepaidTextView.setTypeface(fontAwsomeTypeface);
        faStatusPublicTextView.setTypeface(fontAwsomeTypeface);
        faStatusRomanticSetupTextView.setTypeface(fontAwsomeTypeface);
        faStatusSpecialOccasionTextView.setTypeface(fontAwsomeTypeface);
        faStatusFreeWifiTextView.setTypeface(fontAwsomeTypeface);
        faStatusTelevisionTextView.setTypeface(fontAwsomeTypeface);
        faStatusSportsTelecastTextView.setTypeface(fontAwsomeTypeface);
        faStatusLiveMusicTextView.setTypeface(fontAwsomeTypeface);

        //setting typeface on the info icons
        faPhoneTextView.setTypeface(fontAwsomeTypeface);
        faCuisinesTextView.setTypeface(fontAwsomeTypeface);
        faCostForTwoTextView.setTypeface(fontAwsomeTypeface);
        faTypeTextView.setTypeface(fontAwsomeTypeface);

        //getting working timings from the controller object
        String openingTimesString = restaurantDetailsControllerObject.getWorkingTimingJsonObjectString();

        Gson gson = new Gson();

        workingTimingsObject = gson.fromJson(openingTimesString, WorkingTimings.class);

        //only set up the opening hours list when timings are available
        if(workingTimingsObject != null) {
            //setting up recyclerview to show opening hours
            openingHoursLayoutManager = new LinearLayoutManager(this);
            openingHoursRecyclerView.setLayoutManager(openingHoursLayoutManager);
            // The adapter receives the whole timings object and the context; how it turns them
            // into rows is decided inside OpeningHoursAdapter.
            openigHoursAdapter = new OpeningHoursAdapter(this, workingTimingsObject);
            openingHoursRecyclerView.setAdapter(openigHoursAdapter);
        }

        // Must run before the loop below, since it creates availableFeaturesTextviewsList; calling
        // size() before that would throw a NullPointerException.
        getRestauranFeatures();

        // Only collected views change: for example, if only cash and free wifi are true the list
        // has size 2, those two views get the fa_is_available string and the available colour, and
        // the other 26 are untouched; an empty list makes the loop do nothing.
        int numberOfFeatures = availableFeaturesTextviewsList.size();
        for(int i = 0 ; i <numberOfFeatures ; i++) {
            availableFeaturesTextviewsList.get(i).setText(getResources().getString(R.string.fa_is_available));
            availableFeaturesTextviewsList.get(i).setTextColor(getResources().getColor(R.color.is_feature_available_color));
        }

        // These values are shown as given, with no formatting or fallback text.
        costFor2String = restaurantDataObject.getResprice();
        restaurantSpecialitiesString = restaurantDataObject.getRes_specialities();
        restaurantPhoneNumberString = restaurantDataObject.getResphone();

        cuisinesStringList = restaurantDataObject.getRescusine_data();
        restaurantSpecialitiesTextView.setText(restaurantSpecialitiesString);
        costFor2TextView.setText(costFor2String);
        phoneNumberTextView.setText(restaurantPhoneNumberString);
        // The list's toString shows the cuisines in brackets separated by commas, so a list of "A"
        // and "B" appears as "[A, B]"; a null list throws here.
        cuisinesTextView.setText(cuisinesStringList.toString());
    }

    /**
     * Colours and title are applied before setSupportActionBar so the action bar starts with them;
     * after that call getSupportActionBar is non-null, and enabling home-as-up shows the back
     * arrow whose click arrives as android.R.id.home.
     */
    private void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        toolbar.setTitle(restaurantNameString);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The toolbar's up arrow closes this screen and returns true to mark the event handled; every
     * other item goes to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                returnBoolean = true;
                break;

            default:
                returnBoolean = super.onOptionsItemSelected(item);
        }

        return returnBoolean;
    }


    /**
     * Copies each flag once into a field, then builds the available list; several flags come from
     * differently named getters, e.g. the bar flag from isResalcohol, children friendly from
     * isReskids_section and gift certificates from isRes_gift_vouchers.
     */
    private void getRestauranFeatures()    {
        isOutDoorSeatingAvailable = restaurantDataObject.isResoutdoor_seating();
        isAirConditionAvailable = restaurantDataObject.isResair_conditioned();
        isDineInAvailablem = restaurantDataObject.isResdine_in();
        isBarAvailable = restaurantDataObject.isResalcohol();
        isDeliveryAvailable = restaurantDataObject.isResdelivery();
        isCashAccepted = restaurantDataObject.isRes_cash();
        isCreditCardAccepted = restaurantDataObject.isRes_credit_card();
        isGiftCertisAccepted = restaurantDataObject.isRes_gift_vouchers();
        isMasterVardAccepted = restaurantDataObject.isRes_master_card();
        isVisaCardAccepted = restaurantDataObject.isRes_visa_card();
        isBuffetBreakfastAvailable = restaurantDataObject.isResbreakfast_buffet();
        isBuffetLunchAvailable = restaurantDataObject.isReslunch_buffet();
        isBuffetDinnerAvailable = restaurantDataObject.isResdinner_buffet();
        isChildrenFriendly = restaurantDataObject.isReskids_section();
        isWheelChairAccesible = restaurantDataObject.isReswheel_chair();
        isValetParkingAvailable = restaurantDataObject.isResparking_valet();
        isPrepaidParkingAvailable = restaurantDataObject.isResparking_prepaid();
        isPublicParkingAvailable = restaurantDataObject.isResparking_public();
        isRomanticSetupAvailable = restaurantDataObject.isResromantic_setup();
        isSpecialOccasionDiningAvailable = restaurantDataObject.isRes_special_ocassion_dining();
        isFreeWifiAvailable = restaurantDataObject.isReswifi();
        isTelevisionAvailable = restaurantDataObject.isRestelevision();
        isSportsTelecastAvailable = restaurantDataObject.isRes_sports_telecast();
        isLiveMusicAvailable = restaurantDataObject.isReslive_music();

        // The four dining-type flags come from a separate object held by the controller, not from
        // restaurantDataObject; a null object here throws on the next line.
        DiningTypeRestaurantDetails diningTypeRestaurantDetails = restaurantDetailsControllerObject.getDiningTypeRestaurantDetailsObject();
        isDTBreakfastAvailable = diningTypeRestaurantDetails.isBreakfast();
        isDTLunchAvailable = diningTypeRestaurantDetails.isLunch();
        isDTBrunchAvailable = diningTypeRestaurantDetails.isBrunch();
        isDTDinnerAvailable =  diningTypeRestaurantDetails.isDinner();

        // Called last so every flag above is already set when the list is built.
        setUpFeaturesList();
    }

    /**
     * Starts a fresh list on each call, then adds each of the 28 status views whose flag is true,
     * in this order; the result holds 0 to 28 views with no duplicates, and onCreate relies on it
     * holding only available features.
     */
    private void setUpFeaturesList()   {

        availableFeaturesTextviewsList = new ArrayList<>();

        if(isOutDoorSeatingAvailable) {  availableFeaturesTextviewsList.add(faStatusOutdoorSeatingTextView);   }
        if(isAirConditionAvailable) {    availableFeaturesTextviewsList.add(faStatusAirConditionTextView);   }
        if(isDineInAvailablem) {    availableFeaturesTextviewsList.add(faStatusDineInTextView);   }
        if(isBarAvailable) {    availableFeaturesTextviewsList.add(faStatusBarTextView);   }
        if(isDeliveryAvailable) {    availableFeaturesTextviewsList.add(faStatusDeliveryTextView);   }
        if(isCashAccepted) {    availableFeaturesTextviewsList.add(faStatusCashTextView);   }
        if(isCreditCardAccepted) {    availableFeaturesTextviewsList.add(faStatusCreditCardTextView);   }
        if(isGiftCertisAccepted) {    availableFeaturesTextviewsList.add(faStatusGiftCertisTextView);   }
        if(isMasterVardAccepted) {    availableFeaturesTextviewsList.add(faStatusMasterCardTextView);   }
        if(isVisaCardAccepted) {    availableFeaturesTextviewsList.add(faStatusVisaCardTextView);   }
        if(isDTBreakfastAvailable) {    availableFeaturesTextviewsList.add(faStatusDTBreakfastTextView);   }
        if(isDTLunchAvailable) {    availableFeaturesTextviewsList.add(faStatusDTLunchTextView);   }
        if(isDTBrunchAvailable) {   availableFeaturesTextviewsList.add(faStatusDTBrunchTextView);   }
        if(isDTDinnerAvailable) {    availableFeaturesTextviewsList.add(faStatusDTDinnerTextView);   }
        if(isBuffetBreakfastAvailable) {    availableFeaturesTextviewsList.add(faStatusBuffetBreakfastTextView);   }
        if(isBuffetLunchAvailable) {    availableFeaturesTextviewsList.add(faStatusBuffetLunchTextView);   }
        if(isBuffetDinnerAvailable) {    availableFeaturesTextviewsList.add(faStatusBuffetDinnerTextView);   }
        if(isChildrenFriendly) {    availableFeaturesTextviewsList.add(faStatusChildrenFriendlyTextView);   }
        if(isWheelChairAccesible) {    availableFeaturesTextviewsList.add(faStatusWheelChairTextView);   }
        if(isValetParkingAvailable) {    availableFeaturesTextviewsList.add(faStatusValetTextView);   }
        if(isPrepaidParkingAvailable) {    availableFeaturesTextviewsList.add(faStatusPrepaidTextView);   }
        if(isPublicParkingAvailable) {    availableFeaturesTextviewsList.add(faStatusPublicTextView);   }
        if(isRomanticSetupAvailable) {    availableFeaturesTextviewsList.add(faStatusRomanticSetupTextView);   }
        if(isSpecialOccasionDiningAvailable) {    availableFeaturesTextviewsList.add(faStatusSpecialOccasionTextView);   }
        if(isFreeWifiAvailable) {    availableFeaturesTextviewsList.add(faStatusFreeWifiTextView);   }
        if(isTelevisionAvailable) {    availableFeaturesTextviewsList.add(faStatusTelevisionTextView);   }
        if(isSportsTelecastAvailable) {    availableFeaturesTextviewsList.add(faStatusSportsTelecastTextView);   }
        if(isLiveMusicAvailable) {    availableFeaturesTextviewsList.add(faStatusLiveMusicTextView);   }


    }
}
