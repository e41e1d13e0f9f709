/*
 * Lets a user edit an existing restaurant review post: the form shows the review text, the post's
 * existing gallery, and five 1–5 ratings (overall, food, service, ambience, value for money), each
 * held only as the text of a TextView beside a row of five tappable cells. onCreateView wires
 * every cell listener first, then fills the text and gallery from the post, and then restores
 * saved ratings by calling performClick on the matching cells, which is why the listeners must
 * exist before the restore step. New photos come back from the system picker through
 * onActivityResult, where each URI is turned into a file path with getRealPathFromURI and
 * getDataColumn and kept in uriList. The Save listener reads the rating TextViews, the text,
 * imagesToRemoveList and uriList as they are at that moment. It packs them into intent extras for
 * SaveEditedRestaurantReviewService, starts that service and finishes the host activity.
 */
package com.torrevex.modules.edit_buzz_post.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hendraanggrian.widget.SocialEditText;
import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.modules.edit_buzz_post.model.AdvanceRestaurantRating;
import com.torrevex.modules.edit_buzz_post.services.SaveEditedRestaurantReviewService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torrevex.api.APIAdapter;

/**
 * No rating is stored in a field: the five rating TextViews built in onCreateView are the single
 * source the Save listener reads, so any change to how a rating is shown also changes what is
 * sent.
 */
public class EditResReviewFragment extends Fragment {

    /**
     * Kept as a field so the Save listener created in onCreateView and the prefill step below it
     * use the same view instance.
     */
    private SocialEditText reviewEditText;
    /**
     * Field because onActivityResult, which runs after the picker returns, clears and refills this
     * row with previews of the newly picked images.
     */
    private LinearLayout newGalleryLinearLayout;
    /**
     * Gallery entries from the post, as returned by getGallery(), that the user tapped to remove.
     * Entries are appended once per tap, so the same name can appear more than once. The list is
     * only read when Save is pressed.
     */
    List<String> imagesToRemoveList = new ArrayList<>();
    private static final String TAG = EditResReviewFragment.class.getSimpleName();
    /**
     * File paths of newly picked images. Each picker result of up to 30 images replaces this list
     * with a new one, and the frame listeners in onActivityResult remove paths from it. It is sent
     * as the "images" extra only when non-empty.
     */
    private List<String> uriList = new ArrayList<>();

    /**
     * Stores the post under the key "post". onCreateView reads it back with the same key, so the
     * two strings must stay identical. The post travels as a Serializable copy inside the
     * arguments Bundle.
     */
    public static Fragment newInstance(BuzzFeedPostDetails post) {
        Fragment fragment = new EditResReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the edit form. Everything sits in one try block, so an exception at any step is
     * logged and the partly wired view is still returned rather than crashing the fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_res_review, container, false);

        try {
            // If the fragment was created without newInstance, getArguments() is null and this
            // line throws into the outer catch, which returns the inflated layout with no
            // listeners attached.
            final BuzzFeedPostDetails postDetails = (BuzzFeedPostDetails) getArguments().getSerializable("post");
            reviewEditText = view.findViewById(R.id.set_review_text_fragment_edit_res_review);
            final LinearLayout preSelectedGalleryLinearLayout = view.findViewById(R.id.ll_pre_selected_gallery_fragment_edit_res_review);
            newGalleryLinearLayout = view.findViewById(R.id.ll_new_gallery_fragment_edit_res_review);
            Button addPhotosButton = view.findViewById(R.id.bt_add_photos_fragment_edit_res_review);
            Button saveButton = view.findViewById(R.id.bt_save_fragment_edit_res_review);

            // The food row has five cells plus a TextView. The TextView's text is the value later
            // sent as "food_rating", and the cell backgrounds only mirror it.
            final LinearLayout foodOneLinearLayout = view.findViewById(R.id.ll_one_food_activity_restaurant_review);
            final LinearLayout foodTwoLinearLayout = view.findViewById(R.id.ll_two_food_activity_restaurant_review);
            final LinearLayout foodThreeLinearLayout = view.findViewById(R.id.ll_three_food_activity_restaurant_review);
            final LinearLayout foodFourLinearLayout = view.findViewById(R.id.ll_four_food_activity_restaurant_review);
            final LinearLayout foodFiveLinearLayout = view.findViewById(R.id.ll_five_food_activity_restaurant_review);
            final TextView foodRatingTextView = view.findViewById(R.id.tv_rating_food_activity_restaurant_review);

            // No handler in any group ever changes the background of the first cell, so it keeps
            // its layout background at every rating. Only cells two to five switch between the
            // zero style and their own filled style.
            foodOneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resource string is used as a regular expression in matches(). The block
                    // runs only when the current text does not match, so tapping the cell that is
                    // already selected changes nothing.
                    if (!foodRatingTextView.getText().toString().matches(getString(R.string.one))) {
                        foodRatingTextView.setText(getString(R.string.one));
                        foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Rating two fills cell two and resets three to five. For example, going from four to
            // two turns cells three and four back to the zero style.
            foodTwoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!foodRatingTextView.getText().toString().matches(getString(R.string.two))) {
                        foodRatingTextView.setText(getString(R.string.two));
                        foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Rating three fills cells two and three with their own styles and resets four and
            // five.
            foodThreeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!foodRatingTextView.getText().toString().matches(getString(R.string.three))) {
                        foodRatingTextView.setText(getString(R.string.three));
                        foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Rating four fills cells two to four and resets only cell five.
            foodFourLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!foodRatingTextView.getText().toString().matches(getString(R.string.four))) {
                        foodRatingTextView.setText(getString(R.string.four));
                        foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Rating five fills all four switchable cells. It is the only handler that sets the
            // five style.
            foodFiveLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!foodRatingTextView.getText().toString().matches(getString(R.string.five))) {
                        foodRatingTextView.setText(getString(R.string.five));
                        foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));
                    }
                }
            });

            // The service row repeats the food row's pattern exactly: same string resources, same
            // background ladder. Its TextView feeds "service_rating".
            final LinearLayout serviceOneLinearLayout = view.findViewById(R.id.ll_one_service_activity_restaurant_review);
            final LinearLayout serviceTwoLinearLayout = view.findViewById(R.id.ll_two_service_activity_restaurant_review);
            final LinearLayout serviceThreeLinearLayout = view.findViewById(R.id.ll_three_service_activity_restaurant_review);
            final LinearLayout serviceFourLinearLayout = view.findViewById(R.id.ll_four_service_activity_restaurant_review);
            final LinearLayout serviceFiveLinearLayout = view.findViewById(R.id.ll_five_service_activity_restaurant_review);
            final TextView serviceRatingTextView = view.findViewById(R.id.tv_rating_service_activity_restaurant_review);

            // Selecting one resets cells two to five of the service row to the zero style.
            serviceOneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceRatingTextView.getText().toString().matches(getString(R.string.one))) {
                        serviceRatingTextView.setText(getString(R.string.one));
                        serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting two fills service cell two and resets three to five.
            serviceTwoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceRatingTextView.getText().toString().matches(getString(R.string.two))) {
                        serviceRatingTextView.setText(getString(R.string.two));
                        serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting three fills service cells two and three and resets four and five.
            serviceThreeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceRatingTextView.getText().toString().matches(getString(R.string.three))) {
                        serviceRatingTextView.setText(getString(R.string.three));
                        serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting four fills service cells two to four and resets five.
            serviceFourLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceRatingTextView.getText().toString().matches(getString(R.string.four))) {
                        serviceRatingTextView.setText(getString(R.string.four));
                        serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting five fills all switchable service cells.
            serviceFiveLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!serviceRatingTextView.getText().toString().matches(getString(R.string.five))) {
                        serviceRatingTextView.setText(getString(R.string.five));
                        serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));
                    }
                }
            });

            // The ambience row follows the same pattern, and its TextView feeds "ambience_rating"
            // on save.
            final LinearLayout ambienceOneLinearLayout = view.findViewById(R.id.ll_one_ambience_activity_restaurant_review);
            final LinearLayout ambienceTwoLinearLayout = view.findViewById(R.id.ll_two_ambience_activity_restaurant_review);
            final LinearLayout ambienceThreeLinearLayout = view.findViewById(R.id.ll_three_ambience_activity_restaurant_review);
            final LinearLayout ambienceFourLinearLayout = view.findViewById(R.id.ll_four_ambience_activity_restaurant_review);
            final LinearLayout ambienceFiveLinearLayout = view.findViewById(R.id.ll_five_ambience_activity_restaurant_review);
            final TextView ambienceRatingTextView = view.findViewById(R.id.tv_rating_ambience_activity_restaurant_review);


            // Selecting one resets ambience cells two to five.
            ambienceOneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.one))) {
                        ambienceRatingTextView.setText(getString(R.string.one));
                        ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting two fills ambience cell two and resets the rest.
            ambienceTwoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.two))) {
                        ambienceRatingTextView.setText(getString(R.string.two));
                        ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting three fills ambience cells two and three.
            ambienceThreeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.three))) {
                        ambienceRatingTextView.setText(getString(R.string.three));
                        ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting four fills ambience cells two to four and resets five.
            ambienceFourLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.four))) {
                        ambienceRatingTextView.setText(getString(R.string.four));
                        ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting five fills every switchable ambience cell.
            ambienceFiveLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.five))) {
                        ambienceRatingTextView.setText(getString(R.string.five));
                        ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));
                    }
                }
            });

            // The vfm row follows the same pattern. Its TextView is sent under the key
            // "value_rating", and the restore step fills it from getValue_for_money_rating().
            final LinearLayout vfmOneLinearLayout = view.findViewById(R.id.ll_one_vfm_activity_restaurant_review);
            final LinearLayout vfmTwoLinearLayout = view.findViewById(R.id.ll_two_vfm_activity_restaurant_review);
            final LinearLayout vfmThreeLinearLayout = view.findViewById(R.id.ll_three_vfm_activity_restaurant_review);
            final LinearLayout vfmFourLinearLayout = view.findViewById(R.id.ll_four_vfm_activity_restaurant_review);
            final LinearLayout vfmFiveLinearLayout = view.findViewById(R.id.ll_five_vfm_activity_restaurant_review);
            final TextView vfmRatingTextView = view.findViewById(R.id.tv_rating_vfm_activity_restaurant_review);

            // Selecting one resets vfm cells two to five.
            vfmOneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!vfmRatingTextView.getText().toString().matches(getString(R.string.one))) {
                        vfmRatingTextView.setText(getString(R.string.one));
                        vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting two fills vfm cell two and resets three to five.
            vfmTwoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!vfmRatingTextView.getText().toString().matches(getString(R.string.two))) {
                        vfmRatingTextView.setText(getString(R.string.two));
                        vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting three fills vfm cells two and three.
            vfmThreeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!vfmRatingTextView.getText().toString().matches(getString(R.string.three))) {
                        vfmRatingTextView.setText(getString(R.string.three));
                        vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting four fills vfm cells two to four and resets five.
            vfmFourLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!vfmRatingTextView.getText().toString().matches(getString(R.string.four))) {
                        vfmRatingTextView.setText(getString(R.string.four));
                        vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting five fills every switchable vfm cell.
            vfmFiveLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!vfmRatingTextView.getText().toString().matches(getString(R.string.five))) {
                        vfmRatingTextView.setText(getString(R.string.five));
                        vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));
                    }
                }
            });

            // The overall row follows the same pattern. Its TextView is sent under the plain
            // "rating" key, not under an advanced-rating key.
            final LinearLayout overallOneLinearLayout = view.findViewById(R.id.ll_one_overall_activity_restaurant_review);
            final LinearLayout overallTwoLinearLayout = view.findViewById(R.id.ll_two_overall_activity_restaurant_review);
            final LinearLayout overallThreeLinearLayout = view.findViewById(R.id.ll_three_overall_activity_restaurant_review);
            final LinearLayout overallFourLinearLayout = view.findViewById(R.id.ll_four_overall_activity_restaurant_review);
            final LinearLayout overallFiveLinearLayout = view.findViewById(R.id.ll_five_overall_activity_restaurant_review);
            final TextView overallRatingTextView = view.findViewById(R.id.tv_rating_overall_activity_restaurant_review);


            // Selecting one resets overall cells two to five.
            overallOneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overallRatingTextView.getText().toString().matches(getString(R.string.one))) {
                        overallRatingTextView.setText(getString(R.string.one));
                        overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting two fills overall cell two and resets the others.
            overallTwoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overallRatingTextView.getText().toString().matches(getString(R.string.two))) {
                        overallRatingTextView.setText(getString(R.string.two));
                        overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting three fills overall cells two and three.
            overallThreeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overallRatingTextView.getText().toString().matches(getString(R.string.three))) {
                        overallRatingTextView.setText(getString(R.string.three));
                        overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                        overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting four fills overall cells two to four and resets five.
            overallFourLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overallRatingTextView.getText().toString().matches(getString(R.string.four))) {
                        overallRatingTextView.setText(getString(R.string.four));
                        overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    }
                }
            });
            // Selecting five fills every switchable overall cell.
            overallFiveLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overallRatingTextView.getText().toString().matches(getString(R.string.five))) {
                        overallRatingTextView.setText(getString(R.string.five));
                        overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                        overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                        overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                        overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));
                    }
                }
            });

            // Opens the system content picker for images. The result comes back to
            // onActivityResult under request code 1, and the 30-image limit named in the chooser
            // title is enforced there.
            addPhotosButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    // EXTRA_ALLOW_MULTIPLE exists from API 18. On older devices the picker returns
                    // a single image as the data URI, which onActivityResult wraps as a one-item
                    // ClipData.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // Request code 1 must match the requestCode check in onActivityResult, or the
                    // picked images are ignored.
                    startActivityForResult(Intent.createChooser(intent, "Select maximum of 30 pictures"), 1);

                }
            });

            // Collects the whole form into a String map and hands it to the save service. The
            // service, not this fragment, does the network work, because the activity is finished
            // right after starting it.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only length is checked, so whitespace-only text passes, while an empty
                        // field shows a toast and nothing is sent.
                        String postTextStr = reviewEditText.getText().toString();
                        if (postTextStr.length() > 0) {
                            Intent saveEditedPostIntent = new Intent(getContext(), SaveEditedRestaurantReviewService.class);
                            Map<String, String> saveEditedDataMap = new HashMap<>();

                            // Uses the postDetails captured from the arguments, so the post id is
                            // fixed when the view is created.
                            saveEditedDataMap.put("postid", String.valueOf(postDetails.getPost_id()));
                            saveEditedDataMap.put("text", reviewEditText.getText().toString());
                            // Each rating is read straight from its TextView. A row that was
                            // neither restored nor tapped sends whatever text the layout gave that
                            // TextView.
                            saveEditedDataMap.put("rating", overallRatingTextView.getText().toString());
                            // Always sent as the string form of true, whether or not the post had
                            // advanced ratings before editing.
                            saveEditedDataMap.put("advanced_rating_enabled", String.valueOf(true));
                            saveEditedDataMap.put("food_rating", foodRatingTextView.getText().toString());
                            saveEditedDataMap.put("service_rating", serviceRatingTextView.getText().toString());
                            saveEditedDataMap.put("ambience_rating", ambienceRatingTextView.getText().toString());
                            saveEditedDataMap.put("value_rating", vfmRatingTextView.getText().toString());

                            // Joins the removed gallery names with commas. For example, ["a.jpg",
                            // "b.jpg"] first builds "a.jpg,b.jpg,", and the substring call drops
                            // the trailing comma to give "a.jpg,b.jpg". The size check keeps
                            // substring from running on an empty string, where length() - 1 would
                            // be -1.
                            if (imagesToRemoveList.size() > 0) {
                                String imagesToDelete = "";
                                for (int i = 0; i < imagesToRemoveList.size(); i++) {
                                    imagesToDelete = imagesToDelete + imagesToRemoveList.get(i) + ",";
                                }
                                imagesToDelete = imagesToDelete.substring(0, imagesToDelete.length() - 1);
                                saveEditedDataMap.put("toDeleteImages", imagesToDelete);
                            }
                            // The user id comes from shared preferences through CVM. If that
                            // lookup throws, the catch below logs it and the screen stays open
                            // without saving.
                            String userId = String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id());
                            saveEditedDataMap.put("userid", userId);
                            // HashMap and ArrayList both implement Serializable, which is what
                            // lets these casts go into the Intent as extras.
                            saveEditedPostIntent.putExtra("data_map", (Serializable) saveEditedDataMap);

                            // "has_images" and "images" are added only when at least one new path
                            // survived the preview step, so the service sees no image extras
                            // otherwise.
                            if (uriList.size() > 0) {
                                saveEditedPostIntent.putExtra("has_images", true);
                                saveEditedPostIntent.putExtra("images", (Serializable) uriList);
                            }
                            CVM.showShortToast(getContext(), "Saving your post...");

                            // The service is started before finish(), so the save request outlives
                            // this screen. Nothing from the service comes back to this fragment.
                            getActivity().startService(saveEditedPostIntent);
                            getActivity().finish();
                        } else {
                            CVM.showShortToast(getContext(), "Review text can't be empty");
                        }

                    } catch (Exception e) {
                        // Any failure while building the request is only logged, and the user
                        // stays on the form with no toast.
                        Log.d(TAG, "Saving Restaurant Review Err " + e.toString());
                        e.printStackTrace();
                    }

                }
            });

            // Prefills the form from the post. A null post skips this block, and the rating
            // restore below then throws into its own catch.
            if (postDetails != null) {
                reviewEditText.setText(postDetails.getReview_text());
                // Moves the cursor to the end of the restored text so typing continues after it.
                reviewEditText.setSelection(reviewEditText.getText().length());
                final List<String> preSelectedGalleryList = postDetails.getGallery();
                // Each existing gallery entry becomes a frame holding a preview and a remove icon,
                // added to the pre-selected row in list order.
                if (preSelectedGalleryList != null && preSelectedGalleryList.size() > 0) {
                    int imagesCount = preSelectedGalleryList.size();
                    if (imagesCount > 0) {
                        for (int i = 0; i < imagesCount; i++) {
                            ImageView imageView = new ImageView(getContext());
                            // LinearLayout.LayoutParams sizes are raw pixels, so previews are
                            // 140×140 px with 5 px padding and margins regardless of screen
                            // density.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140,140);
                            imageView.setPadding(5,5,5,5);
                            layoutParams.setMargins(5,5,5,5);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(layoutParams);
                            // The image URL is APIAdapter.HOST concatenated directly with the
                            // gallery entry. Picasso resizes the image to match the 140 px view.
                            Picasso.with(getContext()).load(APIAdapter.HOST + preSelectedGalleryList.get(i)).resize(140,140).into(imageView);

                            // The 30 px icon sits at the frame's top-left, the FrameLayout
                            // default. The button has no listener of its own, and removal is
                            // handled by the frame's click listener.
                            Button removeButton = new Button(getContext());
                            removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                            removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

                            final FrameLayout imageFrameLayout = new FrameLayout(getContext());
                            imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            // A final copy of the loop index, so the anonymous listener can look
                            // up which gallery entry this frame shows.
                            final int finalI = i;
                            imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Emptying the frame hides the image but leaves the empty
                                        // frame in the row with its listener still attached.
                                        imageFrameLayout.removeAllViews();
                                        // Records the gallery entry's string exactly as the post
                                        // gave it, which is the form later joined into
                                        // "toDeleteImages".
                                        imagesToRemoveList.add(preSelectedGalleryList.get(finalI));

                                    } catch (Exception e) {
                                        Log.d(TAG, "Removing Image Err " + e.toString());
                                        e.printStackTrace();
                                    }
                                }
                            });
                            imageFrameLayout.addView(imageView);
                            imageFrameLayout.addView(removeButton);
                            preSelectedGalleryLinearLayout.addView(imageFrameLayout);
                        }
                    }
                }
            }

            // Restores saved ratings by simulating taps. performClick runs the listeners above
            // synchronously, so each row's TextView and backgrounds end up as if the user had
            // tapped the cell.
            try {
                // This assert does not stop execution when postDetails is null: the next line then
                // throws into the catch below, leaving every rating row as laid out.
                assert postDetails != null;
                // Rows are restored only when the post says advanced ratings are on. Otherwise
                // every rating stays at its layout default until tapped.
                if (postDetails.getAdvanced_ratings().isRating_status()) {
                    AdvanceRestaurantRating restaurantRating = postDetails.getAdvanced_ratings();
                    // The overall rating is compared as an int, while the other four ratings are
                    // compared as the strings "1" to "5". Any value outside 1–5 matches no case
                    // and leaves that row untouched.
                    switch (restaurantRating.getOverall_rating()) {
                        case 1:
                            overallOneLinearLayout.performClick();
                            break;

                        case 2:
                            overallTwoLinearLayout.performClick();
                            break;

                        case 3:
                            overallThreeLinearLayout.performClick();
                            break;

                        case 4:
                            overallFourLinearLayout.performClick();
                            break;

                        case 5:
                            overallFiveLinearLayout.performClick();
                            break;
                    }
                    // A switch on a null String throws NullPointerException. That jumps to the
                    // catch below and skips the service, ambience and vfm rows that follow.
                    switch (restaurantRating.getFood_rating()) {
                        case "1":
                            foodOneLinearLayout.performClick();
                            break;

                        case "2":
                            foodTwoLinearLayout.performClick();
                            break;

                        case "3":
                            foodThreeLinearLayout.performClick();
                            break;

                        case "4":
                            foodFourLinearLayout.performClick();
                            break;

                        case "5":
                            foodFiveLinearLayout.performClick();
                            break;
                    }
                    // The service rating is restored the same way from its string value.
                    switch (restaurantRating.getService_rating()) {
                        case "1":
                            serviceOneLinearLayout.performClick();
                            break;

                        case "2":
                            serviceTwoLinearLayout.performClick();
                            break;

                        case "3":
                            serviceThreeLinearLayout.performClick();
                            break;

                        case "4":
                            serviceFourLinearLayout.performClick();
                            break;

                        case "5":
                            serviceFiveLinearLayout.performClick();
                            break;
                    }
                    // The ambience rating is restored the same way from its string value.
                    switch (restaurantRating.getAmbience_rating()) {
                        case "1":
                            ambienceOneLinearLayout.performClick();
                            break;

                        case "2":
                            ambienceTwoLinearLayout.performClick();
                            break;

                        case "3":
                            ambienceThreeLinearLayout.performClick();
                            break;

                        case "4":
                            ambienceFourLinearLayout.performClick();
                            break;

                        case "5":
                            ambienceFiveLinearLayout.performClick();
                            break;
                    }
                    // The value-for-money rating is restored into the vfm row, whose TextView is
                    // later sent as "value_rating".
                    switch (restaurantRating.getValue_for_money_rating()) {
                        case "1":
                            vfmOneLinearLayout.performClick();
                            break;

                        case "2":
                            vfmTwoLinearLayout.performClick();
                            break;

                        case "3":
                            vfmThreeLinearLayout.performClick();
                            break;

                        case "4":
                            vfmFourLinearLayout.performClick();
                            break;

                        case "5":
                            vfmFiveLinearLayout.performClick();
                            break;
                    }
                }
            } catch (Exception e) {
                // This catch is separate from the outer one, so a failure in rating restore does
                // not discard the text and gallery already filled in.
                Log.d(TAG, "setting previous reviews Err " + e.toString());
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached for failures before the rating restore, such as missing arguments. The view
            // is returned anyway, possibly with some listeners unset.
            Log.d(TAG, "Loading res review to edit Err " + e.toString());
            e.printStackTrace();
        }
        // Always returns the inflated view, whether or not the setup inside the try finished.
        return view;
    }

    /**
     * Handles the image picker result. Cancelled results and other request codes leave uriList and
     * the preview row unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The multi-select result arrives as ClipData; a single pick arrives as the data
                // URI and is taken as a ClipData of one. When there is neither, this branch only
                // shows a message and leaves uriList and the previews unchanged.
                ClipData clipData = data.getClipData();
                // On this path, a result with neither ClipData nor a data URI falls through to the
                // toast at the end.
                if (clipData == null && data.getData() != null) {
                    clipData = ClipData.newRawUri("", data.getData());
                }
                if (clipData != null) {
                    final int imagesCount = clipData.getItemCount();

                    // Allows at most 30 images: 30 passes, and 31 shows a toast and keeps the
                    // previous picks and previews.
                    if (imagesCount < 31) {
                        // A new pick replaces earlier picks entirely, and the preview row is
                        // cleared just below, so uriList and the previews always describe the same
                        // pick.
                        uriList = new ArrayList<String>(imagesCount);
                        // All URIs are copied out of the ClipData before any views are built.
                        Uri[] uris = new Uri[imagesCount];
                        for (int i = 0; i < imagesCount; i++) {
                            uris[i] = clipData.getItemAt(i).getUri();
                        }
                        newGalleryLinearLayout.removeAllViews();
                        // Each URI gets its own try block, so one unreadable image is logged and
                        // skipped while the rest are still shown.
                        for (Uri uri : uris) {
                            try {
                                Log.i("Images", " uri: " + uri);
                                ImageView imageView = new ImageView(getContext());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140, 140);
                                imageView.setPadding(5, 5, 5, 5);
                                layoutParams.setMargins(5, 5, 5, 5);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setLayoutParams(layoutParams);

                                String path = null;
                                // The scheme is detected by substring. content URIs go through
                                // getRealPathFromURI, file URIs use their path directly, and any
                                // other URI leaves path null and is skipped.
                                if (uri.toString().contains("content:")) {
                                    // getRealPathFromURI can return null or an empty string. Only
                                    // null skips the image; an empty string is added to uriList
                                    // like a real path.
                                    path = getRealPathFromURI(uri);
                                } else if (uri.toString().contains("file:")) {
                                    path = uri.getPath();
                                }
                                if (path != null) {
                                    // The path is added before the preview is built, so it still
                                    // goes to the service even if Picasso later fails to load it.
                                    uriList.add(path);
                                    File file = new File(path);
                                    // Loads the preview from the local file at 140 px, matching
                                    // the size of the existing gallery previews.
                                    Picasso.with(getContext()).load(file).resize(140, 140).placeholder(null).into(imageView);

                                    Button removeButton = new Button(getContext());
                                    removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                                    removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

                                    final FrameLayout imageFrameLayout = new FrameLayout(getContext());
                                    imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                    // Final copies so the listener can find this image's path in
                                    // uriList and log its URI.
                                    final String finalPath = path;
                                    final Uri finalUri = uri;
                                    imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                imageFrameLayout.removeAllViews();
                                                // indexOf returns the first equal path, so if one
                                                // file was picked twice, the first copy is removed.
                                                // A second tap on an emptied frame gives -1,
                                                // remove(-1) throws, and the catch below only logs
                                                // it.
                                                uriList.remove(uriList.indexOf(finalPath));
                                                Log.d(TAG, "image removed " + finalUri.toString() + String.valueOf(uriList.size() + uriList.toString()));
                                            } catch (Exception e) {
                                                Log.d(TAG, "Removing Image Err " + e.toString());
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    imageFrameLayout.addView(imageView);
                                    imageFrameLayout.addView(removeButton);
                                    // New previews go into a separate row from the post's existing
                                    // gallery, so the two lists and their removal rules stay
                                    // independent.
                                    newGalleryLinearLayout.addView(imageFrameLayout);
                                }


                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Shown when more than 30 images came back. Nothing from that pick is
                        // kept.
                        CVM.showShortToast(getContext(), "Please select maximum of 30 photos");
                    }

                } else {
                    // Shown when the result carried neither ClipData nor a data URI. Previous
                    // picks stay as they were.
                    CVM.showShortToast(getContext(), "Please select at least 2 photos");
                }

            }
        }
    }

    /**
     * Turns a picked image URI into a file path. Documents-provider URIs are looked up by id in
     * the MediaStore images table, other content URIs are queried directly, and file URIs return
     * their path. The result starts as an empty string and stays that way when no case matches or
     * an exception occurs.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String url = "";

        try {
            // The documents-provider branch applies only from API 19. Earlier versions go to the
            // plain content or file branches.
            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

            String uri = "" + contentUri;
            Log.i("URI", "" + contentUri);
            // Documents provider URI: the last segment holds "type%3Aid"
            if (isKitKat && uri.contains("media.documents")) {
                // The last path segment is split on "%3A", the URL encoding of a colon. For
                // example, ".../document/image%3A42" gives "image%3A42", then type "image" and id
                // "42".
                String[] ary = uri.split("/");
                int len = ary.length;
                String imgary = ary[len - 1];
                String[] dat = imgary.split("%3A");
                String type = dat[0];

                Uri contentUri_ = null;

                // Only the "image" type sets a table to query. Any other type leaves contentUri_
                // null when it reaches getDataColumn.
                if ("image".equals(type)) {
                    contentUri_ = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }

                // Selects the single MediaStore row whose _id equals the id taken from the URI.
                String selection = "_id=?";
                String[] selectionArgs = new String[]{dat[1]};

                // getDataColumn returns null when no row matches, so url can end up null here as
                // well as empty.
                url = getDataColumn(getContext(), contentUri_, selection, selectionArgs);
            }
            else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                // Plain content URIs are queried as they are, with no selection, and the first
                // row's "_data" value is used.
                url = getDataColumn(getContext(), contentUri, null, null);
            }
            else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                // File URIs already carry the path, so no query is needed.
                url = contentUri.getPath();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers get whatever url held at that point,
            // usually the initial empty string.
            Log.d(TAG, "Cursor Err " + e.toString());
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Queries one column, "_data", and returns its value from the first row, or null when the
     * query gives no cursor or no rows. The cursor is closed in every case, including the early
     * return from inside the try.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // "_data" column. The finally block still closes the cursor, and the exception
                // reaches the caller's catch.
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            // The null check covers a query that returned null or threw before assigning the
            // cursor.
            if (cursor != null)
                cursor.close();
        }
        // Reached when the cursor is null or empty.
        return null;
    }

}
