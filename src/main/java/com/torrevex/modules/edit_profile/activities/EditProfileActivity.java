/*
 * Screen that lets a user edit their profile, filled from a JSON string passed in the
 * "profile_data" extra. onCreate parses that JSON, puts the non-empty values into the edit fields,
 * and wires the save button with the parsed object held for later use. On save, the button checks
 * the first name, maps the field texts to server parameter names, and enqueues saveEditedProfile.
 * A status of 1 shows a toast and finishes the screen. The up arrow and the back key both set
 * result code 56 with an empty Intent before finishing, while a successful save finishes without
 * setting a result, so the caller gets RESULT_CANCELED there.
 */
package com.torrevex.modules.edit_profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.modules.edit_profile.models.SaveProfileResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends AppCompatActivity {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the base context wrapped here, before any layout is inflated, so that
        // its font settings reach this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_edit_profile);
        toolbar.setTitle(R.string.edit_profile);

        setSupportActionBar(toolbar);

        // The up arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without this extra, the fields stay empty and the save button never gets a listener.
        String userDetailsObj = getIntent().getStringExtra("profile_data");

        if (userDetailsObj != null) {
            try {
                // Declared final so the save listener can read "userid" from it at click time.
                final JSONObject userJsonObject = new JSONObject(userDetailsObj);

                // getString throws JSONException for a missing key. The catch at the end then
                // skips the rest of setup, including the save listener.
                String fName = userJsonObject.getString("cus_first_name");
                String lastName = userJsonObject.getString("cus_last_name");
                String tagline = userJsonObject.getString("cus_tagline");
                String aboutMe = userJsonObject.getString("cus_about");
                String webSite = userJsonObject.getString("cus_website");
                String twitterUlr = userJsonObject.getString("twitter_url");
                String facebookUrl = userJsonObject.getString("facebook_url");
                String instaUrl = userJsonObject.getString("instagram_url");


                final EditText fNameEditText = (EditText) findViewById(R.id.et_f_name_activity_edit_profile);
                final EditText lNameEditText = (EditText) findViewById(R.id.et_l_name_activity_edit_profile);
                EditText cityEditText = (EditText) findViewById(R.id.et_city_activity_edit_profile);
                final EditText taglineEditText = (EditText) findViewById(R.id.et_tag_line_activity_edit_profile);
                final EditText aboutEditText = (EditText) findViewById(R.id.et_about_you_activity_edit_profile);
                final EditText twitterEditText = (EditText) findViewById(R.id.et_twitter_handle_activity_edit_profile);
                final EditText facebookEditText = (EditText) findViewById(R.id.et_facebook_handle_activity_edit_profile);
                final EditText instaEditText = (EditText) findViewById(R.id.et_insta_handle_activity_edit_profile);
                final EditText websiteEditText = (EditText) findViewById(R.id.et_web_site_activity_edit_profile);

                // Android's org.json returns the text "null" for a JSON null. This check keeps
                // such fields blank instead of showing "null". Both matches calls are regex
                // full-string matches, so only exactly "" or exactly "null" is skipped.
                if (fName != null && !fName.matches("") && !fName.matches("null")) {
                    fNameEditText.setText(fName);
                }
                if (lastName != null && !lastName.matches("") && !lastName.matches("null")) {
                    lNameEditText.setText(lastName);
                }
                if (tagline != null && !tagline.matches("") && !tagline.matches("null")) {
                    taglineEditText.setText(tagline);
                }
                if (aboutMe != null && !aboutMe.matches("") && !aboutMe.matches("null")) {
                    aboutEditText.setText(aboutMe);
                }
                if (twitterUlr != null && !twitterUlr.matches("") && !twitterUlr.matches("null")) {
                    twitterEditText.setText(twitterUlr);
                }
                if (facebookUrl != null && !facebookUrl.matches("") && !facebookUrl.matches("null")) {
                    facebookEditText.setText(facebookUrl);
                }
                if (instaUrl != null && !instaUrl.matches("") && !instaUrl.matches("null")) {
                    instaEditText.setText(instaUrl);
                }
                if (webSite != null && !webSite.matches("") && !webSite.matches("null")) {
                    websiteEditText.setText(webSite);
                }


                findViewById(R.id.bt_save_activity_edit_profile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Map<String, String> inputParamsMap = new HashMap<>();
                            // Values are read when the button is tapped, so they reflect the
                            // user's edits rather than the loaded JSON.
                            String firsName = fNameEditText.getText().toString();
                            String lastName = lNameEditText.getText().toString();
                            String tagLine = taglineEditText.getText().toString();
                            String about = aboutEditText.getText().toString();
                            String twitterUrl = twitterEditText.getText().toString();
                            String facebookURL = facebookEditText.getText().toString();
                            String instaURL = instaEditText.getText().toString();
                            String website = websiteEditText.getText().toString();

                            // First name is the only required field. Only an exactly empty string
                            // fails, so "  " passes and is sent.
                            if (firsName.matches("")) {
                                CVM.showShortToast(EditProfileActivity.this, "Invalid First Name");
                            } else {
                                // A JSONException here is caught by the listener's own catch, so
                                // nothing is sent.
                                String userId = userJsonObject.getString("userid");

                                // The keys are the parameter names the server receives. Every
                                // value is sent even when empty, which lets the user clear a
                                // field.
                                inputParamsMap.put("userId", userId);
                                inputParamsMap.put("firstName", firsName);
                                inputParamsMap.put("lastName", lastName);
                                inputParamsMap.put("aboutMe", about);
                                inputParamsMap.put("twitterUrl", twitterUrl);
                                inputParamsMap.put("facebookUrl", facebookURL);
                                inputParamsMap.put("instagramUrl", instaURL);
                                inputParamsMap.put("webUrl", website);
                                inputParamsMap.put("tagLine", tagLine);

                                Call<SaveProfileResponse> responseCall = APIAdapter.getApiService().saveEditedProfile(inputParamsMap);
                                responseCall.enqueue(new retrofit2.Callback<SaveProfileResponse>() {
                                    @Override
                                    public void onResponse(Call<SaveProfileResponse> call, Response<SaveProfileResponse> response) {

                                        try {
                                            // A non-2xx reply has a null body, so the
                                            // NullPointerException is caught and only logged. Any
                                            // status other than 1 leaves the screen open with no
                                            // message.
                                            if (response.body().getStatus() == 1) {
                                                CVM.showShortToast(EditProfileActivity.this, "Changes saved successfully!");
                                                // finish() runs with no setResult, so the caller
                                                // sees RESULT_CANCELED for a successful save.
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            Log.d(TAG, "Response Err " + e.toString());
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<SaveProfileResponse> call, Throwable t) {
                                        // A network failure is only logged, and the screen stays
                                        // open with the user's edits.
                                        Log.d(TAG, "Saving Profile Err " + t.toString());
                                        t.printStackTrace();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Click save profile Err " + e.toString());
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Login profile Err " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns the same result code 56 as the back key, so the caller
                // cannot tell the two exits apart.
                setResult(56, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set first: super finishes the activity, which sends the result it holds.
        setResult(56, new Intent());
        super.onBackPressed();
    }
}
