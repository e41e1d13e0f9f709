package com.torrevex.activities.events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.PostSubmitResponse;
import com.torrevex.model.events.EventDetails;
import com.torrevex.model.events.EventDetailsResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Creates an event, or with the "edit" extra edits the one in "event_data". The fields go in the
 * query; a picked picture goes in the multipart body. Returns RESULT_OK once the server accepts.
 */
public class CreateEventActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CreateEventActivity.class.getSimpleName();
    Toolbar toolbar;
    EditText titleEditText, descriptionEditText, locationEditText, addressEditText, dateEditText, timeEditText;
    RadioButton privateRadioButton;
    ImageView eventImageView;
    Button addImageButton, submitButton;
    boolean isEditABoolean;
    EventDetails eventDetails;
    String imagePathString;
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        isEditABoolean = getIntent().getBooleanExtra("edit", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_create_event);
        toolbar.setTitle(isEditABoolean ? "Edit Event" : "Create Event");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        titleEditText = (EditText) findViewById(R.id.et_title_activity_create_event);
        descriptionEditText = (EditText) findViewById(R.id.et_description_activity_create_event);
        locationEditText = (EditText) findViewById(R.id.et_location_activity_create_event);
        addressEditText = (EditText) findViewById(R.id.et_address_activity_create_event);
        dateEditText = (EditText) findViewById(R.id.et_date_activity_create_event);
        timeEditText = (EditText) findViewById(R.id.et_time_activity_create_event);
        privateRadioButton = (RadioButton) findViewById(R.id.rb_private_activity_create_event);
        eventImageView = (ImageView) findViewById(R.id.iv_event_image_activity_create_event);
        addImageButton = (Button) findViewById(R.id.bt_add_image_activity_create_event);
        submitButton = (Button) findViewById(R.id.bt_submit_activity_create_event);
        addImageButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving event...");

        if (isEditABoolean) {
            eventDetails = ((EventDetailsResponse) getIntent().getSerializableExtra("event_data")).getEvent_details();
            titleEditText.setText(eventDetails.getEvent_title());
            descriptionEditText.setText(eventDetails.getEvent_description());
            locationEditText.setText(eventDetails.getEvent_location());
            addressEditText.setText(eventDetails.getEvent_address());
            privateRadioButton.setChecked(eventDetails.getEvent_type().matches("Private"));
            // The details carry day and month but no year, so date and time show as hints and are
            // sent only when typed again.
            dateEditText.setHint(eventDetails.getStart_date() + " " + eventDetails.getStart_month());
            timeEditText.setHint(eventDetails.getEvent_start_time());
            if (eventDetails.getGallery() != null && eventDetails.getGallery().size() > 0) {
                Picasso.with(this).load(APIAdapter.HOST + "/" + eventDetails.getGallery().get(0)).into(eventImageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_image_activity_create_event:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
                break;

            case R.id.bt_submit_activity_create_event:
                String missingField = getFirstMissingField();
                if (missingField != null) {
                    CVM.showShortToast(this, "Please enter the " + missingField + ".");
                } else {
                    submitEvent();
                }
                break;
        }
    }

    /**
     * Date and time may stay empty only when editing; the server then keeps the event's own.
     */
    private String getFirstMissingField() {
        if (titleEditText.getText().toString().trim().isEmpty())
            return "title";
        if (descriptionEditText.getText().toString().trim().isEmpty())
            return "description";
        if (locationEditText.getText().toString().trim().isEmpty())
            return "location";
        if (addressEditText.getText().toString().trim().isEmpty())
            return "address";
        if (!isEditABoolean && dateEditText.getText().toString().trim().isEmpty())
            return "date";
        if (!isEditABoolean && timeEditText.getText().toString().trim().isEmpty())
            return "time";
        return null;
    }

    private void submitEvent() {
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("appkey", "APP_KEY_PLACEHOLDER");
            eventMap.put("userid", String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id()));
            eventMap.put("event_title", titleEditText.getText().toString().trim());
            eventMap.put("event_description", descriptionEditText.getText().toString().trim());
            eventMap.put("event_location", locationEditText.getText().toString().trim());
            eventMap.put("event_address", addressEditText.getText().toString().trim());
            eventMap.put("event_type", privateRadioButton.isChecked() ? "Private" : "Public");
            if (!dateEditText.getText().toString().trim().isEmpty())
                eventMap.put("event_date", dateEditText.getText().toString().trim());
            if (!timeEditText.getText().toString().trim().isEmpty())
                eventMap.put("event_start_time", timeEditText.getText().toString().trim());

            MultipartBody.Part imagePart = null;
            if (imagePathString != null) {
                File file = new File(imagePathString);
                imagePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }

            Call<PostSubmitResponse> eventCall;
            if (isEditABoolean) {
                eventMap.put("eventid", String.valueOf(eventDetails.getEvent_id()));
                eventCall = imagePart != null
                        ? APIAdapter.getApiServiceForLongCall().updateEventWithImage(eventMap, imagePart)
                        : APIAdapter.getApiService().updateEvent(eventMap);
            } else {
                JSONObject userCityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(this, "sp_user_city_data"));
                eventMap.put("cityid", userCityData.getString("city_data_id"));
                eventCall = imagePart != null
                        ? APIAdapter.getApiServiceForLongCall().addEventWithImage(eventMap, imagePart)
                        : APIAdapter.getApiService().addEvent(eventMap);
            }

            progressDialog.show();
            eventCall.enqueue(new Callback<PostSubmitResponse>() {
                @Override
                public void onResponse(Call<PostSubmitResponse> call, Response<PostSubmitResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().isStatus()) {
                        CVM.showShortToast(CreateEventActivity.this, "Event saved!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CVM.showShortToast(CreateEventActivity.this, "Could not save the event!");
                    }
                }

                @Override
                public void onFailure(Call<PostSubmitResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.d(TAG, t.toString());
                    CVM.showShortToast(CreateEventActivity.this, "Could not connect!");
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Submit event Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                imagePathString = path;
                Picasso.with(this).load(new File(path)).into(eventImageView);
            }
        }
    }

    /**
     * File URIs carry the path; content URIs are looked up in their _data column.
     */
    private String getPath(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
