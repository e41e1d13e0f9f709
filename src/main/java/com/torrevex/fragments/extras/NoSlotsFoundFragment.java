/*
 * Shows a message with a contact number appended to it, plus a button that closes the hosting
 * activity. instanceOf stores the number in the arguments Bundle under "contact_number", and
 * onCreateView reads it back under the same key.
 */
package com.torrevex.fragments.extras;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrevex.R;

public class NoSlotsFoundFragment extends Fragment {

    public static NoSlotsFoundFragment instanceOf(String contactNo){

        NoSlotsFoundFragment fragment = new NoSlotsFoundFragment();

        Bundle bundle = new Bundle();

        bundle.putString("contact_number",contactNo);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_no_slots_found,container,false);

        TextView textView = (TextView) view.findViewById(R.id.tv_no_slots_fragment_no_slots_found);

        Button changeFragment = (Button) view.findViewById(R.id.bt_change_fragment_no_slots_found);

        changeFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole activity rather than removing only this fragment, so the
                // user returns to the previous screen.
                getActivity().finish();
            }
        });

        // append keeps the layout's existing text and adds the number and the closing words after
        // it, so the layout text must read as the start of this sentence.
        textView.append(" "+getArguments().getString("contact_number")+" for assistance.");

        return view;

    }
}
