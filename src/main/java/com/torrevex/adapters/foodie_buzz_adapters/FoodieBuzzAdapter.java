/*
 * Binds a JSON array of feed entries to RecyclerView cards. onBindViewHolder picks each row's kind
 * from its object: a compose card when the object has an is_post key, a footer when its type is
 * progress_bar, and otherwise a post whose type picks one of four content layouts that the load*
 * helpers fill. The adapter and its holders share one JSONArray. The footer button and
 * updateRecyclerView change objects in it and then ask for a rebind, and holder clicks read the
 * current row back from it to start other screens. The hosting Context must implement
 * LoadMoreItemsInterface, and several clicks also cast it to Activity.
 */
package com.torrevex.adapters.foodie_buzz_adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hendraanggrian.socialview.OnSocialClickListener;
import com.hendraanggrian.socialview.SociableView;
import com.hendraanggrian.widget.SocialTextView;
import com.torrevex.R;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.foodie_buzz.WriteBuzzStoryActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.extras.CVM;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ResultOfMethodCallIgnored", "ConstantConditions"})
public class FoodieBuzzAdapter extends RecyclerView.Adapter<FoodieBuzzAdapter.DineExpressViewHolder> {

    // Used to inflate views, to load images through Picasso and to start activities, and it also
    // serves as the load-more listener.
    private Context context;
    // Holds the caller's array by reference, not a copy, so changes made here to footer flags and
    // reply lists show up in the caller's data as well.
    private JSONArray dineExpressJsonArray;
    private String TAG = FoodieBuzzAdapter.class.getSimpleName();
    // The hosting Context cast to the callback type; the footer's Load More button calls it.
    private LoadMoreItemsInterface loadMoreItemsInterface;

    // The cast throws ClassCastException when the context does not implement
    // LoadMoreItemsInterface, so a wrong host fails here rather than on the first button tap.
    public FoodieBuzzAdapter(Context context, JSONArray expressJsonObject) {
        this.context = context;
        dineExpressJsonArray = expressJsonObject;
        loadMoreItemsInterface = (LoadMoreItemsInterface) context;
    }

    @Override
    public DineExpressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card layout params from the
        // RecyclerView without adding it; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_post_foodie_buzz_fragment, parent, false);
        return new DineExpressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DineExpressViewHolder holder, final int position) {

        // Binding adds child views with addView and append, so those views pile up across binds.
        // Keeping the holder out of the recycle pool stops one row's leftovers from appearing on
        // another row.
        holder.setIsRecyclable(false);
        try {
            // A non-object entry or an out-of-range position throws JSONException, which the catch
            // at the end only logs, so the row keeps its inflated state.
            final JSONObject jsonObject = dineExpressJsonArray.getJSONObject(position);

            // Only the presence of the key counts, not its value. It is checked before type, so a
            // compose entry needs no type field.
            if (jsonObject.has("is_post")) {
                // Empties the card before adding the compose view, so this branch never shows two
                // compose views.
                holder.progressBarLinearLayout.removeAllViews();
                // A null root means the layout_* attributes on the inflated root are dropped, and
                // the view takes the card's default layout params when added.
                View view = LayoutInflater.from(context).inflate(R.layout.card_user_post_foodie_buzz_adapter, null, false);
                // A tap anywhere on the compose view starts writing a story when the user is
                // signed up, and otherwise sends them to sign-up.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 0 sends the result to the hosting Activity's
                        // onActivityResult, not to this adapter.
                        if (CVM.getUserSignedUpStatus(context)) {
                            ((Activity) context).startActivityForResult(new Intent(context, WriteBuzzStoryActivity.class), 0);
                        } else {
                            Intent intent = new Intent(context, SignUpLogInActivity.class);
                            // The flag is passed to the sign-up screen together with the intent.
                            intent.putExtra("should_finish", true);
                            context.startActivity(intent);
                        }
                    }
                });
                TextView writeHereEditText = (TextView) view.findViewById(R.id.et_post_fragment_foodie_buzz);

                // The text field gets the same signed-up check and targets as the rest of the
                // compose view.
                writeHereEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (CVM.getUserSignedUpStatus(context)) {
                            ((Activity) context).startActivityForResult(new Intent(context, WriteBuzzStoryActivity.class), 0);
                        } else {
                            Intent intent = new Intent(context, SignUpLogInActivity.class);
                            intent.putExtra("should_finish", true);
                            context.startActivity(intent);
                        }

                    }
                });

                holder.progressBarLinearLayout.addView(view);

            } else if (jsonObject.getString("type").matches("progress_bar")) {
                // Hides the post body so that only the footer content inside the card is visible.
                holder.contentLinearLayout.setVisibility(View.GONE);
                holder.progressBarLinearLayout.removeAllViews();
                // Three footer states are possible. isFinished true shows the end-of-feed text,
                // is_progress_bar true shows a spinner, and false shows a Load More button.
                // isFinished is checked first and wins.
                if (jsonObject.getBoolean("isFinished")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(layoutParams);
                    // The end-of-feed text uses a string resource with a custom typeface and a
                    // 20sp size.
                    textView.setText(context.getResources().getText(R.string.thats_all_folks));
                    textView.setTextSize(20f);
                    textView.setTypeface(CVM.getThatsAllFolksTypeFace(context));
                    holder.progressBarLinearLayout.addView(textView);
                } else {
                    if (jsonObject.getBoolean("is_progress_bar")) {
                        ProgressBar progressBar = new ProgressBar(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        progressBar.setLayoutParams(layoutParams);
                        holder.progressBarLinearLayout.addView(progressBar);
                    } else {
                        // The button text is hard-coded here, while its colours come from
                        // resources.
                        Button button = new Button(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        button.setLayoutParams(layoutParams);
                        button.setText("Load More...");
                        button.setTextColor(context.getResources().getColor(R.color.white));
                        button.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Order of steps: tell the host to load, flip the flag on the
                                // shared object, then rebind. For a footer at position 20 with
                                // is_progress_bar false, a tap calls shouldLoadMoreItems(true,
                                // 20), sets the flag to true, and the rebind of row 20 shows a
                                // spinner in place of the button.
                                loadMoreItemsInterface.shouldLoadMoreItems(true, position);
                                try {
                                    jsonObject.put("is_progress_bar", true);
                                } catch (Exception e) {
                                    // A failed put is only logged; notifyItemChanged still runs,
                                    // and the row rebinds with whatever flag it holds.
                                    Log.d(TAG, "Load more button Exc " + e.toString());
                                    e.printStackTrace();
                                }
                                notifyItemChanged(position);
                            }
                        });
                        holder.progressBarLinearLayout.addView(button);

                    }

                }

            } else {

                // restaurant_name is read before the type switch, so every content row needs it,
                // user posts included. Without it the bind jumps to the catch before anything is
                // shown.
                String restaurantNameString = jsonObject.getString("restaurant_name");
                // Builds the comments label from the resource text and the replies count. Three
                // replies give the resource text followed by "(3)". The replies array is required
                // on every content row.
                String commentsString = context.getString(R.string.comments) + "(" + String.valueOf(jsonObject.getJSONArray("replies").length()) + ")";
                holder.replyTextView.setText(commentsString);
                // A type that matches none of the cases sets nothing beyond the comment count.
                switch (jsonObject.getString("type")) {
                    case "restaurant":
                        loadUserData(holder, jsonObject);
                        // Restaurant rows take their rating from "rating", while item, checkin and
                        // new-restaurant rows read "res_rating".
                        String res_rating = String.valueOf(jsonObject.getString("rating"));
                        String res_review_text = jsonObject.getString("review_text");
                        // Copies the gallery into a String[] so it can be put in an Intent extra
                        // and captured by the image click listeners. A gallery of two paths gives
                        // a two-element array, and an empty gallery gives a zero-length one that
                        // hides the gallery.
                        final String[] images = new String[jsonObject.getJSONArray("gallery").length()];
                        for (int i = 0; i < jsonObject.getJSONArray("gallery").length(); i++) {
                            images[i] = jsonObject.getJSONArray("gallery").getString(i);

                        }

                        // The share row is visible only for a signed-up user viewing their own
                        // post. For example, stored user 7 and posted_by_user_id 7 show it, while
                        // 7 and 9 hide it, and a signed-out user never sees it.
                        if (CVM.getUserSignedUpStatus(context)) {

                            if (CVM.getUserFromSharedPrefs(context).getUser_Id() == jsonObject.getInt("posted_by_user_id")) {
                                holder.shareRestaurantLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.shareRestaurantLinearLayout.setVisibility(View.GONE);
                            }


                        } else {
                            holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                        }

                        loadRestaurantLayout(holder, restaurantNameString, res_rating, res_review_text, images);
                        break;

                    // Item rows need item_name, res_rating, review_text, gallery and
                    // posted_by_user_id in addition to the common keys.
                    case "item":
                        final String item_name = jsonObject.getString("item_name");
                        String item_rating = jsonObject.getString("res_rating");

                        String item_review_text = jsonObject.getString("review_text");
                        loadUserData(holder, jsonObject);

                        final String[] imagesItem = new String[jsonObject.getJSONArray("gallery").length()];
                        for (int i = 0; i < jsonObject.getJSONArray("gallery").length(); i++) {
                            imagesItem[i] = jsonObject.getJSONArray("gallery").getString(i);

                        }


                        // Same share-visibility rule as restaurant rows.
                        if (CVM.getUserSignedUpStatus(context)) {

                            if (CVM.getUserFromSharedPrefs(context).getUser_Id() == jsonObject.getInt("posted_by_user_id")) {
                                holder.shareRestaurantLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                            }


                        } else {
                            holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                        }
                        loadItemLayout(holder, item_name, restaurantNameString, item_rating, item_review_text, imagesItem);
                        break;

                    // A check-in shows the user header with the restaurant's picture, rating and
                    // location, and has no gallery.
                    case "checkin":

                        loadUserData(holder, jsonObject);

                        String resImageUrl = jsonObject.getString("restaurant_display_pic");
                        String res_rating1 = String.valueOf(jsonObject.getString("res_rating"));
                        String res_location_name = jsonObject.getString("restaurant_location_name");
                        // Same share-visibility rule as the other user-authored rows.
                        if (CVM.getUserSignedUpStatus(context)) {
                            if (CVM.getUserFromSharedPrefs(context).getUser_Id() == jsonObject.getInt("posted_by_user_id")) {
                                holder.shareRestaurantLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                            }


                        } else {
                            holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                        }

                        loadCheckinLayout(holder, restaurantNameString, resImageUrl, res_rating1, res_location_name);
                        break;

                    // A new-restaurant row takes its header from the restaurant, not from a user,
                    // and this case leaves the share row's visibility as inflated.
                    case "new-restaurant":
                        loadRestaurantData(holder, jsonObject);
                        String restaurant_imageUrl = jsonObject.getString("restaurant_display_pic");
                        String res_rating2 = jsonObject.getString("res_rating");
                        String res_location_name1 = jsonObject.getString("restaurant_location_name");
                        loadNewRestaurantLayout(holder, restaurantNameString, restaurant_imageUrl, res_rating2, res_location_name1);
                        break;

                    // User posts show the free text with coloured mentions and hashtags, plus an
                    // optional gallery titled with the poster's first name.
                    case "user-post":

                        loadUserData(holder, jsonObject);

                        holder.userPostLinearLayout.setVisibility(View.VISIBLE);

                        // review_text holds the post body here, and the SocialTextView styles the
                        // @ and # tokens in it.
                        holder.socialTextView.setText(jsonObject.getString("review_text"));
                        //MENTION COLOR
                        holder.socialTextView.setMentionColor(context.getResources().getColor(R.color.colorPrimary));
                        // The mention and hashtag listeners have empty bodies, so tapping those
                        // tokens has no action here.
                        holder.socialTextView.setOnMentionClickListener(new OnSocialClickListener() {
                            @Override
                            public void onSocialClick(@NonNull SociableView view, @NonNull CharSequence text) {
                            }
                        });
                        holder.socialTextView.setHashtagColor(context.getResources().getColor(R.color.blue));
                        holder.socialTextView.setOnHashtagClickListener(new OnSocialClickListener() {
                            @Override
                            public void onSocialClick(@NonNull SociableView view, @NonNull CharSequence text) {
                            }
                        });


                        // A user post has no rating, reviewed label or restaurant link, so those
                        // header widgets are hidden.
                        holder.ratingTextView.setVisibility(View.GONE);
                        holder.textReviewedTextView.setVisibility(View.GONE);
                        holder.restaurantNameTextView.setVisibility(View.GONE);

                        final String[] userimages = new String[jsonObject.getJSONArray("gallery").length()];
                        for (int i = 0; i < jsonObject.getJSONArray("gallery").length(); i++) {
                            userimages[i] = jsonObject.getJSONArray("gallery").getString(i);
                        }
                        // Same share-visibility rule as the other user-authored rows.
                        if (CVM.getUserSignedUpStatus(context)) {

                            if (CVM.getUserFromSharedPrefs(context).getUser_Id() == jsonObject.getInt("posted_by_user_id")) {
                                holder.shareRestaurantLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                            }


                        } else {
                            holder.shareRestaurantLinearLayout.setVisibility(View.GONE);

                        }


                        loadUserPostGallery(holder, userimages, jsonObject.getString("posted_by_first_name"));

                        break;

                }
            }
        } catch (JSONException e) {
            // Any missing key or wrong type ends the bind at that point, and views set before the
            // failure keep their values.
            Log.d("Error in:", "Dine Exp Adapter" + e.toString());
            e.printStackTrace();
        }
    }


    // Adds one 100×100 thumbnail per path to the user-post gallery, each opening the full image
    // viewer at its own index, and hides the gallery when the array is empty.
    private void loadUserPostGallery(DineExpressViewHolder holder, final String[] userimages, final String first_name) {

        try {
            if (userimages.length > 0) {
                for (final String image : userimages) {

                    ImageView imageView = new ImageView(context);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Sizes and margins here are raw pixels, not dp, so thumbnails look smaller on
                    // denser screens.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                    layoutParams.setMargins(0, 5, 10, 5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(context, FoodieBuzzImagesActivity.class);
                            intent.putExtra("images", userimages);
                            // indexOf returns the first match, so when the same path appears
                            // twice, both thumbnails open the viewer at the earlier index.
                            intent.putExtra("position", Arrays.asList(userimages).indexOf(image));
                            intent.putExtra("title", first_name);

                            context.startActivity(intent);
                        }
                    });
                    // The image URL is the API host, a slash and the stored path. A path "p/a.jpg"
                    // gives HOST/p/a.jpg, and Picasso decodes it at 100×100 to match the view.
                    Picasso.with(context).load(APIAdapter.HOST + "/" + image).resize(100, 100).into(imageView);
                    holder.userPostGalleryLinearLayout.addView(imageView);
                }
            } else {
                holder.userPostGalleryLinearLayout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception " + e.toString());
        }


    }

    // Fills the header for new-restaurant rows with the restaurant's name, elapsed time and
    // display picture in place of a user's.
    private void loadRestaurantData(DineExpressViewHolder holder, JSONObject jsonObject) {
        try {
            holder.titleTextView.setText(jsonObject.getString("restaurant_name"));
            holder.timeTextView.setText(jsonObject.getString("elapsed_time"));
            Picasso.with(context).load(APIAdapter.HOST + "/" + jsonObject.getString("restaurant_display_pic")).into(holder.profileImageView);


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    // Fills the header with the poster's name, elapsed time and avatar. A first name "A" and last
    // name "B" show as "A B". A missing key stops the header at that point, and the caller carries
    // on.
    private void loadUserData(DineExpressViewHolder holder, JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("posted_by_first_name") + " " + jsonObject.getString("posted_by_last_name");
            holder.titleTextView.setText(name);
            holder.timeTextView.setText(jsonObject.getString("elapsed_time"));
            Picasso.with(context).load(APIAdapter.HOST + "/" + jsonObject.getString("user_display_pic")).into(holder.profileImageView);

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    // Shows the new-restaurant block and hides the user-specific title, reviewed label and rating.
    // The restaurant name is set both on the header link and in the block.
    private void loadNewRestaurantLayout(DineExpressViewHolder holder, String restaurantNameString, String restaurant_imageUrl, String res_rating, String res_location_name) {
        holder.newRestaurantLinearLayout.setVisibility(View.VISIBLE);
        holder.titleTextView.setVisibility(View.GONE);
        holder.textReviewedTextView.setVisibility(View.GONE);
        holder.restaurantNameTextView.setText(restaurantNameString);
        holder.ratingTextView.setVisibility(View.GONE);

        holder.resNameNewRestaurantTextView.setText(restaurantNameString);
        holder.resLocationNewRestaurantTextView.setText(res_location_name);
        holder.resRatingNewRestaurantTextView.setText(res_rating);

        // The "joined us" label is built in code and added to the post-type row on every bind
        // rather than being part of the layout.
        TextView justJoinedTextView = new TextView(context);
        justJoinedTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        justJoinedTextView.setText(context.getResources().getText(R.string.joined_us));
        justJoinedTextView.setTextSize(10);
        justJoinedTextView.setMaxLines(1);

        holder.postTypeContentLinearLayout.addView(justJoinedTextView);
        // The restaurant picture goes into the joined image, which is also clickable and opens the
        // restaurant screen.
        Picasso.with(context).load(APIAdapter.HOST + "/" + restaurant_imageUrl).into(holder.justJoinedImageView);
    }


    // Shows the restaurant block with its review text, rating and an "@"-prefixed restaurant name,
    // then builds the thumbnail gallery the same way as the user-post gallery.
    private void loadRestaurantLayout(DineExpressViewHolder holder, String restaurantNameString, final String res_rating, final String res_review_text, final String[] images) {
        holder.restaurantLinearLayout.setVisibility(View.VISIBLE);
        holder.restaurantLayoutReviewTextView.setText(res_review_text);
        holder.ratingTextView.setText(res_rating);
        // A name "Cafe" is shown as "@Cafe". The holder makes this view open the restaurant screen
        // on a tap.
        String resNameString = "@" + restaurantNameString;
        holder.restaurantNameTextView.setText(resNameString);

        if (images.length > 0) {

            for (final String image : images) {
                ImageView imageView = new ImageView(context);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                layoutParams.setMargins(0, 5, 10, 5);
                imageView.setLayoutParams(layoutParams);
                // The parameter is not final, so it is copied into a final local for the anonymous
                // listener to capture. The viewer is titled with the restaurant name.
                final String finalRestaurantNameString = restaurantNameString;

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FoodieBuzzImagesActivity.class);
                        intent.putExtra("images", images);
                        intent.putExtra("position", Arrays.asList(images).indexOf(image));
                        intent.putExtra("title", finalRestaurantNameString);
                        context.startActivity(intent);
                    }
                });
                Picasso.with(context).load(APIAdapter.HOST + "/" + image).resize(100, 100).into(imageView);
                holder.restaurantGalleryLinearLayout.addView(imageView);
            }
        } else {
            // An empty gallery hides the container instead of leaving an empty strip.
            holder.restaurantGalleryLinearLayout.setVisibility(View.GONE);
        }
    }

    // Shows the check-in block with the restaurant's name, location, rating and picture, and hides
    // the rating in the header.
    private void loadCheckinLayout(DineExpressViewHolder holder, String restaurantNameString, String resImageUrl, String res_rating, String res_location_name) {
        holder.checkinLinearLayout.setVisibility(View.VISIBLE);
        holder.ratingTextView.setVisibility(View.GONE);
        holder.resNameCheckinsTextView.setText(restaurantNameString);
        holder.resLocationCheckinsTextView.setText(res_location_name);
        holder.resRatingTextView.setText(res_rating);
        // Overwrites the reviewed label with fixed text for check-ins.
        holder.textReviewedTextView.setText("checkedin");
        String resNameString = "@" + restaurantNameString;
        holder.restaurantNameTextView.setText(resNameString);
        Picasso.with(context).load(APIAdapter.HOST + "/" + resImageUrl).into(holder.chekingImageView);

    }


    // Shows the item block and builds its gallery like the restaurant one, but titles the image
    // viewer with the item name instead of the restaurant name.
    private void loadItemLayout(DineExpressViewHolder holder, final String item_name, String restaurantNameString, String item_rating, String item_review_text, final String[] imagesItem) {
        holder.itemLinearLayout.setVisibility(View.VISIBLE);
        holder.itemReviewTextView.setText(item_review_text);
        holder.ratingTextView.setText(item_rating);

        // append adds to whatever text the label already holds. A label "L" with item "Pasta"
        // becomes "L Pasta".
        String itemNameString = " " + item_name;
        holder.textReviewedTextView.append(itemNameString);
        String resNameString = "@" + restaurantNameString;
        holder.restaurantNameTextView.setText(resNameString);

        if (imagesItem.length > 0) {

            for (final String image : imagesItem) {

                ImageView imageView = new ImageView(context);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                layoutParams.setMargins(0, 5, 10, 5);
                imageView.setLayoutParams(layoutParams);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FoodieBuzzImagesActivity.class);
                        intent.putExtra("images", imagesItem);
                        intent.putExtra("position", Arrays.asList(imagesItem).indexOf(image));
                        intent.putExtra("title", item_name);
                        context.startActivity(intent);
                    }
                });
                Picasso.with(context).load(APIAdapter.HOST + "/" + image).resize(100, 100).into(imageView);
                holder.itemGalleryLinearLayout.addView(imageView);
            }
        } else {
            holder.itemGalleryLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including compose cards and footers, because they are rows of the
        // same array.
        return dineExpressJsonArray.length();
    }

    // Bumps a post's comment count after a reply is sent, by adding a placeholder to its replies
    // array and rebinding the row. With two replies, the label goes from "(2)" to "(3)".
    public void updateRecyclerView(int position) {
        try {

            Log.d("Reply update Adapter", String.valueOf(position));
            JSONObject postJsonObject = dineExpressJsonArray.getJSONObject(position);
            JSONArray jsonArrayObject = postJsonObject.getJSONArray("replies");
            JSONObject jsonObject = new JSONObject();
            // Only the array's length feeds the card, so the placeholder's content is never shown.
            jsonObject.put("review", "submit");
            jsonArrayObject.put(jsonObject);
            // The replies array was changed in place, so these two puts store the same references
            // again and leave the structure unchanged.
            postJsonObject.put("replies", jsonArrayObject);
            dineExpressJsonArray.put(position, postJsonObject);
            Log.d("Reply updat obj", dineExpressJsonArray.getJSONObject(position).toString());
            // No payload, so the row is bound afresh on a new holder: a rebind of the same holder
            // would add its gallery, label and item name views a second time.
            notifyItemChanged(position);
        } catch (JSONException e) {
            // An out-of-range position or a post without replies is only logged, and no rebind
            // happens.
            Log.d("Reply Update", e.toString());
            e.printStackTrace();
        }
    }

    // Looks up every child view once per card and handles taps on the profile header, replies,
    // share row and the restaurant links and pictures.
    class DineExpressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout itemLinearLayout;
        LinearLayout restaurantLinearLayout;
        LinearLayout checkinLinearLayout;
        LinearLayout newRestaurantLinearLayout;


        ImageView profileImageView;
        TextView titleTextView;
        TextView timeTextView;

        TextView restaurantLayoutReviewTextView;

        LinearLayout profileLinearLayout;
        LinearLayout replyLinearLayout;
        LinearLayout contentLinearLayout;
        CardView progressBarLinearLayout;

        LinearLayout restaurantGalleryLinearLayout;
        LinearLayout itemGalleryLinearLayout;


        TextView restaurantNameTextView;
        LinearLayout postTypeContentLinearLayout;
        TextView textReviewedTextView;

        TextView ratingTextView;

        ImageView justJoinedImageView;
        ImageView chekingImageView;

        TextView itemReviewTextView;

        LinearLayout userPostLinearLayout;

        SocialTextView socialTextView;

        LinearLayout userPostGalleryLinearLayout;

        LinearLayout shareRestaurantLinearLayout;


        TextView resNameCheckinsTextView;
        TextView resLocationCheckinsTextView;
        TextView resRatingTextView;
        TextView resNameNewRestaurantTextView;
        TextView resLocationNewRestaurantTextView;
        TextView resRatingNewRestaurantTextView;
        TextView replyTextView;


        /**
         * Every id must exist in the card layout. A missing one leaves its field null and fails at
         * the listener calls below.
         */
        DineExpressViewHolder(View itemView) {


            super(itemView);

            itemLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_card_list_dine_express_fragment);

            restaurantLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_restaurant_layout_card_list_dine_express_fragment);

            checkinLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_checkin_layout_card_list_dine_express_fragment);

            newRestaurantLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_restaurant_layout_card_list_dine_express_fragment);

            profileImageView = (ImageView) itemView.findViewById(R.id.iv_image_card_list_dine_express_fragment);

            titleTextView = (TextView) itemView.findViewById(R.id.tv_name_card_list_dine_express_fragment);
            timeTextView = (TextView) itemView.findViewById(R.id.tv_time_card_list_dine_express_fragment);

            restaurantLayoutReviewTextView = (TextView) itemView.findViewById(R.id.tv_review_text_layout_restaurant_dine_express_fragment);

            profileLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_profile_card_list_dine_express_fragment);

            replyLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_replies_card_list_dine_express_fragment);

            contentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_layout_card_list_post_foodie_buzz_fragment);

            progressBarLinearLayout = (CardView) itemView.findViewById(R.id.cv_progress_bar_card_list_foodie_buzz_fragment);

            restaurantGalleryLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_images_restaurant_gallery_card_list);

            itemGalleryLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_images_item_gallery_card_list);

            restaurantNameTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_card_list_buzz);
            postTypeContentLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_post_card_list_buzz);
            textReviewedTextView = (TextView) itemView.findViewById(R.id.tv_reviewed_card_list_buzz);
            ratingTextView = (TextView) itemView.findViewById(R.id.tv_rating_card_list_dine_express_fragment);

            justJoinedImageView = (ImageView) itemView.findViewById(R.id.iv_joined_us_card_list_buzz);
            chekingImageView = (ImageView) itemView.findViewById(R.id.iv_checkin_card_list_buzz);

            itemReviewTextView = (TextView) itemView.findViewById(R.id.tv_review_text_layout_item_dine_express_fragment);

            userPostLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_post_card_list_post);

            socialTextView = (SocialTextView) itemView.findViewById(R.id.stv);


            userPostGalleryLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_images_post_gallery_card_list_post);

            shareRestaurantLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_share_card_list_post);

            resNameCheckinsTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_checkins_card_list_post);

            resLocationCheckinsTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_location_checkins_card_list_post);
            resRatingTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_rating_checkins_card_list_post);
            resNameNewRestaurantTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_name_new_restaurant_card_list_post);
            resLocationNewRestaurantTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_location_new_restaurant_card_list_post);
            resRatingNewRestaurantTextView = (TextView) itemView.findViewById(R.id.tv_restaurant_rating_new_restaurant_card_list_post);
            replyTextView = (TextView) itemView.findViewById(R.id.tv_comments_card_list_post_buzz);

            // The eight clickable views share this holder's onClick, which tells them apart by
            // view id.
            profileLinearLayout.setOnClickListener(this);
            replyLinearLayout.setOnClickListener(this);
            shareRestaurantLinearLayout.setOnClickListener(this);
            restaurantNameTextView.setOnClickListener(this);
            resNameNewRestaurantTextView.setOnClickListener(this);
            resNameCheckinsTextView.setOnClickListener(this);
            justJoinedImageView.setOnClickListener(this);
            chekingImageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


            // getAdapterPosition returns -1 while the row is not laid out. getJSONObject(-1) then
            // throws JSONException, which each case catches and logs.
            switch (v.getId()) {
                case R.id.ll_profile_card_list_dine_express_fragment:
                    try {
                        // A new-restaurant row's header belongs to the restaurant, so a tap opens
                        // the restaurant screen. Its id is passed as a String.
                        if (dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("type").matches("new-restaurant")) {
                            Intent intent = new Intent(context, RestaurantActivity.class);
                            intent.putExtra("res_id_put_extra", String.valueOf(dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("restaurant_id")));
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ProfileUserActivity.class);

                            // A signed-up user tapping their own post goes to the dashboard, and
                            // anyone else's post opens their profile. A signed-out user always
                            // gets the profile, with is_signed_in false.
                            if (CVM.getUserSignedUpStatus(context)) {
                                if (CVM.getUserFromSharedPrefs(context).getUser_Id() == dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("posted_by_user_id")) {

                                    // Starts the dashboard and finishes the current Activity, so
                                    // the context must be an Activity here.
                                    context.startActivity(new Intent(context, DashboardActivity.class));
                                    ((Activity) context).finish();
                                } else {
                                    intent.putExtra("is_signed_in", true);

                                    // The profile screen receives the poster's id as an int and
                                    // the full name built the same way as in the header.
                                    intent.putExtra("profile_id_for_profile_user_activity", dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("posted_by_user_id"));
                                    String name = dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("posted_by_first_name") + " " + dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("posted_by_last_name");
                                    intent.putExtra("user_name_of_the_profile", name);

                                    context.startActivity(intent);
                                }

                            } else {
                                intent.putExtra("is_signed_in", false);
                                intent.putExtra("profile_id_for_profile_user_activity", dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("posted_by_user_id"));
                                String name = dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("posted_by_first_name") + " " + dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("posted_by_last_name");
                                intent.putExtra("user_name_of_the_profile", name);

                                context.startActivity(intent);
                            }

                        }

                    } catch (JSONException e) {
                        Log.d("Profile ID Exc: ", e.toString());
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_replies_card_list_dine_express_fragment:
                    try {

                        Intent intent = new Intent(context, PostDetailsActivity.class);
                        // Opens the post's detail screen by post_id. The reply count shown on the
                        // card is not refreshed from here.
                        intent.putExtra("post_id", dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("post_id"));
                        context.startActivity(intent);

                    } catch (JSONException e) {
                        Log.d("Reply Interface Exc", e.toString());
                        e.printStackTrace();

                    }
                    break;
                case R.id.ll_share_card_list_post:
                    try {
                        // Shares plain text through the system chooser. The text is a fixed site
                        // prefix followed by the row's restaurant_url path.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");

                        String restaurantURLString = dineExpressJsonArray.getJSONObject(getAdapterPosition()).getString("restaurant_url");


                        share.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.foodapp.example" + restaurantURLString);

                        context.startActivity(Intent.createChooser(share, "Share post!"));

                    } catch (Exception e) {
                        Log.d(TAG,e.toString());
                        e.printStackTrace();
                    }
                    break;

                // The restaurant name links, the joined and check-in pictures, and any other id
                // all open the restaurant screen with the row's restaurant_id.
                case R.id.iv_joined_us_card_list_buzz:
                case R.id.tv_restaurant_name_new_restaurant_card_list_post:
                case R.id.iv_checkin_card_list_buzz:
                case R.id.tv_restaurant_name_checkins_card_list_post:
                case R.id.tv_restaurant_name_card_list_buzz:
                default:
                    try {
                        Intent intent = new Intent(context, RestaurantActivity.class);
                        intent.putExtra("res_id_put_extra", String.valueOf(dineExpressJsonArray.getJSONObject(getAdapterPosition()).getInt("restaurant_id")));
                        context.startActivity(intent);

                    } catch (JSONException e) {
                        Log.d("Restaurant ID Exc", e.toString());
                        e.printStackTrace();

                    }
                    break;
            }

        }
    }

    // Implemented by the hosting Context. The footer button calls it with true and the footer's
    // adapter position.
    public interface LoadMoreItemsInterface {
        void shouldLoadMoreItems(boolean shouldLoad, int position);
    }

    public interface DineExpressAdapterInterface {
        void replyFragmentStarted(String res_id, int position, String user_name);
    }

}
