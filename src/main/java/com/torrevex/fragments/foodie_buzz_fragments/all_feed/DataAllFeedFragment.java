/*
 * Shows a feed in a RecyclerView backed by one shared JSONArray and grows that array page by page.
 * newInstance passes the array in as a string. onCreateView parses it and hands that same instance
 * to FoodieBuzzAdapter, so every in-place edit followed by a notify call is what the list
 * displays. When the adapter calls shouldLoadMoreItems, loadMoreItems swaps the tail of the list
 * for a spinner row. GetMoreFeedAsynctask then appends up to 10 new items, followed by either a
 * finished row or a fresh Load More row. updateData runs GetUpdatedreply, which refetches one post
 * and appends its new replies. A pull to refresh recreates the whole activity.
 */
package com.torrevex.fragments.foodie_buzz_fragments.all_feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linkedin.android.spyglass.ui.RichEditorView;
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

public class DataAllFeedFragment extends Fragment implements FoodieBuzzAdapter.LoadMoreItemsInterface
{
    FoodieBuzzAdapter adapter;
    RecyclerView recyclerView;
    boolean mIsLoading = false;
    boolean mIsLastPage = false;


    /**
     * Guard against a second page fetch while one is in flight. shouldLoadMoreItems sets it; it is
     * cleared when a page brings at least one item or when the fetch fails.
     */
    private boolean loadingMoreData = false;

    private SwipeRefreshLayout refreshLayout;
    private static final String TAG = DataAllFeedFragment.class.getSimpleName();
    String TYPE = "type";
    String IS_PROGRESS_BAR = "is_progress_bar";
    /**
     * Holds the offset last passed to loadMoreItems. GetMoreFeedAsynctask requests from
     * CURRENT_OFFSET - 1, and removeLoadingBar deletes the row at this index.
     */
    int CURRENT_OFFSET=10;
    private static final String BUCKET = "mentions";
    private RichEditorView editor;
    LinearLayout postLinearLayout;
    ProgressDialog dialog;

    JSONArray dineExpressJsonArray;

    /**
     * Cleared in onDestroy. Both tasks check it before touching the list or the dialog.
     */
    boolean isFragmentRunningABoolean=true;

    LinearLayoutManager layoutManager;

    /**
     * The array travels as a JSON string in the arguments Bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static Fragment newInstance(JSONArray jsonArray)
    {
        DataAllFeedFragment dineExpressRecylcerFragment=new DataAllFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dine_express_json", jsonArray.toString());
        dineExpressRecylcerFragment.setArguments(bundle);
        return dineExpressRecylcerFragment;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isFragmentRunningABoolean=false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_foodie_buzz, container, false);

        try
        {
            dineExpressJsonArray = new JSONArray(getArguments().getString("dine_express_json"));
        }
        catch (JSONException e1)
        {
            // If the argument fails to parse, the fragment asks its activity to remove it.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_posts_dine_express_fragment);
        recyclerView.setHasFixedSize(true);

        // The adapter receives the same JSONArray instance that every later edit in this class
        // changes.
        adapter = new FoodieBuzzAdapter(getContext(), dineExpressJsonArray);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading...");

        postLinearLayout = (LinearLayout) view.findViewById(R.id.ll_post_fragment_foodie_buzz);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_all_feed);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Refreshing recreates the activity instead of refetching here; the activity then
                // rebuilds the feed from the first page.
                getActivity().recreate();
            }
        });
        // Fewer than 10 rows means the first page came up short. AllFeedFragment sends the marker,
        // up to 8 items and a Load More row. If the server returned 7 items, there are 9 rows, and
        // index 8 becomes the finished row.
        if (dineExpressJsonArray.length()<10){
            try {
                JSONObject endScrollObject=new JSONObject();

                endScrollObject.put("type","progress_bar");
                endScrollObject.put("isFinished",true);

                // The end row takes the place of the Load More row.
                dineExpressJsonArray.put(dineExpressJsonArray.length()-1,endScrollObject);

                adapter.notifyItemInserted(dineExpressJsonArray.length());
            }catch (Exception e){
                Log.d(TAG,e.toString());
                e.printStackTrace();
            }

        }


        return view;
    }
    /**
     * The offset is recorded, and the list edit is posted to the main thread. The JSONArray.remove
     * call needs API 19 (KitKat). Below that, no spinner row is added, but the fetch still starts.
     */
    private void loadMoreItems(final int offset) {
        CURRENT_OFFSET=offset;
        Log.d(TAG,"Current offset value is "+String.valueOf(offset));
        //Do pagination.. i.e. fetch new data
        mIsLoading = true;
        final JSONObject object=new JSONObject();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Add the view for scroll loading here...removed when you get new data

                try {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                        object.put("type","progress_bar");
                        object.put("is_progress_bar", true);
                        object.put("isFinished", false);


                        //Remove data
                        for (int i=offset;i<dineExpressJsonArray.length();i++){
                            dineExpressJsonArray.remove(i);
                        }

                        dineExpressJsonArray.put(object);
                        adapter.notifyItemInserted(offset+1);

                    }

                    new GetMoreFeedAsynctask().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        };

        // Posting defers the array edit and its notify call to a later turn of the main loop,
        // instead of running them inside the caller's current callback.
        Handler handler=new Handler();
        handler.post(runnable);
    }

    /**
     * The position is used both as the row index in dineExpressJsonArray and as the server offset
     * of the single post that is refetched.
     */
    public void updateData(int position) {
        Log.d("Item All feed",String.valueOf(position));
        new GetUpdatedreply().execute(position);

    }

    @Override
    public void shouldLoadMoreItems(boolean shouldLoadMoreItems, int offset) {

        // Proceeds only when the adapter asks and no fetch is in flight. Repeated calls while
        // loadingMoreData is true are dropped.
        boolean avoidDoubleExecutions=shouldLoadMoreItems&&!loadingMoreData;
        if (avoidDoubleExecutions){
                loadingMoreData = true;
                loadMoreItems(offset);
            }
    }
    /**
     * Deletes the row at CURRENT_OFFSET, which is where loadMoreItems expects its spinner row to
     * sit after trimming. Like the insert, it runs only on API 19 and above.
     */
    private void removeLoadingBar(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            dineExpressJsonArray.remove(CURRENT_OFFSET);
            adapter.notifyDataSetChanged();
        }
        Log.d(TAG,"removed loading...");
    }

    /**
     * Request code 0 with RESULT_OK recreates the activity, which reloads the feed from the first
     * page.
     */
    @Override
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
    /**
     * Fetches the page after the rows already shown. On the main thread it replaces the spinner
     * with the new items and then a finished row or a Load More row.
     */
    private class GetMoreFeedAsynctask extends AsyncTask
    {

        String responseData;



        @Override
        protected Object doInBackground(Object[] params)
        {
            HttpURLConnection urlConnection;
            try
            {
                JSONObject cityDataObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                // The URL below subtracts one from CURRENT_OFFSET because row 0 is the is_post
                // marker, not a feed item. An offset of 9, the row after the marker and 8 items,
                // requests server offset 8.
                String cityId = cityDataObject.getString("city_data_id");

                /*
                * Param 0 : City data
                * Param 1 : Offset
                * Param 2 : Limit
                * Param 3 : App key
                * */

                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi" + "/cityid/" + cityId + "/offset/" + String.valueOf(CURRENT_OFFSET - 1) + "/limit/10/appkey/YOUR_APP_KEY/");
                Log.d("Dine Ex URL :", url.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStreamResponse = urlConnection.getInputStream();
                InputStreamReader stream = new InputStreamReader(inputStreamResponse);
                BufferedReader bufferedReader = new BufferedReader(stream);
                // Only the first line of the body is read. A null responseData is what
                // onPostExecute treats as failure.
                this.responseData = bufferedReader.readLine();
                return responseData;
            }
            catch (Exception exception)
            {
                Log.d("Restaurant Exc:", exception.toString());
                return exception.toString();
            }
        }



        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);

            if (isFragmentRunningABoolean)
            {
                // The spinner row is removed before the outcome is checked, so it never stays on
                // screen, whether the fetch succeeded or failed.
                removeLoadingBar();

                if (responseData != null)
                {
                    try
                    {
                        mIsLoading = false;
                        JSONArray moreFeedJsonArray = new JSONArray(responseData);
                        final int numberOfFeeds=moreFeedJsonArray.length();

                        // New items go after the rows that remain. loadingMoreData is reset only
                        // inside this branch, so after an empty page it stays set, and the branch
                        // below adds the finished row.
                        if (numberOfFeeds>0) {
                            for (int i=0;i<numberOfFeeds;i++) {
                                dineExpressJsonArray.put(moreFeedJsonArray.get(i));
                            }

                        Log.d(TAG,"Date changed "+dineExpressJsonArray.toString());
                        adapter.notifyItemRangeChanged(CURRENT_OFFSET-1,dineExpressJsonArray.length());
                            loadingMoreData=false;
                        }


                        // Fewer than 10 items means the server has no more. For example, 4 items
                        // are appended and then a finished row. The notify call is posted to the
                        // RecyclerView so it runs after the current layout pass.
                        if (numberOfFeeds <10) {
                            mIsLastPage = true;
                            mIsLoading = true;
                            try {
                                final JSONObject  object=new JSONObject();
                                object.put("type","progress_bar");
                                object.put("isFinished",true);
                                dineExpressJsonArray.put(object);
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(CURRENT_OFFSET+numberOfFeeds);
                                    }
                                });
                            } catch (Exception e) {
                                Log.d(TAG,e.toString());
                                e.printStackTrace();

                            }

                        }else {
                            //To add progressbar frgment at the end of arary to get next data
                            JSONObject endScrollObject=new JSONObject();

                            // A full page of 10 gets a fresh Load More row at the end, so reaching
                            // it asks for the following page.
                            endScrollObject.put(TYPE,"progress_bar");
                            endScrollObject.put(IS_PROGRESS_BAR,false);
                            endScrollObject.put("isFinished",false);

                            dineExpressJsonArray.put(endScrollObject);

                            adapter.notifyItemInserted(dineExpressJsonArray.length()+1);

                        }


                    }



                    catch (JSONException jsonException) {
                        Log.d("Dine Ex JSON Exc:", jsonException.toString());
                    }
                }
                else
                {
                    // The Load More row comes back, so the page can be asked for again.
                    loadingMoreData = false;
                    try
                    {
                        JSONObject endScrollObject = new JSONObject();
                        endScrollObject.put(TYPE, "progress_bar");
                        endScrollObject.put(IS_PROGRESS_BAR, false);
                        endScrollObject.put("isFinished", false);
                        dineExpressJsonArray.put(endScrollObject);
                        adapter.notifyItemInserted(CURRENT_OFFSET);
                    }
                    catch (JSONException jsonException) {
                        Log.d("Dine Ex JSON Exc:", jsonException.toString());
                    }
                }

            }
        }
    }




    /**
     * Refetches one post by position with limit 1 and merges in the replies it lacks. A modal
     * dialog is shown while this runs.
     */
    private class GetUpdatedreply extends AsyncTask{

        String responseData;



        int offset;


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // show can throw when the activity's window is no longer valid; such a failure is only
            // logged.
            try {
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG,e.toString());
            }

        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Will give us the position of post, to update
            offset = (int) params[0];
            HttpURLConnection urlConnection;
            try
            {

                JSONObject cityDataObject = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data"));
                String cityId = cityDataObject.getString("city_data_id");


                // The row position is sent unchanged as the server offset, with limit 1, so
                // exactly one post comes back.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/getfeedapi" + "/cityid/" + cityId + "/offset/"+String.valueOf(offset)+"/limit/1/appkey/YOUR_APP_KEY/");
                Log.d("Dine Ex URL :", url.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStreamResponse = urlConnection.getInputStream();
                InputStreamReader stream = new InputStreamReader(inputStreamResponse);
                BufferedReader bufferedReader = new BufferedReader(stream);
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


                if (responseData != null) {
                    try {
                        JSONArray jsonArray=new JSONArray(responseData);

                        // result is a reference into dineExpressJsonArray, so appending to it
                        // changes the adapter's data in place.
                        JSONArray result=dineExpressJsonArray.getJSONObject(offset).getJSONArray("replies");
                        JSONArray compareWith=jsonArray.getJSONObject(0).getJSONArray("replies");

                        int lengthResult=result.length();

                        int lengthCompareWith=compareWith.length();


                        // Replies are appended only at indexes beyond the local count. With 3
                        // local and 5 remote, remote replies 3 and 4 are added.
                        for (int i=lengthResult;i<lengthCompareWith;i++){
                            result.put(compareWith.get(i));
                        }

                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Log.d("Dine Ex JSON Exc:", e.toString());
                    }
                }
                // The dialog is dismissed whether or not the merge succeeded, as long as the
                // fragment is still running.
                dialog.dismiss();
            }
        }
    }

    }
