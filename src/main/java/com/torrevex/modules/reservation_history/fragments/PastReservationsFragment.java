/*
 * Shows past reservations the same way the cancelled tab shows its list. It uses the same layout,
 * RecyclerView id and row adapter, with the list passed under the "data" argument key. newInstance
 * stores the list in the arguments, and onCreateView reads it back and binds it.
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
import com.torrevex.modules.reservation_history.adapters.CancelledReservationsRecyclerAdapter;
import com.torrevex.modules.reservation_history.models.Reservation;

import java.io.Serializable;
import java.util.List;

/**
 * Tab content for past reservations, handed in through the "data" argument. Past bookings can't
 * be cancelled, so the rows are those of the cancelled tab.
 */
public class PastReservationsFragment extends Fragment {
    public PastReservationsFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(List<Reservation> past_bookings) {
        Fragment fragment = new PastReservationsFragment();
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("data", (Serializable) past_bookings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and RecyclerView id are the cancelled tab's, so any change to that layout
        // changes this tab too.
        View view = inflater.inflate(R.layout.fragment_cancelled_reservations, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_cancelled_reservations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is null unless newInstance built this fragment.
        List<Reservation> reservations = (List<Reservation>) getArguments().getSerializable("data");
        // A null or empty list leaves the RecyclerView with no adapter, so it shows nothing.
        if (reservations != null && reservations.size() > 0) {
            CancelledReservationsRecyclerAdapter adapter = new CancelledReservationsRecyclerAdapter(getContext(), reservations);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
