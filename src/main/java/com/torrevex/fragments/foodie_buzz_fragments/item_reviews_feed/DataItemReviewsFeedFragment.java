/*
 * Shows a city's item review feed in a RecyclerView backed by a single JSONArray that the adapter,
 * the scroll listener and both background tasks share and change in place. The first page arrives
 * as a serialized array in the fragment arguments. Scrolling near the end appends a progress row,
 * fetches the next ten entries at CURRENT_OFFSET, removes the progress row and appends the
 * results. A page of fewer than ten entries appends a finished marker row and stops paging.
 * updateData separately refreshes the replies of one entry, and callbacks check a flag cleared in
 * onDestroy before touching the list.
 */
package com.torrevex.fragments.foodie_buzz_fragments.item_reviews_feed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.adapters.foodie_buzz_adapters.FoodieBuzzAdapter;
import com.torrevex.extras.CVM;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class DataItemReviewsFeedFragment extends Fragment{
	RecyclerView recyclerView;
	ProgressDialog dialog;
	JSONArray dineExpressJsonArray;
	FoodieBuzzAdapter adapter;
	/**
	 * mIsLoading stops overlapping page requests while one is in flight, and mIsLastPage stops
	 * paging for good once a short page has arrived.
	 */
	boolean mIsLoading = false;
	boolean mIsLastPage = false;
	LinearLayoutManager layoutManager;
	/**
	 * Starts at 10 because the first ten entries came in through the arguments. It is both the
	 * server offset of the next page and the list index where the progress row is appended.
	 */
	int CURRENT_OFFSET = 10;
	private static final String TAG = DataItemReviewsFeedFragment.class.getSimpleName();
	/**
	 * Cleared in onDestroy so that task results arriving afterwards leave the list and adapter
	 * alone.
	 */
	boolean isFragmentRunningABoolean = true;
	/**
	 * The array is stored as its string form in the arguments, and onCreateView parses it back.
	 */
	public static Fragment newInstance(JSONArray object){
		Fragment fragment = new DataItemReviewsFeedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dine_express_json", object.toString());
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_foodie_buzz,container,false);
		
		try {
			// If parsing fails, the fragment removes itself from the activity.
			dineExpressJsonArray = new JSONArray(getArguments().getString("dine_express_json"));
		} catch (JSONException e1) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
		recyclerView = (RecyclerView)view.findViewById(R.id.rv_posts_dine_express_fragment);
		adapter = new FoodieBuzzAdapter(getContext(), dineExpressJsonArray);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				// load the next page once the list is scrolled to within 3 items of its end
				if (!mIsLoading && !mIsLastPage
				        && ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount-3))
				        && firstVisibleItemPosition >= 0
				        && totalItemCount >= 10){
					// Example: with 4 children visible from position 4 of 10 items, 4 + 4 = 8 >=
					// 7, so a page loads. The check totalItemCount >= 10 keeps a first page of
					// fewer than ten from paging at all.
					loadMoreItems();
				}
			}
		});
		
		dialog = new ProgressDialog(getContext());
		dialog.setMessage("Loading...");
		
		// A first page of fewer than ten entries means nothing more exists, so the finished marker
		// row is shown straight away.
		if(dineExpressJsonArray.length() < 10){
			try {
				JSONObject object = new JSONObject();
				object.put("type", "progress_bar");
			    object.put("isFinished",true);
			    dineExpressJsonArray.put(object);
			    adapter.notifyItemInserted(dineExpressJsonArray.length());
			    
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				e.printStackTrace();
			}
		}
		return view;
	}
	private void loadMoreItems() {
		// Set before the request starts so further scroll events cannot start a second load.
		mIsLoading = true;
		JSONObject object = new JSONObject();
		try {
		    // JSONArray.remove exists only from API 19, so the progress row is added only where
		    // removeLoadingBar can take it out again.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		    	object.put("type", "progress_bar");
			    object.put("isFinished",false);
			    dineExpressJsonArray.put(object);
			    adapter.notifyItemInserted(CURRENT_OFFSET);
		    }
		    new GetMoreFeedAsynctask().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentRunningABoolean = false;
	}
	
	private class GetMoreFeedAsynctask extends AsyncTask<Object, Object, Object>{
		String responseData;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				JSONObject object = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(),
						"sp_user_city_data"));
				String cityId = object.getString("city_data_id");
				// Requests ten entries starting at the current offset for the city id read from
				// shared preferences.
				URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/"+cityId+"/offset/"+String.valueOf(CURRENT_OFFSET)+"/limit/10/appkey/YOUR_APP_KEY/type/item");
				Log.d("Dine Ex URL :", url.toString());
				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod("GET");
				InputStream in = urlConnection.getInputStream();
				InputStreamReader iReader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(iReader);
				// Only the first line of the body is kept, so the JSON array has to arrive on a
				// single line.
				responseData = bufferedReader.readLine();
				return responseData;
			
			} catch (Exception e) {
				Log.d("Restaurant Exc:", e.toString());
			// onPostExecute ignores this return value and reads responseData, which stays null
			// when the request failed.
			return e.toString();
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(isFragmentRunningABoolean){
				// The progress row is taken out before the new entries are appended, so they
				// follow the existing ones directly.
				removeLoadingBar();
				if(responseData != null){
					try {
						mIsLoading = false;
						JSONArray moreFeedJsonArray = new JSONArray(responseData);
						int numberOfFeeds = moreFeedJsonArray.length();
						if(numberOfFeeds > 0){
							for(int i = 0;i < numberOfFeeds;i++){
								dineExpressJsonArray.put(moreFeedJsonArray.get(i));
							}
							Log.d(TAG, "Date changed "+dineExpressJsonArray.toString());
							adapter.notifyItemRangeChanged(CURRENT_OFFSET, dineExpressJsonArray.length());
							// Advanced only when entries arrived, so an empty page leaves the
							// offset unchanged.
							CURRENT_OFFSET = CURRENT_OFFSET + 10;
						}
						// Example: a page of 4 entries sets mIsLastPage and keeps mIsLoading true,
						// so the scroll listener never loads again, and a finished marker row is
						// appended.
						if(numberOfFeeds < 10){
							mIsLastPage = true;
							mIsLoading = true;
							try {
								JSONObject object = new JSONObject();
								object.put("type", "progress_bar");
							    object.put("isFinished",true);
							    dineExpressJsonArray.put(object);
							    adapter.notifyItemInserted(CURRENT_OFFSET + numberOfFeeds);
							
							} catch (Exception e) {
								Log.d(TAG, e.toString());
								e.printStackTrace();
							}
							
							
						}
						
					} catch (JSONException e) {
						Log.d("Dine Ex JSON Exc:", e.toString());
					}
					
				} else {
					// After a failed request loading is re-enabled, so the next scroll retries the
					// same offset.
					mIsLoading = false;
				}
			}
	}
		
		}
	
	/**
	 * Example: after the first page the list holds 10 entries plus the progress row at index 10
	 * and CURRENT_OFFSET is 10. A full page then brings it to 20 entries and an offset of 20, so
	 * the row to remove keeps sitting at CURRENT_OFFSET.
	 */
	private void removeLoadingBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			dineExpressJsonArray.remove(CURRENT_OFFSET);
			adapter.notifyDataSetChanged();
		}
		Log.d(TAG, "removed loading...");
	}
	
	/**
	 * Refetches the single entry at this list position and merges in any new replies, showing a
	 * blocking dialog while it runs.
	 */
	public void updateData(int offset){
		Log.d("Item Checkins feed", String.valueOf(offset));
		new GetUpdatedreply().execute(offset);
	}

	private class GetUpdatedreply extends AsyncTask<Object, Object, Object>{
		String responseData;
		int offset;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			if(isFragmentRunningABoolean){
				// The offset has to be passed as an Integer, because the cast fails otherwise.
				offset = (Integer) params[0];
				try {
					JSONObject object = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(),
							"sp_user_city_data"));
					String cityId = object.getString("city_data_id");
					// A limit of 1 fetches only the entry at this offset.
					URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/"+cityId+"/offset/"+String.valueOf(offset)+"/limit/1/appkey/YOUR_APP_KEY/type/item");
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
				return e.toString();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(isFragmentRunningABoolean && responseData != null){
				try {
					JSONArray moreFeedJsonArray = new JSONArray(responseData);
					JSONArray object = dineExpressJsonArray.getJSONObject(offset).getJSONArray("replies");
					JSONArray jsonArray = moreFeedJsonArray.getJSONObject(0).getJSONArray("replies");
					int oldReplies = object.length();
					int newReplies = jsonArray.length();
					// Only replies past the ones already held are appended. Example: 3 held and 5
					// fetched appends the entries at indices 3 and 4.
					for(int i = oldReplies;i < newReplies;i++){
						object.put(jsonArray.get(i));
					}
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (Exception e) {
					dialog.dismiss();
					Log.d("Dine Ex JSON Exc:", e.toString());
			
				}
			}
			// The dialog is also dismissed on every path that skips the block above.
			dialog.dismiss();
		}
	}
}
