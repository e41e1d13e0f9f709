/*
 * Shows a vertical list of deals. newInstance stores the list in the arguments as a Serializable,
 * and onCreateView casts it back to a List of DealsAndOffers. DealItemsRecyclerAdapter then
 * renders that list in the fragment's RecyclerView.
 */
package com.torrevex.fragments.deals_and_offers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.adapters.deals_and_offers.DealItemsRecyclerAdapter;
import com.torrevex.model.deals_and_offers.DealsAndOffers;

import java.io.Serializable;
import java.util.List;

public class DealsAndOffersFragment extends Fragment {


    RecyclerView dealItemsRecyclerView;
    DealItemsRecyclerAdapter dealItemsRecyclerAdapter;
    LinearLayoutManager dealItemsManager;

    public static DealsAndOffersFragment newInstance(List<DealsAndOffers> dealsAndOffersList){

        Bundle dealsAndOffersListExtra = new Bundle();
        DealsAndOffersFragment dealsAndOffersFragment = new DealsAndOffersFragment();

        // This cast succeeds only if the list's runtime class implements Serializable. Passing a
        // non-serializable List implementation throws ClassCastException here.
        dealsAndOffersListExtra.putSerializable("deals_data", (Serializable) dealsAndOffersList);
        dealsAndOffersFragment.setArguments(dealsAndOffersListExtra);

        return dealsAndOffersFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals_and_offers,container,false);

        // An unchecked cast: the element type is not verified at runtime. It holds only because
        // newInstance is the sole writer of "deals_data" shown here.
        List<DealsAndOffers> dealsAndOffersArrayList = (List<DealsAndOffers>) getArguments().getSerializable("deals_data");

        dealItemsRecyclerView = view.findViewById(R.id.rv_deals_fragment_deals_and_offers);
        // The adapter gets the restored list directly. A null list is passed through unchanged if
        // the arguments lack the key.
        dealItemsRecyclerAdapter = new DealItemsRecyclerAdapter(getContext(), dealsAndOffersArrayList);
        dealItemsManager = new LinearLayoutManager(getContext());
        dealItemsRecyclerView.setAdapter(dealItemsRecyclerAdapter);
        dealItemsRecyclerView.setLayoutManager(dealItemsManager);


        return view;
    }
}
