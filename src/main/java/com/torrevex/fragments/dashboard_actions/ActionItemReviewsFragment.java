/*
 * Lists the item reviews tied to one string, using the same user-profile action layout as the
 * other dashboard action screens. The factory puts the string into the arguments. onCreateView
 * builds a UserItemReviewsAdapter from it and attaches that adapter to the RecyclerView with a
 * vertical LinearLayoutManager.
 */
package com.torrevex.fragments.dashboard_actions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.adapters.user_profile_actions.UserItemReviewsAdapter;

public class ActionItemReviewsFragment extends Fragment {

    RecyclerView itemReviewsRecyclerView;
    RecyclerView.Adapter itemReviewsAdapter;
    RecyclerView.LayoutManager itemReviewsLayoutManager;

    /**
     * The arguments Bundle is the only channel for the string. A fragment built with the bare
     * constructor has no arguments, so onCreateView would fail when it reads them.
     */
    public static ActionItemReviewsFragment newInstance(String itemString) {
        ActionItemReviewsFragment actionItemReviewsFragment = new ActionItemReviewsFragment();

        Bundle extras = new Bundle();
        extras.putString("item_string_bundle_extra", itemString);
        actionItemReviewsFragment.setArguments(extras);

        return actionItemReviewsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_action, container, false);
        itemReviewsRecyclerView = view.findViewById(R.id.rv_user_profile_action_fragment);

        // Reads the value stored under the same key newInstance used.
        itemReviewsAdapter = new UserItemReviewsAdapter(getContext(), getArguments().getString("item_string_bundle_extra"));
        itemReviewsLayoutManager = new LinearLayoutManager(getContext());
        itemReviewsRecyclerView.setLayoutManager(itemReviewsLayoutManager);
        itemReviewsRecyclerView.setAdapter(itemReviewsAdapter);
        return view;
    }
}
