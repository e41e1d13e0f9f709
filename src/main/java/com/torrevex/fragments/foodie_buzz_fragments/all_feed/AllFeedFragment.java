/*
 * Fetches the first page of the user's city feed and replaces this fragment's own container with a
 * result fragment. onCreateView inflates the layout and starts GetDineExpressFeed. Its
 * onPreExecute shows a progress fragment in the container. doInBackground reads the city id from
 * shared preferences and downloads one line of JSON. onPostExecute removes the progress fragment
 * and puts either DataAllFeedFragment or ConnectionFailedFragment in its place. onDestroy clears
 * isFragmentRunningABoolean, which keeps a late result from touching the fragment manager.
 */
package com.torrevex.fragments.foodie_buzz_fragments.all_feed;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;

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

public class AllFeedFragment extends Fragment {


    private LinearLayout contentLinearLayout;
    /**
     * Cleared in onDestroy, and checked in onPostExecute so that a result arriving after
     * destruction builds no transaction.
     */
    boolean isFragmentRunningABoolean=true;
    private static final String TAG = AllFeedFragment.class.getSimpleName();
    /**
     * Kept in a field so onDestroy can cancel the download that is still running.
     */
    GetDineExpressFeed async;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_all_feeds, container, false);

        contentLinearLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout_dine_express_activity);


        // A new task is made on every view creation, because an AsyncTask instance can execute
        // only once.
        async = new GetDineExpressFeed();
        async.execute();



        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the swap into the
        // container is skipped.
        async.cancel(true);
        isFragmentRunningABoolean = false;
    }

    /**
     * Request code 0 with RESULT_OK recreates the host activity, which rebuilds this fragment and
     * loads the feed again from offset 0.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (0) : {
                if (resultCode == Activity.RESULT_OK) {
                    ((Activity)getContext()).recreate();
                }
                break;
            }
        }
    }

    private class GetDineExpressFeed extends AsyncTask
    {

        String responseData;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress fragment goes into the same container that onPostExecute later fills.
            // onPostExecute removes whatever fragment it finds under the progress tag.
            CVM.loadProgressBarFragment(R.id.ll_main_layout_dine_express_activity, getActivity().getSupportFragmentManager());

        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            HttpURLConnection urlConnection;
            try
            {
                // A missing or malformed city entry throws here and ends in the catch, which
                // leaves responseData null.
                JSONObject cityDataObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                String cityId = cityDataObject.getString("city_data_id");

                // This always asks for the first page: offset 0, limit 10.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi" + "/cityid/" + cityId + "/offset/0/limit/10/appkey/YOUR_APP_KEY/");
                Log.d("Dine Ex URL :", url.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("connection", "close");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);

                InputStream inputStreamResponse = urlConnection.getInputStream();
                InputStreamReader stream = new InputStreamReader(inputStreamResponse);
                BufferedReader bufferedReader = new BufferedReader(stream);
                // Only the first line of the body is read, so the whole JSON array must arrive on
                // one line. onPostExecute tells success from failure by responseData alone and
                // ignores the returned exception text.
                this.responseData = bufferedReader.readLine();
                return responseData;
            }
            catch (Exception exception)
            {
                Log.d("Restaurant Exc:", exception.toString());
                exception.printStackTrace();
                return exception.toString();
            }
        }



        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean) {

                // Removing the progress fragment and adding the result share one transaction, so
                // the result replaces the spinner in a single commit.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment progressFragment = fragmentManager.findFragmentByTag("flag_for_progress_bar_fragment");
                if (progressFragment != null) {
                    fragmentTransaction.remove(progressFragment);
                }

                if (responseData != null) {
                    try {
                        JSONObject postJsonObject = new JSONObject();
                        // A synthetic row flagged is_post is placed at index 0, ahead of every
                        // feed item.
                        postJsonObject.put("is_post", true);

                        JSONArray dineExpressBeforeJsonArray = new JSONArray(responseData);
                        int size = dineExpressBeforeJsonArray.length();

                        JSONArray dineExpressJsonArray = new JSONArray();
                        dineExpressJsonArray.put(0, postJsonObject);

                        // At most 8 items are kept even though 10 are requested. With 10 returned,
                        // the list holds the marker, 8 items and the trailing row, which is 10
                        // entries.
                        for (int i = 0; i < size && i < 8; i++) {
                            dineExpressJsonArray.put(dineExpressBeforeJsonArray.getJSONObject(i));
                        }

                        // The trailing row, with is_progress_bar and isFinished both false, is the
                        // Load More row that DataAllFeedFragment's paging starts from.
                        JSONObject progressBarObject = new JSONObject();
                        progressBarObject.put("type", "progress_bar");
                        progressBarObject.put("is_progress_bar", false);
                        progressBarObject.put("isFinished", false);

                        dineExpressJsonArray.put(progressBarObject);

                        Fragment foodieBuzzRecylcerView = DataAllFeedFragment.newInstance(dineExpressJsonArray);
                        fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity, foodieBuzzRecylcerView, "tag_data_all_feed_fragment");
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws after onSaveInstanceState.
                        fragmentTransaction.commitAllowingStateLoss();

                    } catch (JSONException jsonException) {
                        Log.d("Dine Ex JSON Exc:", jsonException.toString());
                        // A body that does not parse as a JSON array, such as the text of an error
                        // page, gets the same failure screen as a failed download.
                        fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity, new ConnectionFailedFragment(), "tag_for_connection_failed_fragment");
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity, new ConnectionFailedFragment(), "tag_for_connection_failed_fragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }
}
