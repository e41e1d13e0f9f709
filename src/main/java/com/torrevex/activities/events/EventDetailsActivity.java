/*
 * Shows one event fetched from the server by the event_id extra, and lets a signed-in user attend
 * or cancel it, share its link, edit it if they created it, and mention people in a post box.
 * onCreate sends the detail request. A successful reply is kept in eventDetailsResponseObj and
 * drawn by loadEventDetails, which attend and cancel call again after changing only the stored
 * attending status, so every view it fills gets refilled. The options menu checks that same stored
 * reply for ownership, and the edit screen receives it. Typing "@" in the post box arms a text
 * watcher whose later edits send mention lookups for the text after the "@"; tapping a result
 * replaces that text with the bold name.
 */
package com.torrevex.activities.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.CancelableCallback;
import com.torrevex.model.buzz.PostMention;
import com.torrevex.model.events.AttendStatus;
import com.torrevex.model.events.EventDetails;
import com.torrevex.model.events.EventDetailsResponse;
import com.torrevex.model.events.EventFeed;
import com.torrevex.model.events.EventJoining;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EventDetailsActivity extends AppCompatActivity
{
    // Attributes.
    private static final String TAG = EventDetailsActivity.class.getSimpleName();

    /**
     * Shown while the detail request is pending; loadEventDetails swaps it for
     * contentLinearLayout. Neither a failure nor a false status swaps them, so the loading view
     * stays up in those cases.
     */
    LinearLayout loadingLinearLayout;
    LinearLayout contentLinearLayout;

    Call<EventDetailsResponse> eventDetailsModelCall;
    /**
     * Set only from a reply whose status is true, just before its first render, and null until
     * then. Attend and cancel change its event details in place, and the options menu and the edit
     * screen read it.
     */
    EventDetailsResponse eventDetailsResponseObj;

    // fields and widgets for mentions.
    private boolean shouldStartFetchingMentions = false;
    private boolean hasStartedTaggingABoolean = false;
    /**
     * Set by a tapped mention just before it rewrites the post text, so the watcher call fired by
     * that setText clears this flag instead of sending another lookup.
     */
    private boolean mentionedUserABoolean = false;
    /**
     * True from the moment a lookup is sent until its reply or failure; a new lookup made while it
     * is true first calls the cancel helpers.
     */
    private boolean fetchingMentions = false;
    private boolean userTaggedABoolean = false;
    /**
     * Filled in step with mentionedUserTypesStringList, one entry each per tapped mention, so
     * equal indexes describe the same pick; picking the same person twice adds them twice.
     */
    private List<String> mentionedUserIdsStringList = new ArrayList<>();
    private List<String> mentionedUserTypesStringList = new ArrayList<>();

    /**
     * Text length right after the "@" was typed, so it indexes the first character of the search
     * key; in "hi @" it is 4.
     */
    private int startTagFromPositionAnInt;

    EditText postTextEditText;


    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_event_details);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        // The title comes from the launching intent, so the bar is labelled before the details
        // arrive; loadEventDetails never changes it.
        toolbar.setTitle(getIntent().getStringExtra("event_title"));

        setSupportActionBar(toolbar);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // linear layouts of content and loading.
        this.loadingLinearLayout = (LinearLayout) findViewById(R.id.ll_loading_activity_event_details);
        this.contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content_activity_event_details);

        // show loading layout.
        this.loadingLinearLayout.setVisibility(View.VISIBLE);

        // load progress bar fragment.
        CVM.loadProgressBarFragment(R.id.ll_loading_activity_event_details, getSupportFragmentManager());

        // initialize Call.
        String eventIdString = getIntent().getStringExtra("event_id");

        // Signed-in users get the request variant that also sends their user id; guests get the
        // plain request with only the event id and app key.
        if(CVM.getUserSignedUpStatus(this))
        {
            int userId = CVM.getUserFromSharedPrefs(this).getUser_Id();
            this.eventDetailsModelCall = APIAdapter.getApiService().getEventDetailsWithUser(eventIdString, String.valueOf(userId), "APP_KEY_PLACEHOLDER");
        }
        else
        {
            this.eventDetailsModelCall = APIAdapter.getApiService().getEventDetails(eventIdString, "APP_KEY_PLACEHOLDER");
        }


        // initialize Callback.
        this.eventDetailsModelCall.enqueue(new Callback<EventDetailsResponse>()
        {
            @Override
            public void onResponse(Call<EventDetailsResponse> call, Response<EventDetailsResponse> response)
            {
                try
                {
                    // A null body throws here and is caught below, as is any exception thrown
                    // while drawing; in neither case, nor on a false status, is the loading view
                    // hidden.
                    if(response.body().isStatus())
                    {
                        // Stored before drawing so that the invalidateOptionsMenu call inside
                        // loadEventDetails finds it for the ownership check.
                        EventDetailsActivity.this.eventDetailsResponseObj = response.body();
                        loadEventDetails(EventDetailsActivity.this.eventDetailsResponseObj);
                    }
                }
                catch (Exception e)
                {
                    Log.d(TAG, e.toString());
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<EventDetailsResponse> call, Throwable t)
            {
                // Network failures are only logged; the loading layout stays up and nothing
                // retries.
                Log.d(TAG, t.toString());
                t.printStackTrace();
            }
        });
    }


    /**
     * Fills every widget from the reply and wires the share and attend buttons. It runs on first
     * load and again after each successful attend or cancel with the same updated object, which is
     * why lists are cleared before refilling and the post watcher is guarded. It needs at least
     * one gallery entry for the background image, and it picks the attend button's form by
     * comparing the attending flag exactly to ACCEPTED.
     */
    private void loadEventDetails(EventDetailsResponse body)
    {
        // for edit menu.
        invalidateOptionsMenu();

        // hide loading layout ans show content layout.
        EventDetailsActivity.this.contentLinearLayout.setVisibility(View.VISIBLE);
        EventDetailsActivity.this.loadingLinearLayout.setVisibility(View.GONE);

        // Removes the progress fragment that onCreate loaded into the loading layout.
        CVM.removeProgressBarFragment(getSupportFragmentManager());

        // widgets.
        TextView eventDateTextView = (TextView) findViewById(R.id.tv_date_activity_event_details);
        TextView eventMonthNameTextView = (TextView) findViewById(R.id.tv_month_name_activity_event_details);
        TextView eventNameTextView = (TextView) findViewById(R.id.tv_event_name_activity_event_details);
        TextView locationTextView = (TextView) findViewById(R.id.tv_event_location_activity_event_details);
        TextView joinedCountTextView = (TextView) findViewById(R.id.tv_event_joined_count_activity_event_details);
        TextView timeSpanTextView = (TextView) findViewById(R.id.tv_event_time_span_activity_event_details);
        TextView locationNameTextView = (TextView) findViewById(R.id.tv_name_location_activity_event_details);
        TextView addressTextView = (TextView) findViewById(R.id.tv_address_activity_event_details);
        TextView eventDetailsTextView = (TextView) findViewById(R.id.tv_event_details_activity_event_details);
        TextView eventTypeTextView = (TextView) findViewById(R.id.tv_event_type_activity_event_detais);
        TextView faEventTypeTextView = (TextView) findViewById(R.id.tv_fa_event_type_activity_event_detais);
        TextView eventJoinedCountTextView = (TextView) findViewById(R.id.tv_interested_count_activity_event_details);
        LinearLayout joiningListLinearLayout = (LinearLayout) findViewById(R.id.ll_joining_list_activity_event_details);
        ImageView eventBgImageView = (ImageView) findViewById(R.id.iv_event_bg_activity_event_details);

        // set data.
        final EventDetails eventDetails = body.getEvent_details();
        // Joins start date, month name and start time, with a space after the date and " at "
        // before the time.
        String timeSpanString = eventDetails.getStart_date() + " "
                + eventDetails.getStart_month() + " at "
                + eventDetails.getEvent_start_time();

        eventDateTextView.setText(eventDetails.getStart_date());
        eventMonthNameTextView.setText(eventDetails.getStart_month());
        eventNameTextView.setText(eventDetails.getEvent_title());
        locationTextView.setText(eventDetails.getEvent_location());
        joinedCountTextView.setText(String.valueOf(eventDetails.getEvent_joined_count()));
        timeSpanTextView.setText(timeSpanString);
        locationNameTextView.setText(eventDetails.getEvent_location());
        addressTextView.setText(eventDetails.getEvent_address());
        eventDetailsTextView.setText(eventDetails.getEvent_description());
        eventTypeTextView.setText(eventDetails.getEvent_type());
        // This count is the size of the joiner list, while joinedCountTextView above shows the
        // separate joined-count field.
        eventJoinedCountTextView.setText(String.valueOf(eventDetails.getJoining_list().size()));

        // matches needs the whole type to be exactly "Private"; other types keep the icon set in
        // the layout, since there is no else branch.
        if(eventDetails.getEvent_type().matches("Private"))
            faEventTypeTextView.setText(getText(R.string.fa_users));


        // set event status.
        if(eventDetails.getIs_attending().matches("ACCEPTED"))
            updateEventStatus(true);
        else
            updateEventStatus(false);


        // load image to image view.
        Picasso.with(this)
                .load(APIAdapter.HOST + "/" + eventDetails.getGallery().get(0))
                .into(eventBgImageView);

        // The discussion feed is drawn only when the event's show_feed flag is set; otherwise the
        // feed area keeps what the layout holds.
        if(eventDetails.isShow_feed())
            loadDiscussions(body.getEvent_feed());

        if(eventDetails.getJoining_list().size() > 0)
        {
            // Cleared first because a reload after attend or cancel would otherwise append a
            // second row of avatars.
            joiningListLinearLayout.removeAllViews();
            int joinCount = eventDetails.getJoining_list().size();
            List<EventJoining> joinings = eventDetails.getJoining_list();

            for (int i = 0; i < joinCount; i++)
            {
                ImageView imageView = new ImageView(this);
                // Sizes are raw pixels: each avatar is 100 by 100 with 10 px bottom padding, and
                // Picasso resizes the image to the same size.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                imageView.setPadding(0, 0, 0, 10);
                // Every avatar opens the same joiner list for this event, not the profile of the
                // person tapped.
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(EventDetailsActivity.this, EventJoiningUsersActivity.class);
                        intent.putExtra("event_title", eventDetails.getEvent_title());
                        intent.putExtra("event_id", String.valueOf(eventDetails.getEvent_id()));

                        startActivity(intent);
                    }
                });

                Picasso.with(this)
                        .load(APIAdapter.HOST + "/" + joinings.get(i).getUser_pic())
                        .resize(100, 100)
                        .into(imageView);

                joiningListLinearLayout.addView(imageView);
            }
        }
        else
        {
            // An empty joiner list hides the avatar strip.
            joiningListLinearLayout.setVisibility(View.GONE);
        }


        // handle post mentions, once: this method runs again after attend and cancel.
        if(this.postTextEditText == null)
        {
            this.postTextEditText = (EditText) findViewById(R.id.et_post_activity_create_event);
            this.postTextEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    try
                    {
                        Log.d(TAG, "afterChanged " + s.toString());

                        // Takes the last character of the whole text, not necessarily the one just
                        // typed. On empty text this substring throws and the catch below swallows
                        // it, so clearing the box does nothing.
                        String changedTextString = s.toString().substring(s.length() - 1, s.length());

                        // Once an "@" has armed tagging, each later edit sends a new lookup:
                        // typing "a" then "n" after "hi @" looks up "a" and then "an".
                        if(shouldStartFetchingMentions)
                        {
                            if(!hasStartedTaggingABoolean)
                            {
                                if(!mentionedUserABoolean)
                                {
                                    startTagging(startTagFromPositionAnInt);
                                }
                                else
                                {
                                    // This edit came from a tapped mention's setText, which calls
                                    // watchers synchronously; the flag is cleared and no lookup is
                                    // sent.
                                    mentionedUserABoolean = false;
                                }
                            }
                            else
                            {
                                hasStartedTaggingABoolean = false;
                                startTagFromPositionAnInt = 0;

                                stopTagging();
                            }
                        }

                        // Runs after the lookup branch, so the edit that types the "@" only arms
                        // tagging and sends nothing; a later "@" moves the start position to after
                        // the new one.
                        if(changedTextString.matches("@"))
                        {
                            startTagFromPositionAnInt = s.length();

                            Log.d(TAG, "changedTextString " + changedTextString);

                            shouldStartFetchingMentions = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }


        // vanity URL of event.
        final String vanityURL = body.getEvent_details().getEvent_vanity_url();

        // click listener of share button.
        findViewById(R.id.ll_share_activity_event_details).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");

                    // The shared text is the fixed site address with the event's vanity path
                    // appended directly, with no separator added.
                    String shareMessageString = "http://www.events-app.example" + vanityURL;

                    share.putExtra(Intent.EXTRA_TEXT, shareMessageString);
                    // The chooser lets the user pick the target app each time, even if a default
                    // is set.
                    startActivity(Intent.createChooser(share, "Share post!"));
                }
                catch (Exception e)
                {
                    Log.d(TAG, e.toString());
                    e.printStackTrace();
                }
            }
        });

        // click listener of attend button.
        findViewById(R.id.ll_event_status_activity_event_details).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sign-in is checked at tap time rather than load time. Guests are sent to sign-up
                // with should_finish set instead of making a request.
                if(CVM.getUserSignedUpStatus(EventDetailsActivity.this))
                {
                    // Reads the status from the shared details object that the attend and cancel
                    // replies update in place, so each tap toggles from the last confirmed state.
                    if(eventDetails.getIs_attending().matches("ACCEPTED"))
                    {
                        cancelEventRequest(eventDetails.getEvent_id());
                    }
                    else
                    {
                        acceptEventRequest(eventDetails.getEvent_id());
                    }
                }
                else
                {
                    Intent intent = new Intent(EventDetailsActivity.this, SignUpLogInActivity.class);
                    intent.putExtra("should_finish", true);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Switches the attend button between the attending text with a green check icon and the attend
     * text with a gray add-user icon.
     */
    private void updateEventStatus(boolean attending)
    {
        // widgets.
        TextView attendTextView = (TextView) findViewById(R.id.tv_attend_activity_event_details);
        TextView faAttendTextView = (TextView) findViewById(R.id.tv_fa_attend_activity_event_details);

        // set data.
        if(attending)
        {
            attendTextView.setText(getText(R.string.attending));
            faAttendTextView.setText(getText(R.string.fa_check_follow));
            faAttendTextView.setTextColor(getResources().getColor(R.color.green));
        }
        else
        {
            attendTextView.setText(getText(R.string.attend));
            attendTextView.setTextColor(getResources().getColor(R.color.gray));
            faAttendTextView.setText(getText(R.string.fa_user_plus));
            faAttendTextView.setTextColor(getResources().getColor(R.color.gray));
        }
    }


    /**
     * Posts the event id, the signed-in user id and the app key as a map. It is reached only
     * through the attend button, which has already checked sign-in.
     */
    private void acceptEventRequest(int event_id)
    {
        // initialize request data.
        Map<String, String> attendStatusMap = new HashMap<>();

        attendStatusMap.put("eventid", String.valueOf(event_id));
        attendStatusMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id()));
        attendStatusMap.put("appkey", "APP_KEY_PLACEHOLDER");

        // initialize call.
        Call<AttendStatus> statusCall = APIAdapter.getApiService().attendEvent(attendStatusMap);

        // initialize callback.
        statusCall.enqueue(new Callback<AttendStatus>()
        {
            @Override
            public void onResponse(Call<AttendStatus> call, Response<AttendStatus> response)
            {
                // reload view; an error status changes nothing, as a failure does.
                if(response.isSuccessful())
                {
                    // Any 2xx reply marks the user as attending locally and re-renders from the
                    // stored object without refetching. Counts and joiner avatars therefore stay
                    // as first loaded, and the AttendStatus body is not read.
                    EventDetailsActivity.this.eventDetailsResponseObj.getEvent_details().setIs_attending("ACCEPTED");
                    loadEventDetails(EventDetailsActivity.this.eventDetailsResponseObj);
                }
            }


            @Override
            public void onFailure(Call<AttendStatus> call, Throwable t)
            {
                Log.d(TAG, t.toString());
                t.printStackTrace();
            }
        });
    }


    /**
     * Same request shape as acceptEventRequest, sent to the cancel endpoint.
     */
    private void cancelEventRequest(int event_id)
    {
        // initialize request data.
        Map<String, String> cancelEventMap = new HashMap<>();

        cancelEventMap.put("eventid", String.valueOf(event_id));
        cancelEventMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id()));
        cancelEventMap.put("appkey", "APP_KEY_PLACEHOLDER");

        // initialize call.
        Call<AttendStatus> cancelAttendStatusCall = APIAdapter.getApiService().cancelEvent(cancelEventMap);

        // initialize callback.
        cancelAttendStatusCall.enqueue(new Callback<AttendStatus>()
        {
            @Override
            public void onResponse(Call<AttendStatus> call, Response<AttendStatus> response)
            {
                // reload view; an error status changes nothing, as a failure does.
                if(response.isSuccessful())
                {
                    // Any value other than ACCEPTED draws as not attending and makes the next tap
                    // call acceptEventRequest.
                    EventDetailsActivity.this.eventDetailsResponseObj.getEvent_details().setIs_attending("null");
                    loadEventDetails(EventDetailsActivity.this.eventDetailsResponseObj);
                }
            }


            @Override
            public void onFailure(Call<AttendStatus> call, Throwable t)
            {
                Log.d(TAG, t.toString());
                t.printStackTrace();
            }
        });
    }


    /**
     * Puts a spinner in the suggestion panel, then sends the stored city id and the text typed
     * after the "@" to the mention endpoint, and fills the panel from the reply.
     */
    private void startTagging(int startTagPositionAnInt)
    {
        try
        {
            // The city comes from JSON saved in shared preferences under sp_user_city_data. Data
            // that does not parse, or that lacks city_data_id, throws a JSONException that is
            // caught at the end, so no lookup is sent.
            JSONObject userCityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data"));

            String cityIdString = userCityData.getString("city_data_id");
            String keyString = this.postTextEditText.getText().toString();
            // The key is everything from the start position to the end: "hi @an" with start 4
            // gives "an". If the user deleted back past the "@", the start exceeds the length,
            // substring throws, and the catch drops this edit.
            keyString = keyString.substring(startTagPositionAnInt, keyString.length());

            final LinearLayout postMentionsLinearLayout = (LinearLayout) findViewById(R.id.ll_post_mentions_activity_create_event);

            // Cleared and shown before the request so the spinner replaces any earlier
            // suggestions.
            postMentionsLinearLayout.removeAllViews();
            postMentionsLinearLayout.setVisibility(View.VISIBLE);

            ProgressBar progressDialog = new ProgressBar(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            progressDialog.setLayoutParams(layoutParams);
            postMentionsLinearLayout.addView(progressDialog);

            // A lookup still marked in flight triggers the cancel helpers before the new one is
            // sent.
            if(fetchingMentions)
            {
                OkHttpClient client = new OkHttpClient();
                client.dispatcher().cancelAll();

                CancelableCallback.cancelAll();
            }
            else
            {
                fetchingMentions = true;
            }

            Call<List<PostMention>> getPostMentionsCall = APIAdapter.getApiService().getPostMentions(cityIdString, keyString, "APP_KEY_PLACEHOLDER");
            getPostMentionsCall.enqueue(new Callback<List<PostMention>>()
            {
                @Override
                public void onResponse(Call<List<PostMention>> call, Response<List<PostMention>> response)
                {
                    // Cleared on every reply so that the next lookup does not call the cancel
                    // helpers.
                    fetchingMentions = false;

                    // An error status has no list: as on a failure, the spinner stays and the next
                    // edit retries.
                    if(!response.isSuccessful() || response.body() == null)
                    {
                        hasStartedTaggingABoolean = false;
                    }
                    else if(response.body().size() > 0)
                    {
                        // The spinner is removed only when there is something to draw in its
                        // place.
                        postMentionsLinearLayout.removeAllViews();
                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        int mentionCount = response.body().size();
                        final List<PostMention> postMentions = response.body();

                        for (int i = 0; i < mentionCount; i++)
                        {
                            View view = LayoutInflater.from(EventDetailsActivity.this).inflate(R.layout.view_post_mention, null, false);

                            TextView textView = (TextView) view.findViewById(R.id.tv_user_name_view_post_mention);
                            textView.setText(postMentions.get(i).getName());

                            ImageView userProfileImageView = (ImageView) view.findViewById(R.id.iv_user_pic_view_post_mention);

                            Picasso.with(EventDetailsActivity.this)
                                    .load(APIAdapter.HOST + "/" + postMentions.get(i).getAvatar())
                                    .into(userProfileImageView);

                            // Copied to a final local so each click handler picks the row it was
                            // made for.
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    mentionedUserABoolean = true;

                                    String finalPostText = EventDetailsActivity.this.postTextEditText.getText().toString();
                                    // Keeps the text up to but not including the "@" (start minus
                                    // one) and appends the bold name and a space, dropping the
                                    // typed key. For example, "hi @an" with start 4 becomes "hi "
                                    // plus the bold name. Html.fromHtml turns the b tags into bold
                                    // styling.
                                    finalPostText = finalPostText.substring(0, startTagFromPositionAnInt - 1) + "<b>" + postMentions.get(finalI).getName() + "</b>" + " ";

                                    postTextEditText.setText(Html.fromHtml(finalPostText));

                                    // setText puts the cursor at the start, so it is moved to the
                                    // end to let typing continue after the mention.
                                    postTextEditText.setSelection(postTextEditText.getText().length());

                                    postMentionsLinearLayout.setVisibility(View.GONE);

                                    // Cleared only after setText, so the watcher call from that
                                    // setText still sees tagging armed and is absorbed by
                                    // mentionedUserABoolean. Normal typing then sends no lookups
                                    // until the next "@".
                                    shouldStartFetchingMentions = false;
                                    userTaggedABoolean = true;

                                    mentionedUserIdsStringList.add(String.valueOf(postMentions.get(finalI).getUserid()));
                                    mentionedUserTypesStringList.add(postMentions.get(finalI).getType());
                                }
                            });

                            postMentionsLinearLayout.addView(view);
                            hasStartedTaggingABoolean = false;
                        }
                    }
                    else
                    {
                        // An empty list replaces the spinner with a small no-matches note, and the
                        // panel stays visible.
                        postMentionsLinearLayout.removeAllViews();
                        postMentionsLinearLayout.setVisibility(View.VISIBLE);

                        TextView textView = new TextView(EventDetailsActivity.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setText("No matches found!");
                        textView.setTextSize(12);

                        postMentionsLinearLayout.addView(textView);
                    }
                }


                @Override
                public void onFailure(Call<List<PostMention>> call, Throwable t)
                {
                    // A failure leaves the spinner in the panel; the next edit while tagging is
                    // armed sends a fresh lookup.
                    fetchingMentions = false;

                    Log.d(TAG, t.toString());
                    t.printStackTrace();

                    hasStartedTaggingABoolean = false;
                }
            });

        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }


    private void stopTagging()
    {
    }


    /**
     * Draws each feed entry as an inflated row with avatar, first name, post text and elapsed
     * time. An empty list returns without touching the feed layout.
     */
    private void loadDiscussions(List<EventFeed> body)
    {
        int discussionCount = body.size();

        if(discussionCount > 0)
        {
            LinearLayout eventFeedLinearLayout = (LinearLayout) findViewById(R.id.ll_feed_activity_create_event);
            // Cleared first since this runs again on each reload after attend or cancel.
            eventFeedLinearLayout.removeAllViews();

            for (int i = 0; i < discussionCount; i++)
            {
                EventFeed eventFeed = body.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.view_post_event_feed, null, false);

                ImageView userProfileImageView = (ImageView) view.findViewById(R.id.iv_image_view_post_event_feed);
                TextView nameTextView = (TextView) view.findViewById(R.id.tv_name_view_post_event_feed);
                TextView postTextView = (TextView) view.findViewById(R.id.tv_post_text_view_post_event_feed);
                TextView elapsedTimeTextView = (TextView) view.findViewById(R.id.tv_elapsed_time_view_post_event_feed);

                Picasso.with(this).load(APIAdapter.HOST + "/" + eventFeed.getUser_pic()).into(userProfileImageView);
                nameTextView.setText(eventFeed.getCusfirst_name());
                postTextView.setText(eventFeed.getEp_post_text());
                elapsedTimeTextView.setText(eventFeed.getElapsed_time());

                eventFeedLinearLayout.addView(view);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case android.R.id.home :
                // Up starts EventsActivity explicitly and finishes this screen, instead of relying
                // on the default up navigation.
                startActivity(new Intent(this, EventsActivity.class));
                this.finish();

                break;

            case R.id.menu_edit_activity_event_details :
                Intent intent = new Intent(EventDetailsActivity.this, CreateEventActivity.class);

                intent.putExtra("edit", true);
                // The whole stored reply goes to the edit screen. This item can only be tapped
                // once that reply exists, because onCreateOptionsMenu inflates the menu only after
                // it is set.
                intent.putExtra("event_data", EventDetailsActivity.this.eventDetailsResponseObj);

                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0);

                break;

            default:
                handled = super.onOptionsItemSelected(item);

                break;
        }

        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // An edited event is fetched and shown afresh.
        if(requestCode == 0 && resultCode == RESULT_OK)
            recreate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // if user is event owner.
        if(CVM.getUserSignedUpStatus(this) && (EventDetailsActivity.this.eventDetailsResponseObj != null))
        {
            // Ownership means the signed-in user id equals event_createdby; a guest, a non-owner
            // or a reply not yet loaded leaves the menu empty.
            if(CVM.getUserFromSharedPrefs(this).getUser_Id() == EventDetailsActivity.this.eventDetailsResponseObj.getEvent_details().getEvent_createdby())
            {
                getMenuInflater().inflate(R.menu.menu_activity_event_details, menu);
            }
        }

        // Returns true even with no items. The invalidateOptionsMenu call in loadEventDetails
        // reruns this once the reply is stored.
        return true;
    }
}
