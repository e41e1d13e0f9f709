/*
 * Displays one drawable resource as a page of an image slider, scaled by Picasso to 800 by 500
 * pixels. newInstance stores the resource id in the arguments Bundle, and onCreateView loads it
 * into the image view.
 */
package com.torrevex.fragments.extras;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrevex.R;
import com.squareup.picasso.Picasso;

public class SlidingImageFragment extends Fragment {

    ImageView autoSlidingImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sliding_image,container,false);

        autoSlidingImageView = (ImageView) view.findViewById(R.id.iv_auto_sliding_fragment);

        // load(int) treats the argument as a drawable resource id. resize fixes the decoded bitmap
        // at 800 by 500 pixels.
        Picasso.with(getContext()).load(getArguments().getInt("image")).resize(800, 500).into(autoSlidingImageView);

        return view;
    }

    public static SlidingImageFragment newInstance(int image) {

        Bundle args = new Bundle();
        // This key must match the "image" key read in onCreateView.
        args.putInt("image",image);

        SlidingImageFragment slidingImageFragment = new SlidingImageFragment();
        slidingImageFragment.setArguments(args);

        return slidingImageFragment;

    }

}
