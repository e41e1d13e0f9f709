/*
 * Hosts the feed screen: a row of category buttons swaps the feed fragment shown in the content
 * area, and a footer bar jumps to other top-level activities. Each category button's String tag
 * names a feed. buttonClicked maps that tag to a fragment and replaces the content container with
 * it. Footer clicks set footerIntent, and onClick then starts that intent and finishes this
 * activity. The dashboard item checks sign-in status first; when the user is signed out it shows a
 * sign-in prompt instead of navigating.
 */
package com.torrevex.fragments.foodie_buzz_fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.extras.ConnectionFailedFragment;
import com.torrevex.fragments.foodie_buzz_fragments.all_feed.AllFeedFragment;
import com.torrevex.fragments.foodie_buzz_fragments.checkins_feed.CheckinsFeedFragment;
import com.torrevex.fragments.foodie_buzz_fragments.item_reviews_feed.ItemReviewFeedFragment;
import com.torrevex.fragments.foodie_buzz_fragments.new_restaurant_feed.NewRestaurantsFragment;
import com.torrevex.fragments.foodie_buzz_fragments.restaurant_reviews_feed.RestaurantReviewFeedFragment;

public class FoodieBuzzFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the feed fragment most recently put into the content container; a new one is created
     * on every category tap.
     */
    Fragment feedFragment;
    LinearLayout categoriesLinearLayout,contentLinearLayout,homeLinearLayout,
            deliveryLinearLayout,buzzLinearLayout,dealsLinearLayout,dashboardLinearLayout;
    /**
     * A footer case sets this, and the block after the switch launches it; if no case sets it,
     * nothing is started there.
     */
    Intent footerIntent;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_foodie_buzz_main,container,false);

        categoriesLinearLayout = (LinearLayout) view.findViewById(R.id.ll_category_foodie_buzz_fragment_foodie_buzz_main);

        contentLinearLayout = (LinearLayout) view.findViewById(R.id.ll_content_fragment_foodie_buzz_main);

        homeLinearLayout =  (LinearLayout) view.findViewById(R.id.ll_home_fragment_foodie_buzz_main);
        deliveryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_delivery_fragment_foodie_buzz_main);
        buzzLinearLayout = (LinearLayout) view.findViewById(R.id.ll_buzz_fragment_foodie_buzz_main);
        dealsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_deals_fragment_foodie_buzz_main);
        dashboardLinearLayout = (LinearLayout) view.findViewById(R.id.ll_dashboard_fragment_foodie_buzz_main);

        homeLinearLayout.setOnClickListener(this);
        deliveryLinearLayout.setOnClickListener(this);
        buzzLinearLayout.setOnClickListener(this);
        dealsLinearLayout.setOnClickListener(this);
        dashboardLinearLayout.setOnClickListener(this);

        // Every child of the category row is cast to Button and its tag to String when tapped, so
        // any child of another type throws ClassCastException on click.
        for (int i = 0; i < categoriesLinearLayout.getChildCount(); i++) {
            categoriesLinearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All buttons are reset to the unselected colors first, and then the tapped
                    // one is highlighted, so only one button looks selected.
                    setBackgroundColorForButtons();
                    v.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    ((Button) v).setTextColor(getResources().getColor(R.color.colorPrimary));
                    buttonClicked((String) v.getTag());
                }
            });
        }

        // Loads the "All" feed on first display; the category buttons keep their layout colors
        // until one is tapped.
        buttonClicked("All");

        return view;

    }

    /**
     * A tag must match a case string exactly, including letter case and spaces. Any other tag
     * shows a toast and loads ConnectionFailedFragment.
     */
    private void buttonClicked(String tag){

        switch (tag){

            case "All":

                feedFragment = new AllFeedFragment();

                break;

            case "Reviews":

                feedFragment = new RestaurantReviewFeedFragment();

                break;

            case "Items":

                feedFragment = new ItemReviewFeedFragment();

                break;

            case "Checkins":

                feedFragment = new CheckinsFeedFragment();

                break;

            case "New Restaurants":

                feedFragment = new NewRestaurantsFragment();

                break;

            default:

                CVM.showShortToast(getContext(),"Could not load feed");

                feedFragment = new ConnectionFailedFragment();

                break;

        }

        // replace removes whatever fragment is already in the container, so repeated taps do not
        // stack feeds. The activity's fragment manager is used here, so the container id must be
        // findable in the activity's view hierarchy. commit only schedules the swap, which runs
        // later on the main thread.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_fragment_foodie_buzz_main,
                feedFragment, "feed").commit();

    }

    private void setBackgroundColorForButtons(){

        int childCount = categoriesLinearLayout.getChildCount();

        for(int j =0; j <childCount; j++){

            categoriesLinearLayout.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((Button)categoriesLinearLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.colorWhite));

        }

    }

    /**
     * Handles footer navigation. Home, deals and the signed-in dashboard only set footerIntent,
     * and the block after the switch starts it and finishes this activity, so these screens do not
     * pile up on the back stack. Delivery instead starts EventsActivity with a "URL" extra and
     * finishes right away. Buzz falls to the default case and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ll_home_fragment_foodie_buzz_main:

                footerIntent = new Intent(getContext(), MainActivity.class);

                break;

            case R.id.ll_delivery_fragment_foodie_buzz_main:

                Intent webViewIntent = new Intent(getContext(), EventsActivity.class);

                webViewIntent.putExtra("URL", "https://deliveroo.co.uk/?utm_source=YOUR_AFFILIATE_ID&utm_medium=affiliate");

                startActivity(webViewIntent);

                ((AppCompatActivity) getContext()).finish();

                break;

            case R.id.ll_deals_fragment_foodie_buzz_main:

                footerIntent = new Intent(getContext(),DealsAndOffersActivity.class);

                break;

            case R.id.ll_dashboard_fragment_foodie_buzz_main:

                // When the user is signed out, this case leaves footerIntent unset and shows the
                // dialog instead.
                if(CVM.getUserSignedUpStatus(getContext())){

                    footerIntent = new Intent(getContext(),DashboardActivity.class);

                }else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Not logged in")
                            .setMessage("Would you like to sign in?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing Yes starts the sign-in activity and closes this
                                    // one; the dialog has no negative button, so dismissing it
                                    // simply leaves the user on this screen.
                                    startActivity(new Intent(getContext(),SignUpLogInActivity.class));
                                    getActivity().finish();
                                }
                            });

                    AlertDialog dialog = builder.create();

                    dialog.show();

                }

                break;

            default:

                break;

        }

        if(footerIntent != null){

            startActivity(footerIntent);

            getActivity().finish();

        }

    }

    /**
     * Rebuilds the whole screen by recreating the host activity when a result for request code 0
     * comes back with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0 && resultCode == Activity.RESULT_OK){

            ((Activity) getContext()).recreate();

        }

    }

}
