/*
 * Shows reservation time slots in a three-column grid. onCreateView reads a list of slot strings,
 * two URL data strings and the restaurant name from the argument bundle, then passes all of them
 * to DinedeskReservationSlotsAdapter. Arguments must be set under these exact keys before the view
 * is created, because getArguments() is used without a null check.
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
import com.torrevex.adapters.DinedeskReservationSlotsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays slots of list of DinedeskReservationSlotsAdapter
 */
public class DineDeskSlotsFragment extends Fragment{
    // Views
    RecyclerView slotsRecyclerView;
    RecyclerView.LayoutManager slotsLayoutManager;
    RecyclerView.Adapter slotsAdapter;
    String dinedeskReservationURLDataString;
    String saveDDToNMDataURLString;
    String restaurantNameString;

    List<String> slotsDataList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slots_reservation_activity,container,false);

        // Get data from bundle arguments
        slotsDataList = new ArrayList<>();
        // This replaces the empty ArrayList created on the line above. If the key is missing,
        // getStringArrayList returns null and slotsDataList becomes null.
        slotsDataList = getArguments().getStringArrayList("slots_json_frament_extra");
        dinedeskReservationURLDataString = getArguments().getString("dinedesk_reservation_url_data");
        saveDDToNMDataURLString = getArguments().getString("nicemunch_reservatio_dd_data");
        restaurantNameString = getArguments().getString("restaurant_name_for_toolbar_in_final_res_activity");



        slotsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_slots_reservation_activity_slots_fragment);

        // A span count of 3 puts three slots on each row, so seven slots fill rows of 3, 3 and 1.
        slotsLayoutManager = new GridLayoutManager(getContext(),3);
        slotsAdapter = new DinedeskReservationSlotsAdapter
                (getContext(),slotsDataList,dinedeskReservationURLDataString,saveDDToNMDataURLString,restaurantNameString);
        slotsRecyclerView.setLayoutManager(slotsLayoutManager);
        slotsRecyclerView.setAdapter(slotsAdapter);

        return  view;
    }
}
