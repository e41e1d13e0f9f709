/*
 * Builds a restaurant's full menu as a stack of CategoryItemsFragment children, one per
 * subcategory, under a veg-only switch. newInstance stores the subcategory names, the parallel
 * list of item lists and the restaurant id as arguments. onCreateView parses them, adds child i to
 * the child fragment manager under the tag "tag"+i, and wires up the switch. Toggling the switch
 * finds each child by the same tag and forwards the state to it. It also stores the state through
 * CVM under the restaurant id, so a later onCreateView can restore it.
 */
package com.torrevex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_details.RestaurantItem;

import java.util.List;

public class FullMenuCategoryItemFragment extends Fragment {
    private static final String TAG = FullMenuCategoryItemFragment.class.getSimpleName();
    // Category Item List
    List<List<RestaurantItem>> itemsList;
    /**
     * Parallel to itemsList: the name at index i belongs to the item list at itemsList.get(i).
     */
    List<String> subCategoriesNameList;

    // New Instance
    public static FullMenuCategoryItemFragment newInstance(List<String> subCategories,List<List<RestaurantItem>> categoryItems,int resId){
        FullMenuCategoryItemFragment fullMenuCategoryItemFragment = new FullMenuCategoryItemFragment();
        Bundle bundle = new Bundle();

        Gson gson = new Gson();
        // Change subCategories and items into Json
        String jsonSubcategories= gson.toJson(subCategories);
        // Both lists travel as JSON strings in the bundle and are parsed back in onCreateView
        // under the keys "subcats" and "items".
        String jsonItems= gson.toJson(categoryItems);

        bundle.putString("subcats",jsonSubcategories);
        bundle.putString("items",jsonItems);

        // Restaurant id
        bundle.putInt("resid",resId);

        fullMenuCategoryItemFragment.setArguments(bundle);

        return fullMenuCategoryItemFragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for the fragment
        View view = inflater.inflate(R.layout.fragment_items_full_menu, container, false);

        // Get the data
        if (getArguments() != null) {
            // Json to List
            Gson gson = new Gson();

            subCategoriesNameList = gson.fromJson(getArguments().getString("subcats"), new TypeToken<List<String>>(){}.getType());
            // The nested TypeToken keeps the List<List<RestaurantItem>> shape when Gson parses the
            // string.
            itemsList = gson.fromJson(getArguments().getString("items"), new TypeToken<List<List<RestaurantItem>>>(){}.getType());

            // Adding fragments
            int numberOfSubCategories = subCategoriesNameList.size();

            // itemsList needs at least as many entries as there are names, or get(i) throws. With
            // three names, the children get the tags tag0, tag1 and tag2, and showVegOnlyItems
            // rebuilds the same tags to find them.
            for (int i = 0; i < numberOfSubCategories;i++){
                String tag = "tag" + String.valueOf(i);
                addCategoriesFragment(subCategoriesNameList.get(i),itemsList.get(i),tag);

            }


            // Get the switch
            final int resId = getArguments().getInt("resid");
            final Switch vegSwitch = (Switch) view.findViewById(R.id.switch_fragment_full_menu);

            vegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Show veg Only food
                    showVegOnlyItems(b);
                    // Stores the choice for this restaurant, so the next onCreateView for the same
                    // resId can restore the switch.
                    CVM.setVegOnlySelected(getContext(),resId,b);

                }
            });


            // If veg only selected
            if (resId > 0){
                // Restoring runs only for a positive resId, so an id of 0 passed to newInstance
                // never turns the switch on.
                try {
                    boolean isSelected = CVM.isVegOnlySelected(getContext(),resId);
                    if (isSelected){

                        // Posting defers setChecked to a later main-thread message instead of
                        // running it inside onCreateView. When it runs, it fires the listener
                        // above, which applies veg-only to the children and stores true again.
                        vegSwitch.post(new Runnable() {
                            @Override
                            public void run() {
                                vegSwitch.setChecked(true);
                            }
                        });

                    }
                }catch (Exception e){
                    Log.d(TAG, "Checking veg only Err " + e.toString());
                    e.printStackTrace();
                }
            }


        }


        return view;
    }

    private void showVegOnlyItems(boolean vegOnly){
        try {

// Getting veg only object from items recycler views

            int subCatsFragmentCount = subCategoriesNameList.size();

            if (subCatsFragmentCount > 0){
                for (int i = 0; i < subCatsFragmentCount;i++){
                    String fragTag = "tag" + String.valueOf(i);

                    // The children were added to the child fragment manager, so they are looked up
                    // there. A tag with no fragment yields null and is skipped.
                    CategoryItemsFragment categoryItemsFragment = (CategoryItemsFragment) getChildFragmentManager().findFragmentByTag(fragTag);

                    if (categoryItemsFragment != null){
                        categoryItemsFragment.showVegOnlyItem(vegOnly);
                    }

                }

            }


        }catch (Exception e){
            Log.d(TAG, "Veg only switch Err " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Each call commits its own transaction. commit is asynchronous, so a child cannot be found by
     * its tag until its transaction has run.
     */
    private void addCategoriesFragment(String categoryName, List<RestaurantItem> itemList,String fragTag){

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        Fragment fragment = CategoryItemsFragment.newInstance(categoryName,itemList);
        // Children are added in order into the same container, so they appear in the same order as
        // the subcategory names.
        fragmentTransaction.add(R.id.ll_full_menu_fragment,fragment,fragTag);
        fragmentTransaction.commit();
    }
}
