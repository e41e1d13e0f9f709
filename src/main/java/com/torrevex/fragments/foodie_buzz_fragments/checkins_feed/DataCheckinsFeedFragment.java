/*
 * Shows a check-in feed received as JSON in a RecyclerView and grows it by pages of ten as the
 * user scrolls near the end. dineExpressJsonArray is handed to FoodieBuzzAdapter, changed in place
 * by the scroll listener and both tasks, and followed by adapter notifications. Placeholder
 * objects of type "progress_bar" are appended to it: isFinished false while a page loads, true
 * once the feed has ended. loadMoreItems appends a loading placeholder and starts
 * GetMoreFeedAsynctask, whose onPostExecute removes it, appends the results and advances
 * CURRENT_OFFSET; mIsLoading and mIsLastPage gate further loads. updateData refetches a single
 * entry to merge in new replies, behind a ProgressDialog.
 */
package com.torrevex.fragments.foodie_buzz_fragments.checkins_feed;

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
import com.torrevex.fragments.foodie_buzz_fragments.all_feed.DataAllFeedFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class DataCheckinsFeedFragment extends Fragment {
    private static final String TAG = DataAllFeedFragment.class.getSimpleName();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FoodieBuzzAdapter adapter;
    JSONArray dineExpressJsonArray;
    ProgressDialog dialog;


    /**
     * mIsLoading is true while a page request runs, and it also stays true after the last page so
     * the scroll check never passes again.
     */
    boolean mIsLoading = false;
    boolean mIsLastPage = false;

    /**
     * Server offset of the next page. It starts at 10 because CheckinsFeedFragment already fetched
     * offset 0 with limit 10, and it is also used as the list index of the loading placeholder.
     */
    int CURRENT_OFFSET = 10;
    boolean isFragmentRunningABoolean = true;

    /**
     * The array is stored as a string in the arguments bundle so it survives fragment recreation;
     * onCreateView parses it back.
     */
    public static Fragment newInstance(JSONArray object) {
        DataCheckinsFeedFragment fragment = new DataCheckinsFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dine_express_json", object.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foodie_buzz, container, false);
        try {
            dineExpressJsonArray = new JSONArray(getArguments().getString("dine_express_json"));
        } catch (JSONException e) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_posts_dine_express_fragment);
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

                // Start loading the next page a few items before the end is reached
                if (!mIsLoading && !mIsLastPage) {
                    // Loads when the last visible row is within three of the end. Example: 10
                    // items with 5 visible from position 4 gives 9 >= 7. A value of -1 (nothing
                    // laid out) is excluded, and a first page shorter than ten never triggers a
                    // load.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 3
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= 10) {
                        loadMoreItems();
                    }
                }
            }
        });
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading...");
        // Fewer than ten initial entries means the feed has no more, so a finished placeholder is
        // appended straight away.
        if (dineExpressJsonArray.length() < 10) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", "progress_bar");
                object.put("isFinished", true);
                dineExpressJsonArray.put(object);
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
        isFragmentRunningABoolean = false;
    }

    /**
     * mIsLoading is set first so the next onScrolled calls don't start a second request for the
     * same offset.
     */
    private void loadMoreItems() {
        mIsLoading = true;
        JSONObject object = new JSONObject();
        try {
            // The placeholder is added only on KitKat and later, matching removeLoadingBar,
            // because JSONArray.remove exists only from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                object.put("type", "progress_bar");
                object.put("isFinished", false);
                dineExpressJsonArray.put(object);
                // After a full page of 10 entries the placeholder sits at index 10, which equals
                // CURRENT_OFFSET.
                adapter.notifyItemInserted(CURRENT_OFFSET);
            }

            new GetMoreFeedAsynctask().execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the entry at index CURRENT_OFFSET, the slot loadMoreItems gave the placeholder, then
     * redraws the whole list.
     */
    private void removeLoadingBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dineExpressJsonArray.remove(CURRENT_OFFSET);
            adapter.notifyDataSetChanged();
        }
        Log.d(TAG, "removed loading...");
    }

    /**
     * position serves both as the entry's index in the list and as the server offset used to
     * refetch that one entry.
     */
    public void updateData(int position) {
        Log.d("Item Checkins feed", String.valueOf(position));
        new GetUpdatedreply().execute(position);
    }

    private class GetUpdatedreply extends AsyncTask {
        String responseData;
        int offset;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // show() can throw once the window has gone; the failure is only logged.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String returnVal;
            if (isFragmentRunningABoolean == true) {
                // Kept in a field so onPostExecute knows which list entry to merge replies into.
                offset = (int) params[0];
                try {
                    JSONObject userCityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));

                    String cityId = userCityData.getString("city_data_id");

                    // Offset set to the position with limit 1 returns the single entry that the
                    // server has at that position.
                    URL dineExpressUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi"
                            + "/cityid/"
                            + cityId
                            + "/offset/"
                            + String.valueOf(offset)
                            + "/limit/" + "1"
                            + "/appkey/"
                            + "YOUR_APP_KEY"
                            + "/type/checkin"
                    );
                    Log.d("Dine Ex URL :", dineExpressUrl.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) dineExpressUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    InputStream dineExpressInputStream = urlConnection.getInputStream();
                    InputStreamReader dineExpressInputStreamReader = new InputStreamReader(dineExpressInputStream);
                    BufferedReader dineExpressBufferedReader = new BufferedReader(dineExpressInputStreamReader);
                    responseData = dineExpressBufferedReader.readLine();
                    returnVal = responseData;
                } catch (Exception e) {
                    Log.d("Restaurant Exc:", e.toString());
                    returnVal = e.toString();
                }
            } else {
                returnVal = null;
            }
            return returnVal;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean == true) {
                if (responseData != null) {
                    try {
                        JSONArray moreFeedJsonArray = new JSONArray(responseData);
                        JSONArray object = dineExpressJsonArray.getJSONObject(offset).getJSONArray("replies");
                        JSONArray jsonArray = moreFeedJsonArray.getJSONObject(0).getJSONArray("replies");

                        int oldReplies = object.length();
                        int newReplies = jsonArray.length();
                        // Only replies beyond the existing count are appended. Example: 3 old and
                        // 5 new appends items 3 and 4; if the new count is not higher, nothing is
                        // added.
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
            }
            // Dismissed here as well, so the dialog also closes when the response is null or the
            // fragment has been destroyed.
            dialog.dismiss();

        }
    }

    private class GetMoreFeedAsynctask extends AsyncTask {
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            String returnVal;
            // Skips the network call after onDestroy and returns null.
            if (isFragmentRunningABoolean == true) {
                try {
                    JSONObject userCityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));

                    String cityId = userCityData.getString("city_data_id");

                    // Requests ten entries starting at CURRENT_OFFSET; the offset advances only in
                    // onPostExecute.
                    URL dineExpressUrl = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi"
                            + "/cityid/"
                            + cityId
                            + "/offset/"
                            + String.valueOf(CURRENT_OFFSET)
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
                    responseData = dineExpressBufferedReader.readLine();
                    returnVal = responseData;
                } catch (Exception e) {
                    Log.d("Restaurant Exc:", e.toString());
                    returnVal = e.toString();
                }
            } else {
                returnVal = null;
            }
            return returnVal;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (isFragmentRunningABoolean == true) {
                // The placeholder is removed before appending, so new entries follow the existing
                // ones directly.
                removeLoadingBar();
                if (responseData != null) {
                    try {
                        // Cleared before parsing, so a malformed response leaves loading enabled
                        // and a later scroll retries the same offset.
                        mIsLoading = false;
                        JSONArray moreFeedJsonArray = new JSONArray(responseData);
                        int numberOfFeeds = moreFeedJsonArray.length();
                        if (numberOfFeeds > 0) {
                            for (int i = 0; i < numberOfFeeds; i++) {
                                dineExpressJsonArray.put(moreFeedJsonArray.get(i));
                            }
                            adapter.notifyItemRangeChanged(CURRENT_OFFSET, dineExpressJsonArray.length());
                            // The offset advances by ten even when fewer entries arrive; a short
                            // page then marks the end below.
                            CURRENT_OFFSET = CURRENT_OFFSET + 10;
                        }

                        // A short page ends the feed. Example: 4 entries arrive at offset 10, the
                        // offset becomes 20, and a finished placeholder is appended and notified
                        // at 24. mIsLoading is set back to true so the scroll listener's check
                        // stays closed.
                        if (numberOfFeeds < 10) {
                            mIsLastPage = true;
                            mIsLoading = true;
                            try {
                                JSONObject object = new JSONObject();
                                object.put("type", "progress_bar");
                                object.put("isFinished", true);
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
                    // On a failed request only the loading flag is cleared, since the placeholder
                    // is already gone, so a later scroll retries.
                    mIsLoading = false;
                }
            }
        }
    }

}
