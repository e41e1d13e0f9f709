/*
 * Shows reservation slots in a three-column grid. onCreateView reads the slots as a single string,
 * the reservation URL data and the restaurant name from the argument bundle, then passes them
 * unchanged to NicemunchReservationSlotsAdapter. Arguments must be set before the view is created,
 * because getArguments() is used without a null check.
 */
package com.torrevex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.adapters.NicemunchReservationSlotsAdapter;

/**
 * Fragment for Nicemunch Slots
 */
public class LoadNicemunchSlotsFragment extends Fragment {
    // Views
    RecyclerView slotsRecyclerView;
    RecyclerView.Adapter slotsAdapter;
    GridLayoutManager slotsLayoutManager;
    String nicemunchRDataURLString;
    String restaurantNameString;

    /**
     * Kept as the raw string from the bundle, under the same key that DineDeskSlotsFragment reads
     * as a string list. Any splitting into slots is left to the adapter.
     */
    String slotsDataString;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slots_reservation_activity,container,false);

        // Get data from bundle arguments
        slotsDataString = getArguments().getString("slots_json_frament_extra");
        nicemunchRDataURLString = getArguments().getString("nicemunch_reservation_url_data");
        restaurantNameString = getArguments().getString("restaurant_name_for_toolbar_in_final_res_activity");

        slotsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_slots_reservation_activity_slots_fragment);

        // Three columns per row, matching the grid of the other slots fragment.
        slotsLayoutManager = new GridLayoutManager(getContext(),3);
        slotsAdapter = new NicemunchReservationSlotsAdapter(getContext(),slotsDataString,nicemunchRDataURLString,restaurantNameString);
        slotsRecyclerView.setLayoutManager(slotsLayoutManager);
        slotsRecyclerView.setAdapter(slotsAdapter);

        return  view;
    }
}
