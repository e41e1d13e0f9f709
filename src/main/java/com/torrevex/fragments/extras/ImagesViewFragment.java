/*
 * Shows a swipeable gallery of image paths that opens at a chosen index. newInstance puts the list
 * and the start index into the arguments Bundle. onCreateView reads them back, builds a pager
 * adapter on the child fragment manager and moves the pager to that index. Each page is a
 * SwipeFragment built from the same list and that page's position.
 */
package com.torrevex.fragments.extras;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevex.R;

import java.io.Serializable;
import java.util.List;

public class ImagesViewFragment extends Fragment {

    List<String> imagesStringList;
    int positionInt;
    ViewPager imageFragmentViewPager;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList; any other list type throws ClassCastException here.
     */
    public static ImagesViewFragment newInstance(List<String> images,int position){

        ImagesViewFragment fragment = new ImagesViewFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("images", (Serializable) images);

        bundle.putInt("image_position",position);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_view,container,false);

        imagesStringList = (List<String>) getArguments().getSerializable("images");

        positionInt = getArguments().getInt("image_position");

        imageFragmentViewPager = (ViewPager) view.findViewById(R.id.viewpager_images_fragment_deal_details);

        // The child fragment manager is used because the pages live inside this fragment, which
        // ties them to this fragment's lifecycle.
        ImageFragmentPagerAdapter adapter = new ImageFragmentPagerAdapter(getChildFragmentManager(),imagesStringList);

        imageFragmentViewPager.setVisibility(View.VISIBLE);

        imageFragmentViewPager.setAdapter(adapter);

        // This call comes after setAdapter because a pager with no adapter has no pages to move
        // to.
        imageFragmentViewPager.setCurrentItem(positionInt);

        return view;

    }

    /**
     * FragmentStatePagerAdapter destroys off-screen page fragments and keeps only their saved
     * state, so pages are not all held in memory at once.
     */
    public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

        List<String> strings;

        public ImageFragmentPagerAdapter(FragmentManager fm,List<String> strings) {
            super(fm);
            this.strings = strings;
        }

        @Override
        public int getCount() {
            // The count comes from the outer fragment's list, which is the same list passed to the
            // constructor in onCreateView, so every index getItem receives is valid for it.
            return imagesStringList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SwipeFragment.newInstance(position,strings);
        }

    }

}
