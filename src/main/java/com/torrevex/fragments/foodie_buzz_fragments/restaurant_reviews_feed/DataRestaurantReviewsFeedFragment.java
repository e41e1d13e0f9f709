/*
 * Shows a city's restaurant review feed in a RecyclerView and pages in more entries as the user
 * scrolls near the end. The first page arrives as a JSON string in the fragment arguments. The
 * same array instance is handed to FoodieBuzzAdapter, so every later put or remove on
 * dineExpressJsonArray changes what the adapter shows and is followed by a notify call. Scrolling
 * calls loadMoreItems, which appends a progress_bar placeholder and starts GetMoreFeedAsynctask;
 * its result removes the placeholder, appends the fetched items and advances CURRENT_OFFSET.
 * updateData separately refetches one entry and appends any new replies to it.
 */
package com.torrevex.fragments.foodie_buzz_fragments.restaurant_reviews_feed;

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

public class DataRestaurantReviewsFeedFragment extends Fragment {

    private static final String TAG = DataRestaurantReviewsFeedFragment.class.getSimpleName();
    /**
     * Holds feed entries plus progress_bar marker objects; the adapter was built over this same
     * instance, so changes here are changes to the displayed list.
     */
    JSONArray dineExpressJsonArray;
    RecyclerView recyclerView;
    FoodieBuzzAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressDialog dialog;

    /**
     * Set while a page request is in flight, and left true after the last page so that the scroll
     * listener stops calling loadMoreItems.
     */
    boolean mIsLoading = false;
    boolean mIsLastPage = false;
    /**
     * Server offset of the next page and also the array index of the loading placeholder; it
     * starts at 10 because the first page is fetched with offset 0 and limit 10, and it grows by
     * 10 for each non-empty page.
     */
    int CURRENT_OFFSET = 10;
    /**
     * Cleared in onDestroy; both AsyncTasks check it so results that arrive after destruction
     * leave the list and dialog untouched.
     */
    boolean isFragmentRunningABoolean = true;

    public static Fragment newInstance(JSONArray dineExpressJsonArray) {
        DataRestaurantReviewsFeedFragment fragment = new DataRestaurantReviewsFeedFragment();
        Bundle bundle = new Bundle();
        // The feed is passed as its JSON string.
        bundle.putString("dine_express_json", dineExpressJsonArray.toString());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foodie_buzz_restaurant_review, container, false);

        // If the argument can't be parsed, the fragment schedules its own removal.
        try {
            // Parse the feed passed in the arguments.
            dineExpressJsonArray = new JSONArray(getArguments().getString("dine_express_json"));

        } catch (JSONException e) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_posts_foodie_buzz_restaurant_reviews_fragment);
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

                // The two flags allow only one request at a time and stop paging after the last
                // page.
                if (!mIsLoading && !mIsLastPage) {
                    // Loads more once the last visible row is within 3 of the end; e.g. 10 items,
                    // first visible 5 and 3 visible gives 8 >= 7, so a page is requested, while
                    // feeds shorter than one full page never trigger it.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 3
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= 10) {
                        loadMoreItems();
                    }
                }
            }
        });

        // Progress dialog that has to be shown while data is updating in background.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading...");

        // Fewer than 10 items means this is the last page, so a finished marker is appended
        // instead of an upcoming progress bar.
        if (dineExpressJsonArray.length() < 10) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "progress_bar");
                jsonObject.put("isFinished", true);
                dineExpressJsonArray.put(jsonObject);
                adapter.notifyItemInserted(dineExpressJsonArray.length());
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the AsyncTask callbacks so late results are dropped.
        isFragmentRunningABoolean = false;
    }

    /**
     * Sets mIsLoading first so further onScrolled calls can't start a second request, then appends
     * an unfinished progress_bar placeholder and starts the page fetch.
     */
    private void loadMoreItems() {
        // mIsLoading used for checking whether there is an internet call or not.
        mIsLoading = true;

        JSONObject jsonObject = new JSONObject();
        try {

            // The placeholder is only added from API 19 because removeLoadingBar relies on
            // JSONArray.remove, which exists from that level; both methods use the same check so
            // they stay paired.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonObject.put("type", "progress_bar");
                jsonObject.put("isFinished", false);
                dineExpressJsonArray.put(jsonObject);

                // CURRENT_OFFSET is the index where the loading bar item is appended.
                adapter.notifyItemInserted(CURRENT_OFFSET);
            }


            // The fetch starts on every API level, with or without a placeholder.
            new GetMoreFeedAsynctask().execute();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the placeholder at CURRENT_OFFSET, which holds as long as nothing was appended after
     * it since loadMoreItems; a full refresh is used because later rows shift.
     */
    private void removeLoadingBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dineExpressJsonArray.remove(CURRENT_OFFSET);
            adapter.notifyDataSetChanged();
        }
        Log.d(TAG, "removed loading...");
    }

    /**
     * Refreshes the replies of the single entry at list index offset by asking the server for one
     * item (limit 1) at that same offset, with the progress dialog shown until the result is
     * applied.
     */
    public void updateData(int offset) {
        Log.d("Item Checkins feed", String.valueOf(offset));
        new GetUpdatedreply().execute(offset);
    }


    private class GetUpdatedreply extends AsyncTask {
        /**
         * Stored in doInBackground so onPostExecute can find the matching local entry.
         */
        int offset;
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Showing can fail when the fragment's window is gone; the failure is only logged.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // After onDestroy no request is made; responseData stays null, so onPostExecute only
            // dismisses the dialog.
            if (isFragmentRunningABoolean) {
                offset = (int) params[0];
                try {

                    // City data stored in shared preferences.
                    JSONObject jsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                    String cityId = jsonObject.getString("city_data_id");

                    URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/" + cityId + "/offset/" +
                            String.valueOf(offset) + "/limit/1/appkey/YOUR_APP_KEY/type/restaurant");
                    Log.d("Dine Ex URL :", url.toString());

                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setRequestMethod("GET");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    // Only the first line of the body is read, so the response must be a
                    // single-line JSON array.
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
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean) {
                if (responseData != null) {
                    try {
                        JSONArray moreFeedJsonArray = new JSONArray(responseData);
                        JSONArray myExistingRepliesArray = dineExpressJsonArray.getJSONObject(offset).getJSONArray("replies");
                        JSONArray newReplies = moreFeedJsonArray.getJSONObject(0).getJSONArray("replies");
                        int oldLength = myExistingRepliesArray.length();
                        int newLength = newReplies.length();

                        // Only replies past the local count are appended; e.g. 3 local replies and
                        // 5 fetched adds fetched indices 3 and 4, while a fetched list no longer
                        // than the local one adds none.
                        for (int commentsIndex = oldLength; commentsIndex < newLength; commentsIndex++) {
                            myExistingRepliesArray.put(newReplies.get(commentsIndex));
                        }
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();

                    } catch (Exception e) {
                        dialog.dismiss();
                        Log.d("Dine Ex JSON Exc:", e.toString());
                    }
                }
            }
            // Dismissed here too so the dialog closes when the fragment was destroyed or no data
            // came back.
            dialog.dismiss();
        }
    }


    // AsyncTask to get More Feed.
    private class GetMoreFeedAsynctask extends AsyncTask {

        /**
         * Stays null when the request throws, which onPostExecute treats as the failure signal.
         */
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                // City data stored in shared preferences.
                JSONObject jsonObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                String cityId = jsonObject.getString("city_data_id");

                // Requests 10 items from CURRENT_OFFSET, the same page size that the offset step
                // and the last-page test assume.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi/cityid/" + cityId + "/offset/" +
                        String.valueOf(CURRENT_OFFSET) + "/limit/10/appkey/YOUR_APP_KEY/type/restaurant");
                Log.d("ResRevXtrFeed URL :", url.toString());

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("GET");
                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                responseData = bufferedReader.readLine();
                return responseData;

            } catch (Exception e) {
                Log.d("Restaurant Exc:", e.toString());
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean) {

                // Removes the loading bar item from the list.
                removeLoadingBar();


                // On a failed request mIsLoading is reset, so the next scroll retries the same
                // offset.
                if (responseData != null) {
                    try {

                        // Reset before parsing, so a malformed body also lets scrolling retry.
                        mIsLoading = false;
                        JSONArray dineExpressJsonArrayFetched = new JSONArray(responseData);
                        int newJsonArrayLength = dineExpressJsonArrayFetched.length();

                        if (newJsonArrayLength > 0) {
                            for (int itemCounter = 0; itemCounter < newJsonArrayLength; itemCounter++) {
                                dineExpressJsonArray.put(dineExpressJsonArrayFetched.get(itemCounter));
                            }

                            Log.d(TAG, "Date changed " + dineExpressJsonArray.toString());
                            // The loading bar was removed, so the range is reported as changed
                            // rather than inserted.
                            adapter.notifyItemRangeChanged(CURRENT_OFFSET, dineExpressJsonArray.length());
                            // Advancing only when items arrived keeps the offset aligned with the
                            // server's pages and with the placeholder index; e.g. a full first
                            // extra page moves it from 10 to 20.
                            CURRENT_OFFSET += 10;
                        }


                        // Fewer than 10 items means this is the last page, so a finished marker is appended
                        // instead of an upcoming progress bar.
                        if (newJsonArrayLength < 10) {
                            mIsLastPage = true;
                            // mIsLoading stays true as well, so onScrolled never requests again.
                            mIsLoading = true;

                            // This section creates a view showing that the last item has been listed.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "progress_bar");
                                jsonObject.put("isFinished", true);
                                // The finished marker goes after the fetched items, so it closes
                                // the list.
                                dineExpressJsonArray.put(jsonObject);

                                adapter.notifyItemInserted(CURRENT_OFFSET + newJsonArrayLength);
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        Log.d("Dine Ex JSON Exc:", e.toString());
                    }
                } else {
                    mIsLoading = false;
                }
            }
        }
    }

}
