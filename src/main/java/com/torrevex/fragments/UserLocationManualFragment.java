/*
 * Lets the user type a place name and choose a matching location from an autocomplete dropdown
 * filled by the API. After each text change, an entry of 2 to 7 characters triggers
 * getLocationsInTheCity through Retrofit; the callback reverses the results into a label list and
 * installs a fresh adapter. Tapping a suggestion maps its label back to the response object,
 * stores that object as JSON in shared preferences, sets the saved flag and opens MainActivity.
 * isFragmentAvailable, cleared in onDestroy, makes late callbacks do nothing, and the host
 * activity must implement UserLocationManualFragmentInterface because onAttach casts to it and
 * onDestroy calls it.
 */
package com.torrevex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.google.gson.Gson;
import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.hashmaps.LocationsInTheCityHash;
import com.torrevex.model.locations.LocationsInTheCityResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLocationManualFragment extends Fragment implements View.OnClickListener {

    Button cancelManualLocationButton;
    AutoCompleteTextView userLocationEnteredAutoCompleteTextView;
    InputMethodManager imm;
    /**
     * Cleared in onDestroy; network callbacks check it before touching views or the context.
     */
    boolean isFragmentAvailable = true;

    /**
     * Rebuilt for every non-empty response and null until then; the click listener reads the
     * tapped label from it.
     */
    ArrayAdapter locationsAdapter;
    /**
     * Labels in reverse order of locationsResponseListObject; the click listener relies on this
     * order to find the matching object.
     */
    List<String> locationsResponseStringList;
    private UserLocationManualFragmentInterface fragmentInterface;

    List<LocationsInTheCityResponse> locationsResponseListObject;
    /**
     * One-based position of the most recently tapped row, so the first row stores 1.
     */
    int selectedLocationPostion;


    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                selectedLocationPostion = position + 1;
                // The dropdown lists results in reverse order, and its filter may hide some, so the
                // tapped label is found in the full list and mapped back from the end. With 3
                // results, label 0 is index 2.
                int labelIndex = locationsResponseStringList.indexOf(locationsAdapter.getItem(position));
                LocationsInTheCityResponse locationSelectedByUserObject = locationsResponseListObject.get(locationsResponseListObject.size() - 1 - labelIndex);
                // Gson serialises the whole response object, so every field it carries is kept
                // under the preference key.
                Gson locationObjectGson = new Gson();
                String locationObjectString = locationObjectGson.toJson(locationSelectedByUserObject);
                // The chosen location is stored as JSON under "sp_user_city_data", and then the
                // saved flag is set.
                CVM.saveObjectTOSharedPrefs(getContext(), locationObjectString, "sp_user_city_data");
                CVM.setUserLocationSavedStatus(getContext(), true);
                // Putting null removes the "data" entry from the "prfs" preferences.
                getContext().getSharedPreferences("prfs", Context.MODE_PRIVATE).edit().putString("data", null).apply();

                CVM.showShortToast(getContext(),locationSelectedByUserObject.getCompleteLocationString());



                // The new MainActivity starts before this activity finishes, so the user lands on
                // it directly.
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();

            }catch (Exception e){
                e.printStackTrace();
                Log.d("Location Exc",e.toString());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_location_manual, container, false);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard as soon as the view is created so the user can type at once.
        imm.toggleSoftInput(0, 0);

        cancelManualLocationButton = (Button) view.findViewById(R.id.bt_cancel_user_location_manual_fragment);
        cancelManualLocationButton.setOnClickListener(this);

        userLocationEnteredAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.actv_user_location_user_location_manual_fragment);
        imm.showSoftInput(userLocationEnteredAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        userLocationEnteredAutoCompleteTextView.setOnItemClickListener(mAutocompleteClickListener);
        userLocationEnteredAutoCompleteTextView.requestFocus();
        userLocationEnteredAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only entries of 2 to 7 characters send a request; "Ba" queries, while "B" or an
                // 8-character entry hides the cancel button and sends nothing.
                if (s.length()>1&&s.length()<8) {

                    // Clearing the adapter first keeps suggestions for older text from showing
                    // while the new request is pending.
                    userLocationEnteredAutoCompleteTextView.setAdapter(null);

                    cancelManualLocationButton.setVisibility(View.VISIBLE);
                    Log.d("Changed text :", "Changed text :" + s);
                    LocationsInTheCityHash locationsInTheCityHashObject = new LocationsInTheCityHash(s.toString());
                    Call<List<LocationsInTheCityResponse>> locationsInTheCityResponseCall = APIAdapter.getApiService().getLocationsInTheCity(locationsInTheCityHashObject.getLocationInTheCityHash());
                    locationsInTheCityResponseCall.enqueue(new Callback<List<LocationsInTheCityResponse>>() {
                        @Override
                        public void onResponse(Call<List<LocationsInTheCityResponse>> call, Response<List<LocationsInTheCityResponse>> response) {
                            if (isFragmentAvailable) {
                                locationsResponseListObject = response.body();
                                locationsResponseStringList = new ArrayList<>();
                                // An empty or missing result leaves the adapter cleared, so no
                                // dropdown appears.
                                if (locationsResponseListObject != null && locationsResponseListObject.size() > 0) {
                                    // Walks the results from last to first; results A, B, C give
                                    // labels C, B, A.
                                    for (int i = locationsResponseListObject.size(); i
                                            > 0; i--) {
                                        locationsResponseStringList.add(locationsResponseListObject.get(i - 1).getCompleteLocationString());
                                    }
                                    updateDropDownList(locationsResponseStringList);
                                }
                                // The keyboard is requested again because replacing the adapter
                                // can take focus from the field.
                                imm.showSoftInput(userLocationEnteredAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<LocationsInTheCityResponse>> call, Throwable t) {


                            if (isFragmentAvailable) {
                                // Log error here since request failed
                                Log.d("Failed", "Cause : " + t.toString());
                                // The two checks are independent, and other failure types show no
                                // message.
                                if (t.toString().contains("java.net.SocketTimeoutException")) {
                                    CVM.showShortToast(getContext(), "Slow internet connection, please try again.");
                                }
                                if (t.toString().contains("java.net.UnknownHostException")) {
                                    CVM.showShortToast(getContext(), "Trouble connecting to network, please try again.");
                                }
                                // After a failure the screen is left only if a location was saved
                                // earlier; otherwise the user stays to try again.
                                if (CVM.isUserLocationAvailable(getContext())) {
                                    startActivity(new Intent(getContext(), MainActivity.class));
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }else{

                    if (isFragmentAvailable) {
                        cancelManualLocationButton.setVisibility(View.GONE);
                    }

                }

            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to receive onOptionsItemSelected, including the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes this cast throw ClassCastException.
        fragmentInterface = (UserLocationManualFragmentInterface) context;

    }

    /**
     * Replaces the adapter instead of changing the old list; a null context means the fragment is
     * detached, so nothing is done.
     */
    private void updateDropDownList(List<String> locationsResponseStringList) {
        if (locationsResponseStringList != null && getContext() != null) {
            locationsAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, locationsResponseStringList);
            userLocationEnteredAutoCompleteTextView.setAdapter(locationsAdapter);
            locationsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // The tag must match the one used when the fragment was added, or the cancel button
        // removes nothing.
        Fragment manualLocationFragment = fm.findFragmentByTag("manual_loation_fragment_tag");

        if (manualLocationFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(manualLocationFragment);
            transaction.commit();
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home button removes this fragment while leaving the host activity open.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here makes any response that arrives later skip its view and
        // navigation work.
        isFragmentAvailable = false;
        // Tells the host that the manual entry fragment is gone.
        fragmentInterface.onFragmentKilled();
        // Hides the keyboard from whichever view still holds focus in the activity.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Repeats the keyboard hiding in case focus moved after onDestroy ran.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Callback the host activity implements to learn when this fragment is destroyed.
     */
    public interface UserLocationManualFragmentInterface{
        void onFragmentKilled();
    }


}
