/*
 * Shows a form to edit a menu item review, prefilled with its rating and text, and saves the
 * changes to the server. newInstance puts the post into the fragment arguments, and onCreateView
 * reads it back to fill the fields and attach the save handler. On save, the post id, the current
 * user id, the rating and the text are sent as strings through saveEditedMenuReview. A progress
 * dialog is shown while the request is in flight. A true status closes the hosting activity, and
 * any other outcome only dismisses the dialog.
 */
package com.torrevex.modules.edit_buzz_post.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.model.buzz.DeletePostResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMenuReviewFragment extends Fragment {
    private static final String TAG = EditMenuReviewFragment.class.getSimpleName();
    /**
     * Created anew on each view creation and shared by the click handler and both network
     * callbacks, so they show and dismiss the same dialog.
     */
    private ProgressDialog progressDialog;

    public static Fragment newInstance(BuzzFeedPostDetails postDetails) {
        Fragment fragment = new EditMenuReviewFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreateView, or the form gets null and stays
        // blank.
        bundle.putSerializable("post", postDetails);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_menu_review, container, false);
        try{
            final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_menu_fragment_edit_menu_review);
            final EditText reviewEditText = (EditText) view.findViewById(R.id.et_review_text_fragment_edit_menu_review);
            Button saveButton = (Button) view.findViewById(R.id.bt_save_fragment_edit_menu_review);
            // Without arguments (a fragment not built by newInstance) this throws, the catch below
            // logs it, and a blank view is returned.
            final BuzzFeedPostDetails postDetails = (BuzzFeedPostDetails) getArguments().getSerializable("post");
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Saving Review...");
            // With no post the save button gets no listener and does nothing.
            if(postDetails!=null){
                ratingBar.setRating(postDetails.getRating());
                reviewEditText.setText(postDetails.getReview_text());
                // Places the cursor after the existing text, e.g. at index 12 for a 12-character
                // review, so typing appends.
                reviewEditText.setSelection(reviewEditText.getText().length());

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            progressDialog.show();
                            Map<String, String> saveDataMap = new HashMap<>();
                            saveDataMap.put("postid", String.valueOf(postDetails.getPost_id()));
                            // The user is read from shared preferences on every click, not once
                            // when the view is created.
                            saveDataMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id()));
                            // The float rating becomes its decimal text, e.g. 4 stars gives "4.0"
                            // and 3.5 gives "3.5".
                            saveDataMap.put("rating", String.valueOf(ratingBar.getRating()));
                            saveDataMap.put("text", reviewEditText.getText().toString());

                            Call<DeletePostResponse> saveMenuReviewCall = APIAdapter.getApiService().saveEditedMenuReview(saveDataMap);
                            // The request runs asynchronously, and Retrofit on Android delivers
                            // these callbacks on the main thread, where the dialog and toast can
                            // be touched.
                            saveMenuReviewCall.enqueue(new Callback<DeletePostResponse>() {
                                @Override
                                public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                                    // Only a true status is a save; any other answer takes the
                                    // failure path below.
                                    try{
                                        // The null check on the body comes before isStatus to
                                        // avoid a NullPointerException. For example, HTTP 200 with
                                        // status false fails here with the message "Saving menu
                                        // review status 200".
                                        if (!response.isSuccessful() || response.body() == null || !response.body().isStatus()) {
                                            // Calling the callback's own onFailure sends refused
                                            // saves down the same logging and dismissal path as
                                            // network errors.
                                            onFailure(call, new Exception("Saving menu review status " + response.code()));
                                            return;
                                        }
                                        progressDialog.dismiss();
                                        CVM.showShortToast(getContext(), "Post Saved successfully.");
                                        // If the fragment has detached by now, getActivity returns
                                        // null and finish throws into the catch below, which still
                                        // dismisses the dialog.
                                        getActivity().finish();
                                    }catch (Exception e){
                                        Log.d(TAG, "Saving Menu review Err "+e.toString());
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(Call<DeletePostResponse> call, Throwable t) {
                                    // On a network failure or a refused save only the dialog is
                                    // closed, and the user stays on the edit screen.
                                    Log.d(TAG, "Response for menu review Err "+t.toString());
                                    t.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            });
                        }catch (Exception e){
                            Log.d(TAG, "Saving menu review Err "+e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            Log.d(TAG, "Loading data to edit menu review Err "+e.toString());
            e.printStackTrace();
        }
        // The view is returned even if loading failed, so the screen still shows the empty form.
        return view;
    }
}
