/*
 * Loads the first ten item-review entries for the user's city and swaps in the matching child
 * fragment. onCreateView puts a progress-bar fragment into the container and starts a background
 * GET. onPostExecute removes that placeholder and, in the same transaction, fills the container
 * with DataItemReviewsFeedFragment on success. It uses ConnectionFailedFragment when the request
 * failed or the body is not a JSON array. A flag cleared in onDestroy, together with cancelling
 * the task, keeps a late result from touching the activity.
 */
package com.torrevex.fragments.foodie_buzz_fragments.item_reviews_feed;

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

public class ItemReviewFeedFragment extends Fragment{
	/**
	 * Kept so onDestroy can cancel the request.
	 */
	GetDineExpressFeed async;
	boolean isFragmentRunningABoolean = true;
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_feeds, container,false);
		// A placeholder shown until onPostExecute replaces it.
		CVM.loadProgressBarFragment(R.id.ll_main_layout_dine_express_activity, getActivity()
				.getSupportFragmentManager());
		async = new GetDineExpressFeed();
		async.execute();
		
		return view;
	}

	private class GetDineExpressFeed extends AsyncTask<Object, Object, Object>{
		String responseData;
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				JSONObject object = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(),
						"sp_user_city_data"));
				// Parsing to int means a non-numeric city id throws and ends up on the failure
				// path.
				int cityId = Integer.parseInt(object.getString("city_data_id"));
				URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/"+String.valueOf(cityId)+"/offset/0/limit/10/appkey/YOUR_APP_KEY/type/item");
				Log.d("Dine Ex URL :", url.toString());
				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod("GET");
				InputStream in = urlConnection.getInputStream();
				InputStreamReader iReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(iReader);
				responseData = bufferedReader.readLine();
				return responseData;
			
			} catch (Exception e) {
				Log.d("Restaurant Exc:", e.toString());
			// A failure leaves responseData null, which onPostExecute treats as a connection
			// failure.
			return e.toString();
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(isFragmentRunningABoolean){
				FragmentManager manager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				// The placeholder is removed in the same transaction that adds the replacement, so
				// both changes are committed together.
				Fragment fragment = manager.findFragmentByTag("flag_for_progress_bar_fragment");
				if(fragment != null ){
					transaction.remove(fragment);
				}
				if(responseData != null){
					try {
						JSONArray dineExpressJsonArray = new JSONArray(responseData);
						Fragment dineExpressFragment = DataItemReviewsFeedFragment.newInstance(dineExpressJsonArray);
						transaction.replace(R.id.ll_main_layout_dine_express_activity,dineExpressFragment,"tag_data_item_reviews_feed_frag");
						// commitAllowingStateLoss lets the commit go through even when the
						// activity has already saved its state.
						transaction.commitAllowingStateLoss();
					} catch (JSONException e) {
						Log.d("Dine Ex JSON Exc:", e.toString());
						transaction.replace(R.id.ll_main_layout_dine_express_activity, new ConnectionFailedFragment(),"tag_for_connection_failed_fragment");
						transaction.commitAllowingStateLoss();
					}
				}
				else{
					// A null response means the request threw.
					transaction.replace(R.id.ll_main_layout_dine_express_activity, new ConnectionFailedFragment(),"tag_for_connection_failed_fragment");
					transaction.commitAllowingStateLoss();
				}
			}
		}
	}
	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentRunningABoolean = false;
		// Cancelling together with the flag stops a pending result from running its fragment
		// transaction.
		async.cancel(true);
	}
}
