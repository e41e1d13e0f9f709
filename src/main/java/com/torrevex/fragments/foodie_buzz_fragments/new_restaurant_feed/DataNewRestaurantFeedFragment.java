/*
 * Shows a restaurant feed in a RecyclerView, starting from a JSON array passed in the fragment
 * arguments, and appends pages of ten fetched from the feed API as the user scrolls near the end.
 * dineExpressJsonArray is the single list that the adapter renders and that both background tasks
 * change, so every change is followed by an adapter notify. mIsLoading and mIsLastPage gate the
 * scroll listener, and CURRENT_OFFSET is both the next API offset and the index of the temporary
 * progress row. isFragmentRunningABoolean is cleared in onDestroy so that task callbacks skip list
 * work once the fragment is gone.
 */
package com.torrevex.fragments.foodie_buzz_fragments.new_restaurant_feed;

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

public class DataNewRestaurantFeedFragment extends Fragment {
    private static final String TAG = DataNewRestaurantFeedFragment.class.getSimpleName();
    /**
     * Shared backing list for the adapter, holding feed items plus at most one trailing
     * progress_bar marker object.
     */
    JSONArray dineExpressJsonArray;
    LinearLayoutManager layoutManager;
    FoodieBuzzAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog dialog;
    /**
     * Set while a page request is pending, or permanently once the last page has arrived, so that
     * no further page loads start.
     */
    boolean mIsLoading=false;
    boolean mIsLastPage=false;
    /**
     * Starts at 10 because NewRestaurantsFragment loads the first page with offset 0 and limit 10,
     * and it grows by 10 for each non-empty page.
     */
    int CURRENT_OFFSET=10;
    boolean isFragmentRunningABoolean=true;
    /**
     * Serializes the array to a string because a Bundle cannot hold a JSONArray, and onCreateView
     * parses it back.
     */
    public static Fragment newInstance(JSONArray jsonArray){
        DataNewRestaurantFeedFragment restaurantListFragment=new DataNewRestaurantFeedFragment();
        Bundle bundle=new Bundle();
        bundle.putString("dine_express_json",jsonArray.toString());
        restaurantListFragment.setArguments(bundle);
        return restaurantListFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_foodie_buzz,container,false);
        try {
            dineExpressJsonArray=new JSONArray(getArguments().getString("dine_express_json"));
        }
        catch (JSONException e){
            // On a parse failure the fragment removes itself, but the code below still runs with
            // dineExpressJsonArray possibly null.
            getActivity().getSupportFragmentManager().beginTransaction().remove(DataNewRestaurantFeedFragment.this).commit();
        }
        recyclerView=(RecyclerView)view.findViewById(R.id.rv_posts_dine_express_fragment);
        adapter=new FoodieBuzzAdapter(getContext(),dineExpressJsonArray);
        layoutManager=new LinearLayoutManager(getContext());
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
                int visibleItemCount=layoutManager.getChildCount();
                int totalItemCount=layoutManager.getItemCount();
                int firstVisibleItemPosition=layoutManager.findFirstVisibleItemPosition();
                if(!mIsLoading&&!mIsLastPage){
                    // Loads when the last visible row is within three of the end, for example 5
                    // visible rows from position 4 out of 10 gives 9 >= 7. The check on
                    // totalItemCount >= 10 keeps a short initial list from paging.
                    if((visibleItemCount+firstVisibleItemPosition)>=totalItemCount-3&&firstVisibleItemPosition>=0&&totalItemCount>=10){
                        loadMoreItems();
                    }
                }
            }
        });
        dialog=new ProgressDialog(getContext());
        dialog.setMessage("Loading...");
        // Fewer than ten initial items means there is no further page, so a finished marker is
        // appended at once instead of waiting for a scroll.
        if(dineExpressJsonArray.length()<10){
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("type","progress_bar");
                jsonObject.put("isFinished",true);
                dineExpressJsonArray.put(jsonObject);
                adapter.notifyItemInserted(dineExpressJsonArray.length());
            }
            catch (Exception e){
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentRunningABoolean=false;
    }

    private void loadMoreItems(){
        // Set before the request starts so that repeated onScrolled calls during the same fling
        // cannot start a second request.
        mIsLoading=true;
        JSONObject jsonObject=new JSONObject();
        try {

            // JSONArray.remove exists only from KitKat on, so the progress row is added here only
            // where removeLoadingBar can take it off again.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                jsonObject.put("type","progress_bar");jsonObject.put("isFinished",false);
                dineExpressJsonArray.put(jsonObject);
                // Notifies at CURRENT_OFFSET, which is the row's real index only when the list
                // holds exactly CURRENT_OFFSET items, for example 10 items, so the row lands at
                // index 10.
                adapter.notifyItemInserted(CURRENT_OFFSET);
            }
            new GetMoreFeedAsynctask().execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the row at CURRENT_OFFSET, which must be the progress marker added by loadMoreItems
     * because CURRENT_OFFSET is not advanced until after this call.
     */
    private void removeLoadingBar(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            dineExpressJsonArray.remove(CURRENT_OFFSET);
            adapter.notifyDataSetChanged();
        }
        Log.d(TAG, "removed loading...");
    }


    /**
     * The id is used both as the API offset and as the index into dineExpressJsonArray of the item
     * whose replies are refreshed.
     */
    public void updateData(int id){
        Log.d("Item Checkins feed",String.valueOf(id));
        new GetUpdatedreply().execute(id);
    }
    private class GetMoreFeedAsynctask extends AsyncTask{
        String responseData;
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                JSONObject jsonObject=new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(),"sp_user_city_data"));
                String cityId=jsonObject.getString("city_data_id");
                URL url=new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/"+cityId+"/offset/"+
                        String.valueOf(CURRENT_OFFSET) +"/limit/10/appkey/APP_KEY_PLACEHOLDER/type/new-restaurant");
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
                // responseData stays null on failure, and onPostExecute tests the field, not this
                // returned error text.
                return error.toString();
            }
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(isFragmentRunningABoolean){
                // The progress row is removed before the response is checked, so it also
                // disappears on failure.
                removeLoadingBar();
            // mIsLoading is cleared here, once a response or a failure has been received.
            if(responseData!=null){
                try {
                    mIsLoading=false;
                    JSONArray moreFeedJsonArray=new JSONArray(responseData);
                    int numberOfFeeds=moreFeedJsonArray.length();
                    if(numberOfFeeds>0){
                    for (int i = 0; i < numberOfFeeds; i++) {
                        dineExpressJsonArray.put(moreFeedJsonArray.get(i));
                    }
                    Log.d(TAG, "Date changed "+dineExpressJsonArray.toString());
                    adapter.notifyItemRangeChanged(CURRENT_OFFSET,dineExpressJsonArray.length());
                        // Advanced only when items arrived, so an empty page leaves the offset
                        // unchanged and marks the last page below.
                        CURRENT_OFFSET+=10;
                    }

                    // A short page, for example 4 items, means the server has no more. mIsLoading
                    // is set back to true so the scroll listener never loads again, and a finished
                    // marker is appended after the new items.
                    if(numberOfFeeds<10){
                        mIsLastPage=true;
                        mIsLoading=true;
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("type","progress_bar");
                            jsonObject.put("isFinished",true);
                            dineExpressJsonArray.put(jsonObject);
                            adapter.notifyItemInserted(CURRENT_OFFSET+numberOfFeeds);
                        }
                        catch (Exception e){
                            Log.d(TAG, e.toString());
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("Dine Ex JSON Exc:", e.toString());
                }
            } else {
                // Failure clears the loading flag without touching mIsLastPage, so a later scroll
                // retries the same offset.
                mIsLoading=false;
            }
        }
    }}

    /**
     * Fetches one item at the given offset and merges any newly added replies into the matching
     * local item, showing a blocking dialog meanwhile.
     */
    private class GetUpdatedreply extends AsyncTask{
        String responseData;
        int offset;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Wrapped in a try block because showing the dialog can throw if the hosting
                // window is no longer usable.
                dialog.show();
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            if(isFragmentRunningABoolean) {
                // Read only when the fragment is still running; otherwise offset stays 0 and
                // responseData stays null.
                offset = (Integer) params[0];
                try {
                    JSONObject jsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                    String cityId = jsonObject.getString("city_data_id");
                    URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/" + cityId + "/offset/" + String.valueOf(offset) + "/limit/1/appkey/APP_KEY_PLACEHOLDER/type/new-restaurant");
                    // the app key is masked before logging
                    Log.d("Dine Ex URL :", url.toString().replaceAll("/appkey/[^/]*", "/appkey/***"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    InputStream inputStream = connection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    responseData = bufferedReader.readLine();
                    return responseData;
                } catch (Exception error) {
                    Log.d("Restaurant Exc:", error.toString());
                    return error.toString();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(isFragmentRunningABoolean&&responseData!=null) {
                try {
                    JSONArray moreFeedJsonArray = new JSONArray(responseData);
                    JSONArray object = dineExpressJsonArray.getJSONObject(offset).getJSONArray("replies");
                    JSONArray jsonArray = moreFeedJsonArray.getJSONObject(0).getJSONArray("replies");
                    int oldReplies = object.length();
                    int newReplies = jsonArray.length();
                    // Only replies beyond the old count are appended, for example 3 old and 5 new
                    // adds indices 3 and 4. This relies on existing replies keeping their order on
                    // the server.
                    for (int i = oldReplies; i < newReplies; i++) {
                        object.put(jsonArray.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                    Log.d("Dine Ex JSON Exc:", e.toString());
                }
            }
            // Runs on every path, including a destroyed fragment or a failed request, so the
            // dialog is never left showing.
            dialog.dismiss();
        }
    }
}
