package com.torrevex.modules.reservation_history.fragments;

import android.support.v4.app.Fragment;

import com.torrevex.modules.reservation_history.models.Reservation;

import java.util.List;

/**
 * Tab content for past reservations. It inflates no view of its own.
 */
public class PastReservationsFragment extends Fragment {
    public PastReservationsFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set, so the given list is not kept by the fragment.
     */
    public static Fragment newInstance(List<Reservation> past_bookings) {
        Fragment fragment = new PastReservationsFragment();
        return fragment;
    }
}
