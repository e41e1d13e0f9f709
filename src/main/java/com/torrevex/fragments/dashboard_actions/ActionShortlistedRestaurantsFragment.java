/*
 * Shows shortlisted restaurants for one string value in the shared user-profile action layout.
 * newInstance saves the string in the arguments. onCreateView builds a UserLikedRestaurantsAdapter
 * from it, the same adapter class the liked-restaurants screen uses, and binds it to the
 * RecyclerView with a vertical LinearLayoutManager.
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
import com.torrevex.adapters.user_profile_actions.UserLikedRestaurantsAdapter;

public class ActionShortlistedRestaurantsFragment extends Fragment {

    RecyclerView shortlistedRecyclerView;
    RecyclerView.Adapter shortlistedAdapter;
    RecyclerView.LayoutManager shortlistedLayoutManager;

    /**
     * onCreateView calls getArguments() without a check, so this factory must be how the fragment
     * is created.
     */
    public static ActionShortlistedRestaurantsFragment newInstance(String itemString) {
        ActionShortlistedRestaurantsFragment actionShortlistedRestaurantsFragment = new ActionShortlistedRestaurantsFragment();

        Bundle extras = new Bundle();
        extras.putString("item_string_bundle_extra", itemString);
        actionShortlistedRestaurantsFragment.setArguments(extras);

        return actionShortlistedRestaurantsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_action, container, false);
        shortlistedRecyclerView = view.findViewById(R.id.rv_user_profile_action_fragment);
        // The row content depends entirely on UserLikedRestaurantsAdapter and the string passed in
        // here.
        shortlistedAdapter = new UserLikedRestaurantsAdapter(getContext(), getArguments().getString("item_string_bundle_extra"));
        shortlistedLayoutManager = new LinearLayoutManager(getContext());
        shortlistedRecyclerView.setLayoutManager(shortlistedLayoutManager);
        shortlistedRecyclerView.setAdapter(shortlistedAdapter);
        return view;
    }
}
