/*
 * Shows one menu category as a vertical list. newInstance turns the items into a JSON string and
 * stores it, with the category name, in the fragment's argument bundle. onCreateView parses that
 * JSON back into a list and hands it to a MenuItemAdapter on the RecyclerView. A parent can later
 * call showVegOnlyItem to pass a veg-only switch state to that adapter, which has an effect only
 * after onCreateView has created it.
 */
package com.torrevex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevex.R;
import com.torrevex.adapters.MenuItemAdapter;
import com.torrevex.model.restaurant_details.RestaurantItem;

import java.util.List;

public class CategoryItemsFragment extends Fragment {
    private static final String TAG = CategoryItemsFragment.class.getSimpleName();

    /**
     * Rebuilt from the JSON argument on every onCreateView, so it holds newly parsed objects
     * rather than the list given to newInstance.
     */
    List<RestaurantItem> restaurantItemList;
    String categoryNameString;
    TextView categoryNameTextView;
    RecyclerView itemsRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Declared as the base type, but showVegOnlyItem casts it back, so it must stay a
     * MenuItemAdapter.
     */
    RecyclerView.Adapter adapter;


    // New Instance
    public static CategoryItemsFragment newInstance(String categoryN,List<RestaurantItem> items){
        CategoryItemsFragment categoryItemsFragment = new CategoryItemsFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        //Json

        String jsonItems = gson.toJson(items);


        // The keys "category" and "items_in_category" must match the ones read in onCreateView, or
        // the fragment gets a null name and list.
        bundle.putString("category",categoryN);
        bundle.putString("items_in_category",jsonItems);


        categoryItemsFragment.setArguments(bundle);

        return categoryItemsFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_items,container,false);

        // Get our list from json
        Gson gson = new Gson();


        // The anonymous TypeToken keeps the generic List<RestaurantItem> type that erasure would
        // otherwise drop. getArguments() is non-null only when the instance came through
        // newInstance or had arguments set another way.
        restaurantItemList = gson.fromJson(getArguments().getString("items_in_category"), new TypeToken<List<RestaurantItem>>(){}.getType());

        categoryNameString = getArguments().getString("category");

          // Get our views
        categoryNameTextView = (TextView) view.findViewById(R.id.tv_category_name_category_items_fragment);
        itemsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_items_category_items_fragment);

        // Set category name on category name textview
        categoryNameTextView.setText(categoryNameString);

        // A LinearLayoutManager with default settings lays the items out as a single vertical
        // column.
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new MenuItemAdapter(getContext(),restaurantItemList);

        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsRecyclerView.setAdapter(adapter);

        return  view;
    }

    /**
     * Show only items with type veg
     * @param isVegOnly state of veg only switch
     */
    public void showVegOnlyItem(boolean isVegOnly){
        // Before onCreateView has run, adapter is null and the call throws. The exception is
        // logged and the switch state is not applied to this list.
        try {
            ((MenuItemAdapter) adapter).setOnlyVegItem(isVegOnly);
        }catch (Exception e){
            Log.d(TAG, "Click Veg Only Switch Err " + e.toString());
            e.printStackTrace();
        }

    }
}
