/*
 * Builds the reservation history screen: a ViewPager with three tabs in the fixed order Upcoming,
 * Past and Cancelled. newInstance stores the whole ReservationHistoryResponse under "data", and
 * onCreateView reads it into the response field. setUpViewPager then fills a child-managed pager
 * adapter from that field, using a list fragment for each non-empty list and a
 * CVM.noReservationsFound page otherwise. The TabLayout takes its titles from the adapter through
 * setupWithViewPager.
 */
package com.torrevex.modules.reservation_history.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.modules.reservation_history.models.ReservationHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class ReservationHistoryMainFragment extends Fragment {
    private static final String TAG = ReservationHistoryMainFragment.class.getSimpleName();
    /**
     * Kept as a field so onCreateView can still return it after a caught exception. It is null if
     * inflation itself failed.
     */
    View v;
    /**
     * The default instance is overwritten by the argument; if no "data" was stored it becomes
     * null, and setUpViewPager then fails and returns null.
     */
    ReservationHistoryResponse response = new ReservationHistoryResponse();

    public ReservationHistoryMainFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(ReservationHistoryResponse body) {
        Fragment fragment = new ReservationHistoryMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", body);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_reservation_history_main, container, false);
            response = (ReservationHistoryResponse) getArguments().getSerializable("data");
            ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager_fragment_reservation_history_main);
            TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_fragment_reservation_history_main);
            // setUpViewPager runs twice here, and each run builds a new adapter with three new
            // pages. The second adapter replaces the first, and its pager is what the tabs are
            // bound to.
            if (setUpViewPager(viewPager) != null)
                tabLayout.setupWithViewPager(setUpViewPager(viewPager));

        } catch (Exception e) {
            // Any failure is only logged, and the view, possibly without tabs, is still returned.
            Log.d(TAG, "Inflating Main History Fragment Err " + e.toString());
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Returns the pager with its adapter set, or null if anything throws, for example when
     * response is null. Each list gets its own page when it is non-null and has at least one item.
     * For example, an empty past list gives pages [list, placeholder "past", list].
     */
    private ViewPager setUpViewPager(ViewPager pager) {
        try {
            // The tab pages are this fragment's children.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            if (response.getUpcoming_bookings() != null && response.getUpcoming_bookings().size() > 0) {
                adapter.addFragment(UpcomingReservationsFragment.newInstance(response.getUpcoming_bookings()), "Upcoming");
            } else {
                adapter.addFragment(CVM.noReservationsFound("upcoming"), "Upcoming");
            }
            if (response.getPast_bookings() != null && response.getPast_bookings().size() > 0) {
                adapter.addFragment(PastReservationsFragment.newInstance(response.getPast_bookings()), "Past");
            } else {
                adapter.addFragment(CVM.noReservationsFound("past"), "Past");
            }
            if (response.getCancelled_bookings() != null && response.getCancelled_bookings().size() > 0) {
                adapter.addFragment(CancelledReservationsFragment.newInstance(response.getCancelled_bookings()), "Cancelled");
            } else {
                adapter.addFragment(CVM.noReservationsFound("cancelled"), "Cancelled");
            }


            pager.setAdapter(adapter);
            return pager;
        } catch (Exception e) {
            Log.d(TAG, "Loading Viewpager Err " + e.toString());
            e.printStackTrace();
            // A null return makes the caller skip the TabLayout binding.
            return null;
        }
    }

    /**
     * Holds pages and titles in two parallel lists, index for index. addFragment appends to both,
     * so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance already held rather than building one; a position
            // outside 0 to size-1 throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
