/*
 * A fragment with no state of its own; onCreateView only inflates fragment_deals_not_found,
 * passing false so the layout is not attached to the container here and the fragment manager adds
 * it.
 */
package com.torrevex.fragments.extras;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;

/**
 * Shown when the city has no deals.
 */
public class DealsNotFoundFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deals_not_found, container, false);
    }
}
