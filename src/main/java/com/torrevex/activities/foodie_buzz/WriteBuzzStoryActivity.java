/*
 * Builds the screen for writing and posting a story: text with @-mentions looked up as the user
 * types, images picked from the gallery or the camera and shown as tappable thumbnails, and a
 * multipart upload on submit. A TextWatcher, startTagging and the mention-row click handlers share
 * a set of flags and the start index of the current mention. Selected mentions go into parallel id
 * and type lists, which are joined with commas when the post is sent. Image file paths are
 * collected in uriList by loadImages and exitingCamera and read when the post is submitted.
 * startCameraActivity must record the media-store image count before exitingCamera compares the
 * count after the camera returns.
 */
package com.torrevex.activities.foodie_buzz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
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
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.CancelableCallback;
import com.torrevex.model.buzz.PostMention;
import com.torrevex.model.buzz.PostSubmitResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Receives spyglass query tokens through onQueryReceived, and handles taps on the two photo views
 * and the submit button in a single onClick switch.
 */
public class WriteBuzzStoryActivity extends AppCompatActivity implements QueryTokenReceiver, View.OnClickListener {

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawable resources into
        // this screen's views on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = WriteBuzzStoryActivity.class.getSimpleName();
    SocialEditText postTextEditText;               //Post text field
    /**
     * Holds file-system paths, not URI strings; each entry becomes one "imageN" multipart part at
     * submit, in list order.
     */
    List<String> uriList = new ArrayList<>();      //List of images that are to be uploaded
    LinearLayout postImagesLinearLayout;
    /**
     * Filled with the body of each reply to the lookup started in onQueryReceived, and read by
     * that method to build its name list.
     */
    List<PostMention> postMentionList;
    /**
     * Cleared in several places; when it is true the watcher resets the start index and calls
     * stopTagging instead of starting a lookup.
     */
    private boolean hasStartedTagging = false;
    /**
     * Index just past the typed '@', so text.substring(startTagFromPosition) is the query typed so
     * far and text.substring(0, startTagFromPosition) keeps the '@'.
     */
    private int startTagFromPosition;
    /**
     * Set when the last typed character is '@' and cleared once a mention is chosen; while it is
     * true, every later text change starts a new lookup.
     */
    private boolean shouldStartFetchingMentions = false;
    /**
     * Becomes true on the first chosen mention and picks the submit call that carries the mention
     * lists.
     */
    private boolean userTagged = false;
    /**
     * Parallel to mentionedUserTypesStringList: each choice appends its user id here and its type
     * there, so entries with the same index belong together.
     */
    private List<String> mentionedUserIdsStringList = new ArrayList<>();
    private List<String> mentionedUserTypesStringList = new ArrayList<>();
    /**
     * Set just before the chosen name is written into the field, so the text change this causes
     * does not start another lookup.
     */
    private boolean mentionedUserSelected = false;
    /**
     * True while a mention lookup is in flight; both callbacks clear it.
     */
    private boolean fetchingMentions = false;
    /**
     * Media-store image count taken just before the camera opens; getImagePaths treats rows past
     * this count as new photos.
     */
    private int imageCountBefore;
    /**
     * Request code for the camera; the gallery picker uses request code 1.
     */
    private final int CAPTURE_IMAGES_FROM_CAMERA = 23;
    /**
     * Kept in a field so the submit request outlives the onClick call that builds it.
     */
    Call<PostSubmitResponse> submitPostCall;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated for this activity can
        // take the font settings that Calligraphy applies.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post_buzz_feed);

        //Setting up Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_user_post_buzz_feed);
        // The title is set before setSupportActionBar, so the action bar shows it as soon as the
        // toolbar becomes the action bar.
        toolbar.setTitle("Write Your Story");
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Setting up click listeners for media upload options
        findViewById(R.id.tv_photo_fragment_foodie_buzz).setOnClickListener(this);
        findViewById(R.id.tv_fa_photo_fragment_foodie_buzz).setOnClickListener(this);
        // The activity is the listener for all three views; onClick tells them apart by view id.
        findViewById(R.id.bt_submit_post_fragment_foodie_buzz).setOnClickListener(this);

        //Doing the user name tagging tasks
        postTextEditText = (SocialEditText) findViewById(R.id.et_post_fragment_foodie_buzz);
        // Drives mention lookup: a trailing '@' arms it, and while it is armed every further
        // change sends the text after the '@' to startTagging.
        postTextEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only logs; the tagging logic lives in afterTextChanged.
                Log.d(TAG, "beforeChar " + s);
                Log.d(TAG, "beforeStart " + String.valueOf(start));
                Log.d(TAG, "beforeafter " + String.valueOf(after));
                Log.d(TAG, "beforecount " + String.valueOf(count));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty field can take no mention, and the substring below needs at least
                    // one character.
                    if (s.length() > 0) {

                        Log.d(TAG, "afterChanged " + s.toString());
                        // Only the last character is examined, e.g. "Hi @" gives "@", so the '@'
                        // is caught when it is typed at the end.
                        String changedTextString = s.toString().substring(s.length() - 1, s.length());

                        // Runs before the '@' check, so typing the '@' itself only arms the
                        // lookup, and the next change makes the first query.
                        if (shouldStartFetchingMentions) {

                            if (!hasStartedTagging) {
                                // A selection writes text into the field, which calls this watcher
                                // again; the flag makes that one call skip the lookup and resets
                                // itself.
                                if (!mentionedUserSelected)
                                    //Call for starting the tagging
                                    startTagging(startTagFromPosition);
                                else
                                    mentionedUserSelected = false;
                            } else {
                                // Resetting to 0 clears the mention start before stopTagging is
                                // called.
                                hasStartedTagging = false;

                                startTagFromPosition = 0;
                                //Call for stopping the tagging
                                stopTagging();
                            }

                        }
                        // matches("@") is true only when the whole one-character string is '@'.
                        if (changedTextString.matches("@")) {
                            // For "Hi @" the length 4 is the index just past '@'; typing "Jo" then
                            // gives the query "Jo".
                            startTagFromPosition = s.length();
                            Log.d(TAG, "changedTextString " + changedTextString);
                            shouldStartFetchingMentions = true;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Linear Layout holding images that are to be posted
        postImagesLinearLayout = (LinearLayout) findViewById(R.id.ll_post_images_fragment_foodie_buzz);
    }

    /**
     * Has no body; it is called only from the watcher's reset branch.
     */
    private void stopTagging() {

        /*
            We can do some work here if we decide to do so.
         */

    }

    /**
     * Shows a spinner in the mention strip, asks the server for users matching the text after the
     * '@' in the user's saved city, and replaces the spinner with one tappable row per match or a
     * no-match note. Any exception here, including bad saved city JSON, is logged and the strip is
     * left as it was.
     */
    private void startTagging(int startTagPosition) {
        try {

            //Get the city ID of user registered city
            String cityIdString = new JSONObject(CVM.getObjectStringFromSharedPrefs(WriteBuzzStoryActivity.this, "sp_user_city_data")).getString("city_data_id");

            //Get the tagging string
            String keyString = postTextEditText.getText().toString();
            // If the text has been cut back below startTagPosition this throws, and the outer
            // catch returns before the strip is changed.
            keyString = keyString.substring(startTagPosition, keyString.length());

            //Get the layout where we have to display mention list
            final LinearLayout postMentionsLinearLayout = (LinearLayout) findViewById(R.id.ll_post_mentions_fragment_foodie_buzz);
            //Remove all views
            postMentionsLinearLayout.removeAllViews();
            // The strip is hidden again only when a mention is chosen.
            postMentionsLinearLayout.setVisibility(View.VISIBLE);

            //Initialize an indeterminate progress bar
            ProgressBar progressBar = new ProgressBar(this);
            // Full width with horizontal centre gravity places the spinner in the middle of the
            // strip.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            progressBar.setLayoutParams(layoutParams);

            //add the progress bar to layout
            postMentionsLinearLayout.addView(progressBar);

            // When a lookup is already marked in flight, the two cancel calls run before the new
            // request; otherwise the flag is set for this request.
            if (fetchingMentions) {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.dispatcher().cancelAll();
                CancelableCallback.cancelAll();
            } else
                fetchingMentions = true;

            //Getting the mentions via API call
            Call<List<PostMention>> getPostMentionsCall = APIAdapter.getApiService().getPostMentions(cityIdString, keyString, "YOUR_API_KEY");
            // enqueue runs the request off the main thread and calls back on the main thread, so
            // the view work in the callbacks is done there.
            getPostMentionsCall.enqueue(new Callback<List<PostMention>>() {
                @Override
                public void onResponse(Call<List<PostMention>> call, final Response<List<PostMention>> response) {
                    // Cleared before the result is checked, so a new keystroke can start a fresh
                    // lookup.
                    fetchingMentions = false;
                    // An error status or an empty body goes to onFailure, which leaves the spinner
                    // in the strip.
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, new Exception("Mentions status " + response.code()));
                    } else if (response.body().size() > 0) {
                        // The spinner or the earlier results are removed before the new rows are
                        // added.
                        postMentionsLinearLayout.removeAllViews();
                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        int mentionCount = response.body().size();
                        final List<PostMention> postMentions = response.body();
                        for (int i = 0; i < mentionCount; i++) {
                            /*
                                We are adding mentions in linear layout so that we can scroll in it horizontally like a list
                                Views added will be on-click
                                Given below is the process of getting a view for it
                                * */
                            //Get the root view inflated
                            View view = LayoutInflater.from(WriteBuzzStoryActivity.this).inflate(R.layout.view_post_mention, null, false);
                            //Get the TextView to set text
                            TextView textView = (TextView) view.findViewById(R.id.tv_user_name_view_post_mention);
                            textView.setText(postMentions.get(i).getName());
                            //Get the ImageView and set image
                            ImageView userProfileImageView = (ImageView) view.findViewById(R.id.iv_user_pic_view_post_mention);
                            // Avatars are stored as paths relative to the API host, so the URL is
                            // APIAdapter.HOST + "/" + avatar.
                            Picasso.with(WriteBuzzStoryActivity.this).load(APIAdapter.HOST + "/" + postMentions.get(i).getAvatar()).into(userProfileImageView);
                            //Setting on-click listener for the view
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Must be set before setText, because setText calls the
                                    // watcher synchronously while shouldStartFetchingMentions is
                                    // still true.
                                    mentionedUserSelected = true;
                                    String finalPostText = postTextEditText.getText().toString();
                                    // With "Hi @Jo" and start 4, the text becomes "Hi @" + "John"
                                    // + " " = "Hi @John ".
                                    finalPostText = finalPostText.substring(0, startTagFromPosition);
                                    finalPostText = finalPostText + postMentions.get(finalI).getName() + " ";
                                    // The new text ends in a space, so the watcher does not re-arm
                                    // the lookup on this change.
                                    postTextEditText.setText(finalPostText);
                                    // Moves the cursor to the end so typing continues after the
                                    // inserted name.
                                    postTextEditText.setSelection(postTextEditText.getText().length());
                                    postMentionsLinearLayout.setVisibility(View.GONE);
                                    // Disarms lookups until the next '@' is typed.
                                    shouldStartFetchingMentions = false;
                                    userTagged = true;
                                    // Id and type are appended together, so index i in both lists
                                    // refers to the same chosen user.
                                    mentionedUserIdsStringList.add(String.valueOf(postMentions.get(finalI).getUserid()));
                                    mentionedUserTypesStringList.add(postMentions.get(finalI).getType());
                                }
                            });
                            postMentionsLinearLayout.addView(view);
                            // Runs once per added row.
                            hasStartedTagging = false;

                        }
                    } else {
                        // An empty list still replaces the spinner, here with a short text note.
                        postMentionsLinearLayout.removeAllViews();
                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        TextView textView = new TextView(WriteBuzzStoryActivity.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setText("No mathces found!");
                        textView.setTextSize(12f);
                        postMentionsLinearLayout.addView(textView);
                    }
                }

                @Override
                public void onFailure(Call<List<PostMention>> call, Throwable t) {
                    // Clears the in-flight flag so the next keystroke can query again, and leaves
                    // the strip as it is.
                    fetchingMentions = false;
                    Log.d(TAG, t.toString());
                    t.printStackTrace();

                    hasStartedTagging = false;
                }
            });

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        // Answers a spyglass query token with the display names of matching users; any exception,
        // such as unreadable saved city data, gives an empty list.
        List<String> list = new ArrayList<String>();
        try {

            //Get the city ID of user registered city
            String cityId = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data")).getString("city_data_id");

            //Call to get the mentions list
            Call<List<PostMention>> postMentionCall = APIAdapter.getApiService().getPostMentions(cityId, queryToken.getTokenString(), "YOUR_API_KEY");
            // enqueue returns at once, and the reply is stored in postMentionList when it arrives.
            postMentionCall.enqueue(new Callback<List<PostMention>>() {
                @Override
                public void onResponse(Call<List<PostMention>> call, Response<List<PostMention>> response) {
                    postMentionList = response.body();
                }

                @Override
                public void onFailure(Call<List<PostMention>> call, Throwable t) {
                    Log.d(TAG, t.toString());
                    t.printStackTrace();
                }
            });

            // Names come from postMentionList as it stands when this line runs; a null or empty
            // list gives an empty result.
            if (postMentionList != null && postMentionList.size() > 0) {

                int mentionsCount = postMentionList.size();
                list = new ArrayList<>(mentionsCount);

                for (int i = 0; i < mentionsCount; i++) {
                    list.add(postMentionList.get(i).getName());
                }
            } else {
                list = new ArrayList<>(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "User post Err " + e.toString());
            e.printStackTrace();
            list = new ArrayList<>(0);
        }
        return list;
    }


    /**
     * Joins mention types with commas into a text/plain part, e.g. ["user","chef"] gives
     * "user,chef".
     */
    private RequestBody getMentionedUserTypes() {

        String mentionedUserTypesString = "";

        for (int i = 0; i < mentionedUserTypesStringList.size(); i++) {
            mentionedUserTypesString = mentionedUserTypesString + mentionedUserTypesStringList.get(i) + ",";
        }

        // Drops the trailing comma. An empty list would make this substring(0, -1), so it is
        // called only when userTagged is true, which is set together with adding an entry.
        mentionedUserTypesString = mentionedUserTypesString.substring(0, mentionedUserTypesString.length() - 1);

        return RequestBody.create(MediaType.parse("text/plain"), mentionedUserTypesString);
    }

    /**
     * Joins mentioned user ids in the same order as getMentionedUserTypes, e.g. ["12","7"] gives
     * "12,7,", which is cut to "12,7".
     */
    private RequestBody getMentionedUsers() {

        String mentionedUsersString = "";

        for (int i = 0; i < mentionedUserIdsStringList.size(); i++) {
            mentionedUsersString = mentionedUsersString + mentionedUserIdsStringList.get(i) + ",";
        }

        // The same trailing-comma cut; a choice sets userTagged at the same time as it appends an
        // entry, so the list is never empty here.
        mentionedUsersString = mentionedUsersString.substring(0, mentionedUsersString.length() - 1);

        return RequestBody.create(MediaType.parse("text/plain"), mentionedUsersString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // true tells the framework the item was consumed; other items fall through to the
        // superclass.
        boolean canNavigate = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow closes the screen without setting a result.
                finish();
                canNavigate = true;
                break;

            default:
                canNavigate = super.onOptionsItemSelected(item);
                break;
        }

        return canNavigate;
    }

    @Override
    public void onClick(View view) {

        try {
            // Any exception in either branch, such as unreadable city or user data from shared
            // preferences, is logged and the tap is ignored.
            switch (view.getId()) {

                case R.id.tv_fa_photo_fragment_foodie_buzz:
                case R.id.tv_photo_fragment_foodie_buzz:

                    final String[] itemsForPhoto = new String[2];
                    itemsForPhoto[0] = getString(R.string.camera);
                    itemsForPhoto[1] = getString(R.string.gallery);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Select pictures from:");
                    alertDialog.setItems(itemsForPhoto, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The camera branch is taken when the tapped label equals the camera
                            // string resource; any other item opens the gallery.
                            if (itemsForPhoto[which].matches(getString(R.string.camera))) {

                                startCameraActivity();
                                dialog.dismiss();

                            } else {

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // Multi-select is requested only from API 18, where
                                // EXTRA_ALLOW_MULTIPLE exists; older pickers return a single
                                // image.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                // Request code 1 sends the result to the gallery branch of
                                // onActivityResult.
                                startActivityForResult(Intent.createChooser(intent, "Select maximum of 30 pictures"), 1);
                                dialog.dismiss();
                            }
                        }
                    });

                    AlertDialog alert11 = alertDialog.create();
                    alert11.show();
                    break;

                case R.id.bt_submit_post_fragment_foodie_buzz:
                    // Users who are not signed up are sent to the sign-up screen with
                    // should_finish set instead of posting.
                    if (CVM.getUserSignedUpStatus(this)) {
                        //Submit the post
                        String cityIdString = new JSONObject(CVM.getObjectStringFromSharedPrefs(WriteBuzzStoryActivity.this, "sp_user_city_data")).getString("city_data_id");
                        String userIdString = String.valueOf(CVM.getUserFromSharedPrefs(WriteBuzzStoryActivity.this).getUser_Id());
                        String postTextString = postTextEditText.getText().toString();

                        //Check weather there is no post text
                        if (postTextString.equals("")) {
                            // Only an exactly empty string is rejected; whitespace-only text is
                            // submitted.
                            CVM.showShortToast(this, "Can not submit empty post!");
                        } else {
                            //Show progress dialog
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("Posting your story...");
                            progressDialog.show();


                            //make request body for retrofit
                            RequestBody cityIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), cityIdString);
                            RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), userIdString);
                            RequestBody postTextRequestBody = RequestBody.create(MediaType.parse("text/plain"), postTextString);

                        /*
                        Uploading images
                         */
                            MultipartBody.Part[] imagesToUpload; //Array for holding images to upload

                            // Builds one part per stored path, named by position: three paths give
                            // parts "image0", "image1" and "image2"; with no paths the array is
                            // empty.
                            int imagesCount = uriList.size();           //Total count of images to upload
                            imagesToUpload = new MultipartBody.Part[imagesCount];

                            if (imagesCount > 0) {
                                for (int i = 0; i < imagesCount; i++) {
                                    File file = new File(uriList.get(i));                                     //Get file based on path
                                    MultipartBody.Part body = MultipartBody.Part.createFormData("image" + String.valueOf(i),
                                            file.getName(), RequestBody.create(MediaType.parse("image/*"), file));  //Create multipart body for that file
                                    imagesToUpload[i] = body;
                                }
                            }

                            // The mention lists are sent only when at least one mention was
                            // chosen.
                            if (userTagged) {
                                submitPostCall = APIAdapter.getApiServiceForLongCall().submitPostZeroImageWithTag(cityIdRequestBody, userIdRequestBody, postTextRequestBody, getMentionedUsers(), getMentionedUserTypes(), imagesToUpload);
                            } else {
                                submitPostCall = APIAdapter.getApiServiceForLongCall().submitPostZeroImage(cityIdRequestBody, userIdRequestBody, postTextRequestBody, imagesToUpload);
                            }

                            // The progress dialog is dismissed in both callbacks, so it closes
                            // whatever the outcome.
                            submitPostCall.enqueue(new Callback<PostSubmitResponse>() {
                                @Override
                                public void onResponse(Call<PostSubmitResponse> call, Response<PostSubmitResponse> response) {
                                    progressDialog.dismiss();
                                    // On success the caller receives RESULT_OK, so it can refresh.
                                    // On a false status or an error reply the screen stays open
                                    // with the text intact.
                                    if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                                        CVM.showShortToast(WriteBuzzStoryActivity.this, "Story successfully posted.");
                                        Intent returnIntent = new Intent();
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    } else {
                                        CVM.showShortToast(WriteBuzzStoryActivity.this, "Something went wrong!");
                                    }
                                }

                                @Override
                                public void onFailure(Call<PostSubmitResponse> call, Throwable t) {
                                    // A network or parsing failure keeps the screen and its text,
                                    // and only shows a toast.
                                    Log.d(TAG, t.toString());
                                    t.printStackTrace();
                                    progressDialog.dismiss();
                                    CVM.showShortToast(WriteBuzzStoryActivity.this, "Could not post your story!");
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(this, SignUpLogInActivity.class);
                        intent.putExtra("should_finish", true);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }


    }

    /*
        Method to get Real Path from an image URI from gallery
        */
    public String getRealPathFromURI(Uri contentUri) {

        // Turns a content or file URI into a file path: document-provider image URIs are looked up
        // by id in the external images table, other content URIs by their own _data column, and
        // file URIs give their path. Returns the path, null when no row matches, or "" if an
        // exception is thrown.
        String url = "";
        try {

            // Document-provider URIs exist from API 19, so the media.documents branch is taken
            // only from then on.
            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            // content: style URIs
            Log.i("URI", "" + contentUri);
            String data = "" + contentUri;
            if (isKitKat && data.contains("media.documents")) {
                String[] ary = data.split("/");
                int length = ary.length;
                String imgary = ary[length - 1];
                // The last segment holds "type%3Aid", an encoded type:id pair; for
                // ".../image%3A42" this gives type "image" and id "42".
                final String[] dat = imgary.split("%3A");
                final String type = dat[0];
                Uri contentUris;
                switch (type) {

                    case "image":
                        contentUris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    default:
                        // Only the "image" type has a table here; other types pass null to the
                        // lookup, and the exception this causes is logged by the catch below.
                        contentUris = null;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{dat[1]};

                // Selects the row whose _id equals the id from the URI.
                url = getDataColumn(WriteBuzzStoryActivity.this, contentUris, selection, selectionArgs);

            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                // Plain content URIs are queried directly for their _data column.
                url = getDataColumn(WriteBuzzStoryActivity.this, contentUri, null, null);
            } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                // File URIs already carry the path.
                url = contentUri.getPath();
            }
        } catch (Exception e) {
            Log.d(TAG, "Cursor Err " + e.toString());
            e.printStackTrace();
        }
        return url;
    }

    /*
        Method to get data from the data column
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        // Reads the _data column of the first row matching the query; it returns null when the
        // cursor is null or empty.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {

            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {

                // Throws if the provider has no _data column; the exception is thrown to the
                // caller after the cursor is closed.
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);

            }
        } finally {

            // Runs on every return and exception path, so the cursor is always closed once it has
            // been opened.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {


            if (requestCode == 1) {
                Uri selectedImageUri = null;
                // Pickers put several selections in ClipData; a single selection comes through
                // getData.
                ClipData mClipData = data.getClipData();

                if (mClipData != null) {

                /*
                    Show limit alert if more then 30 images are selected and don't do rest operations
                 */
                    int imagesCount = mClipData.getItemCount();
                    // At most 30 images are taken; 31 or more show a toast, and the current
                    // selection is kept unchanged.
                    if (imagesCount < 31) {

                        // A multi-select replaces the earlier selection, so the path list and the
                        // thumbnails are both cleared before loading.
                        uriList  = new ArrayList<>(imagesCount);
                        Uri[] images = new Uri[imagesCount];

                        for (int i = 0; i < imagesCount; i++) {
                            selectedImageUri = mClipData.getItemAt(i).getUri();
                            images[i] = selectedImageUri;
                        }

                        /*
                            Remove already set images
                        */
                        postImagesLinearLayout.removeAllViews();
                        loadImages(images);
                    } else {
                        CVM.showShortToast(this, "Please select maximum of 30 photos");
                    }
                } else {
                    // A single pick is added to the existing selection, without clearing it.
                    Uri[] images = new Uri[1];
                    selectedImageUri = data.getData();
                    images[0] = selectedImageUri;
                    loadImages(images);
                }
            }
        } else if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            // reload the image cursor
            exitingCamera();

        }
    }

    /*
        Method to load the images to layout
     */
    private void loadImages(Uri[] images) {

        // Adds one thumbnail with a remove badge for each URI that resolves to a path, and appends
        // that path to uriList; a URI that fails is logged and the rest still load.
        for (Uri uri: images) {
            try {
                Log.i("Images", " uri: " + uri);

                //Instantiate Image view
                ImageView imageView = new ImageView(this);
                // Thumbnails are 120 by 120 pixels with 5 pixels of padding, and the badge is 30
                // by 30.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setLayoutParams(layoutParams);

                //This will get path from uri
                String imagePath;
                // The scheme is found by substring test; a URI with neither "content:" nor "file:"
                // is skipped and adds no thumbnail.
                if (uri.toString().contains("content:"))
                    imagePath = getRealPathFromURI(uri);
                else if (uri.toString().contains("file:"))
                    imagePath = uri.getPath();
                else
                    imagePath = null;

                // An empty string from getRealPathFromURI is not null, so it is still stored and
                // shown.
                if (imagePath != null) {
                    uriList.add(imagePath);
                    File file = new File(imagePath);
                    Picasso.with(this).setLoggingEnabled(true);
                    // Picasso decodes the file off the main thread and resizes it to 120 by 120
                    // before setting it.
                    Picasso.with(this).load(file).resize(120, 120).placeholder(null).into(imageView);

                    Button removeButton = new Button(this);
                    removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                    removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

                    final FrameLayout imageFrameLayout = new FrameLayout(this);
                    imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    final String imagePathCopy = imagePath;
                    final Uri finalUri = uri;

                    // The tap listener is on the frame: it empties the frame and removes the first
                    // matching path from uriList, so the image is left out of the upload.
                    imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                imageFrameLayout.removeAllViews();
                                //Removing the image
                                uriList.remove(uriList.indexOf(imagePathCopy));
                                // indexOf returns an int, so remove(int) removes by position; a
                                // path that is no longer in the list gives -1, and the exception
                                // is caught below.
                                Log.d(TAG, "image removed " + finalUri.toString() + String.valueOf(uriList.size()+uriList.toString()));

                            } catch (Exception e) {
                                Log.d(TAG, "Removing Image Err " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });

                    imageFrameLayout.addView(imageView);
                    imageFrameLayout.addView(removeButton);
                    postImagesLinearLayout.addView(imageFrameLayout);
                }

            } catch (Exception e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /*
        Method to start the camera and make call to take image
     */
    public void startCameraActivity() {

        // The count must be taken before the camera opens; exitingCamera compares against it to
        // find the new photos.
        final Cursor mCursor = loadCursor();
        imageCountBefore = mCursor.getCount();
        mCursor.close();

        // Still-image camera mode can take several photos in one session, and each one is found
        // later through the media store.
        Intent cameraIntent = Intent.createChooser(new Intent(
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), "Select Camera");

        List<ResolveInfo> list = this.getPackageManager()
                .queryIntentActivities(cameraIntent, 0);
        // With no activity to handle the intent, a toast is shown and nothing is launched.
        if (list.size() > 0) {
            startActivityForResult(cameraIntent,
                    CAPTURE_IMAGES_FROM_CAMERA);

        } else {
            Toast.makeText(this, "No Camera application",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries every external image with its file path and id, ordered by DATE_ADDED ascending so
     * the newest rows come last.
     */
    public Cursor loadCursor() {

        //Load all image paths from your SD card that you need to pass in image cursor
        String[] cursorColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Ascending order is what lets getImagePaths take the rows past the earlier count as the
        // new photos.
        String order = MediaStore.Images.Media.DATE_ADDED;

        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursorColumns, null, null, order);
    }

    /*
     Getting last taken images
      */
    public String[] getImagePaths(Cursor cursor, int countBefore) {

        String[] paths = null;
        // With 100 rows before and 103 now, size is 3 and rows 100 to 102 fill paths[0] to
        // paths[2]; zero or fewer new rows return null.
        int size = cursor.getCount() - countBefore;
        if (size > 0) {
            paths = new String[size];
            final String dataColumn = MediaStore.Images.Media.DATA;
            int dataColumnIndex = cursor.getColumnIndex(dataColumn);
            // The index is shifted by countBefore so the first new row goes to paths[0].
            for (int i = countBefore; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Getting filePath for the last picture token form camera
                paths[i - countBefore] = cursor.getString(dataColumnIndex);
            }
        }
        return paths;
    }

    /*
        Method to adding last image taken from the Camera
     */
    private void exitingCamera() {
        // Finds photos added since startCameraActivity and shows them as removable thumbnails in
        // place of the earlier selection.
        final Cursor mCursor = loadCursor();
        String[] imagePaths = getImagePaths(mCursor, imageCountBefore);
        mCursor.close();
        // null means no new rows were found, and the current selection is kept.
        if (imagePaths != null) {

            // Fewer than 30 paths, so at most 29 are accepted; 30 or more show a toast and keep
            // the earlier selection.
            if (imagePaths.length < 30) {
                try {
                    // The photos replace the earlier selection, both the path list and the
                    // thumbnails, as a multi-select does.
                    uriList = new ArrayList<>(imagePaths.length);
                    postImagesLinearLayout.removeAllViews();

                    for (final String imagePath: imagePaths) {

                        // Paths come straight from the media store's data column, so no URI
                        // conversion is needed here.
                        uriList.add(imagePath);
                        //Instantiate image view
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

                        // Tapping the frame empties it and drops its path from uriList; the path
                        // is matched by value, so the first equal entry is removed.
                        imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    imageFrameLayout.removeAllViews();
                                    //Removing the image
                                    uriList.remove(uriList.indexOf(imagePath));
                                } catch (Exception e) {
                                    Log.d(TAG, "Removing Image Err " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        });

                        imageFrameLayout.addView(imageView);
                        imageFrameLayout.addView(removeButton);
                        postImagesLinearLayout.addView(imageFrameLayout);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Loading image from camera Err " + e.toString());
                    e.printStackTrace();
                }
            } else
                CVM.showShortToast(this, "Photos selected can't be more than 30");
        }
    }

}
