/*
 * Renders one deal from a serialized DealDetails passed through the arguments. It shows title,
 * restaurant contact details, validity dates, weekdays, timings, optional promotional prices, a
 * background image and up to four gallery thumbnails. onCreateView binds every view first, then
 * wires the reserve button, then calls loadDealData and loadGallery, both of which write into
 * those bound views. The gallery list is kept in imagesStringList so a thumbnail tap can open a
 * full image viewer at the tapped index. Reserving sends a signed-up user to RestaurantActivity
 * with the deal's ids; anyone else goes to the sign-up/log-in screen.
 */
package com.torrevex.fragments.deals_and_offers;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.deals_and_offers.DealDetails;
import com.squareup.picasso.Picasso;

import java.util.List;
import com.torrevex.api.APIAdapter;

public class DealDetailsFragment extends Fragment {

    /**
     * Log tag for the reserve-button error message.
     */
    private static final String TAG = DealDetailsFragment.class.getSimpleName();

    TextView toTextView;
    LinearLayout dealDetailsLinearLayout;
    LinearLayout promotionalEventLinearLayout;
    LinearLayout galleryLinearLayout;
    ImageView dealBackgroundImageView;
    TextView dealTitleTextView;
    TextView restaurantTitleTextView;
    TextView restaurantAddressTextView;
    TextView restaurantContactTextView;
    TextView dealDetailsTextView;
    TextView dealFromDateTextView;
    TextView dealToDateTextView;
    TextView dealDaysTextView;
    TextView dealTimingsTextView;
    TextView originalPriceTextView;
    TextView discountTextView;
    TextView finalPriceTextView;

    /**
     * Holds the deal's gallery paths from onCreateView onward. Thumbnail taps pass this list, with
     * the tapped index, to the image viewer.
     */
    List<String> imagesStringList;

    /**
     * The whole DealDetails object travels as a Serializable under "deal_details". onCreateView
     * reads it back from the same key.
     */
    public static DealDetailsFragment newInstance(DealDetails dealDetailsObject) {

        Bundle dealDetailsBundleExtra = new Bundle();
        DealDetailsFragment dealDetailsFragment = new DealDetailsFragment();
        dealDetailsBundleExtra.putSerializable("deal_details", dealDetailsObject);
        dealDetailsFragment.setArguments(dealDetailsBundleExtra);

        return dealDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_details,container,false);
        final DealDetails dealDetails = (DealDetails) getArguments().getSerializable("deal_details");

        // Only the gallery list is guarded against a null deal. The rest of onCreateView, and both
        // loaders, use dealDetails directly.
        if(dealDetails != null) {
            imagesStringList = dealDetails.getGallery();
        }


        dealTitleTextView = view.findViewById(R.id.tv_deal_title_fragment_deal_details);
        restaurantTitleTextView = view.findViewById(R.id.tv_restaurant_name_fragment_deal_details);
        restaurantAddressTextView = view.findViewById(R.id.tv_restaurant_address_fragment_deal_details);
        restaurantContactTextView = view.findViewById(R.id.tv_restaurant_contact_fragment_deal_details);
        dealDetailsTextView = view.findViewById(R.id.tv_deal_details_fragment_deal_details);
        dealFromDateTextView = view.findViewById(R.id.tv_deal_date_from_fragment_deal_details);

        toTextView = view.findViewById(R.id.tv_text_to__fragment_deal_details); //Text To

        dealToDateTextView = view.findViewById(R.id.tv_deal_date_to_fragment_deal_details);
        
        dealDaysTextView = view.findViewById(R.id.tv_deal_days_fragment_deal_details);
        dealTimingsTextView = view.findViewById(R.id.tv_deal_timings_fragment_deal_details);
        originalPriceTextView = view.findViewById(R.id.tv_original_price_fragment_deal_details);
        discountTextView = view.findViewById(R.id.tv_discount_percent_fragment_deal_details);
        finalPriceTextView = view.findViewById(R.id.tv_final_price_fragment_deal_details);

        promotionalEventLinearLayout = view.findViewById(R.id.ll_promotional_event_fragment_deal_details);
        dealDetailsLinearLayout = view.findViewById(R.id.ll_deal_content_fragment_deal_details);
        galleryLinearLayout = view.findViewById(R.id.ll_images_layout_fragment_deal_details);

        dealBackgroundImageView = view.findViewById(R.id.iv_restaurant_background_fragment_deal_details);

        final Button reserveDealButton = view.findViewById(R.id.bt_reserve_now_fragment_deal_details);

        // Captures the final dealDetails, so the click uses the deal as it was when the view was
        // created.
        reserveDealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Branches on the stored sign-up status. Only a signed-up user gets the
                    // reservation intent.
                    if (CVM.getUserSignedUpStatus(getContext())) {
                        int resId = dealDetails.getRspfk_restaurant();
                        Intent reserveDealIntent = new Intent(getContext(), RestaurantActivity.class);
                        // RestaurantActivity receives the restaurant id and the deal id as
                        // Strings, not ints, together with has_deal=true.
                        reserveDealIntent.putExtra("res_id_put_extra", String.valueOf(resId));
                        reserveDealIntent.putExtra("has_deal", true);
                        reserveDealIntent.putExtra("deal_id", String.valueOf(dealDetails.getDeal_id()));
                        startActivity(reserveDealIntent);
                        // Closes the activity hosting this fragment, so going back from the
                        // restaurant screen does not return to the deal page.
                        getActivity().finish();
                    } else {
                        Intent logInIntent = new Intent(getContext(), SignUpLogInActivity.class);
                        // should_finish=true goes to the log-in screen, and this activity stays
                        // open underneath it.
                        logInIntent.putExtra("should_finish", true);
                        startActivity(logInIntent);
                    }
                }catch (Exception e){
                    Log.d(TAG, "Reserve Deal Err "+e.toString());
                    e.printStackTrace();
                }
            }
        });

        // Both loaders write into fields bound above, so they must run after the findViewById
        // calls.
        loadDealData(dealDetails);
        loadGallery(dealDetails);

        return view;
    }

    /**
     * Builds each thumbnail at runtime. A 120×120 FrameLayout holds a centred ProgressBar with the
     * image above it. Picasso's resize to 120×120 with centerCrop fills the frame exactly. Each
     * frame is appended to galleryLinearLayout.
     */
    private void loadGallery(final DealDetails dealDetails) {
        ProgressBar progressBar;
        ImageView galleryImage;
        FrameLayout frameLayout;
        LinearLayout.LayoutParams layoutParamsProgressBar;
        RelativeLayout.LayoutParams layoutParamsFrameLayout;
        ActionBar.LayoutParams layoutParams;

        // Shows at most four thumbnails. With six gallery entries, only indexes 0 to 3 appear, but
        // the viewer still receives the full list.
        for (int i = 0; i<dealDetails.getGallery().size() && i < 4; i++){
            // The anonymous listener needs an effectively final copy of the loop index; i itself
            // changes each pass.
            final int finalI = i;

            layoutParamsProgressBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsProgressBar.gravity = Gravity.CENTER_HORIZONTAL;
            progressBar = new ProgressBar(getContext());
            progressBar.setLayoutParams(layoutParamsProgressBar);

            galleryImage = new ImageView(getContext());
            galleryImage.setPadding(5,5,5,5);
            layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            galleryImage.setLayoutParams(layoutParams);

            galleryImage.setOnClickListener(new View.OnClickListener() {
                final int imageClickedPositionInt = finalI;
                @Override
                public void onClick(View view) {
                    loadImagesFragment(imageClickedPositionInt);
                }
            });
            // Image URLs are the API host, a slash, and the relative path from the gallery.
            // Picasso loads each one asynchronously into its thumbnail.
            Picasso.with(getContext()).load(APIAdapter.HOST + "/"+dealDetails.getGallery().get(i)).resize(120,120).centerCrop().into(galleryImage);

            layoutParamsFrameLayout = new RelativeLayout.LayoutParams(120,120);
            layoutParamsFrameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

            frameLayout = new FrameLayout(getContext());

            frameLayout.setLayoutParams(layoutParamsFrameLayout);
            // The progress bar is added first, so the image draws over it once Picasso delivers
            // the bitmap.
            frameLayout.addView(progressBar,layoutParamsFrameLayout);
            frameLayout.addView(galleryImage);
            galleryLinearLayout.addView(frameLayout);
        }
    }

    /**
     * Opens the image viewer in the host activity's container ll_images_activity_deal_details,
     * starting at the tapped position.
     */
    private void loadImagesFragment(int positionInt) {
        CVM.loadImagesFragment(R.id.ll_images_activity_deal_details,getActivity().getSupportFragmentManager(),imagesStringList,positionInt);
    }

    private void loadDealData(DealDetails dealDetails) {
        dealTitleTextView.setText(dealDetails.getRspspecial_title());
        restaurantTitleTextView.setText(dealDetails.getResname());
        restaurantAddressTextView.setText(dealDetails.getResaddress());
        restaurantContactTextView.setText(dealDetails.getResphone());
        dealDetailsTextView.setText(dealDetails.getRspdescription());


        // An empty weekday list is treated as a deal with no schedule and triggers the fallback
        // branch below.
        int daysCount = dealDetails.getWeekdays().size();

        if (daysCount > 0) {
            dealFromDateTextView.setText(dealDetails.getFormatedStartDate());
            dealToDateTextView.setText(dealDetails.getFormatedEndDate());

            // Joins the weekdays with ", " and leaves no trailing separator. For
            // ["Mon","Tue","Wed"], the loop appends "Mon, Tue, " and the last line adds "Wed".
            for (int i = 0; i < daysCount-1; i++) {
                dealDaysTextView.append(dealDetails.getWeekdays().get(i));
                dealDaysTextView.append(", ");
            }
            dealDaysTextView.append(dealDetails.getWeekdays().get(daysCount-1));

            // The time range is built from the 12-hour start and end strings, for example "11:00
            // AM - 3:00 PM".
            String dealTimings = dealDetails.getRspstart_time_12hr() + " - " + dealDetails.getRspend_time_12hr();

            dealTimingsTextView.setText(dealTimings);
        }else {
            // With no weekdays, only the from-date view stays visible and carries the message. The
            // "to" label, end date, days and timings are hidden, and bottom padding is added.
            dealFromDateTextView.setText("Deal not Available.");
            toTextView.setVisibility(View.GONE);
            dealToDateTextView.setVisibility(View.GONE);
            dealDaysTextView.setVisibility(View.GONE);
            dealTimingsTextView.setVisibility(View.GONE);
            dealFromDateTextView.setPadding(0,0,0,10);
        }

        // The price block appears only for promotional deals; otherwise the whole promotional
        // layout is hidden.
        if(dealDetails.isDeal_promotion_flag()){
            originalPriceTextView.setText(dealDetails.getRspregular_price());
            discountTextView.setText(dealDetails.getRspdiscount_percentage_point());
            finalPriceTextView.setText(dealDetails.getRspprice_with_discount());
            // ORs in the strike-through flag, so the view's existing paint flags are kept.
            originalPriceTextView.setPaintFlags(originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            promotionalEventLinearLayout.setVisibility(View.GONE);
        }

        dealBackgroundImageView.setMaxHeight(dealDetailsLinearLayout.getHeight());
        // The background always uses the first gallery entry, so this line needs at least one
        // gallery path.
        Picasso.with(getContext()).load(APIAdapter.HOST + "/"+dealDetails.getGallery().get(0)).into(dealBackgroundImageView);
    }
}
