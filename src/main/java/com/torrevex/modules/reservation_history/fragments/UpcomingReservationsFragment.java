/*
 * Shows upcoming reservations in a vertical RecyclerView using UpcomingReservationsRecyclerAdapter
 * and its own layout. The list is stored under the "data" argument key by newInstance and read
 * back in onCreateView.
 */
package com.torrevex.modules.reservation_history.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.modules.reservation_history.adapters.UpcomingReservationsRecyclerAdapter;
import com.torrevex.modules.reservation_history.models.Reservation;

import java.io.Serializable;
import java.util.List;

public class UpcomingReservationsFragment extends Fragment {
    public UpcomingReservationsFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(List<Reservation> upcoming_bookings) {
        Fragment fragment = new UpcomingReservationsFragment();
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("data", (Serializable) upcoming_bookings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_reservations, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_reservations_fragment_upcoming_reservations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is null unless newInstance built this fragment, and this line then
        // throws.
        List<Reservation> upcomingResList = (List<Reservation>) getArguments().getSerializable("data");
        // Only null is checked here, so an empty list still gets an adapter with zero rows. The
        // past and cancelled tabs skip the adapter in that case.
        if (upcomingResList != null) {
            UpcomingReservationsRecyclerAdapter adapter = new UpcomingReservationsRecyclerAdapter(getContext(), upcomingResList);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
