/*
 * Turns one restaurant-details JSON response into lists and model objects, and builds 30-minute
 * booking slot labels from working timings. The constructor reads each section under the
 * restaurant_details key in its own try block. A missing or malformed section therefore leaves
 * only its own fields null or partly filled, and the remaining sections still load. Menu data
 * becomes three parallel nested lists indexed by category and subcategory; restaurant data,
 * reviews, dining type, tags, deals and advanced ratings are mapped by Gson onto model classes.
 * The getters and setters expose these fields unchanged. getTimeSlotsCharSequence does not use the
 * constructor's state: it works only from the JSON passed to it and stores its result in a field
 * before returning it.
 */
package com.torrevex.controller;

import android.util.Log;

import com.google.gson.Gson;
import com.torrevex.model.deals_and_offers.RestaurantDeal;
import com.torrevex.model.restaurant_details.AdvanceRating;
import com.torrevex.model.restaurant_details.DiningTypeRestaurantDetails;
import com.torrevex.model.restaurant_details.RestaurantData;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.torrevex.model.restaurant_details.RestaurantReviewData;
import com.torrevex.model.restaurant_details.TagDetailsRestaurant;
import com.torrevex.model.restaurant_list.EachDayTimingsRestaurant;
import com.torrevex.model.timings.WorkingTimings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Within this class, every field is filled by the constructor and afterwards changes only through
 * the setters, except charSequences, which getTimeSlotsCharSequence rewrites on every call.
 */
public class RestaurantDetailsController implements Serializable {

    /**
     * Log tag used by the deals, VR, advanced-ratings and slot-building log lines; the other log
     * lines use literal tags.
     */
    private static final String TAG = RestaurantDetailsController.class.getSimpleName();
    // for menu data
    List<String> categoriesNameList;
    /**
     * Parallel to categoriesNameList: entry j holds the subcategory names of category j, in the
     * same order as the item lists in itemsList.get(j).
     */
    List<List<String>> subCategoriesNameList;
    /**
     * Reassigned for every category while the menu is parsed, so afterwards it is the same list
     * object as the last entry of subCategoriesNameList, or null when no category was parsed.
     */
    List<String> individualSubCategoryList;
    /**
     * Indexed as itemsList.get(category).get(subcategory).get(item); for example, the second item
     * of the first subcategory of the third category is itemsList.get(2).get(0).get(1).
     */
    List<List<List<RestaurantItem>>> itemsList;

    // for popular menu data:
    List<RestaurantItem> popularItemsList;

    // for restaurant data:
    RestaurantData restaurantDataObject;

    // for restaurant reviews data:
    RestaurantReviewData restaurantReviewDataobject;

    // for working timings:
    String workingTimingJsonObjectString;

    // for dining type:
    DiningTypeRestaurantDetails diningTypeRestaurantDetailsObject;

    // tag details list:
    List<TagDetailsRestaurant> tagDetailsRestaurantsList;

    // flags for missing sections:
    boolean isMenuDataPresent = true;
    /**
     * These flags start true and are cleared only when a JSONException is caught for their
     * section, so an empty but present section leaves its flag true while its data stays null.
     */
    boolean isPopularMenupresent = true;
    /**
     * Stays true with a null workingTimingJsonObjectString when working_timings is present but is
     * an empty object.
     */
    boolean isWorkingTimingsPresent = true;

    // reviews count :
    int reviewsRestaurantCountAnInt;

    // restaurant details JSON as string:
    String restaurantDetailsJsonObjectString;

    // list of custom offers
    private List<RestaurantDeal> restaurantDealsList;

    // VR Gallery And isVR
    private boolean isVrEnabled = false;
    /**
     * Created only when is_vr_enabled is true and vr_gallery is found as an array; null in every
     * other case.
     */
    private List<String>vrGalleryList;

    //Advance Reviews
    private List<AdvanceRating> advanceRatings;


    /**
     * Expects the whole response object that holds restaurant_details. Each section below looks
     * that key up again inside its own try block. If the key is absent, every section fails on its
     * own and logs or prints its error, and the fields keep their defaults, apart from the deals
     * list, which is already empty.
     */
    public RestaurantDetailsController(JSONObject jsonObject) {

        // One Gson instance serves every section; each JSON fragment is turned back into a string
        // and then mapped onto its model class.
        Gson gson = new Gson();
        try {
            JSONObject restaurantDetailsJsonObject = jsonObject.getJSONObject("restaurant_details");
            // Kept as raw text rather than as parsed fields; it stays null when restaurant_details
            // is missing.
            restaurantDetailsJsonObjectString = restaurantDetailsJsonObject.toString();
        } catch (JSONException e) {
            Log.d("Response : ", "Response Problem");
            e.printStackTrace();
        }

        // for menu data list:
        try {
            // menu_data is read as an object of category name to an object of subcategory name to
            // an array of item objects.
            JSONObject menuDataJsonObject = jsonObject.getJSONObject("restaurant_details").getJSONObject("menu_data");
            // An empty menu object skips all parsing, so the three lists stay null while
            // isMenuDataPresent stays true.
            if (menuDataJsonObject.length() > 0) {
                int i = menuDataJsonObject.length();
                categoriesNameList = new ArrayList<>(i);
                subCategoriesNameList = new ArrayList<>(i);
                // The argument only sets initial capacity; the list starts empty and grows as each
                // category finishes.
                itemsList = new ArrayList<List<List<RestaurantItem>>>(i);
                for (int j = 0; j < i; j++) {

                    // The j-th key from names() becomes category j; categoriesNameList keeps that
                    // order so index j lines up across all three menu lists.
                    String categoryNameString = menuDataJsonObject.names().getString(j);
                    categoriesNameList.add(categoryNameString);

                    // parsing individial categories :
                    JSONObject subCategoryJsonObject = menuDataJsonObject.getJSONObject(categoryNameString);
                    // The subcategory count sizes both this category's item lists and its name
                    // list.
                    int numberOfSubCategories = subCategoryJsonObject.length();
                    List<List<RestaurantItem>> listofSubcategoryitemsList = new ArrayList<List<RestaurantItem>>(numberOfSubCategories);
                    // A fresh list per category; it is added to subCategoriesNameList only after
                    // all of this category's subcategories are parsed.
                    individualSubCategoryList = new ArrayList<>(numberOfSubCategories);

                    for (int k = 0; k < numberOfSubCategories; k++) {

                        String subCategoryString = subCategoryJsonObject.names().getString(k);
                        individualSubCategoryList.add(subCategoryString);
                        // jsonarray for items in individual category:
                        JSONArray itemsInSubCategoryJsonArray = subCategoryJsonObject.getJSONArray(subCategoryString);

                        // An empty item array still produces an empty list for its subcategory, so
                        // subcategory indexes stay aligned with the name list.
                        int numberOfItems = itemsInSubCategoryJsonArray.length();
                        List<RestaurantItem> itemsInSubcategoryList = new ArrayList<>(numberOfItems);

                        for (int l = 0; l < numberOfItems; l++) {

                            // Each item object is serialized back to a string and mapped by Gson
                            // onto RestaurantItem.
                            RestaurantItem object = gson.fromJson(itemsInSubCategoryJsonArray.getJSONObject(l).toString(), RestaurantItem.class);

                            itemsInSubcategoryList.add(object);
                        }

                        listofSubcategoryitemsList.add(itemsInSubcategoryList);

                    }

                    // Reached only when every subcategory of this category parsed. If a
                    // JSONException occurs partway, the category name is already in
                    // categoriesNameList but nothing for it is added here or to
                    // subCategoriesNameList.
                    itemsList.add(listofSubcategoryitemsList);
                    subCategoriesNameList.add(individualSubCategoryList);
                }


            }
        } catch (JSONException e) {
            Log.d("ResDeatils", "Menudata not found");
            e.printStackTrace();
            // Lists filled before the failure are kept, so callers may see partial menu data even
            // with this flag false.
            isMenuDataPresent=false;
        }

        //  for popular items list:
        try {
            // popularmenu_data is read as an object of item name to an array of item objects.
            JSONObject popularMenuDataJsonObject = jsonObject.getJSONObject("restaurant_details").getJSONObject("popularmenu_data");
            if (popularMenuDataJsonObject.length() > 0) {
                int numberOfPopularItems = popularMenuDataJsonObject.length();
                popularItemsList = new ArrayList<>(numberOfPopularItems);
                for (int i = 0; i < numberOfPopularItems; i++) {

                    String itemNameString = popularMenuDataJsonObject.names().getString(i);
                    JSONArray popularItemJsonArray = popularMenuDataJsonObject.getJSONArray(itemNameString);

                    // Only the first element of each array is used. An empty array throws here,
                    // which clears isPopularMenupresent and keeps the popular items added so far.
                    JSONObject popularItemJsonObject = popularItemJsonArray.getJSONObject(0);

                    RestaurantItem restaurantItemPopular = gson.fromJson(popularItemJsonObject.toString(), RestaurantItem.class);
                    popularItemsList.add(restaurantItemPopular);
                }

            }
        } catch (JSONException e) {
            Log.d("ResDetails", "popular data not found");
            e.printStackTrace();
            isPopularMenupresent=false;
        }


        // for restaurant data
        try {
            // Only the first element of the restaurant_data array is mapped; an empty or missing
            // array leaves restaurantDataObject null.
            restaurantDataObject = gson.fromJson(jsonObject.getJSONObject("restaurant_details").getJSONArray("restaurant_data").getJSONObject(0).toString(), RestaurantData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // reviews data:
        try {
            JSONObject resReviewDataJsonObject = jsonObject.getJSONObject("restaurant_details").getJSONObject("resreview_data");

            // If review_count is missing, this throws before assignment, leaving the count at 0
            // and the review object null.
            reviewsRestaurantCountAnInt = resReviewDataJsonObject.getInt("review_count");

            // A count of 0 or less skips mapping, so restaurantReviewDataobject stays null even
            // when other review fields are present.
            if (reviewsRestaurantCountAnInt > 0) {
                // The whole resreview_data object, including review_count, is handed to Gson.
                restaurantReviewDataobject = gson.fromJson(resReviewDataJsonObject.toString(), RestaurantReviewData.class);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Working Timings
        try {
            // The same working_timings object is looked up twice, once to check it is non-empty
            // and once to store it.
            if (jsonObject.getJSONObject("restaurant_details").getJSONObject("working_timings").length() > 0) {

                // Stored as a JSON string rather than a model object; getTimeSlotsCharSequence
                // takes a JSONObject, not this field.
                workingTimingJsonObjectString = jsonObject.getJSONObject("restaurant_details").getJSONObject("working_timings").toString();

            }
        } catch (JSONException e) {
            Log.d("ResDetails", "timings not found");
            e.printStackTrace();
            isWorkingTimingsPresent = false;
        }

        // for dining type
        try {
            JSONObject diningTypeJsonObject = jsonObject.getJSONObject("restaurant_details").getJSONObject("dining_type");
            // An empty dining_type object leaves diningTypeRestaurantDetailsObject null.
            if (diningTypeJsonObject.length() > 0) {

                diningTypeRestaurantDetailsObject = gson.fromJson(diningTypeJsonObject.toString(), DiningTypeRestaurantDetails.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // for tag details list

        try {

            // tagDetails is an array of tag objects, each mapped onto TagDetailsRestaurant in
            // array order.
            JSONArray tagDetailsJsonArray = jsonObject.getJSONObject("restaurant_details").getJSONArray("tagDetails");

            // An empty array leaves tagDetailsRestaurantsList null, unlike the deals list below,
            // which is always created.
            if (tagDetailsJsonArray.length() > 0) {

                int numberOftagDetails = tagDetailsJsonArray.length();
                tagDetailsRestaurantsList = new ArrayList<TagDetailsRestaurant>(numberOftagDetails);

                for (int i = 0; i < numberOftagDetails; i++) {
                    JSONObject tagDetailsJsonObject = tagDetailsJsonArray.getJSONObject(i);
                    // Each raw tag object is logged before mapping.
                    Log.d("Controller :", tagDetailsJsonObject.toString());

                    tagDetailsRestaurantsList.add(gson.fromJson(tagDetailsJsonObject.toString(), TagDetailsRestaurant.class));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Parse Deals
        try {
            // Created before the lookup, so the deals list is empty rather than null when deals is
            // absent or empty. After a failure partway through, it keeps the deals parsed so far.
            restaurantDealsList = new ArrayList<>();
            JSONArray dealsJsonArray = jsonObject.getJSONObject("restaurant_details").getJSONArray("deals");
            if (dealsJsonArray.length() > 0) {
                int dealsCount = dealsJsonArray.length();

                for (int i = 0; i < dealsCount; i++) {

                    JSONObject dealsJsonObject = dealsJsonArray.getJSONObject(i);

                    restaurantDealsList.add(gson.fromJson(dealsJsonObject.toString(), RestaurantDeal.class));

                }
            }
        } catch (Exception e) {
            // This block catches any Exception, not only JSONException, so a failure while mapping
            // a deal is logged here instead of leaving the constructor.
            Log.d(TAG, "Deals Err " + e.toString());
            e.printStackTrace();
        }
        //Check VR is available & VR Gallery
        try {
            // If is_vr_enabled is missing or not a boolean, this throws before assignment, so
            // isVrEnabled keeps its false default and no gallery is read.
            isVrEnabled = jsonObject.getJSONObject("restaurant_details").getBoolean("is_vr_enabled");
            // Reads the flag again instead of using isVrEnabled; both give the same value here.
            if (jsonObject.getJSONObject("restaurant_details").getBoolean("is_vr_enabled")) {
                JSONArray jsonArray = jsonObject.getJSONObject("restaurant_details").getJSONArray("vr_gallery");
                // Assigned only after vr_gallery is found, so a missing gallery leaves
                // vrGalleryList null even when VR is enabled.
                vrGalleryList = new ArrayList<>();
                int vrGallryCount = jsonArray.length();
                for(int i = 0; i<vrGallryCount;i++){
                    // Gallery entries are copied as strings in array order.
                    vrGalleryList.add(jsonArray.getString(i));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "VR Err " + e.toString());
            e.printStackTrace();
        }

        //Advance reviews
        try {
            // advanced_ratings sits inside the first restaurant_data entry, not directly under
            // restaurant_details.
            JSONArray reviewsJsonArray = jsonObject.getJSONObject("restaurant_details").getJSONArray("restaurant_data").getJSONObject(0).getJSONArray("advanced_ratings");
            int reviewsInt = reviewsJsonArray.length();
            // An empty ratings array leaves advanceRatings null.
            if(reviewsInt>0){

                advanceRatings = new ArrayList<>(reviewsInt);

                for (int i=0;i<reviewsInt;i++){

                    advanceRatings.add(gson.fromJson(reviewsJsonArray.getJSONObject(i).toString(),AdvanceRating.class));

                }


            }
        } catch (Exception e){

            // Any exception here, including a missing restaurant_data or advanced_ratings, is only
            // logged; advanceRatings keeps whatever was added before the failure.
            Log.d(TAG,"Advanced reviews Err "+e.toString());
            e.printStackTrace();

        }

    }


    /**
     * Null when menu_data was absent or empty; index j names the category whose data sits at index
     * j of the other two menu lists.
     */
    public List<String> getCategoriesNameList() {
        return categoriesNameList;
    }

    public void setCategoriesNameList(List<String> categoriesNameList) {
        this.categoriesNameList = categoriesNameList;
    }

    public List<List<String>> getSubCategoriesNameList() {
        return subCategoriesNameList;
    }

    public void setSubCategoriesNameList(List<List<String>> subCategoriesNameList) {
        this.subCategoriesNameList = subCategoriesNameList;
    }

    /**
     * Holds only the subcategory names of the last parsed category; getSubCategoriesNameList gives
     * them for any category.
     */
    public List<String> getIndividualSubCategoryList() {
        return individualSubCategoryList;
    }

    public void setIndividualSubCategoryList(List<String> individualSubCategoryList) {
        this.individualSubCategoryList = individualSubCategoryList;
    }

    /**
     * Null when menu_data was absent or empty; see the field for the three-level indexing.
     */
    public List<List<List<RestaurantItem>>> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<List<List<RestaurantItem>>> itemsList) {
        this.itemsList = itemsList;
    }

    /**
     * Null when popularmenu_data was absent or empty; otherwise holds one item per key, taken from
     * the first element of that key's array.
     */
    public List<RestaurantItem> getPopularItemsList() {
        return popularItemsList;
    }

    public void setPopularItemsList(List<RestaurantItem> popularItemsList) {
        this.popularItemsList = popularItemsList;
    }

    public RestaurantData getRestaurantDataObject() {
        return restaurantDataObject;
    }

    public void setRestaurantDataObject(RestaurantData restaurantDataObject) {
        this.restaurantDataObject = restaurantDataObject;
    }

    /**
     * Null when review_count was missing, zero or negative.
     */
    public RestaurantReviewData getRestaurantReviewDataobject() {
        return restaurantReviewDataobject;
    }

    public void setRestaurantReviewDataobject(RestaurantReviewData restaurantReviewDataobject) {
        this.restaurantReviewDataobject = restaurantReviewDataobject;
    }

    public DiningTypeRestaurantDetails getDiningTypeRestaurantDetailsObject() {
        return diningTypeRestaurantDetailsObject;
    }

    public void setDiningTypeRestaurantDetailsObject(DiningTypeRestaurantDetails diningTypeRestaurantDetailsObject) {
        this.diningTypeRestaurantDetailsObject = diningTypeRestaurantDetailsObject;
    }


    public List<TagDetailsRestaurant> getTagDetailsRestaurantsList() {
        return tagDetailsRestaurantsList;
    }

    public void setTagDetailsRestaurantsList(List<TagDetailsRestaurant> tagDetailsRestaurantsList) {
        this.tagDetailsRestaurantsList = tagDetailsRestaurantsList;
    }

    /**
     * Also true when menu_data is an empty object, so callers should still check the menu lists
     * for null.
     */
    public boolean isMenuDataPresent() {
        return isMenuDataPresent;
    }

    public void setIsMenuDataPresent(boolean isMenuDataPresent) {
        this.isMenuDataPresent = isMenuDataPresent;
    }

    public boolean isPopularMenupresent() {
        return isPopularMenupresent;
    }

    public void setIsPopularMenupresent(boolean isPopularMenupresent) {
        this.isPopularMenupresent = isPopularMenupresent;
    }

    public boolean isWorkingTimingsPresent() {
        return isWorkingTimingsPresent;
    }

    public void setIsWorkingTimingsPresent(boolean isWorkingTimingsPresent) {
        this.isWorkingTimingsPresent = isWorkingTimingsPresent;
    }

    /**
     * Null when working_timings was missing or an empty object.
     */
    public String getWorkingTimingJsonObjectString() {
        return workingTimingJsonObjectString;
    }

    public void setWorkingTimingJsonObjectString(String workingTimingJsonObjectString) {
        this.workingTimingJsonObjectString = workingTimingJsonObjectString;
    }

    /**
     * This is reset on each call, so a call that builds no slots returns null.
     */
    CharSequence[] charSequences;

    /**
     * Builds 30-minute booking slot labels for one day from a working-timings JSON object.
     * dayAnInt runs from 1 (Sunday) to 7 (Saturday). Any other value skips every case and returns
     * null. The ranges of the day are concatenated in list order and
     * are neither sorted nor de-duplicated.
     */
    public CharSequence[] getTimeSlotsCharSequence(int dayAnInt, JSONObject jsonObject) {
        // Logs the whole input; the same text is logged again after mapping.
        Log.d("JSON :", jsonObject.toString());
        charSequences = null;
        // Collects the labels for every range of the chosen day; it is local, so nothing carries
        // over between calls.
        List<String> stringList = new ArrayList<>();
        Gson gson = new Gson();
        // Gson maps the day keys onto WorkingTimings; each day's list holds ranges with start and
        // end time strings.
        WorkingTimings workingTimingsObject = gson.fromJson(jsonObject.toString(), WorkingTimings.class);
        Log.d("Working timings :", jsonObject.toString());

        // Only one case runs. Cases 1 to 6 share the same body and differ only in which day's list
        // they read; case 7 also stops at its first failing range.
        switch (dayAnInt) {

            case 1:
                // for Sunday
                List<EachDayTimingsRestaurant> sundayTimingsRestaurantList = workingTimingsObject.getSunday();

                // The size of the selected day's list of ranges.
                int numberOfTimings = sundayTimingsRestaurantList.size();

                // If the day has no ranges, charSequences stays null.
                if (numberOfTimings > 0) {


                    for (int i = 0; i < numberOfTimings; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = sundayTimingsRestaurantList.get(i);

                            // The pattern expects a two-digit 12-hour hour, minutes and an AM/PM
                            // marker, as in 09:30 PM.
                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            // Parsing uses Locale.US, so the markers must be English; the labels
                            // at the next steps are printed with format itself, which has no
                            // locale set, so they follow the default locale.
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            // Counts minutes within one day, so a range whose end is earlier than
                            // its start, such as 10:00 PM to 02:00 AM, gives a negative value and
                            // adds no slots.
                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            // Integer division drops any remainder: 11:00 AM to 12:45 PM is 105
                            // minutes, giving 3 slots labelled 11:00 AM, 11:30 AM and 12:00 PM;
                            // the end time never becomes a label.
                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                // Each label is the slot's start, recorded before the time is
                                // advanced.
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                // Logs the time after advancing, which is the start of the next
                                // slot rather than the label just added.
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            // A range whose times fail to parse is logged and skipped; later
                            // ranges of the same day still add slots.
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    // Built whenever the day has at least one range. If every range fails or is
                    // shorter than 30 minutes, the result is an empty array, not null.
                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }

                break;

            // Monday: the same steps as Sunday, applied to the Monday ranges.
            case 2:
                // for monday
                List<EachDayTimingsRestaurant> mondayTimingsRestaurantList = workingTimingsObject.getMonday();

                int numberOfTimingsMonday = mondayTimingsRestaurantList.size();

                // An empty Monday list leaves the result null.
                if (numberOfTimingsMonday > 0) {


                    for (int i = 0; i < numberOfTimingsMonday; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = mondayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }

                break;

            // Tuesday: the same steps as Sunday, applied to the Tuesday ranges.
            case 3:
                // for tuesday
                List<EachDayTimingsRestaurant> tuesdayTimingsRestaurantList = workingTimingsObject.getTuesday();

                int numberOfTimingsTuesday = tuesdayTimingsRestaurantList.size();

                if (numberOfTimingsTuesday > 0) {


                    for (int i = 0; i < numberOfTimingsTuesday; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = tuesdayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }


                break;

            // Wednesday: the same steps as Sunday, applied to the Wednesday ranges.
            case 4:
                // for wednesday

                List<EachDayTimingsRestaurant> wednesdayTimingsRestaurantList = workingTimingsObject.getWednesday();

                int numberOfTimingsWednesDay = wednesdayTimingsRestaurantList.size();

                if (numberOfTimingsWednesDay > 0) {


                    for (int i = 0; i < numberOfTimingsWednesDay; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = wednesdayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }

                break;

            // Thursday: the same steps as Sunday, applied to the Thursday ranges.
            case 5:
                // for Thursday

                List<EachDayTimingsRestaurant> thursdayTimingsRestaurantList = workingTimingsObject.getThursday();

                int numberOfTimingsThursday = thursdayTimingsRestaurantList.size();

                if (numberOfTimingsThursday > 0) {


                    for (int i = 0; i < numberOfTimingsThursday; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = thursdayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }

                break;

            // Friday: the same steps as Sunday, applied to the Friday ranges.
            case 6:
                // for friday

                List<EachDayTimingsRestaurant> fridayTimingsRestaurantList = workingTimingsObject.getFriday();

                int numberOfTimingsFriday = fridayTimingsRestaurantList.size();

                if (numberOfTimingsFriday > 0) {


                    for (int i = 0; i < numberOfTimingsFriday; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = fridayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();

                        }
                    }

                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }


                break;

            // Saturday: the same slot building as the other days, except that the first failing
            // range ends the loop.
            case 7:
                // for Saturday


                List<EachDayTimingsRestaurant> saturdayTimingsRestaurantList = workingTimingsObject.getSaturday();

                int numberOfTimingsStrurday = saturdayTimingsRestaurantList.size();

                if (numberOfTimingsStrurday > 0) {


                    for (int i = 0; i < numberOfTimingsStrurday; i++) {

                        try {

                            EachDayTimingsRestaurant eachDayTimingsRestaurant = saturdayTimingsRestaurantList.get(i);

                            DateTimeFormatter format = DateTimeFormat.forPattern("hh:mm a");
                            String statTimeString = eachDayTimingsRestaurant.getRwt_start_time();
                            String endTimeString = eachDayTimingsRestaurant.getRwt_end_time();
                            LocalTime startTime = LocalTime.parse(statTimeString, format.withLocale(Locale.US));
                            LocalTime endTime = LocalTime.parse(endTimeString, format.withLocale(Locale.US));

                            Minutes m = Minutes.minutesBetween(startTime, endTime);

                            int differenceOfTIme = m.getMinutes() / 30;
                            for (int j = 0; j < differenceOfTIme; j++) {
                                stringList.add(startTime.toString(format));
                                startTime = startTime.plusMinutes(30);
                                Log.d("slots from controller:", startTime.toString(format));

                            }


                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            e.printStackTrace();
                            // stop at the first Saturday timing that fails to parse
                            break;

                        }
                    }

                    // After a Saturday failure, labels already added from earlier ranges are kept,
                    // and later ranges add none.
                    charSequences = stringList.toArray(new CharSequence[stringList.size()]);
                }

                break;

        }

        return charSequences;
    }

    /**
     * Stays 0 when resreview_data or its review_count was missing.
     */
    public int getReviewsRestaurantCountAnInt() {
        return reviewsRestaurantCountAnInt;
    }

    public void setReviewsRestaurantCountAnInt(int reviewsRestaurantCountAnInt) {
        this.reviewsRestaurantCountAnInt = reviewsRestaurantCountAnInt;
    }

    /**
     * An empty list rather than null when deals were missing or empty, unless a setter stored
     * null.
     */
    public List<RestaurantDeal> getRestaurantDealsList() {
        return restaurantDealsList;
    }

    public void setRestaurantDealsList(List<RestaurantDeal> restaurantDealsList) {
        this.restaurantDealsList = restaurantDealsList;
    }

    /**
     * False unless is_vr_enabled was read as true.
     */
    public boolean isVrEnabled() {
        return isVrEnabled;
    }

    public void setVrEnabled(boolean vrEnabled) {
        isVrEnabled = vrEnabled;
    }

    /**
     * Null unless VR was enabled and vr_gallery was found; entries keep the array's order.
     */
    public List<String> getVrGalleryList() {
        return vrGalleryList;
    }

    public void setVrGalleryList(List<String> vrGalleryList) {
        this.vrGalleryList = vrGalleryList;
    }

    /**
     * Null when advanced_ratings was missing or empty under the first restaurant_data entry.
     */
    public List<AdvanceRating> getAdvanceRatings() {
        return advanceRatings;
    }

    public void setAdvanceRatings(List<AdvanceRating> advanceRatings) {
        this.advanceRatings = advanceRatings;
    }
}
