/*
 * Hosts one of five dashboard list screens in a single activity. onCreate reads a string flag from
 * the launching intent, picks the matching fragment, passes it the intent's value extra and puts
 * it in the layout container. The toolbar title comes from another intent extra. The up button
 * finishes the activity instead of navigating to a parent. The fragment field is set only by the
 * switch and read once to decide whether to load.
 */
package com.torrevex.activities.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.fragments.dashboard_actions.ActionCheckinsFragment;
import com.torrevex.fragments.dashboard_actions.ActionItemReviewsFragment;
import com.torrevex.fragments.dashboard_actions.ActionLikedRestaurantsFragment;
import com.torrevex.fragments.dashboard_actions.ActionRestaurantReviewsFragment;
import com.torrevex.fragments.dashboard_actions.ActionShortlistedRestaurantsFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/*
This is a common activity for the dashboard action lists :
1)Restaurant reviews
2)Item reviews
3)Liked restaurants
4)Shortlisted restaurants
5)Checkins
 */
public class DashboardActionsFragmentActivity extends AppCompatActivity {


    Toolbar toolbar;
    Fragment fragment;
    private static final String TAG = DashboardActionsFragmentActivity.class.getSimpleName();

    /**
     * Wrapping the base context lets the Calligraphy library apply its custom fonts when this
     * activity's layouts are inflated, so it has to happen here, before any view is created.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_action);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_user_profile_action);
        setUpToolbar(toolbar);
        // The launcher must supply this flag. The switch matches it exactly against five literal
        // keys, and every branch passes the same value extra to its fragment's factory.
        String typeOfActionCalledFor = getIntent().getStringExtra("user_action_flag");

        switch (typeOfActionCalledFor) {

            case "res_review_action":
                fragment = ActionRestaurantReviewsFragment.newInstance(getIntent().getStringExtra("user_action_value"));
                break;
            case "item_review_action":
                fragment = ActionItemReviewsFragment.newInstance(getIntent().getStringExtra("user_action_value"));
                break;
            case "liked_restaurants_action":
                fragment = ActionLikedRestaurantsFragment.newInstance(getIntent().getStringExtra("user_action_value"));
                break;
            case "shortlisted_restaurants_action":
                fragment = ActionShortlistedRestaurantsFragment.newInstance(getIntent().getStringExtra("user_action_value"));
                break;
            case "check_ins_action":
                fragment = ActionCheckinsFragment.newInstance(getIntent().getStringExtra("user_action_value"));
                break;
        }
        // An unrecognised flag leaves fragment null, so nothing is loaded and the container stays
        // empty. A re-created activity keeps the fragment that the fragment manager restored.
        if (fragment != null && savedInstanceState == null) {
            loadFragment(fragment);
        }
    }

    /**
     * Replaces whatever is in the content container with the given fragment using a plain commit,
     * which is only called from onCreate before any state is saved. Any exception is logged and
     * swallowed, which leaves the container empty.
     */
    private void loadFragment(Fragment f) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ll_action_fragment_user_profile_action_activity, f);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.d(TAG, "Loading Fragment Err " + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Sets the title from an intent extra before handing the toolbar to the action bar, then shows
     * the up arrow. A failure is logged and the screen carries on without a configured bar.
     */
    private void setUpToolbar(Toolbar toolbar) {
        try {
            toolbar.setTitle(getIntent().getStringExtra("user_name_for_toolbar_in_profile_action"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Log.d(TAG, "Setting up toolbar Err " + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * The up arrow just finishes this activity, returning to whichever screen started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
