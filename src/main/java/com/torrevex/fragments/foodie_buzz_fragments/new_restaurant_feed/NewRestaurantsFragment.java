/*
 * Hosts the new-restaurant feed by showing a progress fragment, fetching the first page of ten
 * items at offset 0 in the background, and then swapping in either the data fragment or a
 * connection-failed fragment. The background task reads the city id from shared preferences. Its
 * result is handled on the main thread only while the fragment is still alive, which onDestroy
 * tracks by clearing a flag and cancelling the task.
 */
package com.torrevex.fragments.foodie_buzz_fragments.new_restaurant_feed;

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

public class NewRestaurantsFragment extends Fragment {
    GetDineExpressFeed async;
    boolean isFragmentRunningABoolean=true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all_feeds,container,false);
        // Puts the progress fragment into the same container that onPostExecute later replaces,
        // looked up there by its tag.
        CVM.loadProgressBarFragment(R.id.ll_main_layout_dine_express_activity,getActivity().getSupportFragmentManager());
        async=new GetDineExpressFeed();
        async.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentRunningABoolean=false;
        // Cancelling may interrupt the running request, but the flag above is what stops
        // onPostExecute from touching the fragment manager.
        async.cancel(true);
    }

    private class GetDineExpressFeed extends  AsyncTask{
        String responseData;
        @Override
        protected Object doInBackground(Object[] params) {

            try {
                JSONObject jsonObject=new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(),"sp_user_city_data"));
                // A non-numeric city id throws here, so responseData stays null and the
                // connection-failed screen is shown.
                int cityId=Integer.parseInt(jsonObject.getString("city_data_id"));
                URL url=new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/"+String.valueOf(cityId)+"/offset/0/limit/10/appkey/APP_KEY_PLACEHOLDER/type/new-restaurant");
                // the app key is masked before logging
                Log.d("Dine Ex URL :", url.toString().replaceAll("/appkey/[^/]*", "/appkey/***"));
                HttpURLConnection connection=(HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                InputStream inputStream=connection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                responseData=bufferedReader.readLine();
                return responseData;

            }
            catch (Exception error){
                Log.d("Restaurant Exc:", error.toString());
                return error.toString();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(isFragmentRunningABoolean) {
                // Removing the progress fragment and adding the result share one transaction, so
                // both screens are swapped in a single commit.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment fragment=fragmentManager.findFragmentByTag("flag_for_progress_bar_fragment");
                if(fragment!=null){
                    fragmentTransaction.remove(fragment);
                }
                // responseData is set only after a successful read, so null covers every network
                // or preference failure in doInBackground.
                if (responseData != null) {
                    try {
                        JSONArray dineExpressJsonArray = new JSONArray(responseData);
                        Fragment dineExpressFragment=DataNewRestaurantFeedFragment.newInstance(dineExpressJsonArray);
                        fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity,dineExpressFragment,"tag_data_new_restaurant_feed_frag");
                        // commitAllowingStateLoss is used because the task can finish after the
                        // activity has saved its state, where a plain commit would throw.
                        fragmentTransaction.commitAllowingStateLoss();
                    } catch (JSONException e) {
                        Log.d("Dine Ex JSON Exc:", e.toString());
                        // Malformed JSON is treated the same as a network failure.
                        fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity,new ConnectionFailedFragment(),"tag_for_connection_failed_fragment");
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
                else {
                    fragmentTransaction.replace(R.id.ll_main_layout_dine_express_activity,new ConnectionFailedFragment(),"tag_for_connection_failed_fragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }
}
