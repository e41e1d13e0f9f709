/*
 * Shows a loading indicator, fetches the first ten check-in feed entries for the user's saved city
 * on a background thread, then swaps the indicator for either a DataCheckinsFeedFragment built
 * from the response or a ConnectionFailedFragment. onCreateView starts the task and onDestroy
 * clears the running flag and cancels it. onPostExecute checks that flag before touching the
 * activity's fragment manager, because the fragment may be gone by the time the request returns.
 */
package com.torrevex.fragments.foodie_buzz_fragments.checkins_feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.extras.ConnectionFailedFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class CheckinsFeedFragment extends Fragment {


    /**
     * Cleared in onDestroy; onPostExecute swaps fragments only while this is still true.
     */
    boolean isFragmentRunningABoolean = true;
    GetDineExpressFeed async;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_feeds, container, false);
        // The progress bar goes into the activity's container rather than this fragment's view,
        // and onPostExecute later removes it by tag from the same container.
        CVM.loadProgressBarFragment(R.id.ll_main_layout_dine_express_activity, getActivity().getSupportFragmentManager());
        async = new GetDineExpressFeed();
        async.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentRunningABoolean = false;
        // cancel(true) interrupts the background request, and a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so no fragment swap follows.
        async.cancel(true);
    }

    private class GetDineExpressFeed extends AsyncTask {
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            String returnVal;

            try {
                // The city id comes from JSON stored under "sp_user_city_data"; missing or
                // malformed data throws here and ends in the catch below.
                JSONObject userCityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                String cityId = userCityData.getString("city_data_id");

                // First page only: offset 0, limit 10. DataCheckinsFeedFragment carries on from
                // offset 10.
                URL dineExpressUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi"
                        + "/cityid/"
                        + cityId
                        + "/offset/"
                        + "0"
                        + "/limit/" + "10"
                        + "/appkey/"
                        + "YOUR_APP_KEY"
                        + "/type/checkin");
                Log.d("Dine Ex URL :", dineExpressUrl.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) dineExpressUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream dineExpressInputStream = urlConnection.getInputStream();
                InputStreamReader dineExpressInputStreamReader = new InputStreamReader(dineExpressInputStream);
                BufferedReader dineExpressBufferedReader = new BufferedReader(dineExpressInputStreamReader);
                // Only the first line of the body is read, so the response is expected as a
                // single-line JSON array.
                responseData = dineExpressBufferedReader.readLine();
                returnVal = responseData;
            } catch (Exception e) {
                Log.d("Restaurant Exc:", e.toString());
                // onPostExecute ignores this return value and checks responseData, which stays
                // null after any failure.
                returnVal = e.toString();
            }
            return returnVal;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean == true) {
                JSONArray dineExpressJsonArray;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment progress_bar_fragment = fm.findFragmentByTag("flag_for_progress_bar_fragment");
                if (progress_bar_fragment != null) {
                    ft.remove(progress_bar_fragment);
                }

                // A null response means the request failed; text that is not a JSON array lands in
                // the JSONException branch, and both cases show ConnectionFailedFragment in the
                // same container.
                if (responseData != null) {
                    try {
                        dineExpressJsonArray = new JSONArray(responseData);


                        Fragment dataFragment = DataCheckinsFeedFragment.newInstance(dineExpressJsonArray);
                        ft.replace(R.id.ll_main_layout_dine_express_activity, dataFragment, "tag_data_check_ins_feed_fragment");
                        // commitAllowingStateLoss lets the swap go through even if the activity
                        // saved its state while the request was running.
                        ft.commitAllowingStateLoss();
                    } catch (JSONException e) {
                        Log.d("Dine Ex JSON Exc:", e.toString());

                        Fragment connectionFailedFragment = new ConnectionFailedFragment();
                        ft.replace(R.id.ll_main_layout_dine_express_activity, connectionFailedFragment, "tag_for_connection_failed_fragment");
                        ft.commitAllowingStateLoss();
                    }
                } else {

                    Fragment connectionFailedFragment = new ConnectionFailedFragment();
                    ft.replace(R.id.ll_main_layout_dine_express_activity, connectionFailedFragment, "tag_for_connection_failed_fragment");
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }
}
