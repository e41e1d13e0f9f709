/*
 * Shows a placeholder screen naming a reservation type that has no entries. newInstance stores the
 * type text under "res_type", and onCreateView writes it into a single TextView.
 */
package com.torrevex.modules.reservation_history.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevex.R;

public class NoReservationsFoundFragment extends Fragment {
    public NoReservationsFoundFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(String stat) {
        Fragment f = new NoReservationsFoundFragment();
        Bundle b = new Bundle();
        b.putString("res_type", stat);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_reservations, container, false);
        TextView mResType = (TextView) v.findViewById(R.id.tv_reservation_type_fragment_no_reservation);
        // The text is padded with one space on each side, so "past" becomes " past ". A missing
        // key gives "" and so two spaces.
        String stat = " " + getArguments().getString("res_type", "") + " ";
        mResType.setText(stat);
        return v;
    }
}
