/*
 * Loads and shows one user's profile. onCreate sets up a transparent toolbar, puts a loading
 * indicator in the main container, and starts one of two AsyncTasks depending on the
 * "is_signed_in" extra. Each task GETs the profile JSON from the API host on a background thread.
 * Back on the main thread, the task removes the progress-bar fragment and fills the same container
 * with a ProfileFragment built from the JSON, or with a ConnectionFailedFragment when the request
 * or the parsing fails.
 */
package com.torrevex.activities.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.extras.ConnectionFailedFragment;
import com.torrevex.fragments.profile.ProfileFragment;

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

public class ProfileUserActivity extends AppCompatActivity {

    private static final String TAG = ProfileUserActivity.class.getSimpleName();
    Toolbar toolbar;
    AppBarLayout appBarLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any exception during layout setup or task start is only logged, so the screen keeps
        // whatever was already inflated.
        try {
            setContentView(R.layout.activity_profile_user);


            toolbar = (Toolbar) findViewById(R.id.toolbar_activity_profile_user);
            appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout_activity_profile_user);

            setUpToolbar();
            // The loading indicator goes into the same container that both tasks later replace
            // with the result.
            CVM.loadProgressBarFragment(R.id.ll_main_layout_activity_profile_user, this.getSupportFragmentManager());
            /****signed in*****/
            if (getIntent().getBooleanExtra("is_signed_in", false)) {
                // The signed-in path passes a path fragment, not a bare id. For example, profile
                // id 42 and user id 7 give "42/masterId/7", which the task inserts after
                // "profileId/". A missing profile extra becomes 0.
                String url = String.valueOf(getIntent().getIntExtra("profile_id_for_profile_user_activity", 0)) + "/masterId/" + String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id());
                new GetSignedInProfileAsynctask().execute(url);
            } else {
                // The int id is boxed to an Integer here because GetProfileAsynctask casts
                // params[0] back to Integer, so the argument type must match.
                new GetProfileAsynctask().execute(getIntent().getIntExtra("profile_id_for_profile_user_activity", 0));

            }


        } catch (Exception e) {
            Log.d(TAG, "Getting profile Err " + e.toString());
            e.printStackTrace();
        }


    }

    /**
     * The title comes from an intent extra, and background alpha 0 makes the toolbar see-through
     * over the app bar. setSupportActionBar must run before getSupportActionBar, which would
     * otherwise return null.
     */
    private void setUpToolbar() {

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_invisible));


        toolbar.setTitle(getIntent().getStringExtra("user_name_of_the_profile"));
        toolbar.getBackground().setAlpha(0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The Up arrow simply finishes this activity and returns to whatever screen lies
            // beneath it.
            case android.R.id.home:
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the profile for a signed-in viewer. params[0] must be the String path fragment built
     * in onCreate. The raw AsyncTask type is why parameters and results are plain Objects.
     */
    private class GetSignedInProfileAsynctask extends AsyncTask {
        /**
         * Set only after a full successful read. It stays null on an IOException, and
         * onPostExecute treats null as the failure signal instead of checking the returned value.
         */
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {


            String profileId = (String) params[0];

            try {
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getuserprofileapi/profileId/" + profileId + "/appkey/YOUR_APP_KEY/");
                Log.d("Dine Ex URL :", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // HttpURLConnection throws IOException here for HTTP error statuses such as 404 or
                // 500, so those also end in the failure view.
                InputStream glanceProfileStream = conn.getInputStream();

                BufferedReader responseReader = new BufferedReader(new InputStreamReader(glanceProfileStream));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine strips line terminators, and each line is followed by '\r'. For
                // example, the body "{\n}" becomes "{\r}\r", and the JSON parser reads the '\r' as
                // whitespace.
                while ((line = responseReader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                responseReader.close();
                responseData = response.toString();

                return responseData;
            } catch (IOException e) {
                Log.d("Profile Exc:", e.toString());
                // onPostExecute ignores this returned error text because it reads only
                // responseData.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The removal and the replacement share one transaction, so the loading indicator and
            // the result swap in a single commit.
            Fragment previousProgressBarFragment = fragmentManager.findFragmentByTag("flag_for_progress_bar_fragment");
            if (previousProgressBarFragment != null) {
                fragmentTransaction.remove(previousProgressBarFragment);
            }
            if (responseData != null) {
                Log.d("Profile Response: ", responseData);


                try {
                    JSONObject profileJsonObject = new JSONObject(responseData);
                    Fragment profileFragment = ProfileFragment.newInstance(profileJsonObject);
                    fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user, profileFragment);
                    // commitAllowingStateLoss lets the commit go through even if the activity
                    // state was saved while the request was running. The trade-off is that the
                    // change can be lost if the activity is later restored.
                    fragmentTransaction.commitAllowingStateLoss();

                } catch (JSONException je) {
                    // A body that is not a JSON object, such as an HTML error page, shows the
                    // failure fragment in place of the profile.
                    Log.d("Profile User JSON Exc:", je.toString());
                    je.printStackTrace();
                    fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user,
                            new ConnectionFailedFragment(),
                            "tag_for_connection_failed_fragment");
                    fragmentTransaction.commitAllowingStateLoss();

                } catch (Exception e) {
                    Log.d("Exce", e.toString());
                    e.printStackTrace();
                }
            } else {
                // This branch covers network and HTTP errors, since only those leave responseData
                // null.
                fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user,
                        new ConnectionFailedFragment(),
                        "tag_for_connection_failed_fragment");
                fragmentTransaction.commitAllowingStateLoss();

            }


        }

    }

    /**
     * Follows the same flow as the signed-in task, but params[0] is an Integer id and the URL
     * carries only the profile id. Any change to the request or to the result handling has to be
     * made in both classes.
     */
    private class GetProfileAsynctask extends AsyncTask {
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {


            int profileId = (Integer) params[0];

            try {
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getuserprofileapi/profileId/" + String.valueOf(profileId) + "/appkey/YOUR_APP_KEY/");
                Log.d("Dine Ex URL :", url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                InputStream glanceProfileStream = conn.getInputStream();

                BufferedReader responseReader = new BufferedReader(new InputStreamReader(glanceProfileStream));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = responseReader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                responseReader.close();
                // As in the signed-in task, this field is the only way onPostExecute learns of
                // success, so it must be assigned before doInBackground returns.
                responseData = response.toString();

                return responseData;
            } catch (IOException e) {
                Log.d("Profile Exc:", e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag must match the one used when the progress-bar fragment was added, or the
            // indicator stays on screen beneath the result.
            Fragment previousProgressBarFragment = fragmentManager.findFragmentByTag("flag_for_progress_bar_fragment");
            if (previousProgressBarFragment != null) {
                fragmentTransaction.remove(previousProgressBarFragment);
            }
            if (responseData != null) {
                Log.d("Profile Response: ", responseData);


                try {
                    JSONObject profileJsonObject = new JSONObject(responseData);
                    Fragment profileFragment = ProfileFragment.newInstance(profileJsonObject);
                    fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user, profileFragment);
                    fragmentTransaction.commitAllowingStateLoss();

                } catch (JSONException je) {
                    // A parsing failure is shown the same way as a network failure, so the user
                    // sees no difference between the two.
                    Log.d("Profile User JSON Exc:", je.toString());
                    je.printStackTrace();
                    fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user,
                            new ConnectionFailedFragment(),
                            "tag_for_connection_failed_fragment");
                    fragmentTransaction.commitAllowingStateLoss();

                } catch (Exception e) {
                    Log.d("Exce", e.toString());
                    e.printStackTrace();
                }
            } else {
                // On network or HTTP error, the failure fragment is added under a tag so other
                // code can find it by that tag.
                fragmentTransaction.replace(R.id.ll_main_layout_activity_profile_user,
                        new ConnectionFailedFragment(),
                        "tag_for_connection_failed_fragment");
                fragmentTransaction.commitAllowingStateLoss();

            }


        }

    }

}
