/*
 * Shows a list of foodies passed in through the fragment arguments, searches it by typed text, and
 * pages in more entries from the city listing as the user scrolls. newInstance puts the list in a
 * Bundle. onCreateView reads it back and gives that same List object to the adapter, so getFoodies
 * and loadMoreFoodies change what is shown by mutating it in place and then notifying the adapter.
 * Both network calls use the city and user ids read from shared preferences in onCreateView.
 * Paging state is kept in offsetString, mIsLoading and mIsLastPage, and a successful search
 * removes the scroll listener, which stops paging.
 */
package com.torrevex.modules.foodies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.modules.foodies.adapters.FoodiesRecyclerAdapter;
import com.torrevex.modules.foodies.models.Foodie;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodiesFragment extends Fragment {
    private static final String TAG = FoodiesFragment.class.getSimpleName();
    /**
     * The adapter shows this list, and both search results and paged results mutate this same
     * instance.
     */
    List<Foodie> foodies;
    String cityIdString;
    String userIdString;
    /**
     * Blocks new page requests while one is in flight. It is also left true once the last page
     * arrives, or after a failed or bodiless page response, so the scroll check stays closed.
     */
    boolean mIsLoading = false;
    boolean mIsLastPage = false;
    /**
     * This is the index where the next page is inserted, and also the offset sent to the server.
     * It starts at 10 and grows by 10 after each non-empty page, so the request after the first
     * page sends 20.
     */
    String offsetString = "10";
    String limitString = "10";
    private FoodiesRecyclerAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;
    /**
     * Kept so that a newer search can cancel the one still in flight.
     */
    private Call<List<Foodie>> searchFoodieCall;
    private ProgressBar searchLoadingProgressBar;
    boolean allParamsAvailable = true;

    /**
     * The cast lets the list go into the Bundle, so the caller must pass a List type that
     * implements Serializable, such as ArrayList, or the cast throws ClassCastException.
     */
    public static Fragment newInstance(List<Foodie> data) {
        Fragment frag = new FoodiesFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", (Serializable) data);
        frag.setArguments(b);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_foodies, container, false);

        // Any exception during setup is caught and logged, so a failure partway through leaves
        // later listeners unattached and the ids unset, while the inflated view is still returned.
        try {
            searchLoadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_search_fragment_foodies);

            recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_foodies);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            // The adapter holds this same list, so later changes to foodies only show after a
            // notify call.
            foodies = (List<Foodie>) getArguments().getSerializable("data");
            adapter = new FoodiesRecyclerAdapter(getContext(), foodies);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);

            assert foodies != null;
            // Paging is wired up only when the initial list has more than 10 entries. With 10 or
            // fewer entries, no further page is ever requested.
            if (foodies.size() > 10) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = mLayoutManager.getChildCount();
                        int totalItemCount = mLayoutManager.getItemCount();
                        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                        if (!mIsLoading && !mIsLastPage) {
                            // Loads the next page once the last row is on screen. For example, 5
                            // visible rows starting at position 15 with 20 rows in total gives 5 +
                            // 15 >= 20. findFirstVisibleItemPosition returns -1 when nothing is
                            // laid out, and the second test excludes that case.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0
                                    && totalItemCount >= 10
                            ) {
                                loadMoreFoodies();
                            }
                        }
                    }
                });
            }

            EditText searchEditText = (EditText) view.findViewById(R.id.et_search_fragment_foodies);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
                    Log.d(TAG, "Before text changed Chars " + chars + " Start " + String.valueOf(start) + " Count " + String.valueOf(count) + " After " + String.valueOf(after));
                }

                @Override
                public void onTextChanged(CharSequence chars, int start, int before, int count) {
                    Log.d(TAG, "On text changed Chars " + chars + " Start " + String.valueOf(start) + " Before " + String.valueOf(before) + " count " + String.valueOf(count));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit that leaves text fires a new search, which cancels the previous
                    // one. Clearing the field only hides the spinner and keeps the last results in
                    // the list.
                    if (editable.length() > 0) {
                        if (searchLoadingProgressBar.getVisibility() != View.VISIBLE) {
                            searchLoadingProgressBar.setVisibility(View.VISIBLE);
                        }
                        getFoodies(editable);
                    } else {
                        searchLoadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean isConsumed = false;
                    // Only the search action is handled: it hides the keyboard and marks the event
                    // consumed. Other actions return false so that default handling runs. The
                    // search itself already runs on every text change.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            isConsumed = true;

                        } catch (Exception ex) {
                            Log.d(TAG, "Search Err " + ex.toString());
                            ex.printStackTrace();
                        }
                    }
                    return isConsumed;
                }
            });

            // The city id is parsed from a JSON string stored in shared preferences. A missing
            // city_data_id key throws JSONException, which the outer catch logs, and the user id
            // lines below are then skipped.
            cityIdString = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data")).getString("city_data_id");
            // matches("") is true only for an empty string.
            if (cityIdString.matches("")) {
                allParamsAvailable = false;
            }

            userIdString = String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id());
            if (userIdString.matches("")) {
                allParamsAvailable = false;
            }

        } catch (Exception ex) {
            Log.d(TAG, "Creating fragment Err " + ex.toString());
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Replaces the whole list with the server's matches for the typed text, in the stored city and
     * for the stored user.
     */
    private void getFoodies(Editable etData) {
        try {

            // Cancelling the earlier call stops its slower response from overwriting results for
            // newer text. Retrofit reports a cancelled call through onFailure, not onResponse.
            if (searchFoodieCall != null) {
                searchFoodieCall.cancel();
            }

            searchFoodieCall = APIAdapter.getApiService().getFoodiesFromSearch(etData.toString(), cityIdString, userIdString, "ACCESS_TOKEN_PLACEHOLDER");
            searchFoodieCall.enqueue(new Callback<List<Foodie>>() {
                @Override
                public void onResponse(Call<List<Foodie>> call, Response<List<Foodie>> response) {
                    // An error status, with no body, leaves the list as it was, as a failure does.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    try {
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter holds this same object.
                        foodies.clear();
                        foodies.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        searchLoadingProgressBar.setVisibility(View.INVISIBLE);
                        // After a search, the scroll listener is gone, so no more city pages load
                        // in this view.
                        recyclerView.clearOnScrollListeners();
                    } catch (Exception ex) {
                        Log.d(TAG, "Response Foodie Search Err " + ex.toString());
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<Foodie>> call, Throwable t) {
                    Log.d(TAG, "Connection search foodie Err " + t.toString());
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "Searching foodie Err " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the page of city foodies at offsetString and inserts it into the list. mIsLoading is
     * set first so that scroll events during the request cannot start another one.
     */
    private void loadMoreFoodies() {

        try {
            mIsLoading = true;

            Call<List<Foodie>> foodiesListCall = APIAdapter.getApiService().getFoodiesInCity(cityIdString, userIdString, offsetString, limitString, "ACCESS_TOKEN_PLACEHOLDER");
            foodiesListCall.enqueue(new Callback<List<Foodie>>() {
                @Override
                public void onResponse(Call<List<Foodie>> call, Response<List<Foodie>> response) {
                    try {

                        // A null body skips everything below, so mIsLoading stays true and paging
                        // stops.
                        if (response.body() != null) {

                            mIsLoading = false;
                            // A count below the limit of 10 marks the last page. For example, 7
                            // rows are inserted and paging then ends, while 0 rows leave the
                            // offset unchanged and also end paging.
                            int numberOfFeeds = response.body().size();
                            // Rows go in at CURRENT_OFFSET instead of at the end, so a trailing
                            // row stays last. For example, with offset 10 and an 11-row list, 10
                            // new rows land at 10 to 19 and the trailing row moves to 20.
                            int CURRENT_OFFSET = Integer.parseInt(offsetString);

                            if (numberOfFeeds > 0) {
                                //add received items to foodies
                                foodies.addAll(CURRENT_OFFSET, response.body());

                                //update the offset
                                offsetString = String.valueOf(CURRENT_OFFSET + 10);
                            }

                            //check if last page
                            if (numberOfFeeds < 10) {
                                mIsLastPage = true;
                                // Keeping mIsLoading true as well means the scroll check can never
                                // pass again.
                                mIsLoading = true;

                                //remove recent pagination item
                                foodies.remove(foodies.size() - 1);

                                //add last page footer
                                Foodie d = new Foodie();
                                d.setViewType(2);
                                foodies.add(d);
                            }

                            //update: rows were inserted, and on the last page the loading row
                            //gave way to the footer
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "response Loading more foodies Err " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<Foodie>> call, Throwable t) {
                    Log.d(TAG, "Connectio Loading more foodies Err " + t.toString());
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "Loading more items Err " + ex.toString());
            ex.printStackTrace();
        }
    }
}
