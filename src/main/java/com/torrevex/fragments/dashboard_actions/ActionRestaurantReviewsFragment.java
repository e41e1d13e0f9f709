/*
 * Presents restaurant reviews for one string value in the user-profile action list layout. The
 * string goes from newInstance into the arguments Bundle. From there onCreateView passes it to
 * UserRestaurantReviewsAdapter, which backs a vertically scrolling RecyclerView.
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
import com.torrevex.adapters.user_profile_actions.UserRestaurantReviewsAdapter;

public class ActionRestaurantReviewsFragment extends Fragment {

    RecyclerView reviewsRecyclerView;
    RecyclerView.Adapter reviewsAdapter;
    RecyclerView.LayoutManager reviewsLayoutManager;

    /**
     * Storing the value in the arguments, rather than in a field, lets the framework restore it
     * when it rebuilds the fragment.
     */
    public static ActionRestaurantReviewsFragment newInstance(String itemString) {
        ActionRestaurantReviewsFragment actionRestaurantReviewsFragment = new ActionRestaurantReviewsFragment();

        Bundle extras = new Bundle();
        extras.putString("item_string_bundle_extra", itemString);
        actionRestaurantReviewsFragment.setArguments(extras);

        return actionRestaurantReviewsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_action, container, false);
        reviewsRecyclerView = view.findViewById(R.id.rv_user_profile_action_fragment);
        // Uses the same key as newInstance. Without a value under that key, the adapter is built
        // with null.
        reviewsAdapter = new UserRestaurantReviewsAdapter(getContext(), getArguments().getString("item_string_bundle_extra"));
        reviewsLayoutManager = new LinearLayoutManager(getContext());
        reviewsRecyclerView.setLayoutManager(reviewsLayoutManager);
        reviewsRecyclerView.setAdapter(reviewsAdapter);
        return view;
    }
}
