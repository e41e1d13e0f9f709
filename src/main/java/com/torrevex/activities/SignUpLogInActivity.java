/*
 * Runs the entry screen where a user chooses Facebook, Google, log-in, sign-up or skip, and sends
 * users already marked as signed up straight on to the location or main screen. Facebook login
 * goes through the hidden LoginButton and a Graph "me" request, and Google through GoogleApiClient
 * and onActivityResult; both end in sendUserForSigningUp, which posts name and email to the
 * backend and saves the returned profile. Log-in and sign-up load a fragment, hide the two button
 * rows and show a toolbar, while backButtonPressFlag records that state so back and the up arrow
 * restore the rows. shouldCloseABoolean, read from the "should_finish" extra, makes every exit
 * simply finish instead of opening the next screen.
 */
package com.torrevex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.SplashLogInFragment;
import com.torrevex.fragments.SplashSignUpFragment;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.model.signup.SignUpUserResponse;
import com.torrevex.model.signup.SocialMediaUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for all five splash buttons and as the connection-failure listener passed
 * to enableAutoManage.
 */
public class SignUpLogInActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    //Image buttons
    ImageButton fbImageButton, googleImageButton;

    Button loginButton, signupButton, skipButton;

    /**
     * Set from a successful sign-up response just before it is written to shared preferences.
     */
    LogInProfile logInProfileObject;

    /**
     * Receives the Facebook login result: onActivityResult forwards every request code other than
     * RC_SIGN_IN here, and the LoginButton callback is registered against it.
     */
    CallbackManager callbackManager;

    TextView toolbarTitleTextView, discoverMeetDineTextView;
    /**
     * The two rows of splash controls; getToolbarReady hides them when a fragment opens and
     * backTOMainScreen shows them again.
     */
    LinearLayout linearLayoutOne, linearLayoutTwo;
    Toolbar toolbar;
    //Facebook login
    LoginButton fbLoginButton;

    /**
     * Built only for users not yet signed up; auto-managed, so it connects and disconnects with
     * this activity's lifecycle.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code that tells onActivityResult the result came from the Google sign-in intent
     * rather than from Facebook.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Tag given by loadFragment so backTOMainScreen can find the same fragment and remove it.
     */
    private static final String TAG_FRAGMENT = "frag_tag";

    /**
     * True while the log-in or sign-up fragment is showing; onBackPressed uses it to return to the
     * button rows instead of leaving.
     */
    boolean backButtonPressFlag = false;

    /**
     * When true, sign-up success, skip and back all just finish, returning to whichever screen
     * started this one; the value is also handed to both fragments.
     */
    boolean shouldCloseABoolean = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only users not yet signed up get the splash UI; otherwise the activity forwards and
        // finishes without ever calling setContentView, so the view fields stay null on that path.
        if (!CVM.getUserSignedUpStatus(this)) {
            // Absent extra defaults to false, meaning the normal flow that moves on to the next
            // screen.
            shouldCloseABoolean = getIntent().getBooleanExtra("should_finish", false);

            //        Initialize Facebook
            FacebookSdk.sdkInitialize(getApplicationContext());
            //        Initialize Google
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Passing this as the failure listener ties connection errors to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

//        Make the activity fullscreen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature above must run before setContentView, or the window feature
            // request fails.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_splash);

            fbImageButton = (ImageButton) findViewById(R.id.ib_facebook_splash);
            googleImageButton = (ImageButton) findViewById(R.id.ib_google_splash);

            loginButton = (Button) findViewById(R.id.bt_log_in_splash);
            signupButton = (Button) findViewById(R.id.bt_sign_up_splash);
            skipButton = (Button) findViewById(R.id.bt_skip_splash);

            fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);

            linearLayoutOne = (LinearLayout) findViewById(R.id.ll_user_log_in_one);

            linearLayoutTwo = (LinearLayout) findViewById(R.id.ll_user_log_in_two);

            toolbarTitleTextView = (TextView) findViewById(R.id.main_toolbar_title);
            discoverMeetDineTextView = (TextView) findViewById(R.id.tv_discover_meet_dine_content_splash);

            toolbar = (Toolbar) findViewById(R.id.toolbar_activity_splash);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // Hidden until getToolbarReady shows it after the rows slide out.
            toolbar.setVisibility(View.GONE);

            Typeface typefaceObject = CVM.getDefaultTypeFace(this);

            loginButton.setTypeface(typefaceObject);
            signupButton.setTypeface(typefaceObject);
            skipButton.setTypeface(typefaceObject);
            discoverMeetDineTextView.setTypeface(typefaceObject);

            fbImageButton.setOnClickListener(this);
            googleImageButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            signupButton.setOnClickListener(this);
            skipButton.setOnClickListener(this);

            // Must exist before registerCallback below and before any result reaches
            // onActivityResult.
            callbackManager = CallbackManager.Factory.create();

//        Facebook Permissions
            List<String> permissionNeeds = Arrays.asList("user_photos", "email", "user_birthday", "public_profile");

            // Permissions are set on the hidden button, which the Facebook image button clicks on
            // the user's behalf.
            fbLoginButton.setReadPermissions(permissionNeeds);

            fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Reads the SDK's current token rather than loginResult; if it is null nothing
                    // further happens and no message is shown.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.d("JSONResp accesstoken:", object.toString());
                                Log.d("Graphresp accesstoken:", response.toString());
                                // With an email the user is signed up directly under client "f";
                                // without one, the Facebook name is saved and the sign-up fragment
                                // opens so the user can enter details by hand.
                                if (object.has("email")) {
                                    CVM.setUserSignedUpClient(SignUpLogInActivity.this, "f");
                                    sendUserForSigningUp(object);
                                } else {
                                    CVM.showShortToast(SignUpLogInActivity.this, "We couldn't detect email,sign up to continue.");
                                    CVM.saveFacebookUsernameToSharedPrefs(SignUpLogInActivity.this, object);
                                    backButtonPressFlag = true;
                                    getToolbarReady("Sign up");
                                    loadFragment(SplashSignUpFragment.newInstance(shouldCloseABoolean));
                                }
                            }
                        });

//                    Request Graph API
                        Bundle parameters = new Bundle();
                        // Asks for first_name, last_name and email, the three keys
                        // sendUserForSigningUp reads; a missing name makes getString throw there.
                        parameters.putString("fields", "id,first_name,last_name,email,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(SignUpLogInActivity.this, "Log in via Facebook cancelled.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    Toast.makeText(SignUpLogInActivity.this, "Could not continue with facebook, please try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Signed-up users without a stored location go to LocationsActivity with should_finish
            // set; otherwise straight to MainActivity.
            if (!CVM.isUserLocationAvailable(this)) {//If user's location is not available
                Intent intent = new Intent(this, LocationsActivity.class);
                intent.putExtra("should_finish", true);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Turns a JSON object holding first_name, last_name and email into a SocialMediaUser and posts
     * its hash to the sign-up endpoint; called by both the Facebook and Google paths. The progress
     * dialog is shown first, so each outcome (response, network failure or missing key) dismisses
     * it.
     */
    private void sendUserForSigningUp(JSONObject userJson) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            progressDialog.setMessage("Building your Profile...");
            // Non-cancelable so the user cannot leave the dialog while the request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Each getString throws JSONException when its key is absent, which drops to the catch
            // block below.
            String f_name = userJson.getString("first_name");
            String l_name = userJson.getString("last_name");
            String mail = userJson.getString("email");
            SocialMediaUser socialMediaUserToSignUp = new SocialMediaUser(f_name, l_name, mail);
            Call<SignUpUserResponse> logInProfileCallObject = APIAdapter.getApiService().getSocialMediaUserSignUp(socialMediaUserToSignUp.getSocialMediaUserHash());
            logInProfileCallObject.enqueue(new Callback<SignUpUserResponse>() {
                @Override
                public void onResponse(Call<SignUpUserResponse> call, Response<SignUpUserResponse> response) {
                    progressDialog.dismiss();
                    SignUpUserResponse signUpUserResponse = response.body();
                    // Three failure cases share one message: a non-2xx HTTP code, an empty body,
                    // or a body whose status is false; nothing is saved in any of them.
                    if (!response.isSuccessful() || signUpUserResponse == null || !signUpUserResponse.getstatus()) {
                        CVM.showShortToast(SignUpLogInActivity.this, "Sign up failed.");
                        return;
                    }
                    logInProfileObject = signUpUserResponse.getLoginprofile();
                    CVM.showShortToast(SignUpLogInActivity.this, "Sign up success.");
                    CVM.saveUserToSharedPrefs(SignUpLogInActivity.this, logInProfileObject);

                    // With should_finish set the activity only finishes, returning to its caller;
                    // otherwise LocationsActivity opens first.
                    if (!shouldCloseABoolean)
                        startActivity(new Intent(SignUpLogInActivity.this, LocationsActivity.class));
                    finish();
                }

                @Override
                public void onFailure(Call<SignUpUserResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // A timeout is recognised by the exception's class name appearing in its
                    // string form, and gets its own message.
                    if (t.toString().contains("java.net.SocketTimeoutException"))
                        CVM.showShortToast(SignUpLogInActivity.this, "Connection is slow, Please try later.");
                    else {
                        t.printStackTrace();
                        CVM.showShortToast(SignUpLogInActivity.this, "Sign up failed.");
                    }
                }
            });

        } catch (JSONException e) {
            Log.d("Sign up error", e.toString());
            progressDialog.dismiss();
            CVM.showShortToast(this, "Sign up failed.");
        }
    }

    /**
     * Puts the fragment in ll_fragment_layout under TAG_FRAGMENT; replace means repeated taps
     * leave one fragment, not a stack.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_fragment_layout, fragment, TAG_FRAGMENT);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_facebook_splash://Start Facebook login.
                // Forwards the tap to the hidden Facebook LoginButton, so its permissions and
                // callback apply.
                fbLoginButton.performClick();
                break;
            case R.id.ib_google_splash://Start Google Login.
                startGoogleSignIn();
                break;
            case R.id.bt_log_in_splash:
                backButtonPressFlag = true;
                getToolbarReady("Sign in");
                // Log-in and sign-up both set the flag and swap the rows for the toolbar before
                // loading their fragment.
                loadFragment(SplashLogInFragment.newInstance(shouldCloseABoolean));
                break;
            case R.id.bt_sign_up_splash:
                backButtonPressFlag = true;
                getToolbarReady("Sign up ");
                loadFragment(SplashSignUpFragment.newInstance(shouldCloseABoolean));
                break;
            case R.id.bt_skip_splash:
                // Skip opens MainActivity if a location is stored, LocationsActivity if not,
                // unless should_finish is set, in which case it just finishes.
                if (!shouldCloseABoolean) {
                    if (CVM.isUserLocationAvailable(this)) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, LocationsActivity.class));
                        finish();
                    }
                } else
                    finish();
                break;
        }
    }

    /**
     * Slides both button rows out, sets the toolbar title, turns on a black up arrow and shows the
     * toolbar 300 ms later, once the slide has run; backTOMainScreen undoes each of these steps.
     */
    private void getToolbarReady(String title) {
        linearLayoutOne.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
        linearLayoutTwo.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
        linearLayoutOne.setVisibility(View.GONE);
        linearLayoutTwo.setVisibility(View.GONE);
        toolbarTitleTextView.setText(title);
        toolbarTitleTextView.setTypeface(CVM.getDefaultTypeFace(this));
        toolbar.setTitleTextColor(Color.BLACK);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

//        Changing icon to black.
        Resources resources = getResources();
        Drawable upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the arrow black while keeping its shape.
        upArrow.setColorFilter(resources.getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


//        Show the toolbar once the layouts have slid out.
        Handler handler = new Handler();
        // Delayed on the main thread so the toolbar appears after the rows have slid away rather
        // than on top of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow returns to the button rows, the same as back while a fragment
            // shows.
            case android.R.id.home:
                backTOMainScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clears the flag first so a second back press leaves the activity through onBackPressed.
     */
    private void backTOMainScreen() {
        backButtonPressFlag = false;
//        Hiding the soft input keypad.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard a fragment's text field may have opened, using the focused view's
            // window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //Retrieving the fragment loaded in current frame layout.
        Fragment currentFragmentLoaded = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        // Null when no fragment was loaded, in which case only the rows and toolbar are reset.
        if (currentFragmentLoaded != null) {
//            Remove the loaded fragment.
            getSupportFragmentManager().beginTransaction().remove(currentFragmentLoaded).commit();
        }
        linearLayoutOne.setVisibility(View.VISIBLE);
        linearLayoutTwo.setVisibility(View.VISIBLE);

//        Slide the layouts back in.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        linearLayoutOne.setAnimation(animation);
        linearLayoutTwo.setAnimation(animation);

        // Hidden at once, unlike getToolbarReady, which delays showing it.
        toolbar.setVisibility(View.GONE);
    }

    private void startGoogleSignIn() {
        Log.d("Started ", "Google Sign In.");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_SIGN_IN results go to the Google handler; every other result is passed to Facebook's
        // callbackManager.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d("Request code", "Google Running" + String.valueOf(result.isSuccess()));
            handleGoogleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        Log.d("Handling ", "Google Sign in " + String.valueOf(result.isSuccess()));
        try {
            GoogleSignInAccount acct = result.getSignInAccount();
            JSONObject userToSignUpJsonObject = new JSONObject();
            if (acct != null) {
                userToSignUpJsonObject.put("first_name", acct.getDisplayName());
                userToSignUpJsonObject.put("last_name", " ");
                userToSignUpJsonObject.put("email", acct.getEmail());
                // Marks the sign-up client as "g", as the Facebook path marks "f".
                CVM.setUserSignedUpClient(this, "g");
                sendUserForSigningUp(userToSignUpJsonObject);
                Log.d("Google data", userToSignUpJsonObject.toString());
            } else {
                Log.d("No data", "Empty sign in account");
            }
        } catch (JSONException e) {
            Log.d("Google Json", "Exception" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * should_finish set: just finish; a fragment showing: return to the button rows; otherwise the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!shouldCloseABoolean) {
            if (backButtonPressFlag)
                backTOMainScreen();
            else
                super.onBackPressed();
        } else {
            finish();
        }
    }
}
