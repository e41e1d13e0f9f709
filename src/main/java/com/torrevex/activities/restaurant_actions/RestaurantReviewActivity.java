/*
 * Presents a review form for one restaurant. The form has five rating rows (food, service,
 * ambience, value for money and overall), a review text box that offers @-mentions from a server
 * lookup, and an optional set of photos from the gallery or the camera. onCreate reads the
 * restaurant id and name from the launching Intent and wires the rating rows and buttons; its text
 * watcher calls startTagging, whose Retrofit callback fills a suggestion list and records the
 * chosen users. Photo results come back through onActivityResult, which reads the gallery ClipData
 * or compares the media store against a count saved in startCameraActivity, and both paths rebuild
 * uriList and the thumbnail row. On submit, the text, the displayed ratings, two timestamps and
 * uriList go into a RestaurantReviewSubmit for PostRestaurantReviewService, and the activity
 * finishes.
 */
package com.torrevex.activities.restaurant_actions;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hendraanggrian.widget.SocialEditText;
import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.CancelableCallback;
import com.torrevex.model.buzz.PostMention;
import com.torrevex.model.reviews.RestaurantReviewSubmit;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.services.PostRestaurantReviewService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Single activity that acts as the click listener for both buttons. Its other listeners are
 * anonymous classes created in onCreate and in the photo and mention code. Every listener and
 * callback here runs on the main thread, so the plain fields below are shared without locking.
 */
public class RestaurantReviewActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Log tag shared by every Log call in the class except the two date logs in onClick.
     */
    private static final String TAG = RestaurantReviewActivity.class.getSimpleName();
    Button addPhotosButton, submitReviewButton;
    Toolbar toolbar;
    SocialEditText reviewTextEditText;
    /**
     * Restaurant id from the Intent extra; it is 0 when the extra is absent, and that 0 is still
     * sent with the review.
     */
    int restaurantIdAnInt;
    /**
     * Restaurant name from the Intent; it becomes the toolbar title and is also forwarded to the
     * posting service. It is null if the extra is missing.
     */
    String restaurantNameString;
    /**
     * Set to true once a gallery or camera result has been accepted. It is not cleared when
     * thumbnails are removed, so submit then still attaches uriList, even if it is empty.
     */
    boolean hasUploadedImagesABoolean = false;
    /**
     * Filesystem paths of the chosen photos. It stays null until the first accepted photo result,
     * and each later result replaces it with a new list rather than appending to it.
     */
    List<String> uriList;
    /**
     * Request code for the camera chooser; the gallery chooser uses the literal 1, and
     * onActivityResult tells the two apart by this value.
     */
    private final int CAPTURE_IMAGES_FROM_CAMERA = 23;
    /**
     * Number of rows in the media-store image query just before the camera was launched.
     * exitingCamera treats every row beyond this count as newly taken.
     */
    private int image_count_before;
    /**
     * Horizontal row that holds one FrameLayout tile per selected photo; both photo paths clear it
     * before refilling it.
     */
    private LinearLayout postImagesLinearLayout;

    /**
     * Wraps the base context with Calligraphy so its font attributes apply to this activity's
     * inflated views; it must run before onCreate inflates the layout.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the whole form. The Intent extras are read first so that setUpToolBar can use the
     * name. Each rating row is then wired with five click listeners that each capture the row's
     * views as final locals, and the two buttons are routed to onClick last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_review);

        // Missing extra gives 0 here.
        restaurantIdAnInt = getIntent().getIntExtra("res_id_put_extra", 0);

        // The extra key is used exactly as the sending side writes it; changing its spelling here
        // alone would leave restaurantNameString null.
        restaurantNameString = getIntent().getStringExtra("restaunrant_name_extra_for_review_activity");

        reviewTextEditText = (SocialEditText) findViewById(R.id.set_review_text_activity_restaurant_review);

        // Mention detection is driven only by what the last edit left at the end of the text, so
        // it follows typing at the end of the box rather than edits made in the middle.
        reviewTextEditText.addTextChangedListener(new TextWatcher()
        {
            // Logs the pending change only; it takes no part in mention detection.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                Log.d(TAG, "beforeChar " + s);
                Log.d(TAG, "beforeStart " + String.valueOf(start));
                Log.d(TAG, "beforeafter " + String.valueOf(after));
                Log.d(TAG, "beforecount " + String.valueOf(count));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            // Runs after every edit, including the setText made when a mention is picked. It first
            // checks whether a mention is in progress, and only then whether the final character
            // is a new '@'. Because of that order, the '@' itself never triggers a lookup; the
            // first lookup comes with the next character.
            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    // An empty box is ignored, which also keeps the substring below from using a
                    // negative start index.
                    if (s.length() > 0)
                    {
                        Log.d(TAG, "afterChanged " + s.toString());

                        // Takes the last character only. For "Nice @" the result is "@", and for
                        // "Nice @jo" it is "o".
                        String changedTextString = s.toString().substring(s.length() - 1, s.length());

                        // Set by the '@' branch below and cleared when a suggestion is picked, so
                        // lookups happen only between an '@' and a pick.
                        if (shouldStartFetchingMentions)
                        {
                            if (!hasStartedTaggingABoolean)
                            {
                                // mentionedUserABoolean is set just before the pick handler calls
                                // setText, so the afterTextChanged run caused by that setText
                                // lands in the else branch below and only clears the flag instead
                                // of starting a new lookup.
                                if (!mentionedUserABoolean)
                                {
                                    String keyString = reviewTextEditText.getText().toString();

                                    // Everything typed since the '@'. With "Nice @jo" and
                                    // startTagFromPositionAnInt 6, this gives "jo". If text is
                                    // deleted back past the '@', the start index exceeds the
                                    // length, substring throws, and the catch below only logs it.
                                    String subStringWithNoSpace = keyString.substring(startTagFromPositionAnInt, keyString.length());

                                    // Look up mentions only while the text after '@' is a single word
                                    if (!subStringWithNoSpace.contains(" "))
                                    {
                                        startTagging(startTagFromPositionAnInt);
                                    }
                                }
                                else
                                {
                                    // Consumes the single suppressed run described above, so the
                                    // next edit is looked up normally again.
                                    mentionedUserABoolean = false;
                                }
                            }
                            else
                            {
                                // Drops the pending mention: the flag is cleared and the start
                                // position goes back to 0.
                                hasStartedTaggingABoolean = false;
                                startTagFromPositionAnInt = 0;
                            }
                        }

                        // A typed '@' starts a mention right after it
                        if (changedTextString.matches("@"))
                        {
                            // The mention query begins right after the '@'. Typing '@' into "Nice
                            // " makes s "Nice @" with length 6, so the query is read from index 6.
                            // A later '@' moves the start to its own position.
                            startTagFromPositionAnInt = s.length();
                            Log.d(TAG, "changedTextString " + changedTextString);
                            shouldStartFetchingMentions = true;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure in this watcher, such as the substring overrun above, is printed
                    // and the edit still stands.
                    e.printStackTrace();
                }
            }
        });

        submitReviewButton = (Button) findViewById(R.id.bt_submit_review_activity_restaurant_review);

        addPhotosButton = (Button) findViewById(R.id.bt_add_photos_activity_restaurant_review);

        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_restaurant_review);

        // restaurantNameString is already assigned above, so the toolbar title can use it here.
        setUpToolBar(toolbar);

        // Kept as a field because onActivityResult and exitingCamera refill it long after onCreate
        // returns.
        postImagesLinearLayout = (LinearLayout) findViewById(R.id.ll_post_images_activity_restaurant_review);

        // Five tappable segments for the food rating. Segment one's background is never changed by
        // these listeners, so only segments two to five switch between their filled drawable and
        // style_rating_zero_review.
        final LinearLayout foodOneLinearLayout = (LinearLayout) findViewById(R.id.ll_one_food_activity_restaurant_review);

        final LinearLayout foodTwoLinearLayout = (LinearLayout) findViewById(R.id.ll_two_food_activity_restaurant_review);

        final LinearLayout foodThreeLinearLayout = (LinearLayout) findViewById(R.id.ll_three_food_activity_restaurant_review);

        final LinearLayout foodFourLinearLayout = (LinearLayout) findViewById(R.id.ll_four_food_activity_restaurant_review);

        final LinearLayout foodFiveLinearLayout = (LinearLayout) findViewById(R.id.ll_five_food_activity_restaurant_review);

        // The rating is stored only as this TextView's text, and onClick later reads it back as
        // the submitted value; no separate numeric field exists.
        final TextView foodRatingTextView = (TextView) findViewById(R.id.tv_rating_food_activity_restaurant_review);


        // Level one: shows the "one" string and resets segments two to five to the zero drawable.
        foodOneLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Compares the shown text with the level's string, using matches, which treats
                // that string as a regular expression. Tapping the level that is already shown
                // changes nothing.
                if (!foodRatingTextView.getText().toString().matches(getString(R.string.one)))
                {
                    foodRatingTextView.setText(getString(R.string.one));
                    // Segments above the chosen level get style_rating_zero_review; segments at or
                    // below it get their own level drawable.
                    foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });


        // Level two: segment two filled, and three to five reset.
        foodTwoLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!foodRatingTextView.getText().toString().matches(getString(R.string.two)))
                {
                    foodRatingTextView.setText(getString(R.string.two));
                    foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }

            }
        });

        // Level three: segments two and three filled, and four and five reset.
        foodThreeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!foodRatingTextView.getText().toString().matches(getString(R.string.three)))
                {
                    foodRatingTextView.setText(getString(R.string.three));
                    foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });

        // Level four: segments two to four filled, and five reset.
        foodFourLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!foodRatingTextView.getText().toString().matches(getString(R.string.four)))
                {
                    foodRatingTextView.setText(getString(R.string.four));
                    foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));

                }
            }
        });
        // Level five: all of segments two to five filled with their own drawables.
        foodFiveLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (!foodRatingTextView.getText().toString().matches(getString(R.string.five)))
                {
                    foodRatingTextView.setText(getString(R.string.five));
                    foodTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    foodThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    foodFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    foodFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));

                }
            }
        });

        // The service row repeats the food row's scheme exactly, with its own five segments and
        // its own rating TextView.
        final LinearLayout serviceOneLinearLayout = (LinearLayout) findViewById(R.id.ll_one_service_activity_restaurant_review);

        final LinearLayout serviceTwoLinearLayout = (LinearLayout) findViewById(R.id.ll_two_service_activity_restaurant_review);

        final LinearLayout serviceThreeLinearLayout = (LinearLayout) findViewById(R.id.ll_three_service_activity_restaurant_review);

        final LinearLayout serviceFourLinearLayout = (LinearLayout) findViewById(R.id.ll_four_service_activity_restaurant_review);

        final LinearLayout serviceFiveLinearLayout = (LinearLayout) findViewById(R.id.ll_five_service_activity_restaurant_review);

        final TextView serviceRatingTextView = (TextView) findViewById(R.id.tv_rating_service_activity_restaurant_review);


        serviceOneLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!serviceRatingTextView.getText().toString().matches(getString(R.string.one)))
                {
                    serviceRatingTextView.setText(getString(R.string.one));
                    serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });


        serviceTwoLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!serviceRatingTextView.getText().toString().matches(getString(R.string.two)))
                {
                    serviceRatingTextView.setText(getString(R.string.two));
                    serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }

            }
        });

        serviceThreeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!serviceRatingTextView.getText().toString().matches(getString(R.string.three)))
                {
                    serviceRatingTextView.setText(getString(R.string.three));
                    serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });

        serviceFourLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!serviceRatingTextView.getText().toString().matches(getString(R.string.four)))
                {
                    serviceRatingTextView.setText(getString(R.string.four));
                    serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));

                }
            }
        });
        serviceFiveLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (!serviceRatingTextView.getText().toString().matches(getString(R.string.five)))
                {
                    serviceRatingTextView.setText(getString(R.string.five));
                    serviceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    serviceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    serviceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    serviceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));

                }
            }
        });

        // The ambience row follows the same five-segment scheme, which is read back from
        // tv_rating_ambience on submit.
        final LinearLayout ambienceOneLinearLayout = (LinearLayout) findViewById(R.id.ll_one_ambience_activity_restaurant_review);

        final LinearLayout ambienceTwoLinearLayout = (LinearLayout) findViewById(R.id.ll_two_ambience_activity_restaurant_review);

        final LinearLayout ambienceThreeLinearLayout = (LinearLayout) findViewById(R.id.ll_three_ambience_activity_restaurant_review);

        final LinearLayout ambienceFourLinearLayout = (LinearLayout) findViewById(R.id.ll_four_ambience_activity_restaurant_review);

        final LinearLayout ambienceFiveLinearLayout = (LinearLayout) findViewById(R.id.ll_five_ambience_activity_restaurant_review);

        final TextView ambienceRatingTextView = (TextView) findViewById(R.id.tv_rating_ambience_activity_restaurant_review);


        ambienceOneLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.one)))
                {
                    ambienceRatingTextView.setText(getString(R.string.one));
                    ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });


        ambienceTwoLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.two)))
                {
                    ambienceRatingTextView.setText(getString(R.string.two));
                    ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }

            }
        });

        ambienceThreeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.three)))
                {
                    ambienceRatingTextView.setText(getString(R.string.three));
                    ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });

        ambienceFourLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.four)))
                {
                    ambienceRatingTextView.setText(getString(R.string.four));
                    ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));

                }
            }
        });
        ambienceFiveLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (!ambienceRatingTextView.getText().toString().matches(getString(R.string.five)))
                {
                    ambienceRatingTextView.setText(getString(R.string.five));
                    ambienceTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    ambienceThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    ambienceFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    ambienceFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));

                }
            }
        });


        // The value-for-money row, same scheme; onClick reads its TextView as
        // valueForMoneyRatingString.
        final LinearLayout vfmOneLinearLayout = (LinearLayout) findViewById(R.id.ll_one_vfm_activity_restaurant_review);

        final LinearLayout vfmTwoLinearLayout = (LinearLayout) findViewById(R.id.ll_two_vfm_activity_restaurant_review);

        final LinearLayout vfmThreeLinearLayout = (LinearLayout) findViewById(R.id.ll_three_vfm_activity_restaurant_review);

        final LinearLayout vfmFourLinearLayout = (LinearLayout) findViewById(R.id.ll_four_vfm_activity_restaurant_review);

        final LinearLayout vfmFiveLinearLayout = (LinearLayout) findViewById(R.id.ll_five_vfm_activity_restaurant_review);

        final TextView vfmRatingTextView = (TextView) findViewById(R.id.tv_rating_vfm_activity_restaurant_review);


        vfmOneLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!vfmRatingTextView.getText().toString().matches(getString(R.string.one)))
                {
                    vfmRatingTextView.setText(getString(R.string.one));
                    vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });


        vfmTwoLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!vfmRatingTextView.getText().toString().matches(getString(R.string.two)))
                {
                    vfmRatingTextView.setText(getString(R.string.two));
                    vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }

            }
        });

        vfmThreeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!vfmRatingTextView.getText().toString().matches(getString(R.string.three)))
                {
                    vfmRatingTextView.setText(getString(R.string.three));
                    vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });

        vfmFourLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!vfmRatingTextView.getText().toString().matches(getString(R.string.four)))
                {
                    vfmRatingTextView.setText(getString(R.string.four));
                    vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));

                }
            }
        });
        vfmFiveLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (!vfmRatingTextView.getText().toString().matches(getString(R.string.five)))
                {
                    vfmRatingTextView.setText(getString(R.string.five));
                    vfmTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    vfmThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    vfmFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    vfmFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));

                }
            }
        });

        // The overall row, same scheme; its TextView supplies overallRatingString on submit.
        final LinearLayout overallOneLinearLayout = (LinearLayout) findViewById(R.id.ll_one_overall_activity_restaurant_review);

        final LinearLayout overallTwoLinearLayout = (LinearLayout) findViewById(R.id.ll_two_overall_activity_restaurant_review);

        final LinearLayout overallThreeLinearLayout = (LinearLayout) findViewById(R.id.ll_three_overall_activity_restaurant_review);

        final LinearLayout overallFourLinearLayout = (LinearLayout) findViewById(R.id.ll_four_overall_activity_restaurant_review);

        final LinearLayout overallFiveLinearLayout = (LinearLayout) findViewById(R.id.ll_five_overall_activity_restaurant_review);

        final TextView overallRatingTextView = (TextView) findViewById(R.id.tv_rating_overall_activity_restaurant_review);


        overallOneLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!overallRatingTextView.getText().toString().matches(getString(R.string.one)))
                {
                    overallRatingTextView.setText(getString(R.string.one));
                    overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });


        overallTwoLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!overallRatingTextView.getText().toString().matches(getString(R.string.two)))
                {
                    overallRatingTextView.setText(getString(R.string.two));
                    overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }

            }
        });

        overallThreeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!overallRatingTextView.getText().toString().matches(getString(R.string.three)))
                {
                    overallRatingTextView.setText(getString(R.string.three));
                    overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                    overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));
                }
            }
        });

        overallFourLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!overallRatingTextView.getText().toString().matches(getString(R.string.four)))
                {
                    overallRatingTextView.setText(getString(R.string.four));
                    overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_zero_review));

                }
            }
        });
        overallFiveLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (!overallRatingTextView.getText().toString().matches(getString(R.string.five)))
                {
                    overallRatingTextView.setText(getString(R.string.five));
                    overallTwoLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_two_review));
                    overallThreeLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_three_review));
                    overallFourLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_four_review));
                    overallFiveLinearLayout.setBackground(getResources().getDrawable(R.drawable.style_rating_five_review));

                }
            }
        });


        // Both buttons share this activity's onClick, which switches on the view id.
        submitReviewButton.setOnClickListener(this);
        addPhotosButton.setOnClickListener(this);
    }

    /**
     * Checked in afterTextChanged. While it is true, the next edit abandons the pending mention;
     * the callbacks in startTagging set it back to false.
     */
    private boolean hasStartedTaggingABoolean = false;
    /**
     * Index in the review text just after the '@' that opened the current mention. Both the lookup
     * query and the pick replacement cut the text here.
     */
    private int startTagFromPositionAnInt;
    /**
     * True from a typed '@' until a suggestion is picked. Without it, afterTextChanged never calls
     * startTagging.
     */
    private boolean shouldStartFetchingMentions = false;
    /**
     * One-shot flag that stops the setText inside the pick handler from starting another lookup.
     */
    private boolean mentionedUserABoolean = false;

    /**
     * True while a mention lookup is outstanding. If it is already true when a new lookup starts,
     * cancellation runs and the flag stays true until that lookup's callback clears it.
     */
    private boolean fetchingMentions = false;


    /**
     * Runs one mention lookup for the text after startTagFromPosition. It shows a spinner in the
     * suggestion panel and enqueues the Retrofit call, then replaces the spinner with one row per
     * result or with a no-match message. Any exception before the enqueue, such as missing city
     * data, is logged, and no request is made.
     */
    private void startTagging(int startTagFromPosition)
    {
        try
        {
            // The city id comes from JSON stored in shared preferences under "sp_user_city_data".
            // If that string is missing or is not JSON, the constructor throws and the catch at
            // the end skips the lookup.
            JSONObject cityJson = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data"));

            String cityIdString = cityJson.getString("city_data_id");

            String keyString = reviewTextEditText.getText().toString();

            // The query is the text from the mention start to the end. For "Nice @jo" with a start
            // of 6, the query is "jo".
            keyString = keyString.substring(startTagFromPosition, keyString.length());

            // The suggestion panel is looked up by id on every call, and its children are replaced
            // each time, so only the latest lookup's rows are shown.
            final LinearLayout postMentionsLinearLayout = (LinearLayout) findViewById(R.id.ll_post_mentions_fragment_foodie_buzz);

            postMentionsLinearLayout.removeAllViews();

            postMentionsLinearLayout.setVisibility(View.VISIBLE);

            // Placeholder spinner, centred, shown until the callback clears the panel; it stays if
            // the request fails, because onFailure does not touch the panel.
            ProgressBar progressDialog = new ProgressBar(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            progressDialog.setLayoutParams(layoutParams);

            postMentionsLinearLayout.addView(progressDialog);

            // A lookup still running is cancelled before the next one starts
            if (fetchingMentions == true)
            {
                // Cancels calls on this OkHttpClient's dispatcher and every call tracked by
                // CancelableCallback; fetchingMentions is deliberately left true on this path.
                OkHttpClient client = new OkHttpClient();
                client.dispatcher().cancelAll();
                CancelableCallback.cancelAll();
            }
            else
            {
                fetchingMentions = true;
            }

            // The server receives the city id, the raw query and an API key string; the result is
            // a list of PostMention entries.
            Call<List<PostMention>> getPostMentionsCall = APIAdapter.getApiService().getPostMentions(cityIdString, keyString, "YOUR_API_KEY");

            // Retrofit delivers these callbacks on the main thread, so the views and fields used
            // in them can be changed directly.
            getPostMentionsCall.enqueue(new Callback<List<PostMention>>()
            {
                @Override
                public void onResponse(Call<List<PostMention>> call, Response<List<PostMention>> response)
                {
                    // Cleared first, so that even an error response counts as finished before
                    // being sent on to onFailure.
                    fetchingMentions = false;

                    // An error status has no list, and is handled as a failed lookup.
                    if (!response.isSuccessful() || response.body() == null)
                    {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }

                    // A non-empty list replaces the spinner with one inflated row per mention; an
                    // empty list falls through to the no-match text.
                    if (response.body().size() > 0)
                    {
                        postMentionsLinearLayout.removeAllViews();

                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        int mentionCount = response.body().size();

                        // Captured as final so that each row's click handler can index into it
                        // after this callback returns.
                        final List<PostMention> postMentions = response.body();

                        for (int i = 0; i < mentionCount; i++)
                        {
                            // Inflated without a parent, so the layout's root attributes are not
                            // applied until addView attaches the row.
                            View view = LayoutInflater.from(RestaurantReviewActivity.this).inflate(R.layout.view_post_mention, null, false);

                            TextView textView = (TextView) view.findViewById(R.id.tv_user_name_view_post_mention);

                            textView.setText(postMentions.get(i).getName());

                            ImageView userProfileImageView = (ImageView) view.findViewById(R.id.iv_user_pic_view_post_mention);

                            // Avatar URLs are built by joining APIAdapter.HOST, a slash and the
                            // avatar path from the response.
                            Picasso.with(RestaurantReviewActivity.this).load(APIAdapter.HOST + "/" + postMentions.get(i).getAvatar()).into(userProfileImageView);

                            final int finalI = i;
                            // Picking a row completes the mention: it rewrites the text, hides the
                            // panel, stops further lookups and records who was mentioned.
                            view.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Must be set before setText below, because setText triggers
                                    // afterTextChanged synchronously while
                                    // shouldStartFetchingMentions is still true.
                                    mentionedUserABoolean = true;

                                    String finalPostText = reviewTextEditText.getText().toString();

                                    // Keeps the text up to the '@' and replaces the query with the
                                    // name and one space. For "Nice @jo" with a start of 6, the
                                    // result is "Nice @" plus the name and a space; anything typed
                                    // after the query is dropped.
                                    finalPostText = finalPostText.substring(0, startTagFromPositionAnInt) + postMentions.get(finalI).getName() + " ";

                                    reviewTextEditText.setText(finalPostText);

                                    // Moves the cursor to the end so that further typing follows
                                    // the inserted name.
                                    reviewTextEditText.setSelection(reviewTextEditText.getText().length());

                                    postMentionsLinearLayout.setVisibility(View.GONE);

                                    // Ends this mention; a new '@' is needed before another
                                    // lookup.
                                    shouldStartFetchingMentions = false;

                                    userTaggedABoolean = true;

                                    // Ids and types are appended in step, so index i of both lists
                                    // refers to the same mention. Picking the same user twice adds
                                    // them twice.
                                    mentionedUserIdsStringList.add(String.valueOf(postMentions.get(finalI).getUserid()));
                                   mentionedUserTypesStringList.add(postMentions.get(finalI).getType());

                                }
                            });

                            postMentionsLinearLayout.addView(view);

                            // Resets the abandon flag so that the next edit is looked up normally.
                            hasStartedTaggingABoolean = false;
                        }

                    }
                    else
                    {
                        // The empty result replaces the spinner with a small message, and the
                        // panel stays visible.
                        postMentionsLinearLayout.removeAllViews();

                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        TextView textView = new TextView(RestaurantReviewActivity.this);

                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        textView.setText("No mathces found!");

                        textView.setTextSize(12f);

                        postMentionsLinearLayout.addView(textView);
                    }
                }

                @Override
                public void onFailure(Call<List<PostMention>> call, Throwable t)
                {
                    // The flag is cleared on failure too, so the next lookup does not cancel
                    // anything. The spinner is left in the panel.
                    fetchingMentions = false;

                    Log.d(TAG, t.toString());
                    t.printStackTrace();
                    hasStartedTaggingABoolean = false;
                }
            });


        }
        catch (Exception e)
        {
            // Covers failures before the call is enqueued: bad city JSON, a missing key or a
            // missing panel view.
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Filled by the mention pick handler, one entry per pick, in the same order as the types list
     * below.
     */
    private List<String> mentionedUserIdsStringList = new ArrayList<>();
    private List<String> mentionedUserTypesStringList = new ArrayList<>();
    /**
     * Set to true by a mention pick.
     */
    private boolean userTaggedABoolean = false;

    /**
     * Styles the support toolbar with app colours and the restaurant name, then installs it as the
     * action bar. The two getSupportActionBar calls below depend on setSupportActionBar running
     * first.
     */
    private void setUpToolBar(Toolbar t)
    {
        t.setTitleTextColor(getResources().getColor(R.color.colorWhite));

        t.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));

        t.setTitle(restaurantNameString);


        setSupportActionBar(t);

        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * Up navigation simply closes this activity without saving the draft; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {

            case android.R.id.home:

                finish();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the two buttons. "Add photos" opens a camera-or-gallery dialog, and "submit" checks
     * sign-in and non-empty text before handing the review to the posting service.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.bt_add_photos_activity_restaurant_review:

                // The dialog items are the localized camera and gallery strings, and the handler
                // identifies the choice by comparing the tapped label with the camera string
                // again.
                final String itemsForPhoto[] = {getString(R.string.camera), getString(R.string.gallery)};

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                alertDialog.setTitle("Select pictures from:");
                alertDialog.setItems(itemsForPhoto, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Any item other than the camera label opens the gallery picker.
                        if (itemsForPhoto[which].matches(getString(R.string.camera)))
                        {
                            startCameraActivity();
                            dialog.dismiss();
                        }
                        else
                            {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);

                            // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices get a
                            // single-item picker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            {
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            }

                            // Request code 1 marks a gallery result in onActivityResult, where the
                            // limit of 30 named in this title is enforced.
                            startActivityForResult(Intent.createChooser(intent, "Select maximum of 30 pictures"), 1);
                        }
                    }
                });

                alertDialog.create().show();

                break;

            case R.id.bt_submit_review_activity_restaurant_review:

                // Without a signed-up user, the log-in screen opens instead and this form stays
                // open.
                if (CVM.getUserSignedUpStatus(this))
                {
                    // Only an empty string is rejected; text made only of spaces passes.
                    if (!reviewTextEditText.getText().toString().isEmpty())
                    {
                        // The author id comes from the profile stored in shared preferences.
                        LogInProfile logInProfile = CVM.getUserFromSharedPrefs(this);

                        int userId = logInProfile.getUser_Id();

                        String reviewText = reviewTextEditText.getText().toString();
                        // Two separate DateTime instances in the device's default zone are used,
                        // one formatted as a date and one as a date-time; they can differ if the
                        // clock crosses midnight between them.
                        String createdDate = new DateTime().toString("yyyy-MM-dd");

                        String createdDateAndTime = new DateTime().toString("yyyy-MM-dd HH:mm:ss");

                        Log.d("Date :", createdDate);
                        Log.d("DateTime", createdDateAndTime);

                        // Each rating is read back as the text its row currently shows, so a row
                        // that was never tapped submits whatever text the layout starts with.
                        TextView foodTextView = (TextView) findViewById(R.id.tv_rating_food_activity_restaurant_review);

                        String foodRatingString = foodTextView.getText().toString();

                        TextView serviceTextView = (TextView) findViewById(R.id.tv_rating_service_activity_restaurant_review);

                        String serviceRatingString = serviceTextView.getText().toString();

                        TextView ambienceTextView = (TextView) findViewById(R.id.tv_rating_ambience_activity_restaurant_review);

                        String ambienceRatingString = ambienceTextView.getText().toString();

                        TextView valueForMoneyTextView = (TextView) findViewById(R.id.tv_rating_vfm_activity_restaurant_review);

                        String valueForMoneyRatingString = valueForMoneyTextView.getText().toString();

                        TextView overAllTextView = (TextView) findViewById(R.id.tv_rating_overall_activity_restaurant_review);

                        String overallRatingString = overAllTextView.getText().toString();

                        // uriList is passed as is, so it is null if no photo result was ever
                        // accepted.
                        RestaurantReviewSubmit restaurantReviewSubmitObject = new RestaurantReviewSubmit(restaurantIdAnInt, reviewText, foodRatingString, serviceRatingString, ambienceRatingString, valueForMoneyRatingString, overallRatingString, createdDate, userId, createdDateAndTime, uriList);

                        Intent reviewSubmitIntent = new Intent(this, PostRestaurantReviewService.class);

                        // RestaurantReviewSubmit is put in the Intent as an extra, so it must be
                        // Parcelable or Serializable for this call to compile.
                        reviewSubmitIntent.putExtra("restaurant_review_obj_to_submit_review", restaurantReviewSubmitObject);

                        reviewSubmitIntent.putExtra("restaurant_naem_extra_review_service", restaurantNameString);


                        // The image list travels as a separate extra only when a photo result was
                        // accepted, cast to Serializable; the ArrayList instances assigned here
                        // satisfy that cast.
                        if (hasUploadedImagesABoolean)
                        {
                            Log.d(TAG, "Images added");
                            reviewSubmitIntent.putExtra("has_images", true);
                            reviewSubmitIntent.putExtra("images", (Serializable) uriList);
                        }

                        // The service carries on with the upload after this activity is gone.
                        startService(reviewSubmitIntent);

                        finish();
                    }
                    else
                    {
                        CVM.showShortToast(this, "Review Text can not be empty!");
                    }
                }
                else
                {
                    // should_finish is passed to the log-in screen; the draft here is kept and
                    // submit can be tapped again afterwards.
                    Intent intent = new Intent(this, SignUpLogInActivity.class);

                    intent.putExtra("should_finish", true);

                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Counts the media-store images before launching the camera so that exitingCamera can treat
     * any rows added later as new photos. It launches a chooser only if some activity resolves it,
     * and otherwise shows a toast.
     */
    public void startCameraActivity()
    {
        // Remember how many images exist so the ones taken with the camera can be found afterwards
        Cursor cursor = loadCursor();
        // The count must be taken before the camera starts. With 120 images now and 122
        // afterwards, exitingCamera treats rows 120 and 121 as the new shots.
        image_count_before = cursor.getCount();
        cursor.close();

        Intent photoPickerIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);


        // The chooser wraps the still-image camera intent, so the user picks a camera app. The
        // result returns with request code 23.
        Intent cameraIntent = Intent.createChooser(photoPickerIntent, "Select Camera");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(cameraIntent, 0);
        // queryIntentActivities is run on the chooser intent itself, and an empty result leads to
        // the toast instead of a launch.
        if (activities.size() > 0)
        {
            startActivityForResult(cameraIntent, CAPTURE_IMAGES_FROM_CAMERA);
        }
        else
        {
            Toast.makeText(this, "No Camera application", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries every external image's path and id, ordered by DATE_ADDED ascending, so that the
     * newest images sit at the highest positions. Callers must close the returned cursor.
     */
    public Cursor loadCursor()
    {
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor c;
        // No selection, so the row count covers every image in the collection; the count
        // difference used in exitingCamera relies on this.
        c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED);
        return c;
    }

    /**
     * Routes picker results. Request code 1 with RESULT_OK loads gallery images from ClipData. The
     * camera branch is attached to the outer condition, so it runs only when the result is not
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)

        {
            // Request code 1 is the gallery chooser started from the photo dialog.
            if (requestCode == 1)
            {
                // A multi-select pick arrives as ClipData. Without ClipData, the else branch below
                // only shows a toast, and no photo is taken from the Intent's data URI.
                final ClipData clipData = data.getClipData();


                if (clipData != null)
                {
                    final int imagesCount = clipData.getItemCount();

                    // Up to 30 items are accepted; 31 or more are all rejected with a toast,
                    // leaving the current list and thumbnails untouched.
                    if (imagesCount < 31)
                    {
                        hasUploadedImagesABoolean = true;

                        // The old list is replaced before any thumbnails are built, so earlier
                        // picks are discarded even if every new item later fails to resolve.
                        RestaurantReviewActivity.this.uriList = new ArrayList<String>(imagesCount);

                        // The URIs are copied out of the ClipData first, then processed one by
                        // one; a failure on one item is caught inside the loop and the rest still
                        // load.
                        final Uri[] uris = new Uri[imagesCount];
                        for (int i = 0; i < imagesCount; i++)
                        {
                            uris[i] = clipData.getItemAt(i).getUri();
                        }


                        // Clearing the row keeps the thumbnails in step with the new uriList.
                        postImagesLinearLayout.removeAllViews();
                        for (Uri u : uris)
                        {
                            try
                            {
                                Log.i("Images", " uri: " + u);


                                ImageView imageView = new ImageView(this);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);

                                imageView.setPadding(5, 5, 5, 5);

                                imageView.setLayoutParams(layoutParams);

                                // content: URIs are resolved through the media store; file: URIs
                                // are used by their path; anything else stays null and is skipped.
                                String uString = null;

                                if (u.toString().contains("content:"))
                                {
                                    uString = getRealPathFromURI(u);

                                }
                                else if (u.toString().contains("file:"))
                                {
                                    uString = u.getPath();
                                }

                                // A null path, from an unknown scheme or a media-store row without
                                // _data, adds neither a list entry nor a thumbnail.
                                if (uString != null)
                                {

                                    final String finalUriString = uString;

                                    // The stored value is the filesystem path, not the URI,
                                    // because the service and Picasso both work from a File.
                                    uriList.add(finalUriString);

                                    final Uri finalU = u;

                                    File file = new File(finalUriString);

                                    Picasso.with(this).setLoggingEnabled(true);
                                    // Picasso decodes the file scaled to 120 by 120 pixels with no
                                    // placeholder; loading is asynchronous, so the tile may appear
                                    // empty at first.
                                    Picasso.with(this).load(file).resize(120, 120).placeholder(null).into(imageView);

                                    // The remove icon is drawn over the thumbnail inside the same
                                    // FrameLayout; it has no listener of its own.
                                    Button removeButton = new Button(this);
                                    removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));

                                    removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

                                    final FrameLayout imageFrameLayout = new FrameLayout(this);

                                    imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                                    // Tapping the tile clears its views and removes the first
                                    // equal path from uriList. The empty FrameLayout stays in the
                                    // row, and a second tap finds nothing to remove, so remove
                                    // just returns false.
                                    imageFrameLayout.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            imageFrameLayout.removeAllViews();

                                            uriList.remove(finalUriString);

                                            Log.d(TAG, "image removed " + finalU.toString() + String.valueOf(uriList.size() + uriList.toString()));
                                        }
                                    });

                                    imageFrameLayout.addView(imageView);

                                    imageFrameLayout.addView(removeButton);

                                    postImagesLinearLayout.addView(imageFrameLayout);

                                }
                            }
                            catch (Exception e)
                            {
                                Log.d(TAG, e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // Nothing already chosen is changed when the pick is too large.
                        CVM.showShortToast(this, "Please select maximum of 30 photos");
                    }
                }
                else
                {
                    CVM.showShortToast(this, "Please select at least 2 photos");
                }
            }
        }
        else if (requestCode == CAPTURE_IMAGES_FROM_CAMERA)
        {
            // The camera app returns no result, so new images are looked up in the media store
            exitingCamera();
        }
    }


    /**
     * Returns the DATA paths of the rows past imageCountBefore, in DATE_ADDED order, or null when
     * no rows were added. The cursor must come from loadCursor so that its ordering matches the
     * count taken earlier.
     */
    public String[] getImagePaths(Cursor cursor, int imageCountBefore)
    {

        // Rows added since the count. A count of 0 or less, for example when images were deleted
        // meanwhile, returns null.
        int count = cursor.getCount() - imageCountBefore;

        if (count <= 0)
        {
            return null;
        }
        String[] paths = new String[count];
        int i;
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // With imageCountBefore 120 and 122 rows, positions 120 and 121 fill paths[0] and
        // paths[1].
        for (i = imageCountBefore; i < cursor.getCount(); i++)
        {
            cursor.moveToPosition(i);
            paths[i - imageCountBefore] = cursor.getString(columnIndex);
        }
        return paths;
    }

    /**
     * Loads images taken with the camera since startCameraActivity and shows them like gallery
     * picks. Fewer than 30 new images replace the list and thumbnails; 30 or more only show a
     * toast.
     */
    private void exitingCamera()
    {
        try
        {
            Cursor cursor = loadCursor();
            // The cursor is closed right after the paths are copied out; the strings stay valid
            // after close.
            String[] paths = getImagePaths(cursor, image_count_before);
            cursor.close();
            if (paths != null)
            {
                // Only up to 29 new photos are accepted here, since 30 already triggers the toast.
                if (!(paths.length >= 30))
                {
                    try
                    {
                        // A camera result replaces the path list and thumbnails of any earlier pick.
                        uriList = new ArrayList<String>(paths.length);
                        postImagesLinearLayout.removeAllViews();
                        // The flag is set before the tiles are built, so it is true even if
                        // building them fails partway through.
                        hasUploadedImagesABoolean = true;

                        for (int i = 0; i < paths.length; i++)
                        {
                            final String imagePath = paths[i];

                            uriList.add(imagePath);


                            ImageView imageView = new ImageView(this);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);

                            imageView.setPadding(5, 5, 5, 5);

                            imageView.setLayoutParams(layoutParams);

                            File file = new File(imagePath);

                            Picasso.with(this).setLoggingEnabled(true);
                            Picasso.with(this).load(file).resize(120, 120).placeholder(null).into(imageView);

                            Button removeButton = new Button(this);
                            removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));

                            removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

                            final FrameLayout imageFrameLayout = new FrameLayout(this);

                            imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                            // Tapping a camera tile removes the first matching path. A second tap
                            // on the now empty tile gets indexOf -1, and remove(-1) throws; the
                            // catch only logs it.
                            imageFrameLayout.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    try
                                    {
                                        imageFrameLayout.removeAllViews();

                                        uriList.remove(uriList.indexOf(imagePath));
                                    }
                                    catch (Exception e)
                                    {
                                        Log.d(TAG, "Removing Image Err " + e.toString());
                                        e.printStackTrace();
                                    }

                                }
                            });


                            imageFrameLayout.addView(imageView);

                            imageFrameLayout.addView(removeButton);

                            postImagesLinearLayout.addView(imageFrameLayout);

                        }

                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "Loading image from camera Err " + e.toString());
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Nothing is replaced when too many new images are found.
                    CVM.showShortToast(this, "Photos selected can't be more than 30");
                }
            }
        }
        catch (Exception e)
        {
            // Also covers a null cursor from loadCursor, since getCount on it throws here.
            Log.d(TAG, "Selecting image from Camera Err " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * This maps an image URI to a filesystem path. Documents-provider URIs are looked up by id,
     * other content URIs by their _data column, and file URIs by their path. Exceptions are
     * logged, and path keeps its value from before the failing step.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        // Starts empty, so any failure below returns "" rather than null; only a successful lookup
        // with no row yields null.
        String path = "";
        try
        {

            // Document-provider URIs exist only from KitKat, so the id lookup is limited to those
            // versions.
            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            Log.i("URI", contentUri + "");

            String uriString = contentUri + "";
            // The media.documents branch is tested first, because those URIs also use the content
            // scheme.
            if (isKitKat && uriString.contains("media.documents"))
            {
                String ary[] = uriString.split("/");
                // The last path segment has the form type%3Aid, where %3A is an encoded colon;
                // "image%3A42" splits into "image" and "42".
                String dat[] = ary[ary.length - 1].split("%3A");
                Uri collectionUri = null;
                // Only the image type is mapped to a collection; any other type leaves
                // collectionUri null, the query fails, and the catch keeps path as "".
                if ("image".equals(dat[0]))
                {
                    collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The id after the colon is the selection argument for "_id=?". A segment without
                // %3A has no dat[1], and that exception is caught too.
                String selectionArgs[] = {dat[1]};
                path = getDataColumn(this, collectionUri, "_id=?", selectionArgs);
            }
            else if ("content".equalsIgnoreCase(contentUri.getScheme()))
            {
                // Plain content URIs are queried directly for their _data column.
                path = getDataColumn(this, contentUri, null, null);
            }
            else if ("file".equalsIgnoreCase(contentUri.getScheme()))
            {
                path = contentUri.getPath();
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, "Cursor Err " + e.toString());
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns the _data column of the first row of the query, or null if the cursor is null or
     * empty. The cursor is closed on every exit path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs)
    {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try
        {
            // No sort order is given, so with several matching rows the one returned is whichever
            // comes first.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                // getColumnIndexOrThrow throws if the provider has no _data column; the exception
                // passes to the caller after the finally block closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
