package com.torrevex.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrevex.api.APIAdapter;
import com.torrevex.databases.DatabaseAdapter;
import com.torrevex.fragments.extras.ConnectionFailedFragment;
import com.torrevex.fragments.extras.DealsNotFoundFragment;
import com.torrevex.fragments.extras.ImagesViewFragment;
import com.torrevex.fragments.extras.NoSlotsFoundFragment;
import com.torrevex.fragments.extras.ProgressBarFragment;
import com.torrevex.fragments.extras.RestaurantsNotFoundFragment;
import com.torrevex.fragments.extras.SomethingWentWrongFragment;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.modules.reservation_history.fragments.NoReservationsFoundFragment;

import org.json.JSONObject;

import java.util.List;

/**
 * Common helpers of the app: toasts, the stored user and settings, fonts, input checks and the
 * fragments that show a loading or empty state in a container.
 */
public class CVM {

    private static final String TAG = CVM.class.getSimpleName();

    private static final String SHARED_PREFS_NAME = "my_shared_prefs";
    private static final String KEY_USER = "sp_user_profile";
    private static final String KEY_SIGNED_UP_STATUS = "sp_user_signed_up_status";
    private static final String KEY_SIGNED_UP_CLIENT = "sp_user_signed_up_client";
    private static final String KEY_LOCATION_SAVED_STATUS = "sp_user_location_saved_status";
    private static final String KEY_FACEBOOK_FIRST_NAME = "sp_facebook_first_name";
    private static final String KEY_FACEBOOK_LAST_NAME = "sp_facebook_last_name";
    private static final String KEY_RESTAURANT_ID = "sp_restaurant_id";
    private static final String KEY_VEG_ONLY = "sp_veg_only_";

    private static final String TAG_PROGRESS_BAR_FRAGMENT = "flag_for_progress_bar_fragment";
    private static final String TAG_CONNECTION_FAILED_FRAGMENT = "tag_for_connection_failed_fragment";
    private static final String TAG_IMAGES_VIEW_FRAGMENT = "tag_images_view_fragment";

    // Posted as form fields appkey and email; answers {"status":"t"} when the email is taken.
    public static final String checkIfEmailExistsURL = APIAdapter.HOST + "/ApiController/Api/checkemailexistsapi";

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveObjectTOSharedPrefs(Context context, String value, String key) {
        getSharedPrefs(context).edit().putString(key, value).apply();
    }

    public static String getObjectStringFromSharedPrefs(Context context, String key) {
        return getSharedPrefs(context).getString(key, null);
    }

    // Storing the user is what signs them in.
    public static void saveUserToSharedPrefs(Context context, LogInProfile logInProfile) {
        getSharedPrefs(context).edit()
                .putString(KEY_USER, new Gson().toJson(logInProfile))
                .putBoolean(KEY_SIGNED_UP_STATUS, true)
                .apply();
    }

    public static LogInProfile getUserFromSharedPrefs(Context context) {
        return new Gson().fromJson(getSharedPrefs(context).getString(KEY_USER, null), LogInProfile.class);
    }

    public static void setUserSignedUpStatus(boolean status, Context context) {
        getSharedPrefs(context).edit().putBoolean(KEY_SIGNED_UP_STATUS, status).apply();
    }

    public static boolean getUserSignedUpStatus(Context context) {
        return getSharedPrefs(context).getBoolean(KEY_SIGNED_UP_STATUS, false);
    }

    // "f" Facebook, "g" Google, "n" the app's own sign up.
    public static void setUserSignedUpClient(Context context, String client) {
        getSharedPrefs(context).edit().putString(KEY_SIGNED_UP_CLIENT, client).apply();
    }

    public static String getUserSignedUpClient(Context context) {
        return getSharedPrefs(context).getString(KEY_SIGNED_UP_CLIENT, "");
    }

    public static void setUserLocationSavedStatus(Context context, boolean status) {
        getSharedPrefs(context).edit().putBoolean(KEY_LOCATION_SAVED_STATUS, status).apply();
    }

    public static boolean isUserLocationAvailable(Context context) {
        return getSharedPrefs(context).getBoolean(KEY_LOCATION_SAVED_STATUS, false);
    }

    public static void saveFacebookUsernameToSharedPrefs(Context context, JSONObject facebookUser) {
        getSharedPrefs(context).edit()
                .putString(KEY_FACEBOOK_FIRST_NAME, facebookUser.optString("first_name"))
                .putString(KEY_FACEBOOK_LAST_NAME, facebookUser.optString("last_name"))
                .apply();
    }

    public static boolean checkIfFacebookNamesExists(Context context) {
        return getSharedPrefs(context).contains(KEY_FACEBOOK_FIRST_NAME);
    }

    public static String getFacebookUserFirstName(Context context) {
        return getSharedPrefs(context).getString(KEY_FACEBOOK_FIRST_NAME, "");
    }

    public static String getFacebookUserLastName(Context context) {
        return getSharedPrefs(context).getString(KEY_FACEBOOK_LAST_NAME, "");
    }

    public static int getRestaurantIdFromSharedPrefs(Context context) {
        return getSharedPrefs(context).getInt(KEY_RESTAURANT_ID, 0);
    }

    // The restaurant whose page is open; menu item reviews are filed under it.
    public static void saveRestaurantIdToSharedPrefs(Context context, int resId) {
        getSharedPrefs(context).edit().putInt(KEY_RESTAURANT_ID, resId).apply();
    }

    public static void setVegOnlySelected(Context context, int resId, boolean isSelected) {
        getSharedPrefs(context).edit().putBoolean(KEY_VEG_ONLY + resId, isSelected).apply();
    }

    public static boolean isVegOnlySelected(Context context, int resId) {
        return getSharedPrefs(context).getBoolean(KEY_VEG_ONLY + resId, false);
    }

    // The guest's shortlisted restaurant ids, comma separated, as getunsignedshortlists takes them.
    public static String getShortlistedRestaurants(Context context) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context).open();
        Cursor cursor = databaseAdapter.getAllUnsignedShortlistRows();
        StringBuilder resIds = new StringBuilder();
        if (cursor.moveToFirst()) {
            do {
                if (resIds.length() > 0) {
                    resIds.append(",");
                }
                resIds.append(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseAdapter.KEY_RES_ID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        databaseAdapter.close();
        Log.d(TAG, "Unsigned shortlist " + resIds);
        return resIds.toString();
    }

    public static boolean isRestraurantUserShortlisted(Context context, int resId) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context).open();
        boolean isShortlisted = databaseAdapter.getUserShortlistSingleEntry(resId);
        databaseAdapter.close();
        return isShortlisted;
    }

    public static void saveUserShortListedRestaurantToSharedPrefs(Context context, int resId) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context).open();
        databaseAdapter.insertUserShortlist(resId);
        databaseAdapter.close();
    }

    /**
     * A signed-up user's shortlist is the user table (filled from the server by the shortlist
     * screen); a visitor's is the unsigned table, whose ids getShortlistedRestaurants sends.
     */
    public static boolean isRestaurantShortlisted(Context context, int resId) {
        if (getUserSignedUpStatus(context)) {
            return isRestraurantUserShortlisted(context, resId);
        }
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context).open();
        boolean isShortlisted = databaseAdapter.getUnsignedShortlistSingleEntry(resId);
        databaseAdapter.close();
        return isShortlisted;
    }

    // Adds the restaurant to the shortlist, or takes it off when it is there; tells the new state.
    public static boolean toggleShortlistedRestaurant(Context context, int resId) {
        boolean isSignedUp = getUserSignedUpStatus(context);
        boolean isShortlisted = isRestaurantShortlisted(context, resId);
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context).open();
        if (isShortlisted && isSignedUp) {
            databaseAdapter.deleteUserShortlistProduct(resId);
        } else if (isShortlisted) {
            databaseAdapter.deleteUnsignedShortlistProduct(resId);
        } else if (isSignedUp) {
            databaseAdapter.insertUserShortlist(resId);
        } else {
            databaseAdapter.insertUnsignedShortList(resId);
        }
        databaseAdapter.close();
        return !isShortlisted;
    }

    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[A-Za-z][A-Za-z .'-]*");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() > 0;
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Typeface getDefaultTypeFace(Context context) {
        return Typefaces.get(context, "fonts/nicemunch_default_font.ttf");
    }

    public static Typeface getFontAwsomeTypeFace(Context context) {
        return Typefaces.get(context, "fonts/fontawesome-webfont.ttf");
    }

    // The feed's closing line has no font of its own in assets, so it takes the default one.
    public static Typeface getThatsAllFolksTypeFace(Context context) {
        return getDefaultTypeFace(context);
    }

    // Answers may come after the activity has saved its state, so no transaction here may throw for it.
    private static void loadFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void loadProgressBarFragment(int containerId, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, new ProgressBarFragment(), TAG_PROGRESS_BAR_FRAGMENT);
    }

    public static void removeProgressBarFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_PROGRESS_BAR_FRAGMENT);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void loadConnectionFailedFragment(int containerId, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, new ConnectionFailedFragment(), TAG_CONNECTION_FAILED_FRAGMENT);
    }

    public static void loadSomethingWrongFragment(int containerId, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, new SomethingWentWrongFragment(), null);
    }

    public static void loadRestaurantsNotFound(int containerId, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, new RestaurantsNotFoundFragment(), null);
    }

    public static void loadDealsNotFoundFragment(int containerId, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, new DealsNotFoundFragment(), null);
    }

    public static void loadNoSlotsFoundFragment(int containerId, String contactNo, FragmentManager fragmentManager) {
        loadFragment(containerId, fragmentManager, NoSlotsFoundFragment.instanceOf(contactNo), null);
    }

    public static void loadImagesFragment(int containerId, FragmentManager fragmentManager, List<String> images, int position) {
        loadFragment(containerId, fragmentManager, ImagesViewFragment.newInstance(images, position), TAG_IMAGES_VIEW_FRAGMENT);
    }

    public static Fragment noReservationsFound(String reservationType) {
        return NoReservationsFoundFragment.newInstance(reservationType);
    }
}
