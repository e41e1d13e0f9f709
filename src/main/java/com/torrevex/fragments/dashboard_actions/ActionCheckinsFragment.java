/*
 * Shows a vertical list of check-ins inside the shared user-profile action layout. newInstance
 * stores one string in the fragment arguments. onCreateView reads that string back and hands it,
 * with the context, to UserCheckinsAdapter, which then feeds the RecyclerView.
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
import com.torrevex.adapters.user_profile_actions.UserCheckinsAdapter;

public class ActionCheckinsFragment extends Fragment {

    RecyclerView checkinsRecyclerView;
    RecyclerView.Adapter checkinsAdapter;
    RecyclerView.LayoutManager checkinsLayoutManager;

    /**
     * Create the fragment through this factory, not the constructor. The string survives
     * re-creation only because it sits in the arguments Bundle, and onCreateView reads that Bundle
     * without a null check.
     */
    public static ActionCheckinsFragment newInstance(String itemString) {
        ActionCheckinsFragment actionCheckinsFragment = new ActionCheckinsFragment();

        Bundle extras = new Bundle();
        extras.putString("item_string_bundle_extra", itemString);
        actionCheckinsFragment.setArguments(extras);

        return actionCheckinsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_action, container, false);
        checkinsRecyclerView = view.findViewById(R.id.rv_user_profile_action_fragment);
        // The key must match the one written in newInstance, or the adapter receives a null
        // string.
        checkinsAdapter = new UserCheckinsAdapter(getContext(), getArguments().getString("item_string_bundle_extra"));
        checkinsLayoutManager = new LinearLayoutManager(getContext());
        checkinsRecyclerView.setLayoutManager(checkinsLayoutManager);
        checkinsRecyclerView.setAdapter(checkinsAdapter);
        return view;
    }
}
