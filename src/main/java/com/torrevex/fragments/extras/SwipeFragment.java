/*
 * Shows one page of the image gallery: a single image loaded from the server, whose path is taken
 * from the list at the page's position. newInstance picks that path out at creation time and
 * stores only the path and the position, so the page never needs the whole list again.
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

import java.util.List;
import com.torrevex.api.APIAdapter;

public class SwipeFragment extends Fragment {

    ImageView imageView;

    public static Fragment newInstance(int position,List<String> strings){

        Fragment fragment = new SwipeFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("pager_position",position);

        // strings.get throws IndexOutOfBoundsException when position is outside the list, so the
        // pager's page count must not exceed the list size.
        bundle.putString("image_string",strings.get(position));

        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_restaurant_details,container,false);

        imageView = (ImageView) view.findViewById(R.id.iv_fragment_image_activity_restaurant_details);

        // The stored path is relative and is joined to the API host with a slash; for example, the
        // path img/a.jpg becomes HOST + "/img/a.jpg".
        Picasso.with(getContext()).load(APIAdapter.HOST + "/"+getArguments().getString("image_string")).into(imageView);

        return view;

    }
}
