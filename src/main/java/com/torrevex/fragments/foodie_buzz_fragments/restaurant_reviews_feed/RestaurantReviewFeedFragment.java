/*
 * Loads the first page of a city's restaurant review feed and swaps in the fragment that displays
 * it. onCreateView shows a progress-bar fragment in the activity container and starts
 * GetDineExpressFeed. When the request finishes, onPostExecute removes that progress fragment and,
 * in the same transaction, replaces the container with a DataRestaurantReviewsFeedFragment built
 * from the fetched array, or with ConnectionFailedFragment when the request or parsing fails.
 * onDestroy clears a flag and cancels the task so a late result changes no fragments.
 */
package com.torrevex.fragments.foodie_buzz_fragments.restaurant_reviews_feed;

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

public class RestaurantReviewFeedFragment extends Fragment {
    /**
     * Kept so onDestroy can cancel it.
     */
    GetDineExpressFeed async;
    boolean isFragmentRunningABoolean = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_feeds, container, false);

        // Shown in the activity's container, the same one onPostExecute later replaces.
        CVM.loadProgressBarFragment(R.id.ll_main_layout_dine_express_activity,
                getActivity().getSupportFragmentManager());

        async = new GetDineExpressFeed();
        async.execute();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentRunningABoolean = false;
        // A cancelled AsyncTask doesn't get onPostExecute; the flag covers a result that is
        // already being delivered.
        async.cancel(true);
    }

    // AsyncTask to load the first page of the feed.
    private class GetDineExpressFeed extends AsyncTask {

        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                // City data stored in shared preferences.
                JSONObject jsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                // The stored id is parsed as an int, so a non-numeric id throws here and leads to
                // the connection-failed screen.
                int cityId = Integer.parseInt(jsonObject.getString("city_data_id"));

                // Always offset 0 and limit 10, which is why the list fragment starts its own
                // paging at offset 10.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/" + String.valueOf(cityId) + "/offset/" +
                        "0" + "/limit/10/appkey/YOUR_APP_KEY/type/restaurant");
                Log.d("Dine Ex URL :", url.toString());

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("GET");
                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // Only the first line is read, so the body must be a single-line JSON array.
                responseData = bufferedReader.readLine();
                return responseData;

            } catch (Exception e) {
                Log.d("Restaurant Exc:", e.toString());
                // The error text is ignored; onPostExecute checks responseData, which stays null
                // here.
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (isFragmentRunningABoolean) {
                // Removes the progress bar fragment.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentByTag("flag_for_progress_bar_fragment");
                // The removal joins the same transaction as the replace, so the spinner and the
                // new content switch in one commit.
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                if (responseData != null) {
                    try {
                        JSONArray dineExpressJsonArray = new JSONArray(responseData);

                        Fragment dineExpressFragment = DataRestaurantReviewsFeedFragment.newInstance(dineExpressJsonArray);

                        fragmentTransaction
                                .replace(R.id.ll_main_layout_dine_express_activity,
                                        dineExpressFragment,
                                        "tag_data_restaurant_reviews_feed_frag");
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state was saved, which can happen because the result arrives
                        // asynchronously.
                        fragmentTransaction.commitAllowingStateLoss();
                    } catch (JSONException e) {
                        Log.d("Dine Ex JSON Exc:", e.toString());
                        fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity,
                                new ConnectionFailedFragment(),
                                "tag_for_connection_failed_fragment");
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // A null responseData means the request threw before a line was read.
                    fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity,
                            new ConnectionFailedFragment(),
                            "tag_for_connection_failed_fragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

}
