/*
 * Fills the shared user-profile action RecyclerView with liked restaurants for one string value.
 * newInstance packs the value into the fragment arguments so it survives re-creation. onCreateView
 * unpacks it and passes it to UserLikedRestaurantsAdapter, then lays the rows out vertically with
 * a LinearLayoutManager.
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

public class ActionLikedRestaurantsFragment extends Fragment {

    RecyclerView likedRestaurantsRecyclerView;
    RecyclerView.Adapter likedRestaurantsAdapter;
    RecyclerView.LayoutManager likedRestaurantsLayoutManager;

    /**
     * The string is kept under "item_string_bundle_extra". onCreateView depends on this call
     * having run, because it dereferences getArguments() directly.
     */
    public static ActionLikedRestaurantsFragment newInstance(String itemString) {
        ActionLikedRestaurantsFragment actionLikedRestaurantsFragment = new ActionLikedRestaurantsFragment();

        Bundle extras = new Bundle();
        extras.putString("item_string_bundle_extra", itemString);
        actionLikedRestaurantsFragment.setArguments(extras);

        return actionLikedRestaurantsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_action, container, false);
        likedRestaurantsRecyclerView = view.findViewById(R.id.rv_user_profile_action_fragment);
        // The context and the stored string are all the adapter receives. Any loading of rows
        // happens inside UserLikedRestaurantsAdapter.
        likedRestaurantsAdapter = new UserLikedRestaurantsAdapter(getContext(), getArguments().getString("item_string_bundle_extra"));
        likedRestaurantsLayoutManager = new LinearLayoutManager(getContext());
        likedRestaurantsRecyclerView.setLayoutManager(likedRestaurantsLayoutManager);
        likedRestaurantsRecyclerView.setAdapter(likedRestaurantsAdapter);
        return view;
    }
}
